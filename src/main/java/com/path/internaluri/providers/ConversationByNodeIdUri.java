/*
 * Links to a chat conversation identified by a node id, using the same messages/{nodeId} template
 * for both internal and server URIs. createFor builds an instance, and getFragmentClass passes it
 * to the callback with ChatFragmentActivity and ChatConversationFragment.
 */
package com.path.internaluri.providers;

import android.app.Activity;

import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;
import com.path.talk.activities.ChatFragmentActivity;
import com.path.talk.fragments.ChatConversationFragment;

@UriClass(internalUri = "messages/{nodeId}", serverUri = "messages/{nodeId}", internalWithScheme = true, serverWithScheme = true)
public class ConversationByNodeIdUri extends BaseInternalUriProvider {
    @UriParam
    String nodeId;

    /**
     * A static factory is needed because the class has only the implicit no-arg constructor.
     * nodeId is assigned directly and is not checked for null.
     */
    public static ConversationByNodeIdUri createFor(String nodeId) {
        ConversationByNodeIdUri conversationUri = new ConversationByNodeIdUri();
        conversationUri.nodeId = nodeId;
        return  conversationUri;
    }

    public String getNodeId() {
        return nodeId;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentClassCallback, boolean realIntent) {
        fragmentClassCallback.handleProviderFragment(this, ChatFragmentActivity.class, ChatConversationFragment.class, realIntent);
    }
}
