/*
 * Connects the app's chat layer to a remote XMPP service bound over Android IPC. Each operation
 * first gets the binder through awaitXmppService, then calls IXmppService. It wraps the returned
 * XmppServiceResponse in the matching Call.Response to read the result and passes results to a
 * MessageEventListener, which stores data and queues follow-up ChatJobs. The local
 * ConversationModel supplies conversations and receives status changes such as NEW, SYNC and
 * CANCELLED. Binding is guarded by connectInProgress and a 30-second backoff window, both shared
 * with XmppServiceConnection, which sets or clears xmppService when the service connects or drops.
 */
package com.path.talk.controllers.message;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.path.base.App;
import com.path.base.config.HostConfig;
import com.path.base.prefs.BuildPrefs;
import com.path.base.util.TimeUtil;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.common.util.Logger;
import com.path.messagebase.exceptions.NodeDoesNotExistException;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.exceptions.Xmpp400Exception;
import com.path.messagebase.extensions.ActionType;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.extensions.presence.AmbientType;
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
import com.path.talk.cache.ConversationModel;
import com.path.talk.jobs.messaging.CreateConversationOnServerJob;
import com.path.talk.jobs.messaging.FetchNewMessagesForAllConversationsJob;
import com.path.talk.jobs.messaging.FetchNewMessagesForConversationsJob;
import com.path.talk.jobs.messaging.HandleConversationSettingsChangesJob;
import com.path.talk.jobs.messaging.RequestAllAmbientStatusesJob;
import com.path.talk.jobs.messaging.SendPendingMessageUpdatesJob;
import com.path.talk.jobs.messaging.SendPendingMessagesJob;

import de.greenrobot.dao.query.LazyList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.jivesoftware.smack.XMPPConnection;

public class MessageController2 extends RemoteXmppServiceReceiver implements MessageControllerApi {
    /**
     * Backoff window of 30000 ms in nanoseconds, added to System.nanoTime in resetConnectBackoff.
     */
    private static final long retryDelayNanos = TimeUtil.millisToNanos(30000);
    /**
     * Orders payloads by ascending version ordinal; sendPayloadMessage uses it to sort a message's
     * combined payloads.
     */
    private final Comparator<PathPayload> versionComparator = (PathPayload lhs, PathPayload rhs) ->
            (compareVersions(lhs, rhs))
    ;

    /**
     * Maps the two version ordinals to -1, 0 or 1; for example ordinals 2 and 0 give 1, so lhs
     * sorts after rhs.
     */
    private static int compareVersions(PathPayload lhs, PathPayload rhs) {
        int l = lhs.getVersion().ordinal();
        int r = rhs.getVersion().ordinal();
        return l < r ? -1 : l == r ? 0 : 1;
    }

    /**
     * Volatile so the unlocked null check in awaitXmppService sees the binder that
     * XmppServiceConnection writes from its callback thread.
     */
    volatile IXmppService xmppService;
    /**
     * One connection object is reused for every bind attempt, so its callbacks always update this
     * controller.
     */
    private ServiceConnection serviceConnection = new XmppServiceConnection(this);
    private ConversationModel conversationStore;
    private MessageEventListener listener;
    /**
     * True while a bind request is outstanding. It is cleared when bindService fails or throws,
     * when the service disconnects, or when resetConnectBackoff finds the window expired. Its
     * monitor also guards backoffUntilNanos.
     */
    final AtomicBoolean connectInProgress = new AtomicBoolean(false);
    /**
     * nanoTime deadline before which resetConnectBackoff leaves connectInProgress alone.
     */
    long backoffUntilNanos = 0;
    /**
     * Number of fetch batches connect2 queued and close() has not yet counted down; accessed
     * without synchronization.
     */
    private int pendingFetchCount;

    public MessageController2(Context context, MessageEventListener listener, ConversationModel conversationStore) {
        super(context);
        this.listener = listener;
        this.conversationStore = conversationStore;
    }

