package com.path.messageservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.path.messagebase.pojo.AmbientPresencePacket;
import com.path.messagebase.pojo.MultiGetMessagesRequest;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messagebase.pojo.PathMessage;

import java.util.Map;

/**
 * The binder interface of RemoteXmppService, in the form aidl generates: the service implements
 * Stub, clients turn the bound IBinder into an IXmppService with Stub.asInterface.
 */
public interface IXmppService extends IInterface {
    String echo(String msg) throws RemoteException;

    XmppServiceResponse connect(String profile, String password, String apiToken) throws RemoteException;

    XmppServiceResponse getChangedConversations(Map lastSeenIndexMap, boolean wantsNodeGeoInfo) throws RemoteException;

    XmppServiceResponse send(PathConversationNode node, PathMessage message) throws RemoteException;

    XmppServiceResponse sendDirectMessage(String xuid, PathMessage message) throws RemoteException;

    XmppServiceResponse sendNodeEntryPing(PathConversationNode node, boolean isEntry) throws RemoteException;

    XmppServiceResponse updateAmbientPresence(AmbientPresencePacket presence) throws RemoteException;

    XmppServiceResponse requestAllAmbientPresences() throws RemoteException;

    XmppServiceResponse getConversation(String nodeName) throws RemoteException;

    XmppServiceResponse isConnected() throws RemoteException;

    XmppServiceResponse isLoggedIn() throws RemoteException;

    XmppServiceResponse getMessages(String nodeName, int count, String returnBeforeId, String returnAfterId) throws RemoteException;

    XmppServiceResponse getMessagesForConversations(MultiGetMessagesRequest multiGetMessagesRequest) throws RemoteException;

    XmppServiceResponse disconnect() throws RemoteException;

    XmppServiceResponse createAndJoinNode(PathConversationNode node) throws RemoteException;

    XmppServiceResponse setNodeSettings(String nodeName, Map map) throws RemoteException;

    XmppServiceResponse ping(long formattedTimeWeb) throws RemoteException;

    abstract class Stub extends Binder implements IXmppService {
        private static final String DESCRIPTOR = "com.path.messageservice.IXmppService";

