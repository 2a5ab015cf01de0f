/*
 * Requests the PathMessage list for one nodeId from the client, passing limit, before and since
 * through unchanged, and returns the messages as list data; Response casts each entry back to
 * PathMessage.
 */
package com.path.messageservice.calls;

import android.os.Parcelable;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.pojo.PathMessage;
import com.path.messageservice.XmppServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class GetMessagesCall extends BaseCall {
    private String nodeId;
    private int limit;
    private String before;
    private String since;

    public GetMessagesCall(IXmppClient xmppClient, String nodeId, int limit, String before, String since) {
        super(xmppClient);
        this.nodeId = nodeId;
        this.limit = limit;
        this.before = before;
        this.since = since;
    }

    @Override
    XmppServiceResponse onRun() throws ParcelableException {
        List<PathMessage> messages = xmppClient.getMessages(nodeId, limit, before, since);
        // Copied into an ArrayList of Parcelable so the messages fit the response's list data;
        // their order is kept.
        return XmppServiceResponse.createSuccess().setListData(new ArrayList<Parcelable>(messages));
    }

    public static class Response extends BaseResponse {
        List<PathMessage> messages;
        public Response(XmppServiceResponse response) throws ParcelableException {
            super(response);
            if(response.isSuccessful()) {
                List<Parcelable> parcelables = response.getListData();
                // Presized to the received count, then filled in the same order; for example five
                // parcelables produce a five-element message list.
                messages = new ArrayList<>(parcelables.size());
                for(Parcelable parcelable:parcelables) {
                    messages.add((PathMessage)parcelable);
                }
            }
        }

        public List<PathMessage> getMessages() {
            return messages;
        }
    }
}
