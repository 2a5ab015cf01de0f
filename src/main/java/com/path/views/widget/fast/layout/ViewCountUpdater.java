/*
 * Delayed task posted by EmotionPickerPopup.bindMoment. When run, it redraws the view count text
 * and the emotion button from the popup's current moment and queues a FetchViewCountJob, reading
 * the popup's package-private fields directly.
 */
package com.path.views.widget.fast.layout;

import com.path.R;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.FetchViewCountJob;

import java.text.NumberFormat;

class ViewCountUpdater implements Runnable {
    final EmotionPickerPopup popup;

    ViewCountUpdater(EmotionPickerPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        if (popup.viewCountText != null) {
            popup.viewCountText.setText(popup.context.getResources().getQuantityString(R.plurals.text_views, popup.moment.getSeenItOrViewCount(), NumberFormat.getIntegerInstance().format(popup.moment.getSeenItOrViewCount())));
        }
        if (popup.emotionButton != null) {
            popup.emotionButton.setMoment(popup.moment);
            popup.emotionButton.updateFromMoment(true);
        }
        // The job is queued on every run, even when both views are null.
        NormalJobManager.getInstance().addJob(new FetchViewCountJob(popup.moment));
    }
}
