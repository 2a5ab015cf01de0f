/*
 * Applies a map of string settings to a conversation node, given by id, through the client and
 * returns an empty success. The nested Response adds no fields of its own beyond BaseResponse.
 */
package com.path.messageservice.calls;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messageservice.XmppServiceResponse;

import java.util.Map;

public class SetConversationSettingsCall extends BaseCall {
    String nodeId;
    /**
     * Stored by reference and handed to setNodeSettings only when onRun runs, so any changes made
     * to the map before then are what get sent.
     */
    Map<String, String> settingsMap;

    public SetConversationSettingsCall(IXmppClient xmppClient, String nodeId, Map<String, String> settingsMap) {
        super(xmppClient);
        this.nodeId = nodeId;
        this.settingsMap = settingsMap;
    }

    @Override
    XmppServiceResponse onRun() throws ParcelableException {
        xmppClient.setNodeSettings(nodeId, settingsMap);
        return XmppServiceResponse.emptySuccess();
    }

    public static class Response extends BaseResponse {

        public Response(XmppServiceResponse baseResponse) throws ParcelableException {
            super(baseResponse);
        }
    }
}
