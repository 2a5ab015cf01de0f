/*
 * A popup of five reaction buttons that opens just below a tapped emotion button. show stores the
 * moment in the shared state, places the window under the button, scrolls the root container if
 * the window would fall outside it, and may play staggered pop-in animations. A click maps the
 * button's view id to an emotion type, tells the subclass, and records the type on the moment and
 * in the state. It then dismisses, and the dismiss listener posts the emotion only when both a
 * moment and a picked type are present. Subclasses supply the placement offsets and the hooks.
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
import android.widget.ListView;
import android.widget.PopupWindow;

import com.path.base.App;
import com.path.base.views.PathPopupWindow;
import com.path.common.util.Ln;
import com.path.common.util.guava.Lists;
import com.path.controllers.MomentController;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Moment;
import com.path.views.EmotionButton;

import java.util.List;

public abstract class EmotionPicker extends PathPopupWindow {
    static class PickerState {
        public Moment moment;

        public void setMoment(Moment moment) {
            this.moment = moment;
        }
    }

    /**
     * Setting a new moment also clears pickedType, so a pick made for an earlier moment is never
     * posted against the new one on dismiss.
     */
    static class NowPickerState extends PickerState {
        public EmotionType pickedType;

        @Override
        public void setMoment(Moment moment) {
            super.setMoment(moment);
            this.pickedType = null;
        }
    }

    final NowPickerState state;
    protected List<View> buttons;
    private final List<Animation> animations;
    protected ViewGroup contentView;
    /**
     * Scratch buffer for getLocationOnScreen, reused in show first for the emotion button and then
     * for the root.
     */
    private final int[] location;
    protected int layoutId;

    public EmotionPicker(ViewGroup parentView, final int layoutId, int animationStyle, int width, int height) {
        super(parentView.getContext());
        this.contentView = (ViewGroup) LayoutInflater.from(parentView.getContext()).inflate(layoutId, parentView, false);

        View.OnClickListener buttonListener = new View.OnClickListener() {
            private final EmotionPicker picker = EmotionPicker.this;

            @Override
            public void onClick(View view) {
                EmotionType emotionType = null;
                // Button view ids in the order happy, laugh, surprise, sad, love
                switch (view.getId()) {
                    case 2131624172:
                        emotionType = EmotionType.happy;
                        break;

                    case 2131624173:
                        emotionType = EmotionType.laugh;
                        break;

                    case 2131624174:
                        emotionType = EmotionType.surprise;
                        break;

                    case 2131624175:
                        emotionType = EmotionType.sad;
                        break;

                    case 2131624176:
                        emotionType = EmotionType.love;
                        break;
                }

                // Clicks on views with any other id leave emotionType null and are ignored.
                if (emotionType != null) {
                    picker.onEmotionPicked(emotionType);
                    Moment moment = picker.state.moment;
                    // Without a moment the subclass is still told of the pick, but nothing is
                    // stored and the popup stays open.
                    if (moment != null) {
                        moment.setCurrentReactionType(emotionType);
                        // pickedType must be set before dismiss, because the dismiss listener
                        // reads it to decide whether to post.
                        picker.state.pickedType = emotionType;
                        picker.dismiss();
                    }
                }

            }
        };

        this.layoutId = layoutId;
        View buttonA, buttonB, buttonC, buttonD, buttonE;

        buttonA = contentView.findViewById(2131624172);
        buttonB = contentView.findViewById(2131624173);
        buttonC = contentView.findViewById(2131624174);
        buttonD = contentView.findViewById(2131624175);
        buttonE = contentView.findViewById(2131624176);

        buttonA.setOnClickListener(buttonListener);
        buttonB.setOnClickListener(buttonListener);
        buttonC.setOnClickListener(buttonListener);
        buttonD.setOnClickListener(buttonListener);
        buttonE.setOnClickListener(buttonListener);

        this.buttons = Lists.newArrayList(buttonA, buttonB, buttonC, buttonD, buttonE);

        int totalButtons = this.buttons.size();
        this.animations = Lists.newArrayList();
        OvershootInterpolator interpolator = new OvershootInterpolator(5f);
        for (int index = 0; index < totalButtons; index++) {
            View button = buttons.get(index);
            ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
            // Each button scales from 70% to full size about its centre, taken from its layout
            // params, so a 100px-wide button pivots at x = 50.
            Animation animation = new ScaleAnimation(0.7f, 1f, 0.7f, 1f,
                    Animation.ABSOLUTE, 0.5f * layoutParams.width,
                    Animation.ABSOLUTE, 0.5f * layoutParams.height);
            animation.setDuration(250);
            animation.setInterpolator(interpolator);
            // The delays run in reverse index order: with five buttons, index 0 waits 200 ms and
            // index 4 starts at once.
            animation.setStartOffset(50 * (totalButtons - 1 - index));
            // The end listener sits on the last index, which has no delay, so onShowAnimationEnd
            // fires once that 250 ms animation ends.
            if (index == totalButtons - 1) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    private final EmotionPicker picker = EmotionPicker.this;

                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        picker.onShowAnimationEnd();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            this.animations.add(animation);
        }

        state = new NowPickerState();
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            private final EmotionPicker picker = EmotionPicker.this;

            @Override
            public void onDismiss() {
                // A dismiss with no pick, for example from onResume or an outside touch, posts
                // nothing.
                if (picker.state.moment != null && picker.state.pickedType != null) {
                    MomentController.getInstance().postEmotion(picker.state.moment.id, picker.state.pickedType);
                }
            }
        });

        this.location = new int[2];

        setBackgroundDrawable(new BitmapDrawable(App.getInstance().getResources()));
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setAnimationStyle(animationStyle);
        setContentView(contentView);
        setWidth(width);
        setHeight(height);
    }

    public void show(Moment moment, EmotionButton emotionButton, ViewGroup root) {
        // A second show while the window is visible is ignored, so the current moment and pick are
        // not replaced.
        if (isShowing()) {
            return;
        }

        update(emotionButton, 0, 0);
        // Goes through NowPickerState.setMoment, which also resets any earlier pick.
        state.setMoment(moment);
        int xOffset = this.getHorizontalOffset(emotionButton);
        int yOffest = this.getVerticalOffset(emotionButton);
        Ln.d("Emotion picker offset: %d, %d", xOffset, yOffest);

        emotionButton.getLocationOnScreen(location);
        int x = location[0] + xOffset;
        x += emotionButton.getDefaultPaddingLeft();
        // The window's top sits just below the button's bottom edge, and bottomEnd adds
        // getMaxHeight to find its lower edge.
        int y = location[1] + emotionButton.getHeight() + yOffest;
        int bottomEnd = y + this.getMaxHeight();

        root.getLocationOnScreen(location);
        int rootTop = location[1];
        int rootBottom = rootTop + root.getHeight();

        int scrollOffset = 0;
        // With rootTop 100 and y 80, scrollOffset is -20, and y becomes 100. With rootBottom 1000
        // and bottomEnd 1060, it is 60, so y moves up by 60 and the lower edge lands on 1000. The
        // top check takes priority over the bottom one.
        if (y < rootTop) {
            scrollOffset = y - rootTop;
        } else if (bottomEnd > rootBottom) {
            scrollOffset = bottomEnd - rootBottom;
        }

        if (scrollOffset != 0) {
            scrollGroup(root, scrollOffset);
            y -= scrollOffset;
        }

        showAtLocation(emotionButton, Gravity.LEFT | Gravity.TOP, x, y);
        // Only this layout plays the button pop-in animations
        if (layoutId == 2130968641) {
            playButtonAnimations();
        }
    }

    /**
     * Sets the height used for the overflow check in show, and subclasses may return more than the
     * window height.
     */
    protected int getMaxHeight(){
        return getHeight();
    }
    protected void playButtonAnimations() {
        // buttons and animations share indices because the constructor builds them in the same
        // loop.
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).startAnimation(animations.get(i));
        }
    }

    /**
     * A ListView keeps its first visible item and moves that item's top by the offset. A top child
     * at -10 with offset 60 gives setSelectionFromTop(first, -70). Other groups simply scrollBy
     * the offset.
     */
    private void scrollGroup(ViewGroup root, int scrollOffset) {
        if (root instanceof ListView) {
            ListView listView = (ListView) root;
            int first = listView.getFirstVisiblePosition();
            View topChild = listView.getChildAt(0);
            int offset = topChild.getTop() - scrollOffset;
            listView.setSelectionFromTop(first, offset);
        } else {
            root.scrollBy(0, scrollOffset);
        }
    }

    @Override
    public void dismiss() {
        // Only a visible window runs onBeforeDismiss, once per showing, and this happens before
        // the dismiss listener posts.
        if (isShowing()) {
            onBeforeDismiss();
            super.dismiss();
        }
    }

    public abstract int getHorizontalOffset(View view);

    public abstract int getVerticalOffset(View view);

    /**
     * Closes any open picker when the host resumes, and a pending pick is still posted through the
     * dismiss listener.
     */
    public void onResume() {
        dismiss();
    }

    /**
     * Stops animations and detaches click listeners, then drops the view references held by this
     * picker.
     */
    public void onDestroy() {
        if (contentView != null) {
            contentView.clearAnimation();
        }

        if (buttons != null) {
            for (View view : buttons) {
                view.clearAnimation();
                view.setOnClickListener(null);
            }
        }

        this.contentView = null;
        this.buttons = null;
    }

    public void onBeforeDismiss() {
    }

    public abstract void onEmotionPicked(EmotionType type);

    public void onShowAnimationEnd() {
    }

}
