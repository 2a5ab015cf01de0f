/*
 * Receives the broadcasts carrying XMPP events and turns each back into a call on a subclass. The
 * constructor registers the instance with the application context for one fixed action, so
 * creating a subclass starts delivery at once. onReceive rebuilds a typed broadcast object from
 * the intent, switches on its method, casts it to the matching broadcast class and calls the
 * abstract handler with the unpacked fields.
 */
package com.path.messageservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.messagebase.pojo.AmbientPresencePacket;
import com.path.messagebase.pojo.PathMessage;
import com.path.messageservice.broadcasts.BaseIncomingBroadcast;
import com.path.messageservice.broadcasts.OnAmbientPresenceBroadcast;
import com.path.messageservice.broadcasts.OnAmbientPresenceBulkBroadcast;
import com.path.messageservice.broadcasts.OnConversationMessageBroadcast;
import com.path.messageservice.broadcasts.OnDirectMessageBroadcast;

import java.util.List;

import org.jivesoftware.smack.XMPPConnection;

public abstract class RemoteXmppServiceReceiver extends BroadcastReceiver {
    Context appContext;
    private static final String TAG = "RemoteXmppServiceListener";

    /**
     * Registration happens inside this superclass constructor, before a subclass's own field
     * initialisers and constructor body run.
     */
    public RemoteXmppServiceReceiver(Context appContext) {
        this.appContext = appContext;
        registerBroadcastReceivers();
    }

    private void registerBroadcastReceivers() {
        // Only intents with exactly this action are delivered; on API 33 and above the receiver is
        // registered as not exported, so broadcasts from other apps are not accepted, while older
        // versions use the plain overload.
        IntentFilter filter = new IntentFilter("com.path.paperboy.messageservice.RemoteXMPPService.INCOMING_DATA");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("received broadcast from XMPP");
        // A null intent is ignored without logging.
        if (intent == null) {
            return;
        }
        try {
            // A null result from the factory is also skipped without logging.
            final BaseIncomingBroadcast incomingBroadcast = BaseIncomingBroadcast.createFromIntent(intent);
            if (incomingBroadcast != null) {
                // Each cast assumes createFromIntent returned the subclass matching getMethod(); a
                // mismatch raises ClassCastException, which the catch below reports.
                switch (incomingBroadcast.getMethod()) {
                    case onConversationMessage:
                        OnConversationMessageBroadcast messageReceived = (OnConversationMessageBroadcast) incomingBroadcast;
                        onConversationMessage(messageReceived.getNodeId(), messageReceived.getMessage());
                        break;
                    case onDirectMessage:
                        OnDirectMessageBroadcast directMessage = (OnDirectMessageBroadcast) incomingBroadcast;
                        onDirectMessage(directMessage.getMessage());
                        break;
                    case onReConnect:
                        onReConnect();
                        break;
                    case onDisconnect:
                        onDisconnect();
                        break;
                    case onAmbientPresence:
                        OnAmbientPresenceBroadcast ambientPresence = (OnAmbientPresenceBroadcast) incomingBroadcast;
                        onAmbientPresence(ambientPresence.getAmbientPresence());
                        break;
                    case onAmbientPresenceBulk:
                        OnAmbientPresenceBulkBroadcast ambientPresenceBulkBroadcast = (OnAmbientPresenceBulkBroadcast) incomingBroadcast;
                        onAmbientPresenceBulk(ambientPresenceBulkBroadcast.getAmbientPresenceList());
                        break;
                    default:
                        Logger.error("Received unknown broadcast from remote service :/");
                }
            }
        } catch (Throwable t) {
            ErrorReporting.report(t);
        }
    }

    protected abstract void onAmbientPresenceBulk(List<AmbientPresencePacket> ambientPresencePackets);

    protected abstract void connected(XMPPConnection xmppConnection);

    protected abstract void authenticated(XMPPConnection xmppConnection, boolean b);

    protected abstract void onConversationMessage(String threadId, PathMessage message);

    protected abstract void onDirectMessage(PathMessage message);

    protected abstract void onReConnect();

    protected abstract void onDisconnect();

    protected abstract void onAmbientPresence(AmbientPresencePacket packet);
}