    /**
     * Returns the bound service, binding first if needed, then polling every 250 ms while holding
     * this controller's monitor, so concurrent callers wait on the same bind. It returns null when
     * the bind was not started or never completed, and callers that chain a call on the result
     * then throw NullPointerException. Android delivers onServiceConnected on the main thread, so
     * this must run off that thread or the loop can only time out.
     */
    private IXmppService awaitXmppService(){
        if(xmppService == null){
            synchronized (this){
                if(xmppService == null){ // careful double checked locking
                    if(bindXmppService()){
                        // Pre-decrement gives at most 239 sleeps of 250 ms, roughly 60 seconds.
                        int retries = 240;
                        while(xmppService == null && --retries > 0){
                            try {
                                // An interrupt is logged, the interrupt flag is restored and
                                // polling stops.
                                Thread.sleep(250);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                    }
                }
                // Reached both when bindXmppService returned false and when polling timed out or
                // was interrupted.
                if(xmppService == null){
                    ErrorReporting.report("waited for the XmppService connection but it never happened :(");
                }
            }
        }
        return xmppService;
    }
    /**
     * Once the deadline has passed, opens a new 30-second window and clears connectInProgress, so
     * a bind that never reported back cannot block new attempts forever. Inside the window it does
     * nothing, which limits forced resets to one per 30 seconds.
     */
    private void resetConnectBackoff(){
        synchronized (connectInProgress){
            if(System.nanoTime() > backoffUntilNanos){
                backoffUntilNanos = System.nanoTime() + retryDelayNanos;
                connectInProgress.set(false);
            }
        }
    }

    /**
     * Only triggers binding and waiting; the returned service is discarded.
     */
    public void ensureServiceConnected() {
        awaitXmppService();
    }

    /**
     * Starts an asynchronous bind and returns true only when Android accepted the request; the
     * service is not yet usable then. Returns false without binding when a bind is already
     * outstanding or a service is already bound.
     */
    private boolean bindXmppService(){
        if(xmppService == null){
            resetConnectBackoff();
            // getAndSet lets exactly one caller start a bind while the flag is false.
            if(!connectInProgress.getAndSet(true)){
                try {
                    Intent intent = new Intent(App.getInstance(), RemoteXmppService.class);
                    HostConfig hostConfig = BuildPrefs.getDefaultHostConfig();
                    // Host and port are passed to the service only when a valid default host
                    // config exists.
                    if(hostConfig != null && hostConfig.isValid()){
                        intent.putExtra("extra_host", hostConfig.host);
                        intent.putExtra("extra_port", hostConfig.port);
                    }
                    boolean result = App.getInstance().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    if(!result){
                        Logger.warn("could not connect to service :/");
                        ErrorReporting.report("could not connect to service :/");
                        // Clearing the flag lets the next call retry at once instead of waiting
                        // for the backoff.
                        connectInProgress.set(false);
                    }else{
                        Logger.warn("send connect request to the service");
                    }
                    return result;
                } catch (Throwable throwable) {
                    // Any exception from building the intent or binding also releases the flag so
                    // later attempts are not blocked.
                    connectInProgress.set(false);
                    Logger.error(throwable, "error while trying to connect xmpp service :/");
                    ErrorReporting.report("exception while trying to connect to xmpp service :/", throwable);
                }
            }
        }else{
            // Reached when a service is already bound.
            Logger.warn("already try to connect to the service, ommitting connect call");
        }
        return false;
    }

    @Override
    public void onConversationMessage(String conversationId, PathMessage message) {
        listener.notifyConversationMessage(conversationId, message);
    }

    @Override
    public void onDirectMessage(PathMessage message) {
        // Direct messages are logged and dropped.
        Logger.debug("ignoring direct path message. this is history dude");
    }

    @Override
    public void onReConnect() {
        Logger.debug("reconnected to chat");
    }

    @Override
    public void onDisconnect() {
        Logger.debug("disconnected from chat :/");
    }

    @Override
    protected void onAmbientPresence(AmbientPresencePacket ambientPresencePacket) {
        listener.notifyAmbientPresence(ambientPresencePacket);
    }

    @Override
    protected void onAmbientPresenceBulk(List<AmbientPresencePacket> ambientPresencePackets) {
        listener.notifyAmbientPresenceBulk(ambientPresencePackets);
    }

    @Override
    protected void connected(XMPPConnection xmppConnection) {
        Logger.debug("connected to chat");
    }

    @Override
    protected void authenticated(XMPPConnection xmppConnection, boolean b) {
        Logger.debug("authenticated to chat");
    }

    @Override
    public Date sendPayloadMessage(Message message, PathPayload... additionalPayloads) throws RemoteException, ParcelableException, ConversationNotReadyException {
        Conversation conversation = conversationStore.getById(message.convId);
        if(conversation == null){
            ErrorReporting.report("trying to send message to a conversation which DOES NOT exist in the local DB :/. conv id.:" + message.convId);
            throw new ConversationNotReadyException();
        }
        else {
            conversation.isSenderKnown = true;
        }

        PathConversationNode node = ensureConversationNode(conversation);
        ArrayList<PathPayload> allPayloadForMessage = Lists.newArrayList(message.payload);
        if(additionalPayloads != null && additionalPayloads.length > 0){
            Collections.addAll(allPayloadForMessage, additionalPayloads);
            // Sorting happens only when extras were added, leaving a lone payload list untouched.
            Collections.sort(allPayloadForMessage, versionComparator);
        }
        PathMessage pathMessage = new PathMessage(
                message.id,
                message.extensionType,
                message.getMetadataPayload(),
                (List) allPayloadForMessage
        );
        // The raw response is wrapped to read the sent timestamp reported by the service.
        SendMessageCall.Response sendMessageCallResponse = new SendMessageCall.Response(awaitXmppService().send(node, pathMessage));
        return sendMessageCallResponse.getSentTimestamp();
    }

    @Override
    public void updateMessage(long id, PathMessage message) throws RemoteException, ParcelableException, ConversationNotReadyException {
        message.setActionType(ActionType.UPDATE);
        Conversation conversation = conversationStore.getById(id);
        if(conversation == null || conversation.nodeId == null){
            listener.enqueueJob(new CreateConversationOnServerJob(conversation));
            throw new ConversationNotReadyException();
        }
        PathConversationNode node = getConversationNode(conversation.nodeId);
        XmppServiceResponse response = awaitXmppService().send(node, message);
        SendMessageCall.Response sendMessageCallResponse = new SendMessageCall.Response(response);
    }

    /**
     * Returns the server node for a conversation. It throws ConversationNotReadyException after
     * queuing CreateConversationOnServerJob when the conversation is not ready on the server. It
     * does the same when the server reports the node missing, after first resetting the status to
     * NEW and saving, so creation starts over. On success it saves the conversation with
     * saveConversation(conversation, false) before returning the node.
     */
    private PathConversationNode ensureConversationNode(Conversation conversation) throws RemoteException, ParcelableException, ConversationNotReadyException {
        if (!conversation.isReadyOnServer()) {
            listener.enqueueJob(new CreateConversationOnServerJob(conversation));
            throw new ConversationNotReadyException();
        }
        try {
            XmppServiceResponse xmppServiceResponse = awaitXmppService().getConversation(conversation.nodeId);
            GetConversationCall.Response getConversationCallResponse = new GetConversationCall.Response(xmppServiceResponse);
            PathConversationNode node = getConversationCallResponse.getNode();
            // This save persists local changes made by callers, such as isSenderKnown set in
            // sendPayloadMessage.
            conversationStore.saveConversation(conversation, false);
            return node;
        } catch (NodeDoesNotExistException e) {
            conversation.recordStatus = RecordStatus.NEW;
            // Saving NEW before queuing keeps the stored status consistent with the pending
            // creation job.
            conversationStore.saveConversation(conversation);
            listener.enqueueJob(new CreateConversationOnServerJob(conversation));
            throw new ConversationNotReadyException();
        }
    }

    @Override
    public void setConversationMuted(Conversation conversation, boolean mute) throws RemoteException, ParcelableException, ConversationNotReadyException {
        // Requires a server-ready conversation; the mute flag is sent as a node entry ping.
        PathConversationNode node = ensureConversationNode(conversation);
        awaitXmppService().sendNodeEntryPing(node, mute);
    }

    @Override
    public PathConversationNode getConversationNode(String conversationId) throws RemoteException, ParcelableException {
        XmppServiceResponse xmppServiceResponse = awaitXmppService().getConversation(conversationId);
        GetConversationCall.Response getConversationCallResponse = new GetConversationCall.Response(xmppServiceResponse);
        return getConversationCallResponse.getNode();
    }

    @Override
    public void saveSettings(String nodeId, Map<String, String> settings) throws RemoteException, ParcelableException {
        // Pushes the settings map for the node to the server.
        XmppServiceResponse response = awaitXmppService().setNodeSettings(nodeId, settings);
        SetConversationSettingsCall.Response setConversationSettingsCallResponse = new SetConversationSettingsCall.Response(response);
    }

    @Override
    public void markAsRead(Conversation conversation) throws RemoteException, ParcelableException {
        PathConversationNode node;
        try {
            XmppServiceResponse xmppServiceResponse = awaitXmppService().getConversation(conversation.nodeId);
            node = new GetConversationCall.Response(xmppServiceResponse).getNode();
        } catch (NodeDoesNotExistException e) {
            PathConversationNode newNode = conversation.toPathConversationNode();
            XmppServiceResponse xmppServiceResponse = awaitXmppService().createAndJoinNode(newNode);
            CreateAndJoinNodeCall.Response createAndJoinNodeCallResponse = new CreateAndJoinNodeCall.Response(xmppServiceResponse);
            node = createAndJoinNodeCallResponse.getNode();
        }
        conversation.recordStatus = RecordStatus.SYNC;
        // Product fields are copied only when the local conversation has a productId and the node
        // has none, so existing server values are kept.
        if(StringUtils.isNotEmpty(conversation.productId) && StringUtils.isEmpty(node.getProductId())){
            node.setProductId(conversation.productId);
            node.setNodeCreatedType(conversation.nodeCreatedType);
            node.setProductImageUrl(conversation.productImageUrl);
        }
        // The node, including any copied product fields, is stored before history is fetched.
        listener.storeConversationNode(node);
        deleteConversation(conversation);
        listener.enqueueJob(new SendPendingMessagesJob(conversation));
    }

    @Override
    public MessageHolder getLastMessage(Conversation conversation, String storeCacheKey) throws RemoteException, ParcelableException, ConversationNotReadyException {
        if (conversation.recordStatus == RecordStatus.NEW) {
            listener.enqueueJob(new CreateConversationOnServerJob(conversation));
            throw new ConversationNotReadyException();
        }

        XmppServiceResponse xmppServiceResponse = awaitXmppService().getMessages(conversation.nodeId, 40, storeCacheKey, conversation.clearTimestampString);
        GetMessagesCall.Response getMessagesCallResponse = new GetMessagesCall.Response(xmppServiceResponse);
        List<PathMessage> messages = getMessagesCallResponse.getMessages();
        // The walk starts after the final element and moves backward, so the first DEFAULT match
        // is the last one in the list.
        ListIterator<PathMessage> iterator = messages.listIterator(messages.size());
        PathMessage message = null;
        while(iterator.hasPrevious()){
            PathMessage candidate = iterator.previous();
            if(candidate.getActionType() == ActionType.DEFAULT){
                message = candidate;
                break;
            }
        }

        final int pageSize = 20;
        boolean hasMore = messages.size() > pageSize;
        if(messages.size() > 0){
            // storeMessages takes an ArrayList, so a copy is made only when the returned list is
            // another type.
            if(messages instanceof ArrayList){
                listener.storeMessages(conversation.nodeId, (ArrayList<PathMessage>) messages, null);
            }else{
                listener.storeMessages(conversation.nodeId, Lists.newArrayList(messages), null);
            }
        }
        return new MessageHolder(message, hasMore);
    }

    @Override
    public long getConversationId(long nodeId) throws RemoteException, ParcelableException {
        XmppServiceResponse xmppServiceResponse = awaitXmppService().ping(nodeId);
        PingCall.Response pingCallResponse = new PingCall.Response(xmppServiceResponse);
        return pingCallResponse.getResponseTime();
    }

    /**
     * Any failure, including a null service after a failed bind, reads as not connected.
     */
    public boolean isConnectedToServer() {
        try {
            XmppServiceResponse xmppServiceResponse = awaitXmppService().isConnected();
            IsConnectedCall.Response isConnectedCallResponse = new IsConnectedCall.Response(xmppServiceResponse);
            return isConnectedCallResponse.isConnected();
        } catch (Throwable throwable) {
            // eat it, no one cares
            return false;
        }
    }

    /**
     * Any failure reads as not logged in.
     */
    public boolean isLoggedIn2(){
        try {
            XmppServiceResponse xmppServiceResponse = awaitXmppService().isLoggedIn();
            IsLoggedInCall.Response isLoggedInCallResponse = new IsLoggedInCall.Response(xmppServiceResponse);
            return isLoggedInCallResponse.isLoggedIn();
        } catch (Throwable throwable) {
            // eat it, no one cares
            return false;
        }
    }

    @Override
    public void updateDraft(String jabberId, String token, String resource) throws RemoteException, ParcelableException {
        if (!listener.isSyncInProgress() && isConnectedToServer() && isLoggedIn2())
            syncConversationsWithServer();
        else {
            XmppServiceResponse xmppServiceResponse = awaitXmppService().connect(jabberId, token, resource);
            ConnectCall.Response response = new ConnectCall.Response(xmppServiceResponse);
            listener.onConnectCompleted();
            syncConversationsWithServer();
        }
    }

    /**
     * Sends every local SYNC conversation, keyed by nodeId, to the service and stores the nodes it
     * reports as changed. It then queues message fetching and ambient status requests. The
     * LazyList keeps its query cursor open until closed, hence the finally.
     */
    private void syncConversationsWithServer() throws RemoteException, ParcelableException {
        LazyList<Conversation> allConversations = null;
        Map<String, PathConversationNode> nodes;
        try {
            allConversations = conversationStore.getAllConversations();
            // Capacity is sized for all conversations even though only SYNC ones are added.
            nodes = new HashMap(allConversations.size());
            for (Conversation conversation : allConversations) {
                if (conversation.recordStatus == RecordStatus.SYNC)
                    nodes.put(conversation.nodeId, conversation.toPathConversationNode());
            }
        } finally {
            if (allConversations != null)
                allConversations.close();
        }
        XmppServiceResponse xmppServiceResponse = awaitXmppService().getChangedConversations(nodes, false);
        GetChangedConversationsCall.Response changedConversationsResponse = new GetChangedConversationsCall.Response(xmppServiceResponse);
        List<PathConversationNode> changedNodes = changedConversationsResponse.getNodes();
        // Changed nodes are stored before fetch jobs are queued, so the fetches see updated node
        // data.
        listener.storeConversationNodes(changedNodes);
        fetchNewMessages();
        requestAmbientStatuses();
    }

    @Override
    public void disconnect2() throws RemoteException, ParcelableException {
        if (!listener.isSyncInProgress() && isConnectedToServer() && isLoggedIn2())
            syncConversationsWithServer();
    }

    /**
     * Job order depends on whether a conversation is on screen. With one visible, the
     * all-conversation fetch goes first, then pending sends for the visible conversation, then the
     * general jobs. Without one, the general jobs go first and the fetch last.
     */
    public void fetchNewMessages() {
        String conversationId = listener.getVisibleConversationId();
        if(conversationId != null){
            // NEVER reorder this unless you are certain of what you are doing
            listener.enqueueJob(new FetchNewMessagesForAllConversationsJob());
            // The visible id is a node id; the pending-send job is given the local conversation
            // id.
            Conversation conversation = conversationStore.getByNodeId(conversationId);
            if(conversation != null){
                listener.enqueueJob(new SendPendingMessagesJob(conversation.id));
            }
            queueConversationJobs();
        }else{
            queueConversationJobs();
            listener.enqueueJob(new FetchNewMessagesForAllConversationsJob());
        }
    }

    public void requestAmbientStatuses(){
        listener.enqueueJob(new RequestAllAmbientStatusesJob());
    }

    /**
     * Queues server creation of pending conversations, pending sends, settings changes and pending
     * message updates, in that order.
     */
    private void queueConversationJobs(){
        listener.enqueueJob(new CreateConversationOnServerJob());
        listener.enqueueJob(new SendPendingMessagesJob());
        listener.enqueueJob(new HandleConversationSettingsChangesJob());
        listener.enqueueJob(new SendPendingMessageUpdatesJob());
    }

    @Override
    public void connect2() throws RemoteException, ParcelableException {
        String conversationId = listener.getVisibleConversationId();
        Logger.debug("Visible conversationId: %s", conversationId);
        listener.prepareVisibleFetch();
        if(conversationId != null){
            listener.startConversationSync(conversationId);
            deleteConversation(conversationStore.getByNodeId(conversationId));
            listener.finishConversationSync(conversationId);
        }
        List<Conversation> conversations = conversationStore.getSyncedConversations();
        if(conversations.size() == 0){
            listener.onAllFetchesDone();
            return;
        }
        int maxConversationsInOneChunk = PerfAnalyzer.getPrefetchCount();
        // Ceiling division; for example 45 conversations with a chunk of 20 give (45 + 19) / 20 =
        // 3 batches of 20, 20 and 5. Requires a prefetch count above zero.
        pendingFetchCount = (conversations.size() + maxConversationsInOneChunk - 1) / maxConversationsInOneChunk;
        ArrayList<Conversation> nextBatchOfConversations = new ArrayList<>(maxConversationsInOneChunk);
        for (Conversation conversation : conversations) {
            // A full batch is flushed only when the next conversation arrives; the remainder is
            // queued after the loop.
            if(nextBatchOfConversations.size() >= maxConversationsInOneChunk){
                listener.enqueueJob(new FetchNewMessagesForConversationsJob(nextBatchOfConversations));
                nextBatchOfConversations = new ArrayList<>(maxConversationsInOneChunk);
            }
            nextBatchOfConversations.add(conversation);
        }
        if(nextBatchOfConversations.size() > 0){
            listener.enqueueJob(new FetchNewMessagesForConversationsJob(nextBatchOfConversations));
        }
    }

    @Override
    public void deleteConversations(List<Conversation> conversations) throws RemoteException, ParcelableException {
        if(conversations.size() < 1){
            return;
        }
        if(conversations.size() == 1){
            deleteConversation(conversations.get(0));
            return;
        }

        MultiGetMessagesRequest request = new MultiGetMessagesRequest();
        Map<String, Conversation> conversationMap = new HashMap();
        Map<String,String> lastReceivedMap = new HashMap();
        Map<String,String> lastUpdateMap = new HashMap();

        for (Conversation conversation : conversations) {
            // always make sure this is in sync with deleteConversation(Conversation conversation)
            if (conversation.recordStatus != RecordStatus.SYNC)
                continue;
            conversationMap.put(conversation.nodeId, conversation);
            String lastReceived = conversation.lastReceivedTimestampFromServerString;
            // A null timestamp is left out of the map, so lookups return null and
            // storeFetchedMessages skips its reply check for that conversation.
            if (lastReceived != null)
                lastReceivedMap.put(conversation.nodeId, lastReceived);
            // The last-updated string is stored even when null; storeFetchedMessages then skips
            // the timestamp-only update.
            lastUpdateMap.put(conversation.nodeId, conversation.lastUpdatedOnServerString);
            request.addParams(new MultiGetMessagesRequest.Params(conversation.nodeId, 40, null, lastReceived));
        }
        try {
            XmppServiceResponse xmppServiceResponse = awaitXmppService().getMessagesForConversations(request);
            GetMessagesForConversationsCall.Response response = new GetMessagesForConversationsCall.Response(xmppServiceResponse);
            for (Map.Entry<String, List<PathMessage>> messagesPerConv : response.getResult().getMessageMap().entrySet()) {
                Conversation conversation = conversationMap.get(messagesPerConv.getKey());
                // Results for nodes not in the request are logged and ignored.
                if(conversation == null){
                    Logger.warn("received history for a conversation that i did not ask for %s", messagesPerConv.getKey());
                }
                else {
                    storeFetchedMessages(conversation, messagesPerConv.getValue(), lastReceivedMap.get(conversation.nodeId), lastUpdateMap.get(conversation.nodeId));
                }
            }
        } catch (NodeDoesNotExistException e) {
            ErrorReporting.report("received node does not exists while trying to fetch conversation history", e);
        }
    }

    @Override
    public void sendAmbientUpdate(Map<AmbientType, List<AmbientPayload>> payloads) throws RemoteException {
        // Wraps the payload map in a presence packet and hands it to the service.
        awaitXmppService().updateAmbientPresence(new AmbientPresencePacket(payloads));
    }

    @Override
    public void flush() throws RemoteException {
        // Only asks the service for all ambient presences.
        awaitXmppService().requestAllAmbientPresences();
    }

    @Override
    public void close() {
        // Counts down the batch count set by connect2 and fires onAllFetchesDone at zero or below.
        // For example, with 3 batches the third call fires it, and any later call fires it again.
        if (--pendingFetchCount <= 0)
            listener.onAllFetchesDone();
    }

    @Override
    public void deleteConversation(Conversation conversation) throws RemoteException, ParcelableException {
        // always make sure this is in sync with deleteConversations(List<Conversation> conversations)
        try {
            if (conversation != null) {
                if (conversation.recordStatus == RecordStatus.SYNC) {
                    List<PathMessage> messages = null;
                    Conversation completeConversation = conversation;
                    String lastUpdatedOnServerString = completeConversation.lastUpdatedOnServerString;
                    // This value also serves as the reference timestamp for reply detection in
                    // storeFetchedMessages.
                    String lastReceivedOnServerString = completeConversation.getSinceForFetchingMessages();
                    try {
                        XmppServiceResponse xmppServiceResponse = awaitXmppService().getMessages(completeConversation.nodeId, 40, null, lastReceivedOnServerString);
                        GetMessagesCall.Response getMessagesCallResponse = new GetMessagesCall.Response(xmppServiceResponse);
                        messages = getMessagesCallResponse.getMessages();
                    } catch (TransactionTooLargeException e){
                        // try to download again with much lower limit on number of messages to try partial download
                        XmppServiceResponse xmppServiceResponse = awaitXmppService().getMessages(completeConversation.nodeId, 10, null, lastReceivedOnServerString);
                        GetMessagesCall.Response getMessagesCallResponse = new GetMessagesCall.Response(xmppServiceResponse);
                        messages = getMessagesCallResponse.getMessages();
                    }
                    if(messages != null)
                        storeFetchedMessages(completeConversation, messages, lastReceivedOnServerString, lastUpdatedOnServerString);
                }
            }
        } catch (Xmpp400Exception e) {
            conversation.recordStatus = RecordStatus.CANCELLED;
            conversationStore.saveConversation(conversation);
        } catch (NodeDoesNotExistException e) {
            ErrorReporting.report("received node does not exists while trying to fetch conversation history", e);
        }
    }

    /**
     * Checks the fetched messages against sinceTimestamp and records an outgoing message when they
     * qualify. It also fills in the first sender and syncs the unread count, then stores the
     * messages. With an empty list, it only advances the last-seen timestamp when one is given.
     * The listener is always notified at the end.
     */
    private void storeFetchedMessages(Conversation conversation, List<PathMessage> messages, String sinceTimestamp, String newLastUpdatedString){
        if(messages.size() > 0){
            if(sinceTimestamp != null){
                PathMessage firstDifferingMessage = null;
                // The backward walk skips messages without valid metadata and stops at the first
                // one whose timestamp equals sinceTimestamp or is not after it.
                // recordOutgoingMessage therefore runs only when every valid message is newer, and
                // it receives the last one in the list. For example, with since T5, [T6, T7]
                // records T7 and [T3, T6, T7] records nothing.
                ListIterator<PathMessage> messageListIterator = messages.listIterator(messages.size());
                Date sinceDate = null;
                Boolean isReply = null;
                while (messageListIterator.hasPrevious()){
                    PathMessage message = messageListIterator.previous();
                    MetadataPayload payload = message.getMetadata();
                    if(payload == null || !payload.validate()){
                        continue;
                    }
                    if(sinceTimestamp.equals(payload.getTimestampString())){
                        isReply = false;
                        break;
                    }else{
                        if(sinceDate == null){
                            // The since string is parsed lazily, only once a non-matching valid
                            // message needs a date comparison.
                            sinceDate = MetadataPayload.parseDate(sinceTimestamp);
                        }
                        if(payload.getTimestamp().after(sinceDate)){
                            isReply = true;
                            if(firstDifferingMessage == null){
                                firstDifferingMessage = message;
                            }
                        }else{
                            isReply = false;
                            break;
                        }
                    }
                }
                if(Boolean.TRUE.equals(isReply)){
                    listener.recordOutgoingMessage(conversation, firstDifferingMessage);
                }
            }
            // The first message's sender is kept only when the sender is not known and nothing was
            // stored before.
            if(!conversation.isSenderKnown() && conversation.firstMessageJabberId == null){
                conversation.firstMessageJabberId = messages.get(0).getFrom();
            }
            // The first message's unread count is applied only when it is not negative, the local
            // count is set, and the two differ; only then is the conversation saved.
            if(messages.get(0).getUnreadCount() > -1 && conversation.unreadCount != null && messages.get(0).getUnreadCount() != conversation.unreadCount){
                conversation.unreadCount = messages.get(0).getUnreadCount();
                conversationStore.saveConversation(conversation);
            }
            if(messages instanceof ArrayList){
                listener.storeMessages(conversation.nodeId, (ArrayList<PathMessage>) messages, newLastUpdatedString);
            }else{
                listener.storeMessages(conversation.nodeId, Lists.newArrayList(messages), newLastUpdatedString);
            }
        }else if (newLastUpdatedString != null && conversation.updateLastSeenTimestampFromServer(MetadataPayload.parseDate(newLastUpdatedString), newLastUpdatedString)){
            // no new messages: only the last seen timestamp is updated
            conversationStore.saveConversation(conversation);
        }

        // Runs on every path, even when nothing was stored or saved.
        listener.notifyConversationUpdated(conversation);
    }

    @Override
    public void refresh() {
        // Asks the service to disconnect; a RemoteException is logged and swallowed.
        try {
            awaitXmppService().disconnect();
        } catch (RemoteException e) {
            Logger.error(e, "error while trying to connect from xmpp");
        }
    }
}
