package com.path.views.listeners;

import android.app.Activity;

import com.path.base.Environment;
import com.path.base.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.server.path.model2.Moment;

/**
 * Long-press dialog: the poster, an optional place-message entry, and the app link.
 */
class MomentClickUtil$5 extends SafeBackgroundTaskWithoutNetwork<Void> {
    final MomentClickUtil this$0;
    final MomentClickUtil.MomentListDialog val$dialog;
    final Moment val$moment;

    MomentClickUtil$5(final MomentClickUtil this$0, final Activity activity, final MomentClickUtil.MomentListDialog val$dialog, final Moment val$moment) {
        super(activity);
        this.this$0 = this$0;
        this.val$dialog = val$dialog;
        this.val$moment = val$moment;
    }

    @Override
    protected void onSuccess(final Void v) {
        this.val$dialog.show2();
    }

    @Override
    protected void onFailure(final Throwable exception) {
        if (Environment.isDebug()) {
            throw new RuntimeException("Could not create moment click dialog. Something is badly wrong. Moment id:" + this.val$moment.id, exception);
        }
    }

    @Override
    public Void call() {
        // isMessageable is checked only here. addPlaceMessageOption itself only checks that the
        // place is non-null.
        if (this.val$moment.getFoursquarePlace() != null && this.val$moment.getFoursquarePlace().isMessageable()) {
            this.val$dialog.addPosterOption().addPlaceMessageOption().addAppOption();
        }
        else {
            this.val$dialog.addPosterOption().addAppOption();
        }
        return null;
    }
}
