package com.path.internaluri.providers;

import android.app.Activity;

import com.path.internaluri.InternalUriParams;

import javax.inject.Inject;

/**
 * Every call to getFragmentClass throws, so this URI cannot be opened.
 */
public class KirbyConversationByNodeIdUri extends ConversationByNodeIdUri {

    @Inject
    public KirbyConversationByNodeIdUri() { }

    @Override
    public void getFragmentClass(Activity activity, InternalUriParams params, boolean terminateAtFragment) {
        //TODO: Implement this call.
        throw new RuntimeException("Not implemented!");
    }
}
