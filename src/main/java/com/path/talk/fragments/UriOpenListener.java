/*
 * Opens a successful uri in the fragment with no sticker data, and does nothing on failure.
 */
package com.path.talk.fragments;

import android.net.Uri;

import com.path.base.util.UriListener;

class UriOpenListener extends UriListener {
    final ChatConversationFragment fragment;

    UriOpenListener(ChatConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Uri uri) {
        ChatConversationFragment.openUri(fragment, uri, null);
    }

    @Override
    public void onFailure(Uri uri) {

    }
}
