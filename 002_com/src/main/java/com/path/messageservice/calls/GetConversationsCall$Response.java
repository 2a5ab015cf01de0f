package com.path.messageservice.calls;

import android.os.Parcelable;

import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messageservice.XmppServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Unpacks a conversation list from a service response; on failure getNodes() stays null, not
 * empty.
 */
public class GetConversationsCall$Response extends BaseResponse {
    private List<PathConversationNode> nodes;

    public GetConversationsCall$Response(XmppServiceResponse serviceResponse) throws ParcelableException {
      super(serviceResponse);
      if (serviceResponse.isSuccessful()) {
        List<Parcelable> parcelables = serviceResponse.getListData();

        // Each element is cast back to PathConversationNode, so a list holding any other
        // Parcelable throws ClassCastException here.
        nodes = new ArrayList<PathConversationNode>(parcelables.size());
        for (Parcelable p: parcelables) {
          nodes.add((PathConversationNode) p);
        }
      }
    }

    public List<PathConversationNode> getNodes() {
      return nodes;
    }
}
