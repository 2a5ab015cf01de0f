/*
 * Applies a batch of incoming chat messages for one conversation node to the local caches, then
 * announces the result on the event bus. execute drops messages stamped at or before the
 * conversation's clear time and splits the rest into typing notices, new messages and updates.
 * Typing notices go straight to the controller. New messages and updates are processed in one
 * database transaction; an update whose target message is not yet known is parked in the update
 * cache and replayed when that message is created. Follow-up fetch and cleanup jobs collect in
 * jobsToAdd during the transaction and are queued on the job manager only at the end.
 */
package com.path.talk.jobs.messaging;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.book.FetchBookDetailsJob;
import com.path.base.jobs.movie.FetchMovieDetailsJob;
import com.path.base.jobs.music.FetchMusicJob;
import com.path.base.jobs.place.FetchPlaceJob;
import com.path.base.util.database.DatabaseHelper;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Sets;
import com.path.common.util.Logger;
import com.path.jobs.NormalJobManager;
import com.path.messagebase.extensions.ActionType;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.AudioPayload;
import com.path.messagebase.payloads.MapPayload;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.MusicPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.payloads.PayloadWithFile;
import com.path.messagebase.payloads.PhotoPayload;
import com.path.messagebase.payloads.ReadPayload;
import com.path.messagebase.payloads.TypingPayload;
import com.path.messagebase.payloads.VideoPayload;
import com.path.messagebase.pojo.PathMessage;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.MessageUpdate;
import com.path.server.path.model2.RecordStatus;
import com.path.talk.cache.ConversationModel;
import com.path.talk.cache.MessageCache;
import com.path.talk.cache.MessageUpdateCache;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.controllers.message.MessageControllerApi;
import com.path.events.messaging.NewMessageEvent;
import com.path.events.messaging.UpdatedConversationEvent;
import com.path.events.messaging.UpdatedMessageEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

/**
 * Runs with mid-low priority and answers true to checkRerun for every throwable. The batch, node
 * id and server timestamp are fixed at construction, while jobsToAdd is cleared and refilled on
 * each execution.
 */
public class HandleIncomingMessageJob extends ChatJob {

    private ArrayList<PathMessage> incomingMessages;
    private String nodeId;
    /**
     * When non-null, this is parsed with MetadataPayload.parseDate after the messages are
     * processed and offered to the conversation as its last-seen timestamp from the server.
     */
    private final String lastUpdatedOnServerStringForQuery;

    public HandleIncomingMessageJob(String nodeId, ArrayList<PathMessage> messages, String lastUpdatedOnServerStringForQuery) {
        super(Priority.MID_LOW);
        this.nodeId = nodeId;
        this.incomingMessages = messages;
        this.lastUpdatedOnServerStringForQuery = lastUpdatedOnServerStringForQuery;
        // Created here and cleared at the start of execute, so a rerun after a failure does not
        // queue jobs collected by the failed attempt.
        jobsToAdd = new LinkedList<PathBaseJob>();
    }

    @Override
    protected Boolean checkRerun(Throwable throwable) {
        return true;
    }

    @Override
    protected void onCancel() {
        Logger.error("wtf, an incoming msg job has been cancelled :/");
    }

    /**
     * Filled during processing by scheduleFetchJobs (detail fetches) and handlePhotoUpdate
     * (CleanLocalPhotoFileJob); execute queues them on NormalJobManager only after the transaction
     * and events.
     */
    List<PathBaseJob> jobsToAdd;

