/*
 * Deep link into a single chat. Conversation ID, conversation type, content type and an optional
 * piece of content are all path segments of the URI template, and the getters expose them.
 * getFragmentClass hands this provider to ChatConversationFragment inside ChatFragmentActivity.
 */
package com.path.internaluri.providers.talk;

import android.app.Activity;

import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;
import com.path.server.path.model2.Messageable;
import com.path.talk.activities.ChatFragmentActivity;
import com.path.talk.fragments.ChatConversationFragment;

@UriClass(internalUri = "path://conversation/{convId}/convType/{convType}/contentType/{contentType}/content/{content}")
public class ConversationUri extends BaseInternalUriProvider {
    @UriParam
    Long convId;

    @UriParam
    Messageable.Type convType;

    @UriParam
    ConversationUri.ContentType contentType;

    @UriParam
    String content;

    public ConversationUri() { }

    public ConversationUri(Long convId, Messageable.Type convType) {
        // Plain open with nothing attached: content type NONE and null content.
        this(convId, convType, ConversationUri.ContentType.NONE, null);
    }

    public ConversationUri(Long convId, Messageable.Type convType, ConversationUri.ContentType contentType, String content) {
        this.convId = convId;
        this.convType = convType;
        this.contentType = contentType;
        this.content = content;
    }

    public Long getConvId() {
        return convId;
    }

    public Messageable.Type getConvType() {
        return convType;
    }

    public ConversationUri.ContentType getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean replace) {
        callback.handleProviderFragment(this, ChatFragmentActivity.class, ChatConversationFragment.class, replace);
    }

/**
 * Kind of content held in the content field; NONE marks that nothing is attached.
 */
public enum ContentType {
    TEXT,
    PHOTO,
    NONE
}
}
