/*
 * Reads the fragment's moment from MomentModel by momentId in the background. If the moment is
 * found, it is passed to the fragment's updateMoment. A null moment or any failure leaves the
 * fragment unchanged.
 */
package com.path.activities;

import com.path.base.task.UserFragmentTask;
import com.path.model.MomentModel;
import com.path.server.path.model2.Moment;

class SeenItsMomentTask extends UserFragmentTask {
    final SeenItsFragment fragment;

    SeenItsMomentTask(SeenItsFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    protected void onSuccess(Object result) {
        onMomentLoaded((Moment) result);
    }

    @Override
    protected void onFailure(Throwable error) {
    }

    @Override
    public Object call() {
        return loadMoment();
    }

    protected void onMomentLoaded(Moment moment) {
        if (moment != null) {
            fragment.updateMoment(moment, false, null, true);
        }
    }

    public Moment loadMoment() {
        return MomentModel.getInstance().get(fragment.momentId);
    }
}
