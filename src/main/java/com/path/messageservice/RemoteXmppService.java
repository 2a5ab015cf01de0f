/*
 * Runs an Android bound service that hands clients a binder for XMPP messaging and relays the XMPP
 * client's callbacks back as broadcasts. onBind picks the server host and port, installs the class
 * loader that XmppServiceResponse uses for unparceling, and returns one binder created on the
 * first bind. Each binder method builds a call object around the XMPP client held by a lazily
 * created XmppClientWrapper and returns that call's XmppServiceResponse. The wrapper is also the
 * client's receiver, turning each callback into an intent addressed only to this service's own
 * package.
 */
package com.path.messageservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.path.base.config.HostConfig;
import com.path.common.util.Logger;
import com.path.messagebase.IXmppClient;
import com.path.messagebase.IXmppClientReceiver;
import com.path.messagebase.pojo.AmbientPresencePacket;
import com.path.messagebase.pojo.MultiGetMessagesRequest;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messagebase.pojo.PathMessage;
import com.path.messageservice.broadcasts.BaseIncomingBroadcast;
import com.path.messageservice.broadcasts.EmptyBroadcast;
import com.path.messageservice.broadcasts.OnAmbientPresenceBroadcast;
import com.path.messageservice.broadcasts.OnAmbientPresenceBulkBroadcast;
import com.path.messageservice.broadcasts.OnConversationMessageBroadcast;
import com.path.messageservice.broadcasts.OnDirectMessageBroadcast;
import com.path.messageservice.calls.ConnectCall;
import com.path.messageservice.calls.CreateAndJoinNodeCall;
import com.path.messageservice.calls.DisconnectCall;
import com.path.messageservice.calls.GetChangedConversationsCall;
import com.path.messageservice.calls.GetConversationCall;
import com.path.messageservice.calls.GetMessagesCall;
import com.path.messageservice.calls.GetMessagesForConversationsCall;
import com.path.messageservice.calls.IsConnectedCall;
import com.path.messageservice.calls.IsLoggedInCall;
import com.path.messageservice.calls.PingCall;
import com.path.messageservice.calls.RequestAllAmbientPresencesCall;
import com.path.messageservice.calls.SendDirectMessageCall;
import com.path.messageservice.calls.SendMessageCall;
import com.path.messageservice.calls.SendNodeEntryPingCall;
import com.path.messageservice.calls.SetConversationSettingsCall;
import com.path.messageservice.calls.UpdateAmbientPresenceCall;
import com.path.messaging.XmppClientForwarder;

import java.util.ArrayList;
import java.util.Map;

/**
 * Once set, the binder and the wrapper are reused for the service's lifetime; both are built under
 * double-checked locking on this service object.
 */
public class RemoteXmppService extends Service {

    /**
     * Assigned in onBind and read by the XmppClientWrapper constructor, so a wrapper can only be
     * built after a bind; creating the wrapper lazily on the first remote call keeps that order.
     */
    Context appContext;
    /**
     * Taken from the latest onBind, but only the values present when the binder is first created
     * reach the client, because createBinder captures them.
     */
    private String host;
    private int port;

    public static final String ACTION = "com.path.messageservice.RemoteXMPPService.ACTION";
    /**
     * Optional extras that override the production messaging host and port for the binder created
     * on the first bind.
     */
    public static final String EXTRA_HOST = "extra_host";
    public static final String EXTRA_PORT = "extra_port";
    private static final String TAG = "RemoteXMPPService";

    /**
     * Defaults are applied first, so a bind without extras, or a Bundle missing either key, falls
     * back to HostConfig.MESSAGING_PROD for that value.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Get conn details
        this.host = HostConfig.MESSAGING_PROD.host;
        this.port = HostConfig.MESSAGING_PROD.port;
        Bundle b = intent.getExtras();
        if (b != null) {
            host = b.getString(EXTRA_HOST, HostConfig.MESSAGING_PROD.host);
            port = b.getInt(EXTRA_PORT, HostConfig.MESSAGING_PROD.port);
        }
        // The class loader must be installed before any response is unparceled in this process;
        // otherwise readParcelable in XmppServiceResponse has no app loader for the custom error
        // and data types.
        appContext = getApplicationContext();
        XmppServiceResponse.setClassLoader(appContext.getClassLoader());
        Logger.error("onBind : " + appContext.getClassLoader());
        // Repeated binds return the same binder, so a host or port in a later intent does not
        // reach a new client.
        return getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("created REMOTE XMPP Service");
    }

    /**
     * volatile so a binder published by one thread is fully visible to another thread reading it
     * outside the lock.
     */
    private volatile IXmppService.Stub mBinder;

