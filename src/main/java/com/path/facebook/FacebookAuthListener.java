/*
 * Callbacks a Facebook login and sync flow uses to check cancellation, show or hide progress, and
 * report cancel, failure, profile and completion.
 */
package com.path.facebook;

import com.path.server.facebook.response.FacebookMeResponse;

public interface FacebookAuthListener {
    public boolean isNotCancelled();

    public void showProgress();
    public void hideProgress();

    public void onCancel();

    public void onFailure(Throwable throwable);

    public void onMeLoaded(FacebookMeResponse me);

    public void onComplete();
}
