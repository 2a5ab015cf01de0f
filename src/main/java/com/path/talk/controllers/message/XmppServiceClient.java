/*
 * Main-process client that binds to a remote XMPP service over Android binder, forwards chat
 * operations to it (sending and updating messages, reading and creating conversation nodes,
 * fetching history, ambient presence) and hands the results to a Callbacks implementation for
 * storage and job scheduling. Every service call goes through getService, which binds lazily and
 * blocks the caller until the connection arrives or about a minute passes. The binding state is
 * shared between the ServiceConnection callbacks, the connecting flag and a 30-second reset
 * window. Each raw XmppServiceResponse is wrapped in a typed Call.Response; several wrappers are
 * built and discarded, so only their construction matters there. Conversations that are not ready
 * on the server cause a CreateConversationOnServerJob to be enqueued and a
 * ConversationNotReadyException to be thrown, while history fetches all end in handleHistory.
 */
package com.path.talk.controllers.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.path.base.App;
import com.path.base.Environment;
import com.path.base.config.HostConfig;
import com.path.base.prefs.BuildPrefs;
import com.path.base.util.TimeUtil;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.messagebase.exceptions.NodeDoesNotExistException;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.exceptions.Xmpp400Exception;
import com.path.messagebase.extensions.ActionType;
import com.path.messagebase.extensions.presence.AmbientType;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.payloads.presence.AmbientPayload;
import com.path.messagebase.pojo.AmbientPresencePacket;
import com.path.messagebase.pojo.MultiGetMessagesRequest;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messagebase.pojo.PathMessage;
import com.path.messageservice.IXmppService;
import com.path.messageservice.RemoteXmppService;
import com.path.messageservice.RemoteXmppServiceReceiver;
import com.path.messageservice.XmppServiceResponse;
import com.path.messageservice.calls.ConnectCall;
import com.path.messageservice.calls.CreateAndJoinNodeCall;
import com.path.messageservice.calls.GetChangedConversationsCall;
import com.path.messageservice.calls.GetConversationCall;
import com.path.messageservice.calls.GetMessagesCall;
import com.path.messageservice.calls.GetMessagesForConversationsCall;
import com.path.messageservice.calls.IsConnectedCall;
import com.path.messageservice.calls.IsLoggedInCall;
import com.path.messageservice.calls.PingCall;
import com.path.messageservice.calls.SendMessageCall;
import com.path.messageservice.calls.SetConversationSettingsCall;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.RecordStatus;
import com.path.talk.dao.ConversationDao;
import com.path.talk.jobs.messaging.ChatJob;
import com.path.talk.jobs.messaging.CreateConversationOnServerJob;
import com.path.talk.jobs.messaging.FetchNewMessagesForAllConversationsJob;
import com.path.talk.jobs.messaging.FetchNewMessagesForConversationsJob;
import com.path.talk.jobs.messaging.HandleConversationSettingsChangesJob;
import com.path.talk.jobs.messaging.RequestAllAmbientStatusesJob;
import com.path.talk.jobs.messaging.SendPendingMessageUpdatesJob;
import com.path.talk.jobs.messaging.SendPendingMessagesJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Also receives pushed events (messages, presence, connection changes) through the
 * RemoteXmppServiceReceiver overrides and relays the data-bearing ones to Callbacks.
 */
public class XmppServiceClient extends RemoteXmppServiceReceiver implements MessageServerClient {
    /**
     * Kept in nanoseconds because it is added to System.nanoTime() in resetConnectingIfExpired.
     */
    private static final long reconnectDelay = TimeUtil.millisToNanos(30000);

    private Callbacks callbacks;
    private ConversationDao conversationDao;

    /**
     * True while a bind request is outstanding. It is cleared by either connection callback, by a
     * failed or throwing bind, or by resetConnectingIfExpired once the window has passed.
     */
    final AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * Volatile because the ServiceConnection callbacks write it while getService reads it outside
     * its lock in a double-checked pattern.
     */
    volatile IXmppService service;