    private IXmppService.Stub getBinder() {
        Logger.debug("called getBinder!!!");
        // The unlocked test avoids locking once the binder exists; the locked re-test stops two
        // concurrent first binds from creating two binders.
        if (mBinder == null) {
            synchronized (RemoteXmppService.this) {
                if (mBinder == null) {
                    mBinder = createBinder(host, port);
                }
            }
        }
        Logger.debug("completed getBinder!!!");
        return mBinder;
    }

    /**
     * host and port are captured as final parameters, so the binder and the client it later
     * creates keep these values even if the service fields change.
     */
    private IXmppService.Stub createBinder(final String host, final int port) {
        return new IXmppService.Stub() {
            // Built on the first remote call rather than at bind time; volatile for the same
            // visibility reason as mBinder.
            private volatile XmppClientWrapper clientWrapper;

            // Binder calls can arrive on several binder threads at once, so creation is locked; it
            // shares the monitor with getBinder, so binder and wrapper creation never overlap.
            private XmppClientWrapper getWrapper() {
                if (clientWrapper == null) {
                    synchronized (RemoteXmppService.this) {
                        if(clientWrapper == null) {
                            try {
                                clientWrapper = new XmppClientWrapper(RemoteXmppService.this, host, port);
                                Logger.error("clientWrapper : created");
                            } catch (Exception e) {
                                Logger.error("error while creating client wrapper. this should not happen, looks like dex file is corrupted");
                            }
                        }
                        return clientWrapper;
                    }
                } else {
                    return clientWrapper;
                }
            }
            // Returns the message twice with a space between, e.g. "hi" gives "hi hi"; it touches
            // no XMPP state.
            @Override
            public String echo(final String msg) throws RemoteException {
                return msg + " " + msg;
            }

            // Each operation below builds a new call object from the wrapper's client and the
            // caller's arguments and returns its run() result over the binder.
            @Override
            public XmppServiceResponse connect(final String profile, final String password, final String apiToken) throws RemoteException {
                return new ConnectCall(getWrapper().getXmppClient(), profile, password, apiToken).run();
            }

            // The untyped Map comes straight from the AIDL interface and is handed on unchanged.
            @Override
            public XmppServiceResponse getChangedConversations(final Map lastSeenIndexMap, final boolean wantsNodeGeoInfo) throws RemoteException {
                return new GetChangedConversationsCall(getWrapper().getXmppClient(), lastSeenIndexMap, wantsNodeGeoInfo).run();
            }

            @Override
            public XmppServiceResponse send(PathConversationNode node, PathMessage message) throws RemoteException {
                return new SendMessageCall(getWrapper().getXmppClient(), node, message).run();
            }

            @Override
            public XmppServiceResponse sendDirectMessage(final String xuid, final PathMessage message) throws RemoteException {
                return new SendDirectMessageCall(getWrapper().getXmppClient(), xuid, message).run();
            }

            @Override
            public XmppServiceResponse sendNodeEntryPing(PathConversationNode node, boolean isEntry) throws RemoteException {
                return new SendNodeEntryPingCall(getWrapper().getXmppClient(), node, isEntry).run();
            }

            @Override
            public XmppServiceResponse updateAmbientPresence(AmbientPresencePacket presence) throws RemoteException {
                return new UpdateAmbientPresenceCall(getWrapper().getXmppClient(), presence).run();
            }

            @Override
            public XmppServiceResponse requestAllAmbientPresences() throws RemoteException {
                return new RequestAllAmbientPresencesCall(getWrapper().getXmppClient()).run();
            }

            @Override
            public XmppServiceResponse getConversation(final String nodeName) throws RemoteException {
                return new GetConversationCall(getWrapper().getXmppClient(), nodeName).run();
            }

            @Override
            public XmppServiceResponse isConnected() throws RemoteException {
                return new IsConnectedCall(getWrapper().getXmppClient()).run();
            }

            @Override
            public XmppServiceResponse isLoggedIn() throws RemoteException {
                return new IsLoggedInCall(getWrapper().getXmppClient()).run();
            }

            // count and the before and after ids are forwarded without any check here.
            @Override
            public XmppServiceResponse getMessages(String nodeName, int count, String returnBeforeId, String returnAfterId) throws RemoteException {
                return new GetMessagesCall(getWrapper().getXmppClient(), nodeName, count, returnBeforeId, returnAfterId).run();
            }

            @Override
            public XmppServiceResponse getMessagesForConversations(final MultiGetMessagesRequest multiGetMessagesRequest) throws RemoteException {
                return new GetMessagesForConversationsCall(getWrapper().getXmppClient(), multiGetMessagesRequest).run();
            }

            // The wrapper is kept after disconnecting, so a later connect goes through the same
            // client object.
            @Override
            public XmppServiceResponse disconnect() throws RemoteException {
                return new DisconnectCall(getWrapper().getXmppClient()).run();
            }

            @Override
            public XmppServiceResponse createAndJoinNode(PathConversationNode node) throws RemoteException {
                return new CreateAndJoinNodeCall(getWrapper().getXmppClient(), node).run();
            }

            @Override
            public XmppServiceResponse setNodeSettings(String nodeName, Map map) throws RemoteException {
                return new SetConversationSettingsCall(getWrapper().getXmppClient(), nodeName, map).run();
            }

            // The long argument is passed to PingCall as is; nothing here converts or checks it.
            @Override
            public XmppServiceResponse ping(long formattedTimeWeb) throws RemoteException {
                return new PingCall(getWrapper().getXmppClient(), formattedTimeWeb).run();

            }
        };
    }

