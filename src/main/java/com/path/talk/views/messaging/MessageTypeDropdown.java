/*
 * Full-screen popup for picking a message type, with one image per MessageType inflated into a
 * container, each tagged with its type and sharing one click listener. show hides the anchor
 * image's drawable, fades the dim in from 0 to 1 and slides the items up into place. A tap on the
 * content area runs animateDismiss, which can restore the image, fades the dim out, slides the
 * items back down and attaches the dismiss listener to the fade. onDismiss removes the layout
 * listener that show registered.
 */
package com.path.talk.views.messaging;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.path.R;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.SystemBarTinter;
import com.path.base.views.SafePopupWindow;
import com.path.common.IgnoreProguard;
import com.path.common.util.ViewTags;
import com.path.talk.views.MirrorableImageView;

public class MessageTypeDropdown extends SafePopupWindow implements PopupWindow.OnDismissListener {
    /**
     * Duration in milliseconds for both the dim fade and the item slides.
     */
    private static final int ANIM_DURATION = 200;

    MirrorableImageView anchorView;
    MessageTypeSelectionListener listener;
    private Drawable originalImage;

    /**
     * Its alpha follows dimAmount and tops out at 127, about half opacity.
     */
    private ColorDrawable dimDrawable = new ColorDrawable(Color.BLACK);
    private float dimAmount;

    private View anchor, contentView;
    private ViewGroup itemContainer;

    private final View.OnClickListener itemClickListener = new MessageTypeClickListener(this);
    private final AnimatorListenerAdapter animationListener = new DropdownDismissListener(this);

    public MessageTypeDropdown(ViewGroup anchor, MessageTypeSelectionListener listener) {
        super(anchor.getContext());

        LayoutInflater inflater = LayoutInflater.from(anchor.getContext());

        this.contentView = inflater.inflate(R.layout.message_type_layout, anchor, false);
        this.itemContainer = (ViewGroup)contentView.findViewById(R.id.message_type_container);
        this.listener = listener;
        this.anchor = anchor;

        // The items appear in enum declaration order, and the tag lets the click listener tell
        // which type was tapped.
        for (MessageType t : MessageType.values()) {
            ImageView image = (ImageView)inflater.inflate(R.layout.message_type_dropdown_item, itemContainer, false);
            image.setImageResource(t.getResId());
            image.setOnClickListener(itemClickListener);

            ViewTags.setTag(image, t);
            itemContainer.addView(image);
        }

        setContentView(contentView);
        setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable(App.getInstance().getResources()));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        this.contentView.setOnClickListener(this::onContentClick);
        setOnDismissListener(this);
    }

    private void onContentClick(View v) {
        animateDismiss(true);
    }

    public void animateDismiss(boolean replaceWithOriginal) {
        if (replaceWithOriginal && originalImage != null) {
            anchorView.setImageDrawable(originalImage);
        }

        // ObjectAnimator finds getDimAmount and setDimAmount by the name "dimAmount" through
        // reflection.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "dimAmount", 1f, 0f);
        animator.addListener(animationListener);
        animator.setDuration(ANIM_DURATION);
        animator.start();

        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View child = itemContainer.getChildAt(i);

            // Slides each item to the same offset that show starts it from.
            child.animate()
                .setDuration(ANIM_DURATION)
                .translationY(child.getBottom() + child.getHeight() + anchorView.getTop());
        }
    }

    @IgnoreProguard
    public float getDimAmount() {
        return dimAmount;
    }

    /**
     * The setter is reached only by name through reflection, so these annotations keep it from
     * being stripped or renamed.
     */
    @Keep
    @IgnoreProguard
    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        // Example: dimAmount 0.5 gives alpha 63.
        dimDrawable.setAlpha((int) (127 * this.dimAmount));
        BaseViewUtils.setBackgroundCompat(contentView, dimDrawable);
    }

    final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new DropdownLayoutListener(this);

    /**
     * Sets anchorView, which animateDismiss reads, so show must come first.
     */
    public void show(MirrorableImageView anchorView) {
        this.anchorView = anchorView;
        this.originalImage = anchorView.getDrawable();

        // Remove the existing message type image
        anchorView.setImageDrawable(null);

        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Shifts the popup by the difference between the real and usable screen heights, e.g. 1920
        // - 1794 gives a y of -126.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, 0, -(SystemBarTinter.getRealScreenSize(anchorView.getContext()).y - SystemBarTinter.getScreenSize(anchorView.getContext()).y));

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "dimAmount", 0f, 1f);
        animator.removeAllListeners();

        animator.setDuration(ANIM_DURATION);
        animator.start();

        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View child = itemContainer.getChildAt(i);

            // Each item starts below the screen by the same offset that animateDismiss returns it
            // to.
            child.setTranslationY(child.getBottom() + child.getHeight() + anchorView.getTop());
            child.animate()
                 .setDuration(ANIM_DURATION)
                 .translationY(0);
        }
    }

    @Override
    public void onDismiss() {
        if (anchorView != null && anchorView.getViewTreeObserver() != null) {
            try {
                // removeOnGlobalLayoutListener exists from API 16 on; older versions only have
                // removeGlobalOnLayoutListener. Any failure here is swallowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                } else {
                    anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                }
            } catch (Exception e) { }
        }
    }

    /**
     * Each type carries the drawable shown as its item in the dropdown.
     */
    public enum MessageType {
        CALL_ME(R.drawable.chat_icon_call_color),
        NUDGE(R.drawable.chat_icon_nudge_color),
        NAI(R.drawable.chat_icon_nai_color),
        HAI(R.drawable.chat_icon_hai_color);

        private int resId;

        MessageType(int resId) {
            this.resId = resId;
        }

        int getResId() {
            return resId;
        }
    }
}
