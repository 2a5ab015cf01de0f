/*
 * Refreshes an open moment's view count when the picker runs it after binding. It redraws the
 * count text from the moment, updates the anchor button and queues a job to fetch a newer count.
 */
package com.path.views.helpers;

import com.path.R;
import com.path.jobs.NormalJobManager;
import com.path.jobs.moment.FetchViewCountJob;

import java.text.NumberFormat;

class ViewCountUpdater implements Runnable {
    final DeluxeEmotionPicker picker;
    ViewCountUpdater(DeluxeEmotionPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        if (picker.viewCountText != null) {
            picker.viewCountText.setText(picker.context.getResources().getQuantityString(R.plurals.text_views, picker.moment.getSeenItOrViewCount(), NumberFormat.getIntegerInstance().format((long) picker.moment.getSeenItOrViewCount())));
        }
        if (picker.anchorButton != null) {
            picker.anchorButton.updateFromMoment(true);
        }
        // Queued even when both checks above skip their updates.
        NormalJobManager.getInstance().addJob(new FetchViewCountJob(picker.moment));
    }
}
