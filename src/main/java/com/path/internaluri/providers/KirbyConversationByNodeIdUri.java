package com.path.internaluri.providers;

import android.app.Activity;

import com.path.internaluri.InternalUri;

import javax.inject.Inject;

/**
 * The conversation opens in the chat screen, as for the base URI.
 */
public class KirbyConversationByNodeIdUri extends ConversationByNodeIdUri {

    @Inject
    public KirbyConversationByNodeIdUri() { }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean realIntent) {
        super.getFragmentClass(activity, callback, realIntent);
    }
}
