/*
 * Opens the media composer on its TV fragment, and the uri takes no parameters. The constructor
 * fixes the composer type to TV, which getComposerType reports to callers.
 */
package com.path.internaluri.providers.composer;

import android.app.Activity;
import android.content.Intent;

import com.path.base.activities.composers.ComposeMediaActivity;
import com.path.base.activities.composers.ComposeTvFragment;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

@UriClass(
    internalUri = "path://compose_tv",
    serverUri = "path://compose/tv")
public class ComposeTvUri extends ComposersInternalUriProvider {
    public ComposeTvUri() {
        super (ComposersInternalUriProvider.ComposerType.TV);
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean finish) {
        Intent intent = ComposeMediaActivity.createIntent(activity, ComposeTvFragment.class);

        callback.handleIntent(intent, finish);
    }
}