        static final int TRANSACTION_echo = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getChangedConversations = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_sendDirectMessage = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_sendNodeEntryPing = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_updateAmbientPresence = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_requestAllAmbientPresences = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getConversation = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_isLoggedIn = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getMessages = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getMessagesForConversations = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_createAndJoinNode = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setNodeSettings = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_ping = IBinder.FIRST_CALL_TRANSACTION + 16;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IXmppService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IXmppService) {
                return (IXmppService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_echo: {
                    String result = echo(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_connect: {
                    XmppServiceResponse result = connect(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_getChangedConversations: {
                    XmppServiceResponse result = getChangedConversations(data.readHashMap(getClass().getClassLoader()), data.readInt() != 0);
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_send: {
                    XmppServiceResponse result = send(readParcelable(data, PathConversationNode.CREATOR), readParcelable(data, PathMessage.CREATOR));
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_sendDirectMessage: {
                    XmppServiceResponse result = sendDirectMessage(data.readString(), readParcelable(data, PathMessage.CREATOR));
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_sendNodeEntryPing: {
                    XmppServiceResponse result = sendNodeEntryPing(readParcelable(data, PathConversationNode.CREATOR), data.readInt() != 0);
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_updateAmbientPresence: {
                    XmppServiceResponse result = updateAmbientPresence(readParcelable(data, AmbientPresencePacket.CREATOR));
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_requestAllAmbientPresences: {
                    XmppServiceResponse result = requestAllAmbientPresences();
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_getConversation: {
                    XmppServiceResponse result = getConversation(data.readString());
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_isConnected: {
                    XmppServiceResponse result = isConnected();
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_isLoggedIn: {
                    XmppServiceResponse result = isLoggedIn();
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_getMessages: {
                    XmppServiceResponse result = getMessages(data.readString(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_getMessagesForConversations: {
                    XmppServiceResponse result = getMessagesForConversations(readParcelable(data, MultiGetMessagesRequest.CREATOR));
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_disconnect: {
                    XmppServiceResponse result = disconnect();
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_createAndJoinNode: {
                    XmppServiceResponse result = createAndJoinNode(readParcelable(data, PathConversationNode.CREATOR));
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_setNodeSettings: {
                    XmppServiceResponse result = setNodeSettings(data.readString(), data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_ping: {
                    XmppServiceResponse result = ping(data.readLong());
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static void writeParcelable(Parcel parcel, Parcelable value) {
            if (value == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                value.writeToParcel(parcel, 0);
            }
        }

        static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        private static class Proxy implements IXmppService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String echo(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    remote.transact(TRANSACTION_echo, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmppServiceResponse connect(String profile, String password, String apiToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(profile);
                    data.writeString(password);
                    data.writeString(apiToken);
                    remote.transact(TRANSACTION_connect, data, reply, 0);
                    reply.readException();
                    return readParcelable(reply, XmppServiceResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmppServiceResponse getChangedConversations(Map lastSeenIndexMap, boolean wantsNodeGeoInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(lastSeenIndexMap);
                    data.writeInt(wantsNodeGeoInfo ? 1 : 0);
                    remote.transact(TRANSACTION_getChangedConversations, data, reply, 0);
                    reply.readException();
                    return readParcelable(reply, XmppServiceResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmppServiceResponse send(PathConversationNode node, PathMessage message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeParcelable(data, node);
                    writeParcelable(data, message);
                    remote.transact(TRANSACTION_send, data, reply, 0);
                    reply.readException();
                    return readParcelable(reply, XmppServiceResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmppServiceResponse sendDirectMessage(String xuid, PathMessage message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(xuid);
                    writeParcelable(data, message);
                    remote.transact(TRANSACTION_sendDirectMessage, data, reply, 0);
                    reply.readException();
                    return readParcelable(reply, XmppServiceResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmppServiceResponse sendNodeEntryPing(PathConversationNode node, boolean isEntry) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeParcelable(data, node);
                    data.writeInt(isEntry ? 1 : 0);
                    remote.transact(TRANSACTION_sendNodeEntryPing, data, reply, 0);
                    reply.readException();
                    return readParcelable(reply, XmppServiceResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmppServiceResponse updateAmbientPresence(AmbientPresencePacket presence) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeParcelable(data, presence);
                    remote.transact(TRANSACTION_updateAmbientPresence, data, reply, 0);
                    reply.readException();
                    return readParcelable(reply, XmppServiceResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmppServiceResponse requestAllAmbientPresences() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_requestAllAmbientPresences, data, reply, 0);
                    reply.readException();
                    return readParcelable(reply, XmppServiceResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmppServiceResponse getConversation(String nodeName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeName);
                    remote.transact(TRANSACTION_getConversation, data, reply, 0);
                    reply.readException();
                    return readParcelable(reply, XmppServiceResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmppServiceResponse isConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isConnected, data, reply, 0);
                    reply.readException();
                    return readParcelable(reply, XmppServiceResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmppServiceResponse isLoggedIn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isLoggedIn, data, reply, 0);
                    reply.readException();
                    return readParcelable(reply, XmppServiceResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmppServiceResponse getMessages(String nodeName, int count, String returnBeforeId, String returnAfterId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeName);
                    data.writeInt(count);
                    data.writeString(returnBeforeId);
                    data.writeString(returnAfterId);
                    remote.transact(TRANSACTION_getMessages, data, reply, 0);
                    reply.readException();
                    return readParcelable(reply, XmppServiceResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmppServiceResponse getMessagesForConversations(MultiGetMessagesRequest multiGetMessagesRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeParcelable(data, multiGetMessagesRequest);
                    remote.transact(TRANSACTION_getMessagesForConversations, data, reply, 0);
                    reply.readException();
                    return readParcelable(reply, XmppServiceResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmppServiceResponse disconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                    return readParcelable(reply, XmppServiceResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmppServiceResponse createAndJoinNode(PathConversationNode node) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeParcelable(data, node);
                    remote.transact(TRANSACTION_createAndJoinNode, data, reply, 0);
                    reply.readException();
                    return readParcelable(reply, XmppServiceResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmppServiceResponse setNodeSettings(String nodeName, Map map) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nodeName);
                    data.writeMap(map);
                    remote.transact(TRANSACTION_setNodeSettings, data, reply, 0);
                    reply.readException();
                    return readParcelable(reply, XmppServiceResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public XmppServiceResponse ping(long formattedTimeWeb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(formattedTimeWeb);
                    remote.transact(TRANSACTION_ping, data, reply, 0);
                    reply.readException();
                    return readParcelable(reply, XmppServiceResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
