/*
 * Holds a message ID and the message's extension type for sending from the inbox. The ID is a
 * plain URI segment, the type is converted through its XML name, and a notification flag is kept
 * alongside them outside the URI template.
 */
package com.path.internaluri.providers.talk;

import android.app.Activity;

import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;
import com.path.messagebase.extensions.ExtensionType;

@UriClass(internalUri = "path://inbox/{messageId}/send_message_type/{messageType}")
public class SendMessageUri extends BaseInternalUriProvider {
    @UriParam
    String messageId;

    /**
     * Filled and read only through the messageType accessors.
     */
    ExtensionType messageType;

    /**
     * Set only by the three-argument constructor or setIsFromNotification; otherwise it stays
     * false.
     */
    private boolean isFromNotification;

    public SendMessageUri() { }

    public SendMessageUri(String messageId, ExtensionType messageType) {
        this.messageId = messageId;
        this.messageType = messageType;
    }

    public SendMessageUri(String messageId, ExtensionType messageType, boolean isFromNotification) {
        this.messageId = messageId;
        this.messageType = messageType;
        this.isFromNotification = isFromNotification;
    }

    @UriParam(name = "messageType")
    void _setMessageType(String value) {
        messageType = ExtensionType.get(value);
    }

    @UriParam(name = "messageType")
    String _getMessageType() {
        // messageType must be set before serialising, or this call throws NullPointerException.
        return messageType.toXML();
    }

    public String getMessageId() {
        return messageId;
    }

    public ExtensionType getMessageType() {
        return messageType;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean replace) {
        throw new UnsupportedOperationException("not implemented");
    }

    public boolean isFromNotification() {
        return isFromNotification;
    }

    public void setIsFromNotification(boolean isFromNotification) {
        this.isFromNotification = isFromNotification;
    }
}
