/*
 * Opens the media composer on its movie fragment, and the uri takes no parameters. The constructor
 * fixes the composer type to MOVIE, which getComposerType reports.
 */
package com.path.internaluri.providers.composer;

import android.app.Activity;
import android.content.Intent;

import com.path.base.activities.composers.ComposeMediaActivity;
import com.path.base.activities.composers.ComposeMovieFragment;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

@UriClass(
    internalUri = "path://compose_movie",
    serverUri = "path://compose/movie")
public class ComposeMovieUri extends ComposersInternalUriProvider {
    public ComposeMovieUri() {
        super (ComposersInternalUriProvider.ComposerType.MOVIE);
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean finish) {
        // ComposeMediaActivity builds the launch Intent from the fragment class, and finish goes
        // to the callback unchanged.
        Intent intent = ComposeMediaActivity.createIntent(activity, ComposeMovieFragment.class);

        callback.handleIntent(intent, finish);
    }
}
