/*
 * Opens the media composer on its book fragment, and the uri takes no parameters. The constructor
 * fixes the composer type to BOOK. The movie and TV providers follow the same Intent pattern with
 * other fragments.
 */
package com.path.internaluri.providers.composer;

import android.app.Activity;
import android.content.Intent;

import com.path.base.activities.composers.ComposeBookFragment;
import com.path.base.activities.composers.ComposeMediaActivity;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

@UriClass(
    internalUri = "path://compose_book",
    serverUri = "path://compose/book")
public class ComposeBookUri extends ComposersInternalUriProvider {
    public ComposeBookUri() {
        super (ComposersInternalUriProvider.ComposerType.BOOK);
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean finish) {
        Intent intent = ComposeMediaActivity.createIntent(activity, ComposeBookFragment.class);

        callback.handleIntent(intent, finish);
    }
}
