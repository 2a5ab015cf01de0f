package com.path.internaluri.providers;

import android.app.Activity;
import android.os.Bundle;

import com.path.base.activities.BaseActivity;
import com.path.base.fragments.BaseFragment;
import com.path.fragments.nux.KirbyNuxTutorialCardFragment;
import com.path.fragments.nux.KirbyNuxTutorialCardFragment.EntryPoint;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

@UriClass(internalUri = "path://welcome-tutorial")
public class KirbyNuxTutorialCardUri extends BaseInternalUriProvider {

    /**
     * This field is not a UriParam, so the template carries no value for it; the no-arg
     * constructor sets it to MAIN.
     */
    EntryPoint entryPoint;

    public KirbyNuxTutorialCardUri() {
        entryPoint = EntryPoint.MAIN;
    }

    public KirbyNuxTutorialCardUri(final EntryPoint entryPoint) {
        this.entryPoint = entryPoint;
    }

    @Override
    public void getFragmentClass(final Activity activity, final InternalUri.FragmentClassCallback fragmentClassCallback, final boolean realIntent) {
        Bundle b = KirbyNuxTutorialCardFragment.createArguments(entryPoint);
        // activity must be a BaseActivity, or this cast throws ClassCastException.
        BaseFragment.showFragment((BaseActivity) activity, KirbyNuxTutorialCardFragment.class, "WELCOME_TUTORIAL", b);
    }
}
