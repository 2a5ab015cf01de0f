/*
 * Carries a PathMessage together with its nodeId string as the "nodeId" and "message" extras; the
 * two-argument constructor builds it for sending and the empty one is filled by readFromBundle on
 * receipt.
 */
package com.path.messageservice.broadcasts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.path.messagebase.pojo.PathMessage;

public class OnConversationMessageBroadcast extends BaseIncomingBroadcast {

    private String nodeId;
    private PathMessage message;

    public OnConversationMessageBroadcast(String nodeId, PathMessage message) {
        this();
        this.nodeId = nodeId;
        this.message = message;
    }

    public OnConversationMessageBroadcast() {
        super(Method.onConversationMessage);
    }

    public String getNodeId() {
        return nodeId;
    }

    public PathMessage getMessage() {
        return message;
    }

    @Override
    void writeToBundle(Intent intent) {
        intent.putExtra("nodeId", nodeId);
        intent.putExtra("message", (Parcelable) message);
    }

    @Override
    void readFromBundle(Bundle bundle) {
        nodeId = bundle.getString("nodeId");
        message = bundle.getParcelable("message");
    }

    @Override
    boolean validate() {
        // Both extras are required; a message without its nodeId, or a nodeId without a message,
        // makes createFromIntent return null.
        return nodeId!=null && message!=null;
    }
}
