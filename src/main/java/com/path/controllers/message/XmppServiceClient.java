/*
 * Bridges the messaging layer to a remote XMPP service that runs as a bound Android service, and
 * implements SyncInterface on top of it. Every remote call goes through getXmppService, which
 * binds on demand via connectToRemoteService and then polls until the XmppServiceClient$1 callback
 * fills xmppService; after three failed waits in a row it stops binding. Each operation wraps the
 * raw XmppServiceResponse in the matching Call.Response type and hands results to the Listener,
 * which stores nodes, receives messages and queues ChatJobs. When a conversation is not yet on the
 * server, operations queue a CreateConversationOnServerJob and throw ConversationNotReadyException
 * so the work can be retried later.
 */
package com.path.controllers.message;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.path.MyApplication;
import com.path.jobs.messaging.CreateConversationOnServerJob;
import com.path.jobs.messaging.FetchNewMessagesForAllConversationsJob;
import com.path.jobs.messaging.FetchNewMessagesForConversationJob;
import com.path.jobs.messaging.HandleConversationSettingsChangesJob;
import com.path.jobs.messaging.SendPendingMessageUpdatesJob;
import com.path.jobs.messaging.SendPendingMessagesJob;
import com.path.messagebase.exceptions.NodeDoesNotExistException;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.extensions.ActionType;
import com.path.messagebase.payloads.InvitationPayload;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messagebase.pojo.PathMessage;
import com.path.messageservice.IXmppService;
import com.path.messageservice.RemoteXmppService;
import com.path.messageservice.RemoteXmppServiceReceiver;
import com.path.messageservice.XmppServiceResponse;
import com.path.messageservice.calls.ConnectCall;
import com.path.messageservice.calls.CreateAndJoinNodeCall;
import com.path.messageservice.calls.GetConversationCall;
import com.path.messageservice.calls.GetConversationsCall;
import com.path.messageservice.calls.GetMessagesCall;
import com.path.messageservice.calls.IsConnectedCall;
import com.path.messageservice.calls.IsLoggedInCall;
import com.path.messageservice.calls.PingCall;
import com.path.messageservice.calls.SendDirectMessageCall;
import com.path.messageservice.calls.SendMessageCall;
import com.path.messageservice.calls.SetConversationSettingsCall;
import com.path.model.ConversationModel;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.RecordStatus;
import com.path.services.UploadService;
import com.path.common.util.bugs.ErrorReporting;
import com.path.util.TimeUtil;
import com.path.common.util.guava.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import roboguice.util.Ln;
import com.path.jobs.messaging.ChatJob;
import javax.annotation.Nullable;

/**
 * Used as one lazily created instance; the state shared across threads is the service reference,
 * the connecting flag, the retry deadline and the static failure count.
 */
class XmppServiceClient extends RemoteXmppServiceReceiver implements SyncInterface {
    /**
     * Written by the bind callback and read by polling callers, hence volatile; null until bound
     * and again after an unexpected disconnect.
     */
    volatile IXmppService xmppService;
    /**
     * True while a bindService request is outstanding; set in connectToRemoteService and cleared
     * on bind failure, on disconnect, or when the retry deadline passes.
     */
    final AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * Compared against System.nanoTime, so the 30000 ms delay is held in nanoseconds.
     */
    private static final long CONNECT_RETRY_DELAY_MS = TimeUtil.millisToNanos(30000L);
    /**
     * System.nanoTime value after which a stuck connecting flag may be cleared.
     */
    long retryDeadlineNanos = 0;

    private static final int POLL_INTERVAL_MS = 250; // 0.25 seconds
    /**
     * At 250 ms per poll, 240 polls bound the wait near one minute; the pre-decrement in
     * getXmppService makes it at most 239 sleeps, about 59.75 s.
     */
    private static final int MAX_CONNECT_POLLS = 240; // 1 minute timeout
    private static int MAX_CONSECUTIVE_FAILURES = 3;
    /**
     * Static, so all instances share one streak; it only changes inside getXmppService's
     * synchronized block and drops back to 0 on a successful wait.
     */
    private static int consecutiveFailures = 0;
    /**
     * Page size for getMessages; loadHistory also uses half of it, 40, to decide whether more
     * history may exist.
     */
    private static final int MESSAGE_PAGE_SIZE = 80;
    private XmppServiceClient.Listener listener;
    private ConversationModel conversationModel;

