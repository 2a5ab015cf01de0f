/*
 * Loads the fragment's moment by id from the local model when the task is called, then hands a
 * non-null result to the fragment for rendering. If the moment controller reports the id as
 * deleted, the fragment renders no moment, with a 404 error instead. A null result and any failure
 * are ignored.
 */
package com.path.activities;

import com.path.base.task.UserFragmentTask;
import com.path.controllers.MomentController;
import com.path.model.MomentModel;
import com.path.server.path.model2.Moment;

import org.apache.http.client.HttpResponseException;

class MomentLoadTask extends UserFragmentTask<Moment> {
    final PermalinkFragment fragment;

    public MomentLoadTask(PermalinkFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    protected void onFailure(Throwable e) {

    }

    @Override
    protected void onSuccess(Moment moment) {
        onMomentLoaded(moment);
    }

    @Override
    public Moment call() {
        return loadMoment();
    }

    protected void onMomentLoaded(Moment newMoment) {
        if (newMoment == null) {
            return;
        }
        boolean deleted = MomentController.getInstance().isDeleted(fragment.momentId);
        fragment.renderMoment(deleted ? null : newMoment, deleted, deleted ? new HttpResponseException(404, "moment deleted") : null, true);
    }

    public Moment loadMoment() {
        return MomentModel.getInstance().getById(fragment.momentId);
    }
}
