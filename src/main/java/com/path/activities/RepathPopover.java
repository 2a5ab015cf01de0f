/*
 * Emotion picker popup on the permalink that also carries a repath button. Each show decides
 * whether the button and its divider are visible. The rule matches the overflow menu's repath
 * item: a photo or video moment, or a place moment with a photo, that the current user did not
 * post and that is friends-visible or open. Tapping the button closes the popup and opens the
 * repath composer for the fragment's moment. Offsets come from dimension resources read once in
 * the constructor.
 */
package com.path.activities;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.path.R;
import com.path.activities.composers.ShareMomentActivity;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Moment;
import com.path.views.EmotionButton;
import com.path.views.helpers.EmotionPickerPopup;

class RepathPopover extends EmotionPickerPopup implements View.OnClickListener {

    final PermalinkFragment fragment;
    final int offsetX;
    final int offsetY;
    private final View repathButton;
    private final View repathDivider;

    public RepathPopover(PermalinkFragment fragment) {
        super((ViewGroup) fragment.getView(), R.layout.emotion_buttons, R.style.emotion_picker_perm_animation,
            App.getInstance().getResources().getDimensionPixelSize(R.dimen.emotion_picker_perm_width), WindowManager.LayoutParams.WRAP_CONTENT);
        this.fragment = fragment;
        Resources resources = fragment.getResources();
        repathButton = pickerView.findViewById(R.id.repath_button);
        repathDivider = pickerView.findViewById(R.id.repath_divider);
        repathButton.setOnClickListener(this);
        offsetX = resources.getDimensionPixelOffset(R.dimen.emotion_picker_perm_offset_x);
        offsetY = resources.getDimensionPixelOffset(R.dimen.emotion_picker_perm_offset_y);
    }


    @Override
    public int getOffsetX(View view) {
        return offsetX;
    }

    @Override
    public int getOffsetY(View view) {
        // middleish
        return offsetY - view.getHeight() / 2;
    }

    @Override
    public void show(Moment moment, EmotionButton emotionButton, ViewGroup parent) {
        if (moment != null && (moment.type == Moment.MomentType.photo || moment.type == Moment.MomentType.video || (moment.type == Moment.MomentType.place && moment.getPhotoForDisplay() != null)) && !moment.userId.equals(UserSession.getInstance().getUserId())
                && (Moment.VisibilityType.FRIENDS.equals(moment.getVisibilityType()) || moment.isOpenMoment())) {
            repathButton.setVisibility(View.VISIBLE);
            repathDivider.setVisibility(View.VISIBLE);
        } else {
            repathButton.setVisibility(View.GONE);
            // The divider becomes INVISIBLE rather than GONE, so it keeps its space while the
            // button collapses.
            repathDivider.setVisibility(View.INVISIBLE);
        }
        // Visibility is set before the base show, so the popup opens with the right layout.
        super.show(moment, emotionButton, parent);
    }

    @Override
    public void onEmotionSelected(EmotionType emotion) {
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onClick(View v) {
        if (v == repathButton) {
            // Uses the fragment's current moment, not the one passed to show.
            if ((fragment.moment != null)) {
                dismiss();
                ShareMomentActivity.startRepath(fragment.getActivity(), fragment.moment, "seenitbox_permalink");
            }
        }
    }
}
