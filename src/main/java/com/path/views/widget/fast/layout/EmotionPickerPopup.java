/*
 * Customizes the shared emotion picker popup for a moment card laid out by OMMomentPartialLayout,
 * which builds one instance and calls show when its emotion button is tapped. show stores the
 * tapped button and binds the moment before the base class displays the popup at the offsets
 * computed here. Binding sets the view count row, the repath button's visibility and a delayed
 * ViewCountUpdater refresh. Choosing an emotion redraws the card's button from the moment, and
 * when the popup's animations end a FetchSeenItsJob is queued. The comment button opens the moment
 * and the repath button starts the share composer, and each also dismisses the popup.
 */
package com.path.views.widget.fast.layout;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.path.R;
import com.path.activities.composers.ShareMomentActivity;
import com.path.base.App;
import com.path.common.util.CommonsViewUtils;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.FetchSeenItsJob;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Moment;
import com.path.views.EmotionButton;

import java.text.NumberFormat;

class EmotionPickerPopup extends com.path.views.helpers.EmotionPickerPopup implements View.OnClickListener {

    /**
     * Card that owns this popup; the comment button opens its moment, and repath uses its context
     * as the Activity and its moment, not this popup's.
     */
    final OMMomentPartialLayout layout;
    TextView viewCountText;
    public EmotionButton emotionButton;
    Moment moment;
    /**
     * Context of the card's root view, used for plural strings here and read directly by
     * ViewCountUpdater along with moment and viewCountText.
     */
    Context context;

    private final View repathButton;
    private final View repathDivider;

    private final int horizontalOffset;
    private final int verticalOffset;
    private final Handler handler = new Handler();
    private final int[] location = new int[2];
    private int lastPosition = -1;
    /**
     * Single shared refresh task; bindMoment removes it before posting, so at most one refresh is
     * pending on this handler.
     */
    private final Runnable refreshCountTask = new ViewCountUpdater(this);
    private final Context appContext;
    private int maxHeight;
    private int minHeight;

    public EmotionPickerPopup(OMMomentPartialLayout layout) {
        // The popup is inflated into the card's root view with a fixed width from resources and a
        // height that follows its content.
        super((ViewGroup) layout.getRootView(), R.layout.emotion_buttons_for_om, R.style.emotion_picker_deluxe_animation, App.getInstance().getResources().getDimensionPixelSize(R.dimen.emotion_picker_deluxe_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.layout = layout;
        this.context = layout.getRootView().getContext();
        appContext = App.getInstance();

        viewCountArea = (LinearLayout) pickerView.findViewById(R.id.emotion_viewcount_area);
        viewCountText = (TextView) pickerView.findViewById(R.id.emotion_viewcount_text);

        repathButton = pickerView.findViewById(R.id.repath_button);
        repathDivider = pickerView.findViewById(R.id.repath_divider);
        ((TextView) pickerView.findViewById(R.id.comment_button)).setOnClickListener(this::onCommentClicked);
        repathButton.setOnClickListener(this);

        // Offsets are fixed at construction: the popup shifts 217dp left of the anchor, and
        // vertically by the resource offset minus 78.5dp. getOffsetY also subtracts half the
        // button height.
        horizontalOffset = CommonsViewUtils.dpToPx(-217);
        verticalOffset = appContext.getResources().getDimensionPixelOffset(R.dimen.emotion_picker_deluxe_vertical_offset) - CommonsViewUtils.dpToPx(78.5f);
        maxHeight = (int) appContext.getResources().getDimension(R.dimen.emotion_picker_deluxe_max_height);
        minHeight = (int) appContext.getResources().getDimension(R.dimen.emotion_picker_for_om__min_height);
    }

    private void onCommentClicked(View v) {
        layout.openCurrentMoment();
        dismiss();
    }

    @Override
    public void show(Moment moment, EmotionButton emotionButton, ViewGroup parent) {
        this.emotionButton = emotionButton;
        // bindMoment must run before super.show because it sets moment, which getPopupHeight
        // reads, and the row visibility the popup shows.
        bindMoment(moment);
        super.show(moment, emotionButton, parent);
        startButtonAnimations();
    }

    @Override
    protected int getPopupHeight() {
        // Moments for which isOpenMoment is true get the smaller min height; all others, including
        // a null moment, get the max height.
        return moment != null && moment.isOpenMoment() ? minHeight : maxHeight;
    }

    @Override
    public int getOffsetX(View button) {
        return horizontalOffset;
    }

    @Override
    public int getOffsetY(View button) {
        // Example: with verticalOffset -100 and a 48px button the result is -124.
        return verticalOffset - button.getHeight() / 2;
    }

    private LinearLayout viewCountArea;

    @Override
    public void onEmotionSelected(EmotionType emotionType) {
        if (emotionButton != null) {
            // Pushes the bound moment back into the card's button and redraws it so the chosen
            // emotion appears on the card.
            emotionButton.setMoment(moment);
            emotionButton.updateFromMoment(true);
        }
    }

    @Override
    public void onAnimationsFinished() {
        onPause();
    }

    @Override
    public void release() {
    }

    /**
     * Runs after the popup's animations finish; nothing is queued if no moment was bound.
     */
    private void onPause() {
        if (moment != null) {
            NormalJobManager.getInstance().addJob(new FetchSeenItsJob(moment));
        }
    }


    private void bindMoment(Moment moment) {
        this.moment = moment;
        if (moment.isOpenMoment()) {
            viewCountArea.setVisibility(View.VISIBLE);
            // The plural quantity and the shown number both come from getSeenItOrViewCount,
            // formatted with locale grouping, so 1234 becomes 1,234 in an English locale.
            viewCountText.setText(context.getResources().getQuantityString(R.plurals.text_views, this.moment.getSeenItOrViewCount(), NumberFormat.getIntegerInstance().format(this.moment.getSeenItOrViewCount())));
            // Removing before posting keeps a single refresh pending when show is called again
            // within 5 seconds.
            handler.removeCallbacks(refreshCountTask);
            handler.postDelayed(refreshCountTask, 5000l);
        } else {
            viewCountArea.setVisibility(View.GONE);
            // Moments that are not open cancel any refresh left over from a previous binding.
            handler.removeCallbacks(refreshCountTask);
        }
        // Repath and its divider are hidden for moments where isMyMoment is true.
        if (moment.isMyMoment()) {
            repathButton.setVisibility(View.GONE);
            repathDivider.setVisibility(View.GONE);
        } else {
            repathButton.setVisibility(View.VISIBLE);
            repathDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == repathButton) {
            // The tap is ignored unless the card has a moment and its context is an Activity,
            // which the cast below requires.
            if (layout.moment != null && layout.getContext() instanceof Activity) {
                dismiss();
                ShareMomentActivity.startRepath((Activity) layout.getContext(), layout.moment, "seenitbox_explore");
            }
        }
    }

}
