package com.path.views.listeners;

import android.app.Activity;

import com.path.base.Environment;
import com.path.base.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.server.path.model2.Moment;

/**
 * Fills the alternate-tap dialog with every generic option, whatever the moment type, then shows
 * it.
 */
class MomentClickUtil$4 extends SafeBackgroundTaskWithoutNetwork<Void> {
    final MomentClickUtil this$0;
    final MomentClickUtil.MomentListDialog val$dialog;
    final Moment val$moment;

    MomentClickUtil$4(final MomentClickUtil this$0, final Activity activity, final MomentClickUtil.MomentListDialog val$dialog, final Moment val$moment) {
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
        // Only debug builds rethrow, keeping the original exception as the cause. Release builds
        // show nothing.
        if (Environment.isDebug()) {
            throw new RuntimeException("Could not create moment click dialog. Something is badly wrong. Moment id:" + this.val$moment.id, exception);
        }
    }

    @Override
    public Void call() {
        // This order sets the list order. Here mute comes before the app link, unlike in the
        // short-tap dialog.
        this.val$dialog.addPeopleOption().addPlaceOption().addCityOption().addMuteOption().addAppOption().addViewMomentOption();
        return null;
    }
}