    @Override
    public void execute(MessageControllerApi api) {
        jobsToAdd.clear();

        if (Logger.isDebugEnabled()) {
            Logger.debug("---------");
            Logger.debug("--------- handling incoming messages: node id: %s, size :%s", nodeId, incomingMessages.size());
            for (PathMessage message : incomingMessages) {
                Logger.debug("---- messages:%s", message.toString());
            }
            Logger.debug("---------");
        }

        // A blank node id ends the job normally after reporting, unlike the missing jabber id
        // below, which throws and so goes through checkRerun.
        if (StringUtils.isBlank(nodeId)) {
            ErrorReporting.report("running HandleIncomingMessageJob with null nodeId :/");
            return;
        }

        final AtomicBoolean lastMessageChanged = new AtomicBoolean(false);
        final AtomicBoolean settingsChanged = new AtomicBoolean(false);

        final String myJabberId = MessageController.getInstance().getOrFetchJabberId();
        if (myJabberId == null) {
            throw new RuntimeException("cannot run chat job w/o having a jabber id :/");
        }

        final Conversation conversation = ConversationModel.getInstance().getByNodeId(nodeId);
        // For an unknown conversation the batch is not handled here; the conversation is fetched
        // instead. If every message is a typing notice, even the fetch is skipped, and an empty
        // batch counts as all typing.
        if (conversation == null) {
           boolean allTyping = true;
            for (PathMessage message : incomingMessages) {
                if (message.getType() != ExtensionType.TYPING) {
                    allTyping = false;
                    break;
                }
            }

            if (allTyping) {
                return;
            }

            MessageController.getInstance().fetchConversation(nodeId);
            return;
        }

        // Only the first message's unread count is consulted, and values below zero are ignored.
        // The stored count is replaced when it is null or differs, e.g. stored 3 and incoming 5
        // gives 5 and marks the conversation changed.
        if (incomingMessages.size() > 0
            && incomingMessages.get(0) != null) {
                if (incomingMessages.get(0).getUnreadCount() > -1) {
                    if (conversation.unreadCount == null
                        || (conversation.unreadCount != null && incomingMessages.get(0).getUnreadCount() != conversation.unreadCount.intValue())) {
                        conversation.unreadCount = incomingMessages.get(0).getUnreadCount();
                        lastMessageChanged.set(true);
                    }
                }
        }

        // Computed before the transaction, so it reflects the conversation as it was before this
        // batch; when true, the sender of the first new message is recorded at the end.
        final boolean discoverFrom = conversation.getLastMessage() == null
                && !conversation.isSenderKnown();

        // Keeps the first metadata seen for each sender, in the order senders first appear. E.g.
        // messages from A, B, A store A's first metadata and then B's; processMessages later reads
        // only the first entry.
        final LinkedHashMap<String, MetadataPayload> lastMetadataPayload = new LinkedHashMap<String, MetadataPayload>();
        for (PathMessage pathMessage : incomingMessages) {
            if (!lastMetadataPayload.containsKey(pathMessage.getFrom()) && pathMessage.getMetadata() != null) {
                lastMetadataPayload.put(pathMessage.getFrom(), pathMessage.getMetadata());
            }
        }

        if (conversation.setJabberIdMetadata(lastMetadataPayload)) {
            lastMessageChanged.set(true);
        }

        // Runs on the whole batch before filtering, so messages later dropped as cleared also get
        // their preview image added.
        addThumbnailImages(incomingMessages);

        final List<PathMessage> pathMessages = Lists.newArrayList();
        final List<PathMessage> pathUpdates = Lists.newArrayList();
        final List<PathMessage> pathTypingMessages = Lists.newArrayList();

        // directly updates the typing status without caching
        // also filters out old messages while you're at it

        Date clearedAt = conversation.clearTimestamp;
        // Walks the list from the start, so pathMessages, pathUpdates and pathTypingMessages keep
        // the incoming order.
        for (ListIterator<PathMessage> it = incomingMessages.listIterator(); it.hasNext();) {
            PathMessage pathMessage = it.next();
            // A message is dropped only when the conversation has a clear time and the message
            // carries a timestamp at or before it; equal timestamps are dropped too, and messages
            // without metadata or a timestamp are kept.
            if (clearedAt != null) {
                MetadataPayload meta = pathMessage.getMetadata();
                if (meta != null && meta.getTimestamp() != null) {
                    if (! clearedAt.before(meta.getTimestamp())) {
                        //have to be 'before' otherwise old messages could pop up again
                        Logger.debug("dropping cleared message");
                        continue;
                    }
                }
            }

            if (pathMessage.getType() == ExtensionType.TYPING) {
                pathTypingMessages.add(pathMessage);
                continue;
            }
            // Messages whose action type is neither DEFAULT nor UPDATE are logged and skipped.
            if (pathMessage.getActionType() == ActionType.DEFAULT) {
                pathMessages.add(pathMessage);
                continue;
            }
            else
            if (pathMessage.getActionType() == ActionType.UPDATE){
                pathUpdates.add(pathMessage);
                continue;
            }
            Logger.error("received message with unknown action type");
        }

        // Typing notices are passed on immediately, outside the transaction, and are never saved.
        for (PathMessage pathMessage : pathTypingMessages) {
            dispatchTypingStatus(conversation, pathMessage);
        }

        final MessageHolder newMessage = new MessageHolder();
        // TreeSet orders and deduplicates through Message's compareTo, so messages that compare
        // equal are kept once.
        final Set<Message> updatedMessages = new TreeSet<Message>();
        final Set<Message> messagesToSave = new TreeSet<Message>();
        // True only when the batch held exactly one message, counted before filtering; only then
        // does createMessage schedule detail fetch jobs.
        final boolean batchInProgress = incomingMessages.size()==1;

        // Every cache write in processMessages runs in this one transaction; events and job
        // queuing happen only after runInTransaction returns.
        DatabaseHelper.getInstance().runInTransaction(new Runnable() {
            @Override
            public void run() {
                processMessages(pathMessages, conversation, batchInProgress, messagesToSave, pathUpdates, updatedMessages, newMessage, lastMessageChanged, lastMetadataPayload);
            }
        });

        if (lastMessageChanged.get()) {
            EventBus.getDefault().post(new UpdatedConversationEvent(UpdatedConversationEvent.UpdateType.LAST_MESSAGE_CHANGED, conversation.id));
        }

        if (settingsChanged.get()) {
            EventBus.getDefault().post(new UpdatedConversationEvent(UpdatedConversationEvent.UpdateType.SETTINGS_CHANGED, conversation.id));
        }

        // When the batch created a new message, only the NewMessageEvent is posted and updated
        // messages get no event; otherwise one UpdatedMessageEvent goes out per updated message.
        if (newMessage.getMessage() != null) {
            EventBus.getDefault().post(new NewMessageEvent(conversation, newMessage.getMessage()));
        } else if (updatedMessages.size() > 0 ) {
            for (Message message : updatedMessages) {
                EventBus.getDefault().post(new UpdatedMessageEvent(message));
            }
        }

        if (newMessage.getMessage() != null) {
            // An unread new message un-hides a hidden conversation, unless the conversation is
            // muted.
            if (!newMessage.getMessage().isRead() && conversation.isHidden() && !conversation.isMute()) {
                MessageController.getInstance().updateHidden(conversation, false, false);
            }
        }

        if (discoverFrom && pathMessages.size() > 0) {
            // pathMessages holds the filtered DEFAULT messages in incoming order, so this is the
            // sender of the earliest one, even if createMessage skipped it.
            conversation.firstMessageJabberId = pathMessages.get(0).getFrom();
        }

        // Jobs are queued last, after all events have been posted.
        if(jobsToAdd.size()>0){
            NormalJobManager jobManager = NormalJobManager.getInstance();
            for(PathBaseJob job : jobsToAdd)
                jobManager.addJob(job);
        }

    }

