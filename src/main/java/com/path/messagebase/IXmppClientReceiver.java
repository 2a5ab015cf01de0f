/*
 * Callbacks for incoming XMPP traffic: direct messages, conversation messages with their full JID,
 * single or bulk ambient presence packets, and reconnect and disconnect notices.
 */
package com.path.messagebase;

import com.path.messagebase.pojo.AmbientPresencePacket;
import com.path.messagebase.pojo.PathMessage;

import java.util.ArrayList;

public interface IXmppClientReceiver {
    void onDirectMessage(PathMessage directMsg);
    void onConversationMessage(String fullJid, PathMessage xmppMessage);
    void onAmbientPresence(AmbientPresencePacket presence);
    void onAmbientPresenceBulk(ArrayList<AmbientPresencePacket> ambientPresencePackets);
    void onReConnect();
    void onDisconnect();
}
