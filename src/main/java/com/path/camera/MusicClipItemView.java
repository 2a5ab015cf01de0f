/*
 * A 105 dp wide tile for one music option: a rounded cover image fills the frame, and an equalizer
 * bar view sits centred at its bottom. bindClip chooses the cover, the border colour and whether
 * the equalizer shows from the option index and the selection state. Index 0 is the option without
 * sound.
 */
package com.path.camera;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.path.R;
import com.path.base.util.BaseViewUtils;

class MusicClipItemView extends FrameLayout {

    private RoundedImageView coverImage;
    private EqualizerBarsView equalizer;

    public MusicClipItemView(Context context, View.OnClickListener onClipClicked) {
        super(context);
        setOnClickListener(onClipClicked);

        coverImage = new RoundedImageView(context);
        coverImage.setCornerRadius(BaseViewUtils.dpToPxFloat(3.0F));
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setBorderWidth(BaseViewUtils.dpToPxFloat(1.0F));
        addView(coverImage);

        equalizer = new EqualizerBarsView(context);
        // Stays hidden until the tile is bound as a selected clip with sound; its animation runs
        // only while it is shown.
        equalizer.setVisibility(GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.coverstory_equalizer_margin_bottom);
        addView(equalizer, lp);

        setLayoutParams(new ViewGroup.LayoutParams(BaseViewUtils.dpToPx(105.0F), context.getResources().getDimensionPixelSize(R.dimen.coverstory_music_clip_height)));
    }

    void bindClip(int index, boolean isSelected) {
        Object[] option = CoverStoryCameraActivity.musicOptions[index];
        // Slot 0 of an option row holds the cover drawable resource id; the cast throws if that
        // slot holds anything but an Integer.
        int coverResId = (int) option[0];
        if (index == 0 && isSelected) {
            coverResId = R.drawable.focus_nomusic_icon_edit_coverstory;
        }
        boolean hasSound = index > 0;
        coverImage.setImageResource(coverResId);
        // The border is white when the clip is selected; otherwise it is transparent for sound
        // clips and gray for the no-music clip at index 0.
        coverImage.setBorderColor(getResources().getColor(isSelected ? R.color.white : hasSound ? R.color.transparent : R.color.gray));
        equalizer.setVisibility(isSelected && hasSound ? VISIBLE : GONE);
    }

}