    /**
     * Creates new messages first, then applies updates, so an update can reach a message from the
     * same batch through newMessagesMap. It then updates the conversation's last message,
     * per-sender map and last-seen timestamps. Finally it saves every touched message and, if the
     * flag is set, the conversation. The sets, holder and flag passed in are outputs that execute
     * reads afterwards.
     */
    private void processMessages(java.util.List<PathMessage> pathMessages, Conversation conversation, boolean batchInProgress, java.util.Set<Message> messagesToSave, java.util.List<PathMessage> pathUpdates, java.util.Set<Message> updatedMessages, MessageHolder newMessage, AtomicBoolean lastMessageChanged, LinkedHashMap<String, MetadataPayload> lastMetadataPayload) {
        Map<String,Message> unreadByJabberId = new HashMap<String, Message>();
        Map<String,Message> newMessagesMap = new HashMap<String, Message>();

        // Ends as the last message created. Earlier ones are saved, but only this one is passed to
        // onNewMessage and reported as the new message.
        Message message = null;
        for (PathMessage pathMessage : pathMessages) {
            Message created = createMessage(conversation, pathMessage, batchInProgress);
            if (created != null) {
                //record last read message for update here
                if (created.isRead()) {
                    // Read messages are also marked as played.
                    created.contentPlayed = true;
                }

                messagesToSave.add(created);

                // Lets updates in this batch find these messages before they are saved.
                newMessagesMap.put(created.id, created);
                //overwrite last read with most recent
                unreadByJabberId.put(created.fromJabberId, created);
                message = created;
            }
        }
        boolean wasCreateNewMessage = message != null;

        // A null result from a handler means nothing changed or the update was parked.
        for (PathMessage pathMessage : pathUpdates) {
            Set<Message> messages = handleMessageUpdate(conversation, newMessagesMap, pathMessage, null);
            if (messages != null) {
                updatedMessages.addAll(messages);
                messagesToSave.addAll(messages);
            }
        }

        if (wasCreateNewMessage) {
            newMessage.setMessage(message);
            if (conversation.onNewMessage(message)) {
                lastMessageChanged.set(true);
            }
        }

        // Holds the latest created message per sender, since later puts overwrite earlier ones.
        for (Message msg : unreadByJabberId.values()) {
            if (conversation.considerUpdatingLastMessageMap(msg)) {
                lastMessageChanged.set(true);
            }
        }

        MetadataPayload lastMetadata = null;
        // Only the first entry is used, i.e. the metadata of the first sender in the batch, and
        // only when this conversation is the visible one.
        for (MetadataPayload metadataPayload : lastMetadataPayload.values()) {
            lastMetadata = metadataPayload;
            break; //quick peek....
        }

        if (lastMetadata != null && conversation.nodeId != null && conversation.nodeId.equals(MessageController.getInstance().getVisibleConversationId())) {
            if (conversation.updateLastSeenTimestampFromServer(lastMetadata.getTimestamp(), lastMetadata.getTimestampString())) {
                lastMessageChanged.set(true);
            }
        }

        // Applied after the per-message timestamp, independently of it; either one changing the
        // conversation sets the flag.
        if (lastUpdatedOnServerStringForQuery != null) {
            if (conversation.updateLastSeenTimestampFromServer(MetadataPayload.parseDate(lastUpdatedOnServerStringForQuery), lastUpdatedOnServerStringForQuery)) {
                lastMessageChanged.set(true);
            }
        }


        // Saved after all updates, so each message is written once with its final state.
        MessageCache.getInstance().saveAll(messagesToSave);

        if (lastMessageChanged.get()) {
            // The conversation is saved only when flagged, which includes the unread-count and
            // metadata changes made in execute before the transaction.
            ConversationModel.getInstance().saveConversation(conversation);
        }
    }

