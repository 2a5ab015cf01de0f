/*
 * Fetches the XMPP client's changed conversations and carries them across the service boundary as
 * Parcelables. onRun wraps the nodes in a success response, and the nested Response casts that
 * list back to PathConversationNode on the receiving side.
 */
package com.path.messageservice.calls;

import android.os.Parcelable;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messageservice.XmppServiceResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.path.messagebase.exceptions.ParcelableException;

public class GetConversationsCall extends BaseCall {

  public GetConversationsCall(IXmppClient xmppClient) {
    super(xmppClient);
  }

  @Override
  XmppServiceResponse onRun() throws ParcelableException {
    // A fresh empty map is passed on every run, so no node state from an earlier call goes into
    // the lookup.
    List<PathConversationNode> nodes = this.xmppClient.getChangedConversations(new HashMap<String, PathConversationNode>(), false);
    return XmppServiceResponse.createSuccess().setListData(new ArrayList<Parcelable>(nodes));
  }

public static class Response extends BaseResponse {
    private List<PathConversationNode> nodes;

    public Response(XmppServiceResponse serviceResponse) throws ParcelableException {
      super(serviceResponse);
      // On a failed response, nodes stays null, so getNodes returns null rather than an empty
      // list.
      if (serviceResponse.isSuccessful()) {
        List<Parcelable> parcelables = serviceResponse.getListData();

        nodes = new ArrayList<PathConversationNode>(parcelables.size());
        for (Parcelable p: parcelables) {
          // Each element must really be a PathConversationNode, or this cast throws
          // ClassCastException.
          nodes.add((PathConversationNode) p);
        }
      }
    }

    public List<PathConversationNode> getNodes() {
      return nodes;
    }
}
}
