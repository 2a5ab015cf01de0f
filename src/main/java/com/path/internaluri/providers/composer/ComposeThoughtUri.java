/*
 * Opens the share-moment composer for a plain text thought, launched through MainActivity's intent
 * factory. The optional caption from the uri is stored in the caption field inherited from
 * ComposersInternalUriProvider.
 */
package com.path.internaluri.providers.composer;

import android.app.Activity;
import android.content.Intent;

import com.path.activities.MainActivity;
import com.path.activities.composers.ShareMomentActivity;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;

@UriClass(
    internalRegex = "path://compose/thought(?:/([^\\s]+))?")
public class ComposeThoughtUri extends ComposersInternalUriProvider {

    public ComposeThoughtUri() {
        super (ComposersInternalUriProvider.ComposerType.THOUGHT);
    }

    @UriParam(group = 1)
    void _setCaption(String caption) {
        this.caption = caption;
    }

    @UriParam(group = 1)
    String _getCaption() {
        return caption;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean finish) {
        Intent intent = MainActivity.createIntent(activity, ShareMomentActivity.class);

        callback.handleIntent(intent, finish);
    }
}