    /**
     * Adds a tiny preview image entry to each photo payload that carries inline base64 data, using
     * a file URL built from the message item id. Any error is logged, and the message is still
     * processed.
     */
    private void addThumbnailImages(List<PathMessage> pathMessages) {
        for (PathMessage pathMessage : pathMessages) {
            PathPayload payload = pathMessage.getPathPayload();
            if (payload instanceof PhotoPayload) {
                PhotoPayload photoPayload = (PhotoPayload) payload;
                if (StringUtils.isNotBlank(photoPayload.getBase64photo())) {
                    try {
                        String url = "file:///path/message/thumbnail/" + pathMessage.getItemId();

                        PhotoPayload.Image image = new PhotoPayload.Image(PhotoPayload.Size.tinyPreview,
                                photoPayload.getThumbnailWidth(), photoPayload.getThumbnailHeight(),
                                "tinythub", url);

                        photoPayload.addImage(image); // the tiny preview
                    } catch (Throwable e) {
                        Logger.error(e, "error while creating bitmap from tinyimage in photo");
                    }
                }
            }
        }
    }

    /**
     * Payloads that are not TypingPayload are ignored without logging.
     */
    private void dispatchTypingStatus(Conversation conversation, PathMessage pathMessage) {
        PathPayload payload =  pathMessage.getPathPayload();
        if (payload instanceof TypingPayload) {
            MessageController.getInstance().onConversationActivity(conversation, pathMessage.getFrom(),
                    ((TypingPayload) payload).getStatus(), pathMessage.getMetadata());
        }
    }

