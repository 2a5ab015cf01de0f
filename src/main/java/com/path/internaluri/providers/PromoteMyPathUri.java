/*
 * Opens the promote-my-path popover for a source enum taken from the {source} segment. It builds
 * the intent through PromotePathPopover.createIntent and passes it to the callback's handleIntent
 * with realIntent.
 */
package com.path.internaluri.providers;

import android.app.Activity;

import com.path.activities.PromotePathPopover;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;

@UriClass(internalUri = "path://promote_my_path/{source}")
public class PromoteMyPathUri extends BaseInternalUriProvider {

    @UriParam
    PromotePathPopover.Source source;

    public PromoteMyPathUri() {
    }

    public PromoteMyPathUri(final PromotePathPopover.Source source) {
        this.source = source;
    }

    @Override
    public void getFragmentClass(final Activity activity, final InternalUri.FragmentClassCallback fragmentClassCallback, final boolean realIntent) {
        // source is null when the no-arg constructor was used and no value was filled, and it is
        // passed on as is.
        fragmentClassCallback.handleIntent(PromotePathPopover.createIntent(activity, source), realIntent);
    }
}
