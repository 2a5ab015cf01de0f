/*
 * Passes a map of known nodes and a withPlacesNodes flag, unchanged, to the client's
 * getChangedConversations and returns the resulting nodes as list data. Response rebuilds a typed
 * node list from that list data.
 */
package com.path.messageservice.calls;

import android.os.Parcelable;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messageservice.XmppServiceResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetChangedConversationsCall extends BaseCall {

    Map<String, PathConversationNode> existingNodes;
    boolean withPlacesNodes;

    public GetChangedConversationsCall(IXmppClient xmppClient, Map<String, PathConversationNode> existingNodes, boolean withPlacesNodes) {
        super(xmppClient);
        this.existingNodes = existingNodes;
        this.withPlacesNodes = withPlacesNodes;
    }

    @Override
    XmppServiceResponse onRun() throws ParcelableException {
        List<PathConversationNode> nodeList = xmppClient.getChangedConversations(existingNodes, withPlacesNodes);
        // Copied into an ArrayList of Parcelable so the nodes can be stored as list data; for
        // example three returned nodes become three Parcelable entries in the same order.
        return XmppServiceResponse.createSuccess().setListData(new ArrayList<Parcelable>(nodeList));
    }

    public static class Response extends BaseResponse {
        private List<PathConversationNode> nodes;
        public Response(XmppServiceResponse response) throws ParcelableException {
            super(response);
            if(response.isSuccessful()) {
                final List<Parcelable> listData = response.getListData();
                nodes = new ArrayList<>(listData.size());
                // Each entry is cast back to PathConversationNode, keeping the order received; the
                // list is presized to the incoming count.
                for(Parcelable parcelable:listData) {
                    nodes.add((PathConversationNode) parcelable);
                }
            }
        }

        public List<PathConversationNode> getNodes() {
            return nodes;
        }
    }
}
