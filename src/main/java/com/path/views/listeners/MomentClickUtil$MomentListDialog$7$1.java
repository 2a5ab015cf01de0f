package com.path.views.listeners;

import android.content.DialogInterface;

import com.path.base.App;
import com.path.base.jobs.JobManager;
import com.path.base.util.AnalyticsReporter;
import com.path.jobs.moment.MuteMomentJob;

class MomentClickUtil$MomentListDialog$7$1 implements DialogInterface.OnClickListener {
    final MomentClickUtil$MomentListDialog$7 this$2;

    MomentClickUtil$MomentListDialog$7$1(final MomentClickUtil$MomentListDialog$7 this$2) {
        super();
        this.this$2 = this$2;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Reached only from the positive button. It queues the mute job and records the analytics
        // event. Cancel has no listener, so cancelling does nothing.
        App.get(JobManager.class).addJob(new MuteMomentJob(this$2.this$1.moment, true));
        App.get(AnalyticsReporter.class).track(AnalyticsReporter.Event.MomentMuted);
    }
}