    /**
     * Returns a message to save, or null to skip. A cached message is returned only while NEW,
     * moved to PENDING when its payload carries a file and to SYNC otherwise; any other cached
     * status means a duplicate and gives null. Otherwise a new SYNC message is built, parked
     * updates for its id are replayed on it, and fetch jobs are scheduled for single-message
     * batches.
     */
    private Message createMessage(Conversation conversation, PathMessage pathMessage, boolean batchInProgress) {
        Message message = MessageCache.getInstance().findById(pathMessage.getItemId());
        if(message!=null){
            if (message.recordStatus == RecordStatus.NEW) {
                if(message.payload instanceof PayloadWithFile){
                    //payload w/ file indicates an upload. change to PENDING
                    //so that upload can continue.
                    message.setRecordStatus(RecordStatus.PENDING);
                }else{
                    //this case should hit when a message has been uploaded and SYNC'd.
                    //save out entire message (may have been just the ID)
                    message.setRecordStatus(RecordStatus.SYNC);
                }
                return message;
            } else {
                Logger.debug("new message arrived but is already in db, skipping...");
                return null;
            }
        }

        Logger.debug("handling new message exists:%s t:%s at:%s ii:%s", message!=null, pathMessage.getType()
            , pathMessage.getActionType(), pathMessage.getItemId());

        String myJabberId = MessageController.getInstance().getOrFetchJabberId();
        String from = pathMessage.getFrom();

        message = new Message();
        message.extensionType = pathMessage.getType();
        message.id = pathMessage.getItemId();
        message.fromJabberId = pathMessage.getFrom();
        message.mine = myJabberId.equals(from);
        message.convId = conversation.id;
        message.setMetadata(pathMessage.getMetadata());
        message.payload = pathMessage.getPathPayload();
        message.setRecordStatus(RecordStatus.SYNC);
        message.read = Boolean.FALSE.equals(pathMessage.getDelayed()) || message.isMine();
        message.cacheViewData();

        // Invalid messages are dropped before any parked updates are replayed, so those rows stay
        // in the update cache.
        if (!message.validate()) {
            Logger.error("invalid message object");
            return null;
        }

        // Replaying with the parked row as messageUpdate makes each handler remove that row on
        // success instead of parking a new one. The map holds only this message, so updates aimed
        // at other ids fall back to the cache.
        List<MessageUpdate> updates = MessageUpdateCache.getInstance().getUpdatesByMessageId(message.id);
        if (updates.size() > 0) {
            Map<String, Message> messageMap = new HashMap<String, Message>();
            messageMap.put(message.id, message);
            for (MessageUpdate update : updates) {
                Logger.debug("handling update of message %s", update.id);
                handleMessageUpdate(conversation, messageMap, update.pathMessage, update);
            }
        }

        if(batchInProgress){
            scheduleFetchJobs(message);
        }

        return message;
    }


