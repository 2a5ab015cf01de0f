/*
 * Handles Facebook sign-in for the new-user flow. Once Facebook auth succeeds, a task sends the
 * session's access token to the web service. For an existing user it saves the auth response and
 * calls onPathUser; for a new user it calls onNotPathUser. An auth error clears the stored
 * Facebook state, and the remaining hooks do nothing. Subclasses supply the two outcomes.
 */
package com.path.activities.support;

import android.app.Activity;
import android.content.DialogInterface;

import com.path.R;
import com.path.base.UserSession;
import com.path.exceptions.ServerResponseException;
import com.path.facebook.FacebookHandler;
import com.path.server.path.response2.AuthFromFacebookResponse;
import com.path.base.tasks.BackgroundTask;
import com.path.util.ActivityHelper;

/**
 * Facebook auth callback for the NUX flow; checks whether the Facebook
 * token belongs to an existing Path user.
 */

public abstract class NuxAuthCallback implements FacebookHandler.AuthCallback {

    final Activity activity;
    final ActivityHelper activityHelper;

    public NuxAuthCallback(Activity activity, ActivityHelper activityHelper) {
      this.activity = activity;
      this.activityHelper = activityHelper;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public boolean shouldShowErrorDialog() {
      return true;
    }

    @Override
    public void onSuccess() {
      // A new task is built for each success and reads the token from the user session at that
      // moment.
      CheckFacebookTokenTask checkFacebookTokenTask = new CheckFacebookTokenTask(this, activityHelper.userSession.getAccessToken());
      checkFacebookTokenTask.execute();
    }

    @Override
    public void onError(Throwable error) {
      FacebookHandler.clearAuthState(activityHelper);
    }

    @Override
    public void onFinish() {
    }

    protected abstract void onNotPathUser();

    protected abstract void onPathUser();


    /**
     * FAIL is the starting value and stays set if call throws, in which case onFinally calls
     * neither outcome.
     */
    enum TaskResult {
        PATH,
        NOT_PATH,
        FAIL
    }

    static class CheckFacebookTokenTask extends BackgroundTask<Void> {

        private TaskResult taskResult;
        // set when the progress dialog is cancelled
        boolean isCancelled;
        final NuxAuthCallback authCallback;
        private final String token;

        public CheckFacebookTokenTask(NuxAuthCallback authCallback, String token) {
            super(authCallback.activity ,authCallback.activity.getString(R.string.signing_in));

            this.authCallback = authCallback;
            this.token = token;
            this.taskResult = TaskResult.FAIL;
            // Cancelling the dialog only sets a flag; the request keeps running, but onFinally
            // then skips both outcomes.
            this.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    isCancelled = true;
                }
            });
        }

        @Override
        public Void call() throws UserSession.UserSessionException, ServerResponseException, InterruptedException {
          // Exceptions from the web call propagate out of call, leaving taskResult at FAIL.
          AuthFromFacebookResponse authFromFacebookResponse = authCallback.activityHelper.webServiceClient.authFromFacebook(token);
          if (authFromFacebookResponse.isPathUser()) {
            // existing Path user: store the auth response
            authCallback.activityHelper.getSessionStore().saveAuthResponse(authFromFacebookResponse.getAuthResponse());
            taskResult = TaskResult.PATH;
          }else {
            taskResult = TaskResult.NOT_PATH;
          }
          return null;
        }

        @Override
        public void onSuccess(Void aVoid) {
          handleResult(aVoid);
        }

        /**
         * An empty hook called from onSuccess.
         */
        public void handleResult(Void aVoid) {
        }


        @Override
        public void onFinally() {
          super.onFinally();
          // The switch has no FAIL case, so a failed check produces no callback here.
          if (!isCancelled) {
            switch (taskResult) {
              case PATH:
                authCallback.onPathUser();
                break;
              case NOT_PATH:
                authCallback.onNotPathUser();
                break;
            }
          }

        }
    }
}
