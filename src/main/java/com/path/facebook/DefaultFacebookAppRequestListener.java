/*
 * Base listener that answers Facebook app-request failures: an invalid token starts a fresh
 * authorization, and an auth error shows a one-button error dialog. The activity and the handler
 * are held only through weak references, so each callback first checks that what it needs is still
 * reachable and silently returns otherwise. Successful re-authorization is handed to the subclass
 * through onAuthSuccess.
 */
package com.path.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.path.base.R;
import com.path.base.dialogs.SafeDialog;

import java.lang.ref.WeakReference;

public abstract class DefaultFacebookAppRequestListener implements FacebookHandler.FacebookAppRequestListener {
    /**
     * Weak references do not keep a finished activity or handler from being collected, so either
     * may read as null at any callback.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<FacebookHandler> handlerRef;

    public DefaultFacebookAppRequestListener(Activity activity, FacebookHandler facebookHandler) {
        activityRef = new WeakReference<Activity>(activity);
        handlerRef = new WeakReference<FacebookHandler>(facebookHandler);
    }

    @Override
    public void onTokenInvalid(Throwable e) {
        final Activity activity = activityRef.get();
        final FacebookHandler facebookHandler = handlerRef.get();
        if (activity == null || facebookHandler == null) {
            return;
        }
        // On success of this re-authorization, control passes to the subclass's onAuthSuccess;
        // failure handling is left to the callback's base class.
        facebookHandler.authorize(null, new FacebookHandler.SaveToPathCallback(activity) {
            @Override
            public void onSuccess() {
                onAuthSuccess();
            }
        });
    }

    @Override
    public void onAuthError(Throwable e) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        SafeDialog.show(new AlertDialog.Builder(activity)
                .setTitle(R.string.error_generic_title)
                .setMessage(R.string.error_auth_facebook)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .create());
    }

    /**
     * Runs only after the authorization started by onTokenInvalid succeeds.
     */
    protected abstract void onAuthSuccess();
}
