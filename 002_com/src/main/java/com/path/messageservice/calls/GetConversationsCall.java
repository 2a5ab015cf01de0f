package com.path.messageservice.calls;

import android.os.Parcelable;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messageservice.XmppServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on the caller's call path and returns every conversation node from the XMPP client as list
 * data of a successful service response.
 */
public class GetConversationsCall extends BaseCall {

  public GetConversationsCall(IXmppClient xmppClient) {
    super(xmppClient);
  }

  @Override
  XmppServiceResponse onRun() {
    List<PathConversationNode> nodes = this.xmppClient.getConversations();
    return XmppServiceResponse.createSuccess().setListData(new ArrayList<Parcelable>(nodes));
  }
}
