/*
 * Looks up a moment by id in MomentModel when the task is called and, on success, stores the
 * result on the given PhotoDialogFragment and rebinds it. When the lookup returns null it also
 * asks MomentController to fetch that moment by id; errors are ignored.
 */
package com.path.base.activities;

import android.app.Activity;

import com.path.base.task.UserFragmentTask;
import com.path.controllers.MomentController;
import com.path.model.MomentModel;
import com.path.server.path.model2.Moment;

class MomentLoadTask extends UserFragmentTask {
    final PhotoDialogFragment fragment;
    private String momentId;

    @Override
    protected void onSuccess(Object result) {
        onMomentLoaded((Moment) result);
    }

    @Override
    public Object call() {
        return loadMoment();
    }

    public MomentLoadTask(PhotoDialogFragment fragment, Activity activity, String momentId) {
        super(activity);
        this.fragment = fragment;
        this.momentId = momentId;
    }


    @Override
    protected void onError(Throwable throwable2) {
        //nothing
    }


    protected void onMomentLoaded(Moment result) {
        if (result == null) {
            // The local lookup missed, so a fetch is requested; the fragment is still given the
            // null result and rebound below.
            MomentController.getInstance().fetchMomentsFull(momentId, true, true, 3);
        }

        fragment.moment = result;
        fragment.bindMoment();
    }

    public Moment loadMoment() {
        return MomentModel.getInstance().get(momentId);
    }

}
