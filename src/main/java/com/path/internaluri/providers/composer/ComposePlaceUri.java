/*
 * Opens the place map composer through MainActivity's intent factory instead of
 * ComposeMediaActivity, and the uri takes no parameters. The constructor fixes the composer type
 * to PLACE, and each call builds a fresh Intent from the given activity.
 */
package com.path.internaluri.providers.composer;

import android.app.Activity;
import android.content.Intent;

import com.path.activities.MainActivity;
import com.path.base.activities.composers.ComposePlaceMapActivity;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

@UriClass(
    internalUri = "path://compose_place/1",
    serverUri = "path://compose/place")
public class ComposePlaceUri extends ComposersInternalUriProvider {
    public ComposePlaceUri() {
        super (ComposersInternalUriProvider.ComposerType.PLACE);
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean finish) {
        Intent intent = MainActivity.createIntent(activity, ComposePlaceMapActivity.class);

        callback.handleIntent(intent, finish);
    }
}
