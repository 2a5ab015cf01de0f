/*
 * Carries a single PathMessage under the "message" extra, the same key the conversation broadcast
 * uses, but with no node id.
 */
package com.path.messageservice.broadcasts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.path.messagebase.pojo.PathMessage;

public class OnDirectMessageBroadcast extends BaseIncomingBroadcast {

    private PathMessage message;

    public OnDirectMessageBroadcast() {
        super(Method.onDirectMessage);
    }

    public OnDirectMessageBroadcast(PathMessage message) {
        this();
        this.message = message;
    }

    public PathMessage getMessage() {
        return message;
    }

    @Override
    void writeToBundle(Intent intent) {
        intent.putExtra("message", (Parcelable) message);
    }

    @Override
    void readFromBundle(Bundle bundle) {
        message = bundle.getParcelable("message");
    }

    @Override
    boolean validate() {
        // A missing message extra makes createFromIntent log an error and drop the broadcast.
        return message!=null;
    }
}
