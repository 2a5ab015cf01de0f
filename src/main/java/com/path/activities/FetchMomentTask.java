/*
 * Looks up a moment by id in the persistent moment model and hands it to the photo dialog
 * fragment, which stores it and refreshes its views; failures are ignored, so the fragment keeps
 * whatever moment it already had.
 */
package com.path.activities;

import android.app.Activity;

import com.path.base.App;
import com.path.base.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.model.PersistentMomentModel;
import com.path.server.path.model2.Moment;

class FetchMomentTask extends SafeBackgroundTaskWithoutNetwork {
    final KirbyPhotoDialogFragment fragment;
    private String momentId;

    @Override
    public Object call() {
        return fetchMoment();
    }

    @Override
    protected void onSuccess(Object data) {
        onMomentLoaded((Moment) data);
    }

    public FetchMomentTask(KirbyPhotoDialogFragment fragment, Activity activity, String momentId) {
        super(activity);
        this.fragment = fragment;
        this.momentId = momentId;
    }

    /**
     * A null lookup result is stored as is, and updateViews then does nothing because it checks
     * for a null moment.
     */
    protected void onMomentLoaded(final Moment moment) {
        fragment.moment = moment;
        fragment.updateViews();
    }

    @Override
    protected void onFailure(Throwable error) {
        // ignore
    }

    public Moment fetchMoment() {
        return App.get(PersistentMomentModel.class).get(momentId);
    }
}