    private static volatile XmppServiceClient instance;

    public XmppServiceClient(Context context, XmppServiceClient.Listener listener) {
        super(context);
        this.listener = listener;
        this.conversationModel = ConversationModel.getInstance();
    }

    /**
     * Double-checked locking on the class with the volatile field builds one instance, using the
     * application context and the message controller as listener.
     */
    public static XmppServiceClient getInstance() {
        if (instance == null) {
            synchronized (XmppServiceClient.class) {
                if (instance == null) {
                    instance = new XmppServiceClient(MyApplication.getInstance(), MessageController.getController());
                }
            }
        }

        return instance;
    }


    /**
     * Returns the bound service, binding and blocking the calling thread until it connects when
     * needed. Once three waits in a row have failed, it returns whatever xmppService holds,
     * possibly null, without trying again.
     */
    private IXmppService getXmppService() {

        if (xmppService == null && consecutiveFailures < MAX_CONSECUTIVE_FAILURES) {
            // Locking on this makes concurrent callers wait for the same bind instead of each
            // issuing one; the inner null check skips the bind when an earlier lock holder already
            // connected.
            synchronized (this) {
                if (xmppService == null) {
                    if (connectToRemoteService()) {
                        int pollAttempts = MAX_CONNECT_POLLS;
                        // Polling ends as soon as the callback sets xmppService or the attempts
                        // run out.
                        while (xmppService == null && --pollAttempts > 0) {
                            try {
                                Thread.sleep(POLL_INTERVAL_MS);
                            } catch (InterruptedException e) {
                                // The interrupt flag is restored and polling stops.
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                    }
                }

                // Only a wait that ends without a service counts as a failure; a successful one
                // clears the streak.
                if (xmppService == null) {
                    // something went wrong. wait for the next reconnect attempt.
                    ErrorReporting.report("waited for the XmppService connection but it never happened :(");
                    consecutiveFailures++;
                    if (consecutiveFailures >= MAX_CONSECUTIVE_FAILURES) {
                        ErrorReporting.report("service connection failed too many consecutive times. will NOT try.");
                    }
                } else {
                    consecutiveFailures = 0;
                }
            }
        }

        return xmppService;
    }

    /**
     * Lets a bind that never called back be retried: once the deadline has passed, it moves the
     * deadline 30 s ahead and clears connecting, so at most one reset happens per window. Locking
     * on connecting keeps two threads from both resetting it.
     */
    private void checkServiceConnectionTimeout() {
        synchronized (connecting) {
            if (System.nanoTime() > retryDeadlineNanos) {
                retryDeadlineNanos = System.nanoTime() + CONNECT_RETRY_DELAY_MS;
                connecting.set(false);
            }
        }
    }

    /**
     * Public entry to the same bind-and-wait path as any remote call, so it blocks the caller.
     */
    public void reconnectToService() {
        getXmppService();
    }

    /**
     * Returns true only when bindService accepted the request; the service itself arrives later
     * through serviceConnection. Returns false when a bind is already in flight, when the service
     * is already set, or when binding fails.
     */
    private boolean connectToRemoteService() {
        if (xmppService == null) {
            checkServiceConnectionTimeout();

            // getAndSet lets exactly one thread issue the bind; the others see true and fall
            // through to return false.
            if (!connecting.getAndSet(true)) {
                try {
                    boolean isDeclared = MyApplication.getInstance().bindService(new Intent(MyApplication.getInstance(), RemoteXmppService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                    if (!isDeclared) {
                        Ln.e("could not connect to service :/");
                        ErrorReporting.report("could not connect to service :/");
                        // Cleared on failure so a later call can try binding again.
                        connecting.set(false);
                    } else {
                        Ln.e("send connect request to the service");
                    }
                    return isDeclared;

                } catch (Throwable e) {
                    // Same reset as a refused bind, so a thrown error does not leave the flag
                    // stuck.
                    connecting.set(false);
                    Ln.e(e, "error while trying to connect xmpp service :/");
                    ErrorReporting.report("exception while trying to connect to xmpp service :/", e);
                }
            }

        } else {
            Ln.e("already try to connect to the service, ommitting connect call");
        }
        return false;
    }

    @Override
    public void onConversationMessage(String conversationId, PathMessage pathMessage) {
        // Forwards each incoming conversation message to the listener unchanged.
        listener.onConversationMessage(conversationId, pathMessage);
    }

    @Override
    public void onDirectMessage(PathMessage pathMessage) {
        // Direct messages are only logged and dropped.
        Ln. d("ignoring direct path message. this is history dude");
    }



    @Override
    public void onReConnect() {
        Ln.d("reconnected to chat");
    }

    @Override
    public void onDisconnect() {
        Ln.d("disconnected from chat :/");
    }

    /**
     * Sends a stored message to its conversation's node and returns the server's sent timestamp.
     * The conversation must exist locally, be ready on the server and have a fetchable node;
     * otherwise creation is queued and ConversationNotReadyException thrown.
     */
    @Override
    public Date sendMessage(Message message) throws RemoteException, ConversationNotReadyException, ParcelableException {
        Conversation conversation = (Conversation) conversationModel.getById(message.getConvId());

        if(conversation == null || !conversation.isReadyOnServer()) {
            listener.addJob(new CreateConversationOnServerJob(conversation));
            throw new ConversationNotReadyException();
        }

        PathConversationNode node;
        try {
            node = new GetConversationCall.Response(getXmppService().getConversation(conversation.getNodeId())).getNode();
        } catch (NodeDoesNotExistException e) {
            // The node is gone on the server, so the record is reset to NEW and saved; loadHistory
            // and fetchNewMessagesForConversation then treat it as not yet on the server.
            conversation.setRecordStatus(RecordStatus.NEW);
            conversationModel.save(conversation);
            listener.addJob(new CreateConversationOnServerJob(conversation));
            throw new ConversationNotReadyException();
        }

        // Metadata, payload and the local message id travel together in the PathMessage.
        PathMessage pathMessage = new PathMessage(message.getMetadataPayload(), message.getPayload(), message.getId());
        SendMessageCall.Response response =
                new SendMessageCall.Response(getXmppService().send(node, pathMessage));

        return response.getSentTimestamp();
    }

    @Override
    public void sendPathMessageUpdate(long conversationLocalId, PathMessage pathMessage) throws RemoteException, ConversationNotReadyException, ParcelableException {
        // Set before any check, so the caller's PathMessage is marked UPDATE even when this method
        // throws.
        pathMessage.setActionType(ActionType.UPDATE);
        Conversation conversation = (Conversation)conversationModel.getById(conversationLocalId);
        // Only a node id is required here, unlike sendMessage, which also checks isReadyOnServer.
        if(conversation == null || conversation.getNodeId() == null) {
            listener.addJob(new CreateConversationOnServerJob(conversation));
            throw new ConversationNotReadyException();
        }

        SendMessageCall.Response response =
                new SendMessageCall.Response(getXmppService().send(getConversation(conversation.getNodeId()), pathMessage));
    }

    @Override
    public PathConversationNode getConversation(String conversationNodeId) throws RemoteException, ParcelableException {
        return new GetConversationCall.Response(getXmppService().getConversation(conversationNodeId)).getNode();
    }

    @Override
    public void setConversationSettings(String nodeId, Map<String, String> settings) throws RemoteException, ParcelableException {
        new SetConversationSettingsCall.Response(getXmppService().setNodeSettings(nodeId, settings));
    }

    /**
     * Makes sure the conversation's node exists on the server, creating it from the local node id
     * and participant Jabber ids when the lookup reports it missing. It then stores the node,
     * fetches new messages and queues sending of messages held back in the meantime.
     */
    @Override
    public void createConversationIfMissing(Conversation conversation) throws RemoteException, ParcelableException {
        PathConversationNode remoteConversation;
        try {
            remoteConversation = new GetConversationCall.Response(getXmppService().getConversation(conversation.getNodeId())).getNode();
        } catch (NodeDoesNotExistException e) {

            remoteConversation = new PathConversationNode();
            remoteConversation.setNodeId(conversation.getNodeId());
            remoteConversation.setParticipants(conversation.getJabberIds());

            CreateAndJoinNodeCall.Response response = new CreateAndJoinNodeCall.Response(getXmppService().createAndJoinNode(remoteConversation));
        }
        // The status must be SYNC before fetchNewMessagesForConversation below, which skips every
        // other status.
        conversation.setRecordStatus(RecordStatus.SYNC);

        // When the node was just created, the locally built node object is the one stored.
        listener.storeConversationNode(remoteConversation);
        fetchNewMessagesForConversation(conversation);

        // send messages pending while the conversation didn't exist on server
        listener.addJob(new SendPendingMessagesJob(conversation));
    }

    /**
     * Loads one page of up to 80 messages, passing lastDate's milliseconds, or -1 when null, as
     * the third getMessages argument. It delivers the page to the listener and reports the newest
     * DEFAULT message and whether more may follow.
     */
    @Override
    public SyncInterface.LoadHistoryResponse loadHistory(Conversation conversation, Date lastDate) throws RemoteException, ConversationNotReadyException, ParcelableException {
        // the conversation has to exist on the server before its history can be loaded
        if(conversation.getRecordStatus() == RecordStatus.NEW) {
            listener.addJob(new CreateConversationOnServerJob(conversation));
            throw new ConversationNotReadyException();
        }

        XmppServiceResponse response = getXmppService().getMessages(conversation.getNodeId(), MESSAGE_PAGE_SIZE, lastDate == null ? -1 : lastDate.getTime(), -1);
        List<PathMessage> history = new GetMessagesCall.Response(response).getMessages();

        // find the last `normal` message in the history
        PathMessage latestMessage = null;
        // Walks backwards from the end, so the first DEFAULT hit is the latest in list order;
        // updates and other action types are skipped, and latestMessage stays null if none
        // qualify.
        for(ListIterator<PathMessage> listIterator = history.listIterator(history.size()); listIterator.hasPrevious(); ) {
            PathMessage previous = listIterator.previous();
            if(previous.getActionType() == ActionType.DEFAULT) {
                latestMessage = previous;
                break;
            }
        }

        // more history may exist once more than half a page came back
        boolean canLoadMore = history.size() > (MESSAGE_PAGE_SIZE / 2);
        // Empty pages are not delivered to the listener.
        if(history.size() > 0) {
            // The listener takes an ArrayList, so other List types are copied with
            // Lists.newArrayList.
            if(history instanceof ArrayList) {
                listener.onConversationMessages(conversation.getNodeId(), (ArrayList<PathMessage>) history);
            } else {
                listener.onConversationMessages(conversation.getNodeId(), Lists.newArrayList(history));
            }
        }

        // For example, a page of 41 messages gives canLoadMore true and one of 40 gives false,
        // since the test is size > 80 / 2.
        return new SyncInterface.LoadHistoryResponse(latestMessage, canLoadMore);
    }

    /**
     * Sends one direct message per invitee, each carrying the same InvitationPayload with the node
     * id and the full invitee list; an empty list sends nothing.
     */
    @Deprecated
    private void sendInvitations(PathConversationNode node, List<String> invitees) throws RemoteException, ParcelableException {
        InvitationPayload payload = new InvitationPayload(node.getNodeId(), invitees);

        for(String invitee : invitees) {
            PathMessage message = new PathMessage(listener.buildMetadataPayload(null), payload);
            SendDirectMessageCall.Response response = new SendDirectMessageCall.Response(getXmppService().sendDirectMessage(invitee, message));
        }
    }

    @Override
    public long ping(long fromJid) throws RemoteException, ParcelableException {
        XmppServiceResponse response = getXmppService().ping(fromJid);
        PingCall.Response pingResponse = new PingCall.Response(response);
        // The value is whatever response time PingCall.Response reports for the remote ping.
        return pingResponse.getResponseTime();
    }


    /**
     * Any Throwable, including the NullPointerException from a null service, is reported as false,
     * so callers get a plain answer.
     */
    public boolean isConnected(){
        boolean connected;

        try {
            connected = new IsConnectedCall.Response(getXmppService().isConnected()).isConnected();
        } catch(Throwable t) {
            connected = false;
        }

        return connected;
    }

    /**
     * Same rule as isConnected: any failure, including no bound service, reads as not logged in.
     */
    public boolean isLoggedIn(){
        boolean loggedIn;
        try {
            loggedIn = new IsLoggedInCall.Response(getXmppService().isLoggedIn()).isLoggedIn();
        } catch(Throwable t) {
            loggedIn = false;
        }

        return loggedIn;
    }

    @Override
    public void connect(String username, String password, String remoteServer) throws RemoteException, ParcelableException {
        // The full sequence runs only when forced or when either status check says false;
        // short-circuiting skips both remote status calls when a reconnect is forced.
        if (listener.isForceReconnect() || !isConnected() || !isLoggedIn()) {
            new ConnectCall.Response(getXmppService().connect(username, password, remoteServer));

            // After connecting, the server's conversation list is stored before
            // ensureConversations queues the jobs that work on those conversations.
            listener.onConnected();
            GetConversationsCall.Response cResponse = new GetConversationsCall.Response(getXmppService().getConversations());

            List<PathConversationNode> nodes = cResponse.getNodes();
            listener.storeConversationNodes(nodes);

            ensureConversations();
        }


        // Start the upload service
        MyApplication.getInstance().startService(UploadService.createIntent(MyApplication.getInstance()));
    }

    /**
     * Queues the post-connect jobs. With a conversation on screen, the fetch-all job and that
     * conversation's pending sends are queued ahead of the general jobs; otherwise the fetch-all
     * job is queued last.
     */
    @Override
    public void ensureConversations() {
        // fetch conversations & conversation history
        String visibleConversationId = listener.getVisibleConversationId();

        if(visibleConversationId != null) {
            // this single job will fetch all messages, including the ones sent to the conversation that just got rendered
            listener.addJob(new FetchNewMessagesForAllConversationsJob());

            Conversation visibleConversation = conversationModel.findByNodeId(visibleConversationId);
            // findByNodeId can return null when the visible conversation is not stored locally;
            // then only the general jobs follow.
            if(visibleConversation != null) {
                listener.addJob(new SendPendingMessagesJob(visibleConversation.getId()));
            }

            addOnConnectJobs();

        } else {

            addOnConnectJobs();

            // fetch all messages
            listener.addJob(new FetchNewMessagesForAllConversationsJob());
        }
    }


    /**
     * Queues the argument-less forms of the creation, pending-send, settings-change and
     * pending-update jobs.
     */
    private void addOnConnectJobs(){
        listener.addJob(new CreateConversationOnServerJob());
        listener.addJob(new SendPendingMessagesJob());
        listener.addJob(new HandleConversationSettingsChangesJob());
        listener.addJob(new SendPendingMessageUpdatesJob());
    }


    /**
     * Fetches the on-screen conversation directly on the calling thread, then queues one fetch job
     * for each conversation returned by listLazyUnsynced.
     */
    @Override
    public void fetchNewMessageForConversations() throws RemoteException, ParcelableException {
        String visibleConversationId = listener.getVisibleConversationId();
        Ln.d("Visible conversationId: %s", visibleConversationId);
        try {
            if(visibleConversationId != null) {
                listener.beginVisibleFetch(visibleConversationId);
                // The visible conversation is fetched on this thread, bracketed by begin/end; a
                // failure still reaches endVisibleFetch.
                try {
                    fetchNewMessagesForConversation(conversationModel.findByNodeId(visibleConversationId));
                } finally {
                    if(visibleConversationId != null) {
                        listener.endVisibleFetch(visibleConversationId);
                    }
                }
            }
        } finally {
            // The outer finally queues these jobs even when the visible fetch throws, so the other
            // conversations are still fetched; the exception still propagates afterwards.
            List<Conversation> allConversations = conversationModel.listLazyUnsynced();
            for(Conversation conversation : allConversations) {
                listener.addJob(new FetchNewMessagesForConversationJob(conversation));
            }
        }
    }

    /**
     * Fetches messages newer than the conversation's last received server timestamp, passed in
     * milliseconds as the fourth getMessages argument, or -1 when unknown. Null conversations and
     * any status other than SYNC are skipped without a call.
     */
    @Override
    public void fetchNewMessagesForConversation(Conversation conversation) throws RemoteException, ParcelableException {
        // NodeDoesNotExistException is reported and swallowed here; remote and parcel errors
        // propagate to the caller.
        try {
            if(conversation != null && conversation.getRecordStatus() == RecordStatus.SYNC) {


                Date lastSeenThisConversationTimestampDate = conversation.getLastReceivedTimestampFromServer();

                XmppServiceResponse response = getXmppService().getMessages(conversation.getNodeId(), MESSAGE_PAGE_SIZE, -1, (lastSeenThisConversationTimestampDate != null ? lastSeenThisConversationTimestampDate.getTime() : -1));
                List<PathMessage> messages = new GetMessagesCall.Response(response).getMessages();


                if(messages.size() > 0) {
                    // Only the last message's metadata is examined, taken as the newest one.
                    PathMessage lastMessage = messages.get(messages.size() - 1);
                    MetadataPayload metadataPayload = lastMessage.getMetadata();

                    // only the already known message came back
                    if(messages.size() == 1 && metadataPayload != null && metadataPayload.getTimestamp() != null && lastSeenThisConversationTimestampDate != null && metadataPayload.getTimestamp().equals(lastSeenThisConversationTimestampDate)) {
                        // Exactly one message whose timestamp equals the last one seen means
                        // nothing new arrived; the last-seen value is then taken from
                        // getLastUpdatedOnServer and saved only when that call returns true.
                        if(conversation.updateLastSeenTimestampFromServer(conversation.getLastUpdatedOnServer(), false)) {
                            conversationModel.save(conversation);
                        }
                    }


                    // The received timestamp only moves forward: with last seen at 1000 ms, a
                    // newest message at 1500 ms triggers updateLastReceivedTimestamp, while one at
                    // 1000 ms does not. With no prior timestamp nothing is updated here.
                    if(lastSeenThisConversationTimestampDate != null) {
                        if( metadataPayload != null && metadataPayload.getTimestamp() != null) {
                            if(metadataPayload.getTimestamp().after(lastSeenThisConversationTimestampDate)) {
                                listener.updateLastReceivedTimestamp(conversation, metadataPayload.getTimestamp());
                            }
                        }
                    }
                }


                if(messages.size() > 0) {

                    if (messages instanceof ArrayList) {
                        listener.onConversationMessages(conversation.getNodeId(), (ArrayList<PathMessage>) messages);
                    } else {
                        listener.onConversationMessages(conversation.getNodeId(), Lists.newArrayList(messages));
                    }
                }


                // Called for every SYNC conversation fetched, even when no messages came back.
                listener.onMessagesFetched(conversation);
            }
        } catch(NodeDoesNotExistException e) {
            // fail silently but report.
            ErrorReporting.report("received node does not exists while trying to fetch conversation history", e);
        }
    }

    @Override
    public void disconnect() {
        try {
            // A RemoteException is only logged, so disconnect never throws it to the caller.
            getXmppService().disconnect();
        } catch (RemoteException e) {
            Ln.e(e, "error while trying to connect from xmpp");
        }
    }

    /**
     * Passed to bindService; its callbacks set and clear xmppService and the connecting flag.
     */
    private ServiceConnection serviceConnection = new XmppServiceClient$1(this);

/**
 * Callbacks through which this client hands results and queued work back to the messaging
 * controller.
 */
public interface Listener {
    void onConversationMessage(String conversationId, PathMessage message);

    /**
     * Takes an ArrayList, which is why callers copy other list types first.
     */
    void onConversationMessages(String nodeId, ArrayList<PathMessage> messages);

    void onConnected();

    String getVisibleConversationId();

    /**
     * Brackets the direct fetch of the on-screen conversation; endVisibleFetch is called even if
     * that fetch throws.
     */
    void beginVisibleFetch(String conversationId);

    void endVisibleFetch(String conversationId);

    void onMessagesFetched(Conversation conversation);

    /**
     * Receives every ChatJob queued here, including the creation jobs queued before
     * ConversationNotReadyException is thrown.
     */
    void addJob(ChatJob job);

    MetadataPayload buildMetadataPayload(@Nullable Conversation conversation);

    /**
     * Fed the full server node list on each full connect.
     */
    void storeConversationNodes(List<PathConversationNode> nodes);

    /**
     * Given a single node after createConversationIfMissing has found or created it.
     */
    void storeConversationNode(PathConversationNode node);

    void onMessage(PathMessage message);

    void updateLastReceivedTimestamp(Conversation conversation, Date timestamp);

    /**
     * When true, connect runs the full sequence even if already connected and logged in.
     */
    boolean isForceReconnect();
}
}
