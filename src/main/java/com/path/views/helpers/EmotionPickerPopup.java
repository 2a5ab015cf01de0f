/*
 * Base popup that holds five emotion buttons, which scale in with a staggered bounce. show stores
 * the moment in a ReactionState and positions the popup below the button; if the popup would fall
 * outside the list, the list is scrolled first. A button tap records the chosen emotion in that
 * state, and the dismiss listener posts it, as a job for open moments or through MomentController
 * otherwise. Subclasses supply the selection hook and the offsets, and may override the height
 * used for the fit check.
 */
package com.path.views.helpers;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.path.R;
import com.path.base.App;
import com.path.base.views.SafePopupWindow;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.controllers.MomentController;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.PostOMEmotionJob;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Moment;
import com.path.views.EmotionButton;

import java.util.List;

public abstract class EmotionPickerPopup extends SafePopupWindow {

    /**
     * The inflated popup content; null after release.
     */
    protected ViewGroup pickerView;
    /**
     * Kept so that show starts the animations itself only for the plain emotion_buttons layout.
     */
    protected int layoutRes;
    protected List<View> emotionButtons;
    /**
     * One scale animation per button, in the same order as emotionButtons.
     */
    private final List<Animation> animations;
    private final int[] location;
    /**
     * Shared with EmotionClickListener, which writes the chosen emotion; postSelectedEmotion reads
     * it on dismiss.
     */
    final ReactionState state;

    public EmotionPickerPopup(ViewGroup parent, int layoutRes, int animationStyleRes, int width, int height) {
        super(parent.getContext());
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Not attached to the parent; the view only becomes the popup's content.
        pickerView = (ViewGroup) inflater.inflate(layoutRes, parent, false);
        EmotionClickListener editListener = new EmotionClickListener(this);

        this.layoutRes = layoutRes;
        View happy = pickerView.findViewById(R.id.emotion_button_happy);
        View laugh = pickerView.findViewById(R.id.emotion_button_laugh);
        View surprise = pickerView.findViewById(R.id.emotion_button_surprise);
        View sad = pickerView.findViewById(R.id.emotion_button_sad);
        View love = pickerView.findViewById(R.id.emotion_button_love);
        happy.setOnClickListener(editListener);
        ((ImageView)happy).setImageDrawable(parent.getContext().getResources().getDrawable(KirbyViewHelper.getEmotionIcon(EmotionType.happy)));
        laugh.setOnClickListener(editListener);
        ((ImageView)laugh).setImageDrawable(parent.getContext().getResources().getDrawable(KirbyViewHelper.getEmotionIcon(EmotionType.laugh)));
        surprise.setOnClickListener(editListener);
        ((ImageView)surprise).setImageDrawable(parent.getContext().getResources().getDrawable(KirbyViewHelper.getEmotionIcon(EmotionType.surprise)));
        sad.setOnClickListener(editListener);
        ((ImageView)sad).setImageDrawable(parent.getContext().getResources().getDrawable(KirbyViewHelper.getEmotionIcon(EmotionType.sad)));
        love.setOnClickListener(editListener);
        ((ImageView)love).setImageDrawable(parent.getContext().getResources().getDrawable(KirbyViewHelper.getEmotionIcon(EmotionType.love)));

        // This order sets the animation order: happy, at index 0, starts last.
        emotionButtons = Lists.newArrayList(happy, laugh, surprise, sad, love);
        int count = emotionButtons.size();
        animations = Lists.newArrayList();
        // A tension of 5 makes each button overshoot full size before it settles.
        OvershootInterpolator interpolator = new OvershootInterpolator(5);
        for (int index = 0; index < count; index++) {
            ViewGroup.LayoutParams layoutParams = emotionButtons.get(index).getLayoutParams();
            // Scales from 70% to full size around the button's center in pixels, taken from its
            // layout params: a 48 px wide button pivots at x = 24.
            Animation animation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.ABSOLUTE, 0.5f * (float)layoutParams.width, Animation.ABSOLUTE, 0.5f * layoutParams.height);
            animation.setDuration(250);
            animation.setInterpolator(interpolator);
            // Staggered start: with 5 buttons the offsets are 200, 150, 100, 50 and 0 ms. The
            // animation at index 0 starts last, so its end listener fires after all of them
            // finish.
            animation.setStartOffset((count - 1 - index) * 50);
            if (index == 0) {
                animation.setAnimationListener(new AnimationEndListener(this));
            }
            animations.add(animation);
        }

