package com.path.internaluri;

import android.content.Intent;

import com.path.base.activities.BaseActivity;
import com.path.base.fragments.RxBaseFragment;

/**
 * Navigation sink that a provider calls with the screen or intent that should display it.
 */
public interface InternalUri$FragmentClassCallback {
    public void handleIntent(Intent intent, boolean forResult);
    public void handleIntentWithTransition(Intent intent, boolean forResult, int enterAnimationID, int exitAnimationID, int requestCode);
    public void handleUri(String uri, boolean forResult);
    public void handleProviderFragment(InternalUriProvider provider, Class<? extends BaseActivity> hostActivityClass, Class<? extends RxBaseFragment> fragmentClass, boolean forResult);
}
