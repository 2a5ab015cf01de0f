/*
 * Background task that runs after a Facebook login: it reads the current profile, fills a settings
 * object from the access token and saves it through PostSettingsJob. The listener is held weakly.
 * It sees progress shown before the work, an onMeLoaded post once the profile is read, and on
 * finish either completion or failure, or, if the user cancelled, a full session clear.
 */
package com.path.facebook;

import com.path.base.jobs.user.PostSettingsJob;
import com.path.base.task.BackgroundTask;
import com.path.base.util.ThreadUtil;
import com.path.server.facebook.response.FacebookMeResponse;
import com.path.server.path.response2.SettingsResponse;

import java.lang.ref.WeakReference;

class FacebookSyncTask extends BackgroundTask {
    private FacebookMeResponse meResponse;
    private final boolean fetchMe;
    private Throwable error;
    
    private final WeakReference<FacebookAuthListener> listenerRef;

    @Override
    public void onResult(Object result) {
        onResultReceived((Void) result);
    }

    @Override
    public Object call() {
        return dispatchStart();
    }

    /**
     * Only factory: it starts with no profile and fetchMe set, so dispatchStart always reads the
     * profile.
     */
    static FacebookSyncTask create(FacebookAuthListener listener) {
        return new FacebookSyncTask(null, true, listener);
    }

    private FacebookSyncTask(FacebookMeResponse meResponse, boolean fetchMe, FacebookAuthListener listener) {
        this.meResponse = meResponse;
        this.fetchMe = fetchMe;
        listenerRef = new WeakReference<FacebookAuthListener>(listener);
    }

    @Override
    public void onPreExecute() {
        FacebookAuthListener listener = listenerRef.get();
        if (listener != null) {
            listener.showProgress();
        }
    }

    public final Void dispatchStart() {
        SettingsResponse.Settings settings = new SettingsResponse.Settings();
        FacebookMeResponse me = meResponse;
        if (me == null && fetchMe) {
            me = FacebookSessionManager.getMeResponse();
            meResponse = me;
            // meResponse is stored before the notification is handed to ThreadUtil.post2, so
            // notifyListener reads the loaded value.
            ThreadUtil.post2(this::notifyListener);
        }

        FacebookSessionManager.populateSettings(settings, me);

        PostSettingsJob.saveSettings(settings);

        return null;
    }

    private void notifyListener() {
        FacebookAuthListener listener = listenerRef.get();
        if (meResponse != null && listener != null) {
            listener.onMeLoaded(meResponse);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        // Kept for onFinish, which then reports it instead of completion.
        this.error = throwable;
    }

    @Override
    public final void onFinish() {
        FacebookAuthListener listener = listenerRef.get();
        if (listener != null) {
            listener.hideProgress();

            // A cancelled listener skips onComplete and onFailure; the session is cleared instead,
            // so an abandoned login leaves no connection flags or SDK login.
            if (listener.isNotCancelled()) {
                if (error == null) {
                    listener.onComplete();
                } else {
                    listener.onFailure(error);
                }
            } else {
                FacebookSessionManager.clearSession();
            }
        }
    }

    public void start() {
        // Resets any error from a previous run before executing on ThreadUtil's executor.
        error = null;
        execute(ThreadUtil.getExecutor());
    }

    public final void onResultReceived(Void result) {
    }
}
