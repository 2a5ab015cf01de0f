/*
 * Shows the tutorial card fragment directly instead of going through the callback. Its arguments
 * are built from the entry point, which defaults to MAIN, and the fragment is shown under the tag
 * WELCOME_TUTORIAL.
 */
package com.path.internaluri.providers.talk;

import android.app.Activity;
import android.os.Bundle;

import com.path.base.activities.BaseActivity;
import com.path.base.fragments.BaseFragment;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.talk.fragments.nux.PaperboyNuxTutorialCardFragment;

public class PaperboyNuxTutorialCardUri extends BaseInternalUriProvider {
    PaperboyNuxTutorialCardFragment.EntryPoint entryPoint = PaperboyNuxTutorialCardFragment.EntryPoint.MAIN;

    public PaperboyNuxTutorialCardUri() { }

    public PaperboyNuxTutorialCardUri(PaperboyNuxTutorialCardFragment.EntryPoint entryPoint) {
        this.entryPoint = entryPoint;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean replace) {
        Bundle bundle = PaperboyNuxTutorialCardFragment.createArguments(entryPoint);
        // The cast requires the calling activity to be a BaseActivity; any other activity throws
        // ClassCastException.
        BaseFragment.showFragment((BaseActivity)activity, PaperboyNuxTutorialCardFragment.class, "WELCOME_TUTORIAL", bundle);
    }
}