    /**
     * A System.nanoTime() deadline; once the clock passes it, the connecting flag may be forcibly
     * cleared. It starts at 0.
     */
    long lastConnectAttempt = 0l;
    /**
     * Set by fetchAllConversations to the number of batch jobs and counted down by onBatchDone.
     */
    private int remainingBatches;

    /**
     * Orders the combined payload list in sendMessage when extra payloads are given.
     */
    private final Comparator<PathPayload> payloadOrder = new PayloadComparator(this);

    public XmppServiceClient(Context context, Callbacks callbacks, ConversationDao conversationDao) {
        super(context);
        this.callbacks = callbacks;
        this.conversationDao = conversationDao;

        // Debug builds fail fast if the client is constructed outside the main process.
        if (Environment.isDebug() && !App.getInstance().isMainProcess())
            throw new RuntimeException("XMPPServiceClient is being created in wrong process!!!");
    }

    /**
     * Connection results arrive asynchronously after bindService; getService polls the service
     * field they set.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Cleared so that a later bind can be attempted after this one has resolved.
            connecting.set(false);
            XmppServiceClient.this.service = IXmppService.Stub.asInterface(service);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connecting.set(false);
            // With the field null, the next getService call binds again.
            XmppServiceClient.this.service = null;
        }
    };

    /**
     * Double-checked: only one thread binds and waits while the others block on this monitor.
     * Returns null if bindService2 fails or the connection never arrives in time, and that case is
     * reported.
     */
    private IXmppService getService() {
        if(service == null) {
            synchronized (this) {
                if(service == null) {
                    if(bindService2()) {
                        // The limit is decremented before the check, so there are at most 239
                        // sleeps of 250 ms, just under 60 seconds.
                        int limit = 60 * 4; //also wait the response 1 minute
                        while(service == null) {
                            limit--;
                            if (limit <= 0) break;
                            try {
                                Thread.sleep(250);
                            } catch (InterruptedException e) {
                                // Restores the interrupt flag so that callers up the stack can
                                // still see the interruption.
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                    }
                }
                // Also reached when bindService2 returned false without waiting.
                if(service == null) {
                    ErrorReporting.report("waited for the XmppService connection but it never happened :(");
                }
            }
        }
        return service;
    }

    /**
     * Releases a connecting flag that may be stuck, at most once per 30-second window. Example:
     * the first call at time t passes the 0 deadline, moves the deadline to t+30s and clears
     * connecting; a call at t+10s leaves a pending bind alone; a call at t+31s clears it again,
     * allowing a fresh bind.
     */
    private void resetConnectingIfExpired() {
        // Locks the flag object so the deadline read and its update happen as one step.
        synchronized (connecting) {
            if(System.nanoTime() > lastConnectAttempt) {
                lastConnectAttempt = System.nanoTime() + reconnectDelay;
                connecting.set(false);
            }
        }
    }
    /**
     * Blocking: it can wait up to about a minute for the connection.
     */
    public void ensureServiceBound() {
        getService();
    }

    /**
     * Returns true only when bindService accepted a new request; returns false when another bind
     * is already pending, when binding fails or throws, or when a service is already held.
     */
    private boolean bindService2() {
        if(service == null) {
            resetConnectingIfExpired();
            // getAndSet lets exactly one caller start a bind while connecting is false.
            if(!connecting.getAndSet(true)) {
                try {
                    Intent intent = new Intent(App.getInstance(), RemoteXmppService.class);
                    HostConfig config = BuildPrefs.getHostConfig();
                    // A custom host and port from the build preferences are passed to the service
                    // as intent extras.
                    if (config != null && config.isCustomHost()) {
                        intent.putExtra("extra_host", config.host);
                        intent.putExtra("extra_port", config.port);
                    }

                    // With BIND_AUTO_CREATE the service is created if needed; a true result only
                    // means the request was accepted, and the binder comes later through
                    // serviceConnection.
                    boolean e = App.getInstance().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    if (!e){
                        Logger.warn("could not connect to service :/");
                        ErrorReporting.report("could not connect to service :/");
                        // Cleared on refusal, since no callback will arrive to clear it.
                        connecting.set(false);
                    }else Logger.warn("send connect request to the service");

                    return e;
                } catch (Throwable t) {
                    connecting.set(false);
                    Logger.error(t, "error while trying to connect xmpp service :/");
                    ErrorReporting.report("exception while trying to connect to xmpp service :/", t);
                }
            }
        } else {
            // Reached only when a service instance is already held.
            Logger.warn("already try to connect to the service, ommitting connect call");
        }
        return false;
    }

    @Override
    public void onConversationMessage(String nodeId, PathMessage message) {
        callbacks.storeMessage(nodeId, message);
    }

    @Override
    public void onDirectMessage(PathMessage message) {
        // Direct messages are deliberately dropped; only conversation messages are stored.
        Logger.info("ignoring direct path message. this is history dude");
    }

    @Override
    public void onReConnect() {
        Logger.info("reconnected to chat");
    }

    @Override
    public void onDisconnect() {
        Logger.info("disconnected from chat :/");
    }

    @Override
    protected void onAmbientPresence(AmbientPresencePacket presence) {
        callbacks.storeAmbientPresence(presence);
    }

    @Override
    protected void onAmbientPresenceBulk(List<AmbientPresencePacket> presences) {
        callbacks.storeAmbientPresences(presences);
    }

    @Override
    protected void connected(XMPPConnection xmppConnection) {
        Logger.info("connected to chat");
    }

    @Override
    protected void authenticated(XMPPConnection connection, boolean resumed) {
        Logger.info("authenticated to chat");
    }

    /**
     * Loads the local conversation and resolves its server node, which may enqueue creation and
     * throw. It then sends one message made of the primary payload plus any extra payloads, and
     * returns the sent timestamp reported by the service.
     */
    @Override
    public Date sendMessage(Message msg, PathPayload... payloads) throws RemoteException, ParcelableException, ConversationNotReadyException {
        Conversation conversation = conversationDao.load(msg.convId);
        if (conversation == null) {
            ErrorReporting.report("trying to send message to a conversation which DOES NOT exist in the local DB :/. conv id.:" + msg.convId);
            throw new ConversationNotReadyException();
        }
        // Set before getNodeForConversation, whose success path saves the conversation, so the
        // flag is persisted there.
        conversation.isSenderKnown = true;
        PathConversationNode node = getNodeForConversation(conversation);

        ArrayList<PathPayload> payloadList = Lists.newArrayList(new PathPayload[]{msg.payload});
        if (payloads != null && payloads.length > 0) {
            Collections.addAll(payloadList, payloads);
            // Sorting covers the primary payload as well, so it need not stay first; with no
            // extras the list is left unsorted.
            Collections.sort(payloadList, payloadOrder);
        }

        PathMessage pathMessage = new PathMessage(msg.id, msg.extensionType, msg.getMetadataPayload(), payloadList);
        return new SendMessageCall.Response(getService().send(node, pathMessage)).getSentTimestamp();
    }

    @Override
    public void updateMessage(long conversationId, PathMessage pathMessage) throws RemoteException, ParcelableException, ConversationNotReadyException {
        // The action type is set on the caller's object before any checks, so it is changed even
        // if the method then throws.
        pathMessage.setActionType(ActionType.UPDATE);
        Conversation conversation = conversationDao.load(conversationId);
        if (conversation == null || conversation.nodeId == null) {
            callbacks.enqueueJob(new CreateConversationOnServerJob(conversation));
            throw new ConversationNotReadyException();
        }
        // The node is fetched directly by id, without the isReadyOnServer check or the
        // NodeDoesNotExistException recovery that getNodeForConversation performs.
        PathConversationNode node = fetchConversationNode(conversation.nodeId);
        XmppServiceResponse response = getService().send(node, pathMessage);
        // The wrapper is built only for what its construction checks on the response; its value is
        // not used.
        new SendMessageCall.Response(response);
    }

    /**
     * Requires isReadyOnServer; otherwise it enqueues creation and throws. If the server reports
     * the node missing, the conversation is reset to NEW and persisted so the creation job
     * recreates it, and the caller still gets ConversationNotReadyException.
     */
    private PathConversationNode getNodeForConversation(Conversation conversation) throws RemoteException, ParcelableException, ConversationNotReadyException {
        if (!conversation.isReadyOnServer()) {
            callbacks.enqueueJob(new CreateConversationOnServerJob(conversation));
            throw new ConversationNotReadyException();
        }

        try {
            XmppServiceResponse serviceResponse = getService().getConversation(conversation.nodeId);
            PathConversationNode node = new GetConversationCall.Response(serviceResponse).getNode();
            // Persists the conversation only after the server confirmed the node, which is how
            // sendMessage's isSenderKnown change reaches storage.
            conversationDao.save(conversation, false);
            return node;
        } catch (NodeDoesNotExistException e) {
            conversation.recordStatus = RecordStatus.NEW;
            conversationDao.update(conversation);
            callbacks.enqueueJob(new CreateConversationOnServerJob(conversation));
            throw new ConversationNotReadyException();
        }
    }

    @Override
    public void sendEntryPing(Conversation conversation, boolean sent) throws RemoteException, ParcelableException, ConversationNotReadyException {
        PathConversationNode node = getNodeForConversation(conversation);
        getService().sendNodeEntryPing(node, sent);
    }

    @Override
    public void updateAmbientPresence2(Map<AmbientType, List<AmbientPayload>> payloadMap) throws RemoteException {
        getService().updateAmbientPresence(new AmbientPresencePacket(payloadMap));
    }

    /**
     * No readiness check, so NodeDoesNotExistException and other service errors reach the caller.
     */
    @Override
    public PathConversationNode fetchConversationNode(String nodeId) throws RemoteException, ParcelableException {
        XmppServiceResponse serviceResponse = getService().getConversation(nodeId);
        return new GetConversationCall.Response(serviceResponse).getNode();
    }

    @Override
    public void setNodeSettings2(String nodeId,  Map<String, String> newSettings) throws RemoteException, ParcelableException {
        XmppServiceResponse response = getService().setNodeSettings(nodeId, newSettings);
        new SetConversationSettingsCall.Response(response);
    }

    /**
     * Fetches the server node, or creates and joins it from local data if the server reports it
     * missing. It then marks the conversation SYNC, stores the node, pulls history and enqueues
     * sending of pending messages.
     */
    @Override
    public void syncConversation(Conversation conversation) throws RemoteException, ParcelableException {
        PathConversationNode node;
        try {
            XmppServiceResponse getConvoResponse = getService().getConversation(conversation.nodeId);
            node = new GetConversationCall.Response(getConvoResponse).getNode();
        } catch (NodeDoesNotExistException e2) {
            node = conversation.toPathConversationNode();
            XmppServiceResponse serviceResponse;
            serviceResponse = getService().createAndJoinNode(node);
            new CreateAndJoinNodeCall.Response(serviceResponse);
        }
        // Must come before fetchConversationHistory, which ignores any conversation that is not
        // SYNC. The change is only in memory here; storage happens later through saveConversation
        // in handleHistory.
        conversation.recordStatus = RecordStatus.SYNC;

        callbacks.storeConversationNode(node);

        fetchConversationHistory(conversation);

        callbacks.enqueueJob(new SendPendingMessagesJob(conversation));
    }

    /**
     * Pages backwards from the `before` cursor, 40 messages at a time, limited by the
     * conversation's clear timestamp. The result carries the newest DEFAULT-action message and
     * whether more pages may exist.
     */
    @Override
    public FetchResult fetchMessages(Conversation conversation, String before) throws RemoteException, ParcelableException, ConversationNotReadyException {
        if (conversation.recordStatus == RecordStatus.NEW) {
            callbacks.enqueueJob(new CreateConversationOnServerJob(conversation));
            throw new ConversationNotReadyException();
        }
        XmppServiceResponse getMessagesResponse = getService().getMessages(conversation.nodeId, 40, before, conversation.clearTimestampString);
        List<PathMessage> pathMessages = new GetMessagesCall.Response(getMessagesResponse).getMessages();

        // last message with the default action type, searching from the end
        PathMessage masterMsg = null;
        // Starts past the last element so that previous() walks from the end of the list.
        ListIterator<PathMessage> iteratorz = pathMessages.listIterator(pathMessages.size());
        while (iteratorz.hasPrevious()) {
            PathMessage pathMessage = iteratorz.previous();
            if (pathMessage.getActionType() == ActionType.DEFAULT) {
                masterMsg = pathMessage;
                break;
            }
        }
        // More than 20 results count as having a next page. Example: 25 returned gives true, and
        // exactly 20 gives false.
        boolean hasNext = pathMessages.size() > 20;
        if (pathMessages.size() > 0) {
            // Passes the list through when it is already an ArrayList and copies it otherwise,
            // because storeMessages takes an ArrayList.
            if (pathMessages instanceof ArrayList)
                callbacks.storeMessages(conversation.nodeId, (ArrayList<PathMessage>) pathMessages, null);
            else
                callbacks.storeMessages(conversation.nodeId, Lists.newArrayList(pathMessages), null);
        }
        return new FetchResult(masterMsg, hasNext);
    }

    @Override
    public long pingServer(long now) throws RemoteException, ParcelableException {
        XmppServiceResponse pingResponse = getService().ping(now);
        return new PingCall.Response(pingResponse).getResponseTime();
    }

    /**
     * Any failure, including a null service from getService, is reported as not connected.
     */
    public boolean isServiceConnected(){
        boolean connected;
        try{
            XmppServiceResponse response = getService().isConnected();
            connected = new IsConnectedCall.Response(response).isConnected();
        }catch(Throwable ex){
            connected = false;
        }
        return connected;
    }

    /**
     * Same pattern as isServiceConnected: any throwable counts as not logged in.
     */
    public boolean isServiceLoggedIn(){
        boolean loggedIn;
        try{
            XmppServiceResponse response = getService().isLoggedIn();
            loggedIn = new IsLoggedInCall.Response(response).isLoggedIn();
        }catch(Throwable ex){
            loggedIn = false;
        }
        return loggedIn;
    }

    /**
     * Skipped only when the app is in the background and the service is already connected and
     * logged in. Otherwise it connects, starts the session, and sends the service a map of every
     * SYNC conversation's locally built node so the server can answer with the changed ones. The
     * returned nodes are stored, then message-fetch, sync and ambient-status jobs are enqueued.
     */
    @Override
    public void connectToChat(String domain, String username, String resource) throws RemoteException, ParcelableException {
        // nothing to do when not in foreground and already connected and logged in
        if(! callbacks.isAppInForeground() && isServiceConnected() && isServiceLoggedIn()){
            return;
        }
        XmppServiceResponse connectResponse = getService().connect(domain, username, resource);
        new ConnectCall.Response(connectResponse);
        callbacks.onSessionStart();
        Map<String, PathConversationNode> nodes;
        // A lazy greenDAO list keeps a database cursor open, so it is closed in the finally block
        // even if building the map fails.
        de.greenrobot.dao.query.LazyList<Conversation> conversations = null;
        try {
            conversations = conversationDao.queryBuilder().listLazy();
            // Sized for all conversations, although only SYNC ones are added to the map.
            nodes = new HashMap<String, PathConversationNode>(conversations.size());
            for(Conversation conversation : conversations) {
                if(conversation.recordStatus == RecordStatus.SYNC)
                    nodes.put(conversation.nodeId, conversation.toPathConversationNode());
            }
        } finally {
            if (conversations != null) {
                conversations.close();
            }
        }

        XmppServiceResponse getChangedConvsResponse = getService().getChangedConversations(nodes, false);
        List<PathConversationNode> serverNodes = new GetChangedConversationsCall.Response(getChangedConvsResponse).getNodes();
        callbacks.storeConversationNodes(serverNodes);

        fetchNewMessagesAfterConnect();
        requestAmbientStatuses();
    }

    /**
     * The enqueue order depends on whether a conversation is visible. With one, the fetch-all job
     * comes first, then that conversation's pending messages, then the sync jobs; without one, the
     * sync jobs come before the fetch-all job.
     */
    public void fetchNewMessagesAfterConnect() {
        String visibleConvId = callbacks.getVisibleConversationId();
        if (visibleConvId != null) {
            callbacks.enqueueJob(new FetchNewMessagesForAllConversationsJob());

            Conversation c = conversationDao.loadByConversationId(visibleConvId);
            if (c != null) {
                callbacks.enqueueJob(new SendPendingMessagesJob(c.id));
            }
            enqueueSyncJobs();
        } else {
            enqueueSyncJobs();
            callbacks.enqueueJob(new FetchNewMessagesForAllConversationsJob());
        }
    }

    public void requestAmbientStatuses() {
        callbacks.enqueueJob(new RequestAllAmbientStatusesJob());
    }

    /**
     * The no-argument job constructors are used here, in contrast to the per-conversation
     * constructors used elsewhere in this class.
     */
    private void enqueueSyncJobs() {
        callbacks.enqueueJob(new CreateConversationOnServerJob());
        callbacks.enqueueJob(new SendPendingMessagesJob());
        callbacks.enqueueJob(new HandleConversationSettingsChangesJob());
        callbacks.enqueueJob(new SendPendingMessageUpdatesJob());
    }

    /**
     * The visible conversation's history is fetched inline before anything else. The remaining
     * conversations from getConversationsForFetch are split into batch jobs. An empty list signals
     * onQueueEmpty at once; otherwise onBatchDone signals it after the batches report back.
     */
    @Override
    public void fetchAllConversations() throws RemoteException, ParcelableException {
        String visibleConvId = callbacks.getVisibleConversationId();
        Logger.info("Visible conversationId: %s", visibleConvId);
        callbacks.onDataLoaded();
        if (visibleConvId != null) {
            callbacks.markConversationSynced(visibleConvId);
            fetchConversationHistory(conversationDao.loadByConversationId(visibleConvId));
            callbacks.resetConversationCursor(visibleConvId);
        }
        List<Conversation> conversations = conversationDao.getConversationsForFetch();
        if(conversations.size() == 0) {
            callbacks.onQueueEmpty();
        } else {
            int singleBatchSize = PerfAnalyzer.getMaxHistoryFetchBatchSize();
            // Ceiling division. Example: 45 conversations with a batch size of 20 gives (45 + 19)
            // / 20 = 3 batches of 20, 20 and 5. The counter is set before any job is enqueued.
            remainingBatches= ((conversations.size() + singleBatchSize - 1) / singleBatchSize);
            List<Conversation> list = new ArrayList<Conversation>(singleBatchSize);
            for (Conversation conversation : conversations) {
                // The batch is flushed before adding when it is full, so each job gets at most
                // singleBatchSize conversations. A fresh list is created each time because the job
                // keeps the one it was given.
                if(list.size() >= singleBatchSize) {
                    callbacks.enqueueJob(new FetchNewMessagesForConversationsJob(list));
                    list = new ArrayList<Conversation>(singleBatchSize);
                }
                list.add(conversation);
            }
            // Enqueues the final partial batch, for example the last 5 of 45.
            if(list.size() > 0) {
                callbacks.enqueueJob(new FetchNewMessagesForConversationsJob(list));
            }
        }
    }

    /**
     * Takes the single-conversation path for one conversation, which uses
     * getSinceForFetchingMessages and the retry on an oversized transaction. For more than one, it
     * makes a single multi-node request that skips non-SYNC conversations, uses
     * lastReceivedTimestampFromServerString as `since`, and hands each returned node's messages to
     * handleHistory.
     */
    @Override
    public void fetchHistory(List<Conversation> conversations) throws RemoteException, ParcelableException {
        if(conversations.size() < 1) return;
        if(conversations.size() == 1) {
            fetchConversationHistory(conversations.get(0));
        } else {
            MultiGetMessagesRequest request = new MultiGetMessagesRequest();
            Map<String, Conversation> conversationMap = new HashMap<String, Conversation>();
            Map<String, String> sinceMap = new HashMap<String, String>();
            Map<String, String> lastReceived = new HashMap<String, String>();
            for (Conversation conversation : conversations) {
                if(conversation.recordStatus == RecordStatus.SYNC) {
                    conversationMap.put(conversation.nodeId, conversation);

                    String since = conversation.lastReceivedTimestampFromServerString;
                    if (since != null) {
                        sinceMap.put(conversation.nodeId, since);
                    }
                    // Despite the map's name, the value stored is lastUpdatedOnServerString;
                    // handleHistory forwards it to storeMessages.
                    lastReceived.put(conversation.nodeId, conversation.lastUpdatedOnServerString);
                    // Each node asks for up to 40 messages with no `before` cursor, starting from
                    // its `since`, which may be null.
                    MultiGetMessagesRequest.Params params =
                            new MultiGetMessagesRequest.Params(conversation.nodeId, 40, null, since);
                    request.addParams(params);
                }
            }

            try {
                XmppServiceResponse response = getService().getMessagesForConversations(request);

                for (Map.Entry<String, List<PathMessage>> entry : new GetMessagesForConversationsCall.Response(response)
                        .getResult().getMessageMap().entrySet()) {
                    Conversation conversation = conversationMap.get(entry.getKey());
                    // Result keys are matched back through nodeId; nodes that were not requested
                    // are logged and skipped.
                    if(conversation == null) {
                        Logger.warn("received history for a conversation that i did not ask for %s", entry.getKey());
                        continue;
                    }
                    handleHistory(conversation, entry.getValue(), sinceMap.get(conversation.nodeId), lastReceived.get(conversation.nodeId));
                }
            } catch (NodeDoesNotExistException e) {
                ErrorReporting.report("received node does not exists while trying to fetch conversation history", e);
            }
        }
    }

    @Override
    public void requestAmbientPresences() throws RemoteException {
        getService().requestAllAmbientPresences();
    }

    /**
     * Reaching zero or below fires onQueueEmpty. Example: with 3 batches, the third call fires it,
     * and any further calls fire it again.
     */
    @Override
    public void onBatchDone() {
        if(--remainingBatches <= 0) {
            callbacks.onQueueEmpty();
        }
    }

    /**
     * Does nothing for a null or non-SYNC conversation. A 400 response marks the conversation
     * CANCELLED and persists it, while a missing node is only reported.
     */
    @Override
    public void fetchConversationHistory(Conversation conversation) throws RemoteException, ParcelableException {
        try {
            if (conversation != null && conversation.recordStatus == RecordStatus.SYNC) {
                String lastUpdatedOnServerString = conversation.lastUpdatedOnServerString;
                String convId = conversation.nodeId;
                String since = conversation.getSinceForFetchingMessages();
                List<PathMessage> pathMessages;
                try {
                    pathMessages = new GetMessagesCall.Response(getService().getMessages(convId, 40, null, since)).getMessages();
                } catch (TransactionTooLargeException e) {
                    // binder transaction too large: retry once with a smaller page
                    pathMessages = new GetMessagesCall.Response(getService().getMessages(convId, 10, null, since)).getMessages();
                }

                if (pathMessages != null) {
                    handleHistory(conversation, pathMessages, since, lastUpdatedOnServerString);
                }
            }
        } catch (Xmpp400Exception e) {
            conversation.recordStatus = RecordStatus.CANCELLED;
            conversationDao.update(conversation);
        } catch (NodeDoesNotExistException e) {
            ErrorReporting.report("received node does not exists while trying to fetch conversation history", e);
        }
    }

    /**
     * When `since` is set, it walks from the end of the list, skipping messages without valid
     * metadata. A message newer than `since` sets gotAll to true, and the first such message is
     * kept as masterMsg. Hitting `since` itself, or an older message, sets gotAll to false and
     * stops. Example: `since` T with timestamps [T+1, T+2] calls onLastMessageSeen with the T+2
     * message; [T, T+1] does not.
     */
    private void handleHistory(Conversation conversation, List<PathMessage> pathMessages, String since, String lastUpdatedOnServerString) {
        PathMessage masterMsg = null;
        if (pathMessages.size() > 0) {
            if (null != since) {
                ListIterator<PathMessage> iteratorz = pathMessages.listIterator(pathMessages.size());
                // Stays null if no message has valid metadata, which also skips the
                // onLastMessageSeen call.
                Boolean gotAll = null;
                Date lastSeenTime = null;
                while (iteratorz.hasPrevious()) {
                    PathMessage lastPathMessage = iteratorz.previous();
                    MetadataPayload metadataPayload = lastPathMessage.getMetadata();
                    if (metadataPayload == null || !metadataPayload.validate()) continue;

                    if (since.equals(metadataPayload.getTimestampString())) {
                        gotAll = false;
                        break;
                    }

                    // `since` is parsed once, on the first valid message, and reused for the rest
                    // of the walk.
                    if (lastSeenTime == null) lastSeenTime = MetadataPayload.parseDate(since);
                    if (metadataPayload.getTimestamp().after(lastSeenTime)) {
                        gotAll = true;
                        if (masterMsg == null) {
                            masterMsg = lastPathMessage;
                        }
                    } else {
                        gotAll = false;
                        break;
                    }
                }
                if (Boolean.TRUE.equals(gotAll)) {
                    callbacks.onLastMessageSeen(conversation, masterMsg);
                }
            }

            // Only filled in when the sender is unknown and no id was stored yet, so an existing
            // value is never overwritten.
            if (!conversation.isSenderKnown() && conversation.firstMessageJabberId == null) {
                // fall back to whoever sent the first message
                conversation.firstMessageJabberId = pathMessages.get(0).getFrom();
            }
            // A negative server count or a null local count leaves the local value untouched. Only
            // a differing count is written and persisted.
            if (pathMessages.get(0).getUnreadCount() > -1 && conversation.unreadCount != null && (pathMessages.get(0).getUnreadCount() != conversation.unreadCount)) {
                // reset the unread count to whatever the server last reported.
                conversation.unreadCount = pathMessages.get(0).getUnreadCount();
                conversationDao.update(conversation);
            }

            // The server timestamp is passed along with the messages as storeMessages'
            // received-timestamp argument.
            if (pathMessages instanceof ArrayList)
                callbacks.storeMessages(conversation.nodeId, (ArrayList<PathMessage>) pathMessages, lastUpdatedOnServerString);
            else
                callbacks.storeMessages(conversation.nodeId, Lists.newArrayList(pathMessages), lastUpdatedOnServerString);
        } else if (lastUpdatedOnServerString != null) {
            // Empty history still advances the last-seen server timestamp; the update is persisted
            // only if the method reports a change.
            if (conversation.updateLastSeenTimestampFromServer(MetadataPayload.parseDate(lastUpdatedOnServerString), lastUpdatedOnServerString)) {
                conversationDao.update(conversation);
            }
        }
        // Runs on every path, including an empty list with no timestamp, so in-memory changes such
        // as a SYNC status reach the owner.
        callbacks.saveConversation(conversation);
    }

    @Override
    public void disconnect2() {
        try {
            // Only RemoteException is caught; a null service from getService would surface as an
            // exception to the caller.
            getService().disconnect();
        } catch (RemoteException e) {
            Logger.error(e, "error while trying to connect from xmpp");
        }
    }

    /**
     * Implemented by the owner of this client. It supplies storage, the job queue and UI state
     * such as the visible conversation and whether the app is in the foreground.
     */
    public interface Callbacks {
        void onSessionStart();

        void onDataLoaded();

        void onQueueEmpty();

        void onLastMessageSeen(Conversation conversation, PathMessage masterMsg);

        void enqueueJob(ChatJob chatJob);

        String getVisibleConversationId();

        void storeMessage(String conversationId, PathMessage pathMessage);

        void storeMessages(String nodeId, ArrayList<PathMessage> pathMessages, String receivedTimestampFromServerString);

        void storeAmbientPresence(AmbientPresencePacket pathMessage);

        void storeConversationNode(PathConversationNode node);

        void storeConversationNodes(List<PathConversationNode> nodes);

        void markConversationSynced(String visibleConvId);

        void saveConversation(Conversation conversation);

        void resetConversationCursor(String visibleConvId);

        void storeAmbientPresences(List<AmbientPresencePacket> presencePackets);

        boolean isAppInForeground();
    }
}
