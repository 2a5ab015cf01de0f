/*
 * Shows the IC tutorial popover for the entry point taken from the {entryPoint} path segment. It
 * calls ICTutorialPopover directly instead of going through the callback.
 */
package com.path.internaluri.providers;

import android.app.Activity;

import com.path.activities.ic.tutorial.ICTutorialMainFragment;
import com.path.activities.ic.tutorial.ICTutorialPopover;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;

@UriClass(internalUri = "path://ic_tutorial/{entryPoint}")
public class ICTutorialUri extends BaseInternalUriProvider {

    @UriParam
    ICTutorialMainFragment.EntryPoint entryPoint;

    public ICTutorialUri() {
    }

    public ICTutorialUri(final ICTutorialMainFragment.EntryPoint entryPoint) {
        this.entryPoint = entryPoint;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentClassCallback, boolean realIntent) {
        ICTutorialPopover.show(activity, entryPoint);
        // When realIntent is true, the hosting activity is finished after the popover is shown;
        // otherwise it stays open.
        if (realIntent) {
            activity.finish();
        }
    }
}