    /**
     * Only movie, book, place and music messages get a fetch job; other types add nothing.
     */
    private void scheduleFetchJobs(Message message){
        MusicPayload pl;
        switch (message.extensionType){
            case MOVIE:
                jobsToAdd.add(new FetchMovieDetailsJob(message.getPayloadAsMovie().getMovieId()));
                break;
            case BOOK:
                jobsToAdd.add(new FetchBookDetailsJob(message.getPayloadAsBook().getBookId()));
                break;
            case PLACE:
                jobsToAdd.add(new FetchPlaceJob(message.getPayloadAsPlace().getPlaceId()));
                break;
            case MUSIC:
                pl = message.getPayloadAsMusic();
                jobsToAdd.add(new FetchMusicJob(pl.getMusicId(), pl.getLocale(), pl.getCountry()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdded() {
        //nothing
    }

    /**
     * Dispatches an update by extension type. messageUpdate is null for a live update and is the
     * parked row during a replay; the handlers use it to choose between parking a new row and
     * removing the old one. Photo and video share one handler; any other type is logged and gives
     * null.
     */
    private Set<Message> handleMessageUpdate(Conversation conversation, Map<String, Message> createMessages, PathMessage incoming, MessageUpdate messageUpdate) {
        if ((incoming == null  || incoming.getType() == null)) {
            Logger.debug("incoming is null or its type is null? wtf :/ %s %s", incoming == null, incoming != null && incoming.getType() == null);
            return null;
        }

        if (incoming.getItemId() == null && messageUpdate != null) {
            Logger.debug("incoming's item id is null or message update is null %s %s", incoming.getItemId() == null, messageUpdate == null);
        }

        Logger.debug("handling message update t:%s at:%s ii:%s mu:%s", incoming.getType(), incoming.getActionType(), incoming.getItemId(), messageUpdate == null ? "null message updatE":messageUpdate.messageId);

        ExtensionType type = incoming.getType();
        switch (type) {
            case MAP:
                Logger.debug("received map update, will do one day...");
                return handleMapUpdate(conversation, createMessages, incoming, messageUpdate);
            case READ:
                return handleReadReceipts(conversation, createMessages, incoming, messageUpdate);
            case AUDIO:
                return handleAudioUpdate(conversation, createMessages, incoming, messageUpdate);
            case PHOTO:
            case VIDEO:
                return handlePhotoUpdate(conversation, createMessages, incoming, messageUpdate);
            default:
                Logger.error("received an incoming message update but i don't know how to handle it. ignoring");
                break;
        }

        return null;
    }

    /**
     * Looks for the target in this batch's new messages, then in the cache. If it is absent, a
     * live update is parked under the payload's item id, while a replayed row is left as it is. An
     * existing payload gets the new images merged in under the message lock, plus video info when
     * both payloads are videos, and a local file cleanup job is queued; a message without a
     * payload takes the incoming one.
     */
    private Set<Message> handlePhotoUpdate(
            final Conversation conversation, final Map<String, Message> createMessages, final PathMessage incoming,
            final MessageUpdate messageUpdate) {

        PathPayload payload = incoming.getPathPayload();
        if (!(payload instanceof PhotoPayload)) {
            Logger.debug("received photo or video update w/o photo payload?");
            return null;
        }
        PhotoPayload newPhotoPayload = (PhotoPayload) payload;
        Message photoMessage = createMessages.get(newPhotoPayload.getItemId());
        if (photoMessage == null) {
            //not among the new messages, load it from the cache
            photoMessage = MessageCache.getInstance().findById(newPhotoPayload.getItemId());
        }

        //if this happens, then the photo item could not be found in the page
        if (photoMessage == null) {
            // store it
            if (messageUpdate == null) {
                MessageUpdate mu = new MessageUpdate();
                mu.convId = conversation.id;
                mu.messageId = newPhotoPayload.getItemId();
                mu.pathMessage = incoming;
                mu.recordStatus = RecordStatus.SYNC;
                MessageUpdateCache.getInstance().save(mu);
            }

            return null;
        }

        if (photoMessage.payload != null) {
            //photo message already exists
            //the only thing interesting to do is to update is all the images
            if (payload != null) {
                try {
                    photoMessage.lock();
                    PhotoPayload oldPhotoPayload = photoMessage.getPayloadAsPhoto();
                    Map<PhotoPayload.Size, PhotoPayload.Image> newImages = newPhotoPayload.getImages();
                    for (PhotoPayload.Image image : newImages.values()) {
                        oldPhotoPayload.addImage(image);
                    }

                    // Video info is copied only when both the old and the new payload are videos.
                    if (newPhotoPayload instanceof VideoPayload) {
                        if (oldPhotoPayload instanceof VideoPayload) {
                            ((VideoPayload) oldPhotoPayload).copyMovieInfoFrom((VideoPayload) newPhotoPayload);
                        }
                    }
                } finally {
                    photoMessage.unlock();
                }

            }

            // Cleanup is queued only when an existing payload was merged, not when the payload is
            // first set.
            jobsToAdd.add(new CleanLocalPhotoFileJob(photoMessage.id));
        }
        else {
            photoMessage.payload = payload;
        }

        photoMessage.setRecordStatus(RecordStatus.SYNC);

        if (messageUpdate != null) {
            MessageUpdateCache.getInstance().remove(messageUpdate.id);
        }

        return Sets.newHashSet(photoMessage);
    }

    /**
     * Uses the same lookup and parking as the photo handler. An existing payload is replaced
     * wholesale by the incoming one, but its local file reference is carried over under the
     * message lock.
     */
    private Set<Message> handleAudioUpdate(Conversation conversation, Map<String, Message> createMessages, PathMessage audioUpdate, MessageUpdate messageUpdate) {

        PathPayload payload = audioUpdate.getPathPayload();
        if (!(payload instanceof AudioPayload)) {
            Logger.debug("received audio update w/o photo payload?");
            return null;
        }
        AudioPayload audioPayload = (AudioPayload) payload;
        Message audioMessage = createMessages.get(audioPayload.getItemId());
        if (audioMessage == null) {
            //not among the new messages, load it from the cache
            audioMessage = MessageCache.getInstance().findById(audioPayload.getItemId());
        }

        //if this happens, then the message item could not be found in the page
        if (audioMessage == null) {
            // store it
            if (messageUpdate == null) {
                MessageUpdate mu = new MessageUpdate();
                mu.convId = conversation.id;
                mu.messageId = audioPayload.getItemId();
                mu.pathMessage = audioUpdate;
                mu.recordStatus = RecordStatus.SYNC;
                MessageUpdateCache.getInstance().save(mu);
            }

            return null;
        }

        try {
            audioMessage.lock();
            if (audioMessage.payload != null) {
                // Read before the swap, because after it getPayloadAsAudio returns the new
                // payload.
                File localFile = audioMessage.getPayloadAsAudio().getLocalFile();
                audioMessage.payload = audioUpdate.getPathPayload();
                audioMessage.getPayloadAsAudio().setLocalFile(localFile);
            } else {
                audioMessage.payload = payload;
            }
        } finally {
            audioMessage.unlock();
        }
        audioMessage.setRecordStatus(RecordStatus.SYNC);


        if (messageUpdate != null) {
            MessageUpdateCache.getInstance().remove(messageUpdate.id);
        }

        return Sets.newHashSet(audioMessage);
    }

    /**
     * Uses the same lookup and parking as the other handlers. An existing map payload is updated
     * in place under the lock; a message without one takes the incoming payload. The message
     * timestamp is then set from the update's metadata, so the update must carry metadata.
     */
    private Set<Message> handleMapUpdate(Conversation conversation, Map<String, Message> createMessages, PathMessage pathUpdate, MessageUpdate messageUpdate) {
        PathPayload payload = pathUpdate.getPathPayload();

        if (!(payload instanceof MapPayload)) {
            Logger.debug("received map update w/o map payload?");
            return null;
        }

        MapPayload incomingMapImage = (MapPayload) payload;

        Message mapMessage = createMessages.get(incomingMapImage.getItemId());
        if (mapMessage == null) {
            mapMessage = MessageCache.getInstance().findById(incomingMapImage.getItemId());
        }

        //if this happens, then the map item could not be found in the page
        if (mapMessage == null) {
            Logger.debug("received map update but do not have actual map; will delay it");
            // store it
            if (messageUpdate == null) {
                MessageUpdate mu = new MessageUpdate();
                mu.convId = conversation.id;
                mu.messageId = incomingMapImage.getItemId();
                mu.pathMessage = pathUpdate;
                mu.recordStatus = RecordStatus.SYNC;
                MessageUpdateCache.getInstance().save(mu);
            }

            return null;
        }

        MapPayload mapPayload = mapMessage.getPayloadAsMap();
        if (mapPayload == null) {
            // there is an update but no existing payload, so the incoming one is used as is
            mapPayload = incomingMapImage;
        }
        else {
            try {
                mapMessage.lock();
                mapPayload.updateWith(incomingMapImage);
            } finally {
                mapMessage.unlock();
            }

        }
        mapMessage.payload = mapPayload;
        mapMessage.setTimestamp(pathUpdate.getMetadata().getTimestamp());

        if (messageUpdate != null) {
            MessageUpdateCache.getInstance().remove(messageUpdate.id);
        }
        return Sets.newHashSet(mapMessage);
    }

    private Set<Message> handleReadReceipts(Conversation conversation, Map<String, Message> createMessages, PathMessage read, MessageUpdate messageUpdate) {
        List<PathPayload> deleteUpdate = new LinkedList<PathPayload>();
        String myJabberId = MessageController.getInstance().getOrFetchJabberId();

        boolean changed = false;
        Set<Message> updatedMessages = new HashSet<Message>();

        for (PathPayload payload : read.getPathPayloads()) {
            try {
                if (!(payload instanceof ReadPayload)) {
                    Logger.error("unknown payload inside a read receipt");
                    continue;
                }

                ReadPayload readReceipt = (ReadPayload) payload;

                Message message = createMessages.get(readReceipt.getItemId());
                if (message == null) {
                    //not among the new messages, load it from the cache
                    message = MessageCache.getInstance().findById(readReceipt.getItemId());
                }

                //if this happens, then the read receipt's item could not be found in the page
                if (message == null) {
                    if (messageUpdate == null) {
                        // Each missing receipt is parked as its own row under its own item id.
                        queueReadReceipt(read.getFrom(), conversation, read.getMetadata(), readReceipt);
                    }
                    else {
                        deleteUpdate.add(readReceipt);
                    }

                    continue;
                }

                changed = false;
                if (message.recordStatus == RecordStatus.NEW) {
                    message.setRecordStatus(RecordStatus.SYNC);
                    changed = true;
                }

                if (myJabberId.equals(read.getFrom())) {
                    if (!message.isRead()) {
                        message.read = true;
                        changed = true;
                    }
                }

                if (message.setReadReceiptForJabberId(read.getFrom(), read.getMetadata())) {
                    changed = true;
                }

                // changed is reset for each found message, so only messages that changed are added.
                if (changed) {
                    updatedMessages.add(message);
                }
            } catch (Throwable e) {
                deleteUpdate.add(payload);
            }
        }

        if (deleteUpdate.size() > 0) {
            //if one of the read updates is not ready, we dont want to handle the read in the batch
            if (messageUpdate != null) {
                // E.g. a replayed row of 3 payloads that are all still unresolved is kept as it is
                // and gives null; no message was updated in that case.
                if (deleteUpdate.size() == read.getPathPayloads().size()) {
                    //this means this row contains only READ PAYLOADs; we just keep waiting
                    return null;
                }
            }
            
            // Otherwise the row is replaced: dropped if out of date, else saved again with only the
            // payloads not yet handled.
            if (messageUpdate != null) {
                // we delete this row and save any payloads that we could not handle
                MessageUpdateCache.getInstance().remove(messageUpdate.id);
            }
            if (messageUpdate != null){
                // A row past its age limit is dropped along with its unresolved payloads.
                // Otherwise the same row is saved again holding only those payloads, e.g. 3
                // payloads with 1 resolved leaves 2.
                if (messageUpdate.isOutOfDate()) {
                    Logger.error("deleting message update from db, it has waited too long");
                } else {
                    messageUpdate.pathMessage = new PathMessage(read.getMetadata(), deleteUpdate);
                    messageUpdate.pathMessage.setFrom(read.getFrom());
                    messageUpdate.recordStatus = RecordStatus.SYNC;
                    messageUpdate.convId = conversation.id;
                    MessageUpdateCache.getInstance().save(messageUpdate);
                }
            }
        } else if (messageUpdate != null) {
            Logger.debug("deleting handled message update");
            MessageUpdateCache.getInstance().remove(messageUpdate.id);
        }

        // May be empty but is not null on this path.
        return updatedMessages;
    }


    /**
     * Parks one receipt as its own update row, keeping sender and metadata, so createMessage can
     * replay it when that message arrives.
     */
    private void queueReadReceipt(String from, Conversation conversation, MetadataPayload metadataPayload, ReadPayload readReceipt) {
        MessageUpdate mu = new MessageUpdate();
        mu.recordStatus = RecordStatus.SYNC;
        mu.convId = conversation.id;
        PathMessage pm = new PathMessage(metadataPayload, readReceipt);
        pm.setFrom(from);
        mu.pathMessage = pm;
        mu.messageId = readReceipt.getItemId();
        MessageUpdateCache.getInstance().save(mu);
    }

    @Override
    boolean shouldBackOff() {
        return true;
    }

    @Override
    void onRejected() {
        //nothing
    }
}