        state = new ReactionState();
        // The chosen emotion is posted on every dismissal, whatever caused it.
        setOnDismissListener(this::postSelectedEmotion);
        location = new int[2];

        setBackgroundDrawable(new BitmapDrawable(App.getInstance().getResources()));
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setAnimationStyle(animationStyleRes);
        setContentView(pickerView);
        setWidth(width);
        setHeight(height);
    }

    private void postSelectedEmotion() {
        // Nothing is posted unless an emotion was recorded since the last show, because setMoment
        // clears it.
        if (state.moment != null && state.selectedEmotion != null) {
            if (state.moment.isOpenMoment()) {
                NormalJobManager.getInstance().addJob(new PostOMEmotionJob(state.moment, state.selectedEmotion));
            } else {
                MomentController.getInstance().postEmotion(state.moment.id, state.selectedEmotion);
            }
        }
    }

    public abstract void onEmotionSelected(EmotionType emotionType);
    public abstract int getOffsetX(View button);
    public abstract int getOffsetY(View button);
    public void onDismissed() {
    }
    public void onAnimationsFinished() {
    }

    public void show(Moment moment, EmotionButton button, ViewGroup listView) {
        // A second show while the popup is visible is ignored, and the first moment stays bound.
        if (isShowing()) {
            return;
        }
        update(button, 0, 0);
        // Binds the new moment and clears any emotion left from the previous one.
        state.setMoment(moment);
        int offsetX = getOffsetX(button);
        int offsetY = getOffsetY(button);
        Logger.debug("Emotion picker offset: %d, %d", Integer.valueOf(offsetX), Integer.valueOf(offsetY));
        button.getLocationOnScreen(location);
        // Left edge is the button's x plus the offset and its padding; top edge is the button's
        // bottom plus the vertical offset.
        int left = location[0] + offsetX + button.getDefaultPaddingLeft();
        int top = location[1] + button.getHeight() + offsetY;
        int scrollAdjustment = 0;
        int bottom = top + getPopupHeight();
        listView.getLocationOnScreen(location);
        int listTop = location[1];
        int listBottom = listTop + listView.getHeight();
        // Example: the list spans y 100 to 1000 and the popup 900 to 1150, giving an adjustment of
        // 150. The list scrolls by 150 and the popup is shown at 750. A popup above the list top
        // gives a negative adjustment instead.
        if (top < listTop) {
            scrollAdjustment = top - listTop;
        } else if (bottom > listBottom) {
            scrollAdjustment = bottom - listBottom;
        }

        if (scrollAdjustment != 0) {
            scrollToOffset(listView, scrollAdjustment);
            top -= scrollAdjustment;
        }
        showAtLocation(button, Gravity.TOP | Gravity.LEFT, left, top);
        // Only the plain layout animates here; subclasses with other layouts must call
        // startButtonAnimations themselves.
        if (layoutRes == R.layout.emotion_buttons) {
            startButtonAnimations();
        }
    }

    protected int getPopupHeight() {
        // Defaults to the height set on the window; subclasses override it when that is not the
        // real height.
        return getHeight();
    }

    protected void startButtonAnimations() {
        for (int index = 0; index < emotionButtons.size(); index++) {
            emotionButtons.get(index).startAnimation(animations.get(index));
        }
    }

    /**
     * A ListView keeps its first visible position and moves it up by offset pixels: a first child
     * at top -20 with an offset of 150 is re-selected at -170. This needs at least one visible
     * child. Any other group is scrolled by offset.
     */
    private void scrollToOffset(ViewGroup listView, int offset) {
        if (listView instanceof ListView) {
            ListView lv = (ListView)listView;
            int firstPosition = lv.getFirstVisiblePosition();
            View firstChild = lv.getChildAt(0);
            lv.setSelectionFromTop(firstPosition, firstChild.getTop() - offset);
        } else {
            listView.scrollBy(0, offset);
        }
    }

    @Override
    public void dismiss() {
        // Only a showing popup runs onDismissed and the window dismiss, so the hook runs once per
        // showing.
        if (isShowing()) {
            onDismissed();
            super.dismiss();
        }
    }

    public void onDestroy() {
        dismiss();
    }

    /**
     * Clears animations and detaches the button listeners, then drops the views; the window is not
     * dismissed here.
     */
    public void release() {
        if (pickerView != null) {
            pickerView.clearAnimation();
        }
        if (emotionButtons != null) {
            for (View button : emotionButtons) {
                button.clearAnimation();
                button.setOnClickListener(null);
            }
        }
        pickerView = null;
        emotionButtons = null;
    }
}