    // this class wraps the XMPP client and delivers its callbacks as broadcasts sent by the RemoteXmppService
    public static class XmppClientWrapper implements IXmppClientReceiver {
        /**
         * Built in the constructor with this wrapper as its receiver, so callbacks from that
         * client land in the methods below.
         */
        IXmppClient wrapped;
        final RemoteXmppService service;

        /**
         * Any Throwable from building the client is logged and rethrown as a checked
         * InstantiationException, which getWrapper catches.
         */
        public XmppClientWrapper(RemoteXmppService service, String host, int port) throws InstantiationException{
            this.service = service;
            try {
                    Logger.error("XmppClientWrapper : came in");
                    // Reads service.appContext, so the service must already have been bound.
                    wrapped = new XmppClientForwarder(service.appContext, this, false, host, port);
                    Logger.error("XmppClientWrapper : wrapped created ");
            } catch (Throwable t) {
                Logger.error("XmppClientWrapper : wrapped created exception");
                t.printStackTrace();
                throw new InstantiationException("error making simpleXmppClient");
            }
        }

        public IXmppClient getXmppClient() {
            return wrapped;
        }

        /**
         * Setting the package limits delivery to the app with the service's own package name, so
         * other installed apps do not receive message or presence data.
         */
        private void sendToOwnPackage(Intent intent) {
            intent.setPackage(service.getPackageName());
            service.sendBroadcast(intent);
        }

        /**
         * Each callback below converts its arguments into an intent through a broadcast object's
         * toIntent() and sends it through sendToOwnPackage.
         */
        @Override
        public void onConversationMessage(String threadId, PathMessage message) {
            sendToOwnPackage(new OnConversationMessageBroadcast(threadId, message).toIntent());
        }

        @Override
        public void onDirectMessage(PathMessage message) {
            sendToOwnPackage(new OnDirectMessageBroadcast(message).toIntent());
        }

        @Override
        public void onReConnect() {
            // Reconnect and disconnect carry no payload, so both use EmptyBroadcast, told apart
            // only by the method value.
            sendToOwnPackage(new EmptyBroadcast(BaseIncomingBroadcast.Method.onReConnect).toIntent());
        }

        @Override
        public void onDisconnect() {
            sendToOwnPackage(new EmptyBroadcast(BaseIncomingBroadcast.Method.onDisconnect).toIntent());
        }

        @Override
        public void onAmbientPresence(AmbientPresencePacket ambientPresencePacket) {
            sendToOwnPackage(new OnAmbientPresenceBroadcast(ambientPresencePacket).toIntent());
        }

        @Override
        public void onAmbientPresenceBulk(final ArrayList<AmbientPresencePacket> presencePackets) {
            sendToOwnPackage(new OnAmbientPresenceBulkBroadcast(presencePackets).toIntent());
        }
    }

}
