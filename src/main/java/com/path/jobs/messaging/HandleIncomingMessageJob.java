/*
 * Handles one batch of incoming chat messages for the conversation identified by nodeId. It finds
 * the conversation, or asks the controller to fetch it and drops the batch. It records each
 * sender's metadata and turns inline base64 photo thumbnails into temp JPEG files. It then sorts
 * the messages into typing, new (DEFAULT) and update lists. Typing messages go straight to the
 * controller. New messages and updates are applied inside one database transaction. An update
 * whose target message is not stored yet is parked as a MessageUpdate record, and handleNewMessage
 * replays it when that message arrives. Events are posted after the transaction, and follow-up
 * jobs gathered in jobsToAdd are queued last.
 */
package com.path.jobs.messaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.inject.Inject;
import com.path.controllers.message.MessageController;
import com.path.controllers.message.SyncInterface;
import com.path.events.messaging.NewMessageEvent;
import com.path.events.messaging.UpdatedConversationEvent;
import com.path.events.messaging.UpdatedConversationEvent.UpdateType;
import com.path.events.messaging.UpdatedMessageEvent;
import com.path.jobs.BaseJob;
import com.path.jobs.NormalJobManager;
import com.path.jobs.book.FetchBookDetailsJob;
import com.path.jobs.movie.FetchMovieDetailsJob;
import com.path.jobs.music.FetchMusicJob;
import com.path.jobs.place.FetchPlaceJob;
import com.path.messagebase.extensions.ActionType;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.AudioPayload;
import com.path.messagebase.payloads.MapPayload;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.MusicPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.payloads.PayloadWithFile;
import com.path.messagebase.payloads.PhotoPayload;
import com.path.messagebase.payloads.PhotoPayload.Image;
import com.path.messagebase.payloads.PhotoPayload.Size;
import com.path.messagebase.payloads.ReadPayload;
import com.path.messagebase.payloads.TypingPayload;
import com.path.messagebase.payloads.VideoPayload;
import com.path.messagebase.pojo.PathMessage;
import com.path.model.ConversationModel;
import com.path.base.util.db.DbHelper;
import com.path.model.MessageModel;
import com.path.model.MessageUpdateModel;
import com.path.model.UserModel;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.MessageUpdate;
import com.path.server.path.model2.RecordStatus;
import com.path.util.IOUtils;
import com.path.util.ManagedTempFileUtil;
import com.path.util.ManagedTempFileUtil.ManagedTempFile;
import com.path.util.commons.Base64;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Sets;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;

public class HandleIncomingMessageJob extends ChatJob {

    @Inject transient NormalJobManager jobManager;
    @Inject transient ConversationModel conversationModel;
    @Inject transient MessageModel messageModel;
    @Inject transient MessageUpdateModel messageUpdateModel;
    @Inject transient MessageController messageController;

    /**
     * The batch in arrival order. onRun walks it several times: for logging, metadata, thumbnails
     * and splitting. Its size also decides whether detail fetches are queued.
     */
    private ArrayList<PathMessage> incomingMessages;
    /**
     * Follow-up jobs that handlers collect during a run. They are queued only at the end of onRun,
     * after the transaction has saved the messages they refer to.
     */
    List<BaseJob> jobsToAdd;

    /**
     * Key used to look up the conversation through conversationModel.findByNodeId. It is also what
     * fetchConversation is asked for when no conversation is found.
     */
    private String nodeId;

    /**
     * Stores the given list reference as the batch. jobsToAdd starts empty here and is cleared
     * again at the start of every run.
     */
    public HandleIncomingMessageJob(String nodeId, ArrayList<PathMessage> incomingMessages) {
        super(Priority.DEFAULT);
        this.nodeId = nodeId;
        this.incomingMessages = incomingMessages;
        this.jobsToAdd = new LinkedList<BaseJob>();
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun(SyncInterface sync) {
        // shouldReRunOnThrowable returns true for any throwable, so onRun can run again on the
        // same instance. Without this clear, jobs collected by a failed attempt would be queued a
        // second time.
        jobsToAdd.clear();
        if(Ln.isDebugEnabled()) {
            Ln.d("---------");
            Ln.d("--------- handling incoming messages: node id: %s, size :%s", nodeId, incomingMessages.size());
            for(PathMessage msg : incomingMessages) {
                Ln.d("---- messages:%s",msg.toString());
            }
            Ln.d("---------");
        }

        // The current user's jabber id is compared with .equals in handleNewMessage and
        // handleReadUpdate, so a null id has to stop the run before any message is touched.
        String jabberId = messageController.getJabberId2();
        if(jabberId == null) {
            throw new RuntimeException("cannot run chat job w/o having a jabber id :/");
        }

        //getting conversation
        Conversation conversation = conversationModel.findByNodeId(nodeId);
        // With no stored conversation, the batch is not processed. If any message is not a typing
        // notice, the conversation is fetched once. Example: a batch of [TYPING, TEXT] triggers a
        // fetch, while [TYPING] alone returns with nothing done.
        if(conversation == null) {
            for(PathMessage incoming : incomingMessages) {
                if(incoming.getType() != ExtensionType.TYPING) {
                    messageController.fetchConversation(nodeId);
                    return;
                }
            }
            return;
        }

        // AtomicBoolean holders let the anonymous transaction Runnable below set flags that onRun
        // reads afterwards, since captured locals must be effectively final.
        final AtomicBoolean conversationChanged = new AtomicBoolean(false);
        final AtomicBoolean settingsChanged = new AtomicBoolean(false);

        //setting all metadata
        LinkedHashMap<String, MetadataPayload> metadataByJid = new LinkedHashMap<String, MetadataPayload>();
        for(PathMessage msg : incomingMessages) {
            if(!metadataByJid.containsKey(msg.getFrom()) && msg.getMetadata() != null) {
                metadataByJid.put(msg.getFrom(), msg.getMetadata());
            }
        }
        // setJabberIdMetadata reports whether it changed the conversation. Only then is the
        // conversation rewritten inside the transaction.
        if(conversation.setJabberIdMetadata(metadataByJid)) {
            conversationChanged.set(true);
        }

        // User lookup for the batch's senders; any exception is swallowed so that a failed lookup
        // never blocks storing the messages.
        try {
            UserModel.getInstance().fetchUsersByJabberIds(metadataByJid.keySet(), true, true);
        } catch (Exception e) {}

        // Runs before the messages are built and saved, so the stored photo payloads hold a file
        // path for the thumbnail instead of the base64 text.
        storeTinyPhotoThumbnails(incomingMessages);

        final List<PathMessage> defaultMessages = Lists.newArrayList();
        final List<PathMessage> updateMessages = Lists.newArrayList();
        final List<PathMessage> typingMessages = Lists.newArrayList();

        // Walks the batch from first to last, so each per-type list keeps the batch order. For a
        // batch [A, B, C] the default list is [A, B, C], and the last entry handled is the
        // newest.
        ListIterator<PathMessage> iterator = incomingMessages.listIterator();
        while(iterator.hasNext()) {
            PathMessage message = iterator.next();
            if(message.getType() == ExtensionType.TYPING) {
                typingMessages.add(message);
            }
            else if(message.getActionType() == ActionType.DEFAULT) {
                defaultMessages.add(message);
            }
            else if(message.getActionType() == ActionType.UPDATE) {
                updateMessages.add(message);
            }
            else {
                Ln.e("received message with unknown action type");
            }
        }

        // Typing notices are only forwarded to the controller. They are never stored and never
        // reach the transaction.
        for(PathMessage message : typingMessages) {
            handleTypingMessage(conversation, message);
        }

        // Mutable holder that carries the newest new message out of the transaction Runnable. A
        // non-null value later selects NewMessageEvent over per-message update events.
        final MessageReference messageReference = new MessageReference();
        // TreeSet orders and deduplicates by Message's compareTo. A message that is both created
        // and updated in this batch is therefore saved once.
        final Set<Message> handledMessages = new TreeSet<Message>();
        final TreeSet<Message> updatedMessages = new TreeSet<Message>();
        // Counts every message in the batch, typing notices included. So [TYPING, MOVIE] is not
        // single, and no movie detail fetch is queued.
        final boolean isSingleMessage = incomingMessages.size() == 1;

        // The saves, the conversation update, and the MessageUpdate inserts and removals made by
        // the handlers all run in this single transaction.
        DbHelper.getInstance().runInTx(new Runnable() {
            @Override
            public void run() {
                // Messages created in this batch are not saved until saveAll below. This map is
                // how update handlers find them first, before falling back to
                // messageModel.getById.
                Map<String, Message> processedMessageMap = new HashMap<String, Message>();
                Map<String, Message> lastMessageMap = new HashMap<String, Message>();
                Message newLastMessage = null;
                // Default messages arrive in batch order, so newLastMessage ends as the last entry
                // handled, the newest in the batch. lastMessageMap keeps the last entry per
                // sender, which is also that sender's newest message here.
                for(PathMessage incoming : defaultMessages) {
                    Message message = handleNewMessage(conversation, incoming, isSingleMessage);
                    if(message != null) {
                        handledMessages.add(message);
                        processedMessageMap.put(message.getId(), message);
                        lastMessageMap.put(message.getFromJabberId(), message);
                        newLastMessage = message;
                    }
                }

                //update processing
                for(PathMessage incoming : updateMessages) {
                    Set<Message> handled = handleMessageUpdate(conversation, processedMessageMap, incoming, null);
                    if(handled != null) {
                        updatedMessages.addAll(handled);
                        handledMessages.addAll(handled);
                    }
                }

                // Only the newest new message of the batch is offered to the conversation as its
                // last message.
                if(newLastMessage != null) {
                    messageReference.setMessage(newLastMessage);
                    if(conversation.onNewMessage(newLastMessage)) {
                        conversationChanged.set(true);
                    }
                }

                // Each sender's newest message is offered separately, so a conversation can track
                // the last message per participant.
                for(Message lastMessageFromAnOpponent : lastMessageMap.values()) {
                    if(conversation.considerUpdatingLastMessageMap(lastMessageFromAnOpponent)) {
                        conversationChanged.set(true);
                    }
                }

                // The first entry of the LinkedHashMap is the first sender in the batch that
                // carried metadata. Only its timestamp is used for the last-seen update.
                MetadataPayload firstMetadata = null;
                Iterator<MetadataPayload> iter = metadataByJid.values().iterator();
                if(iter.hasNext()) {
                    firstMetadata = iter.next();
                }

                if(firstMetadata != null
                        && conversation.updateLastSeenTimestampFromServer(firstMetadata.getTimestamp(), true)) {
                    conversationChanged.set(true);
                }

                // Handlers only change Message objects in memory, and this single saveAll persists
                // every new and updated one.
                messageModel.saveAll(handledMessages);

                if(conversationChanged.get()) {
                    conversationModel.update(conversation);
                }
            }
        });

        // Posted after runInTx returns, so listeners read committed data.
        if(conversationChanged.get()) eventBus.post(new UpdatedConversationEvent(UpdateType.LAST_MESSAGE_CHANGED, conversation.getId()));
        if(settingsChanged.get()) eventBus.post(new UpdatedConversationEvent(UpdateType.SETTINGS_CHANGED, conversation.getId()));

        // A new message outranks updates. Example: a batch with a new text and a read receipt
        // posts only NewMessageEvent. Per-message UpdatedMessageEvents go out only when the batch
        // created nothing new.
        if(messageReference.getMessage() != null) {
            eventBus.post(new NewMessageEvent(conversation, messageReference.getMessage()));
        }
        else if(updatedMessages.size() > 0) {
            for(Message message : updatedMessages) {
                eventBus.post(new UpdatedMessageEvent(message));
            }
        }

        // Fires only when this batch produced a new message and the conversation is hidden but not
        // muted.
        if(messageReference.getMessage() != null && conversation.isHidden() && !conversation.isMute()) {
            messageController.onNewMessageInHiddenConversation(conversation);
        }

        // Queued last so that fetch and cleanup jobs find their messages already saved.
        if(jobsToAdd.size() > 0) {
            NormalJobManager jobManager = NormalJobManager.getInstance();
            for(BaseJob baseJob : jobsToAdd) {
                jobManager.addJob(baseJob);
            }
        }
    }

    @Override
    boolean canBackOff() {
        return true;
    }

    /**
     * For each photo payload with inline base64 data, the data is decoded into a Bitmap and
     * written as a JPEG at quality 100 into a managed temp file. The base64 text is then cleared
     * and a tinyPreview Image is added with the bitmap's width, height and the file's encoded
     * path. Payloads of other types, and blank base64 strings, are left untouched.
     */
    private void storeTinyPhotoThumbnails(List<PathMessage> messageList) {
        for (PathMessage message : messageList) {
            PathPayload pathPayload = message.getPathPayload();
            if(pathPayload instanceof PhotoPayload) {
                PhotoPayload photoPayload = (PhotoPayload) pathPayload;

                if (photoPayload != null && StringUtils.isNotBlank(photoPayload.getBase64photo())) {
                    Bitmap bitmap;
                    try {
                        byte[] imageBytes = Base64.decodeBase64(photoPayload.getBase64photo());
                        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                        // decodeByteArray returns null for bytes it cannot decode. In that case no
                        // temp file is made and the payload keeps its base64 text.
                        if (bitmap != null) {
                            // temp file is kept for one day (in milliseconds)
                            ManagedTempFile managedTempFile = ManagedTempFileUtil.getInstance().createTempFile(86400000);
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(managedTempFile.getFile());
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                // Width and height are read before recycle, because a recycled
                                // bitmap can no longer be used.
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                bitmap.recycle();
                                // The inline image is dropped only after the JPEG has been
                                // written. If compress throws, the base64 text stays on the
                                // payload.
                                photoPayload.setBase64photo(null);
                                Uri uri = Uri.fromFile(managedTempFile.getFile());
                                photoPayload.addImage(new Image(Size.tinyPreview, width, height, "tinythub", uri.getEncodedPath()));
                            }
                            finally {
                                // The stream is closed even when compress or addImage throws. The
                                // outer catch then logs the failure and moves on to the next
                                // message.
                                IOUtils.closeQuietly(fos);
                            }
                        }
                    }
                    catch (Throwable e) {
                        Ln.e(e, "error while creating bitmap from tinyimage in photo");
                    }
                }

            }
        }
    }

    /**
     * Messages whose payload is not a TypingPayload are ignored. For the rest, the conversation id
     * is passed as an int together with the sender and the typing status.
     */
    private void handleTypingMessage(Conversation conversation, PathMessage message) {
        PathPayload pathPayload = message.getPathPayload();
        if(pathPayload instanceof TypingPayload) {
            TypingPayload typingPayload = (TypingPayload) pathPayload;
            messageController.updateTypingStatus(conversation.getId().intValue(), message.getFrom(), typingPayload.getStatus());
        }
    }

    /*
     * Handling a new message
     */
    final Message handleNewMessage(Conversation conversation, PathMessage incoming, boolean isSingleMessage) {
        Message existingMessage = messageModel.getById(incoming.getItemId());
        Message message = existingMessage;
        // A message found here bypasses validation, parked-update replay and detail fetches. Only
        // its record status changes.
        if(message != null) {
            if(message.getRecordStatus() == RecordStatus.NEW) {
                if(message.getPayload() instanceof PayloadWithFile) {
                    message.setRecordStatus(RecordStatus.PENDING);
                }
                else {
                    message.setRecordStatus(RecordStatus.SYNC);
                }

            }
            else {
                Ln.d("new message arrived but is already in db, skipping...");
                message = null;
            }
        }
        else {
            Ln.d("handling new message exists:%s t:%s at:%s ii:%s", new Object[]{existingMessage != null, incoming.getType(), incoming.getActionType(), incoming.getItemId()});
            String currentJabberId = messageController.getJabberId2();

            message = new Message();
            message.setExtensionType(incoming.getType());
            message.setId(incoming.getItemId());
            message.setFromJabberId(incoming.getFrom());
            message.setConvId(conversation.getId());
            message.setMetadata(incoming.getMetadata());
            message.setPayload(incoming.getPathPayload());
            message.setRecordStatus(RecordStatus.SYNC);
            // Boolean.FALSE.equals is null-safe. A message is marked read only when delayed is
            // explicitly false, or when the current user sent it. Example: another sender's
            // message with delayed null or true stays unread.
            message.setRead(Boolean.FALSE.equals(incoming.getDelayed()) || currentJabberId.equals(message.getFromJabberId()));

            // An invalid message returns null, so it is neither saved nor counted as the batch's
            // newest message.
            if (!message.validate()) {
                Ln.e("invalid message object");
                message = null;
            }
            else {
                //handling already stored updates for this message
                List<MessageUpdate> existingUpdates = messageUpdateModel.findByMessageId(message.getId());
                if (existingUpdates.size() > 0) {
                    Map<String, Message> processedMessageMap = new HashMap<String, Message>();
                    processedMessageMap.put(message.getId(), message);
                    for (MessageUpdate messageUpdate : existingUpdates) {
                        Ln.d("handling update of message %s", messageUpdate.getId());
                        handleMessageUpdate(conversation, processedMessageMap, messageUpdate.getPathMessage(), messageUpdate);
                    }
                }

                // Detail fetches are queued only for freshly built messages in a one-message
                // batch.
                if(isSingleMessage) enqueueDetailFetch(message);
            }
        }

        return message;
    }

    /**
     * Only MOVIE, BOOK, PLACE and MUSIC queue a fetch job, each keyed by the id in its payload.
     * Music also passes locale and country. Every other extension type queues nothing.
     */
    private void enqueueDetailFetch(Message message) {
        switch (message.getExtensionType()) {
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
                MusicPayload musicPayload = message.getPayloadAsMusic();
                jobsToAdd.add(new FetchMusicJob(musicPayload.getMusicId(), musicPayload.getLocale(), musicPayload.getCountry()));
                break;
        }
    }

    /*
     * Handling a message update
     */
    private Set<Message> handleMessageUpdate(Conversation conversation, Map<String, Message> processedMessageMap, PathMessage incoming, @Nullable MessageUpdate messageUpdate) {
        if(incoming == null || incoming.getType() == null) {
            Ln.d("incoming is null or its type is null? wtf :/ %s %s", incoming == null, incoming == null ? false : incoming.getType() == null);
            return null;
        }

        // This check only logs and never stops processing.
        if(incoming.getItemId() == null && messageUpdate != null) {
            Ln.d("incoming's item id is null or message update is null %s %s", incoming.getItemId() == null, messageUpdate == null);
        }
        Ln.d("handling message update t:%s at:%s ii:%s mu:%s", incoming.getType(), incoming.getActionType(), incoming.getItemId(), messageUpdate == null ? "null message updatE" : messageUpdate.getMessageId());

        // PHOTO and VIDEO share one handler, because the video payload is checked inside it as a
        // PhotoPayload subtype. Types without a case only log and return null.
        switch (incoming.getType()) {
            case READ:
                return handleReadUpdate(conversation, processedMessageMap, incoming, messageUpdate);
            case MAP:
                Ln.d("received map update, will do one day...");
                return handleMapUpdate(conversation, processedMessageMap, incoming, messageUpdate);
            case PHOTO:
            case VIDEO:
                return handlePhotoUpdate(conversation, processedMessageMap, incoming, messageUpdate);
            case AUDIO:
                return handleAudioUpdate(conversation, processedMessageMap, incoming, messageUpdate);

            default:
                Ln.e("received an incoming message update but i don't know how to handle it. ignoring");
                break;
        }

        return null;
    }

    /**
     * The target id comes from the payload's item id, not from the update message. The target is
     * searched in this batch's new messages first, then in the database. If it is missing, only a
     * first sighting is parked, because a replayed record is already stored. If it is found, the
     * update is merged and the target is set to SYNC.
     */
    private Set<Message> handlePhotoUpdate(Conversation conversation, Map<String, Message> processedMessageMap, PathMessage incoming, @Nullable MessageUpdate messageUpdate) {
        PathPayload pathPayload = incoming.getPathPayload();

        if(!(pathPayload instanceof PhotoPayload)) {
            Ln.d("received photo or video update w/o photo payload?");
            return null;
        }

        PhotoPayload incomingPayload = (PhotoPayload) pathPayload;
        Message dbMessage = processedMessageMap.get(incomingPayload.getItemId());
        if(dbMessage == null) dbMessage = messageModel.getById(incomingPayload.getItemId());

        if(dbMessage == null) {
            //store this incoming messageUpdate if it is a first one
            if(messageUpdate == null) {
                messageUpdate = new MessageUpdate();
                messageUpdate.setConvId(conversation.getId());
                messageUpdate.setMessageId(incomingPayload.getItemId());
                messageUpdate.setPathMessage(incoming);
                messageUpdate.setRecordStatus(RecordStatus.SYNC);
                messageUpdateModel.insert(messageUpdate);
            }
            return null;
        }
        else {
            //already has it, good :/

            if(dbMessage.getPayload() != null) {
                //merge photo payload
                if(pathPayload != null) {
                    // Incoming images are added into the stored payload under the message's lock,
                    // so the existing payload object is kept. Movie info is copied only when both
                    // the stored and incoming payloads are video payloads.
                    try {
                        dbMessage.lock();
                        PhotoPayload photoPayload = dbMessage.getPayloadAsPhoto();
                        for(Image img : ((PhotoPayload)pathPayload).getImages().values()) {
                            photoPayload.addImage(img);
                        }
                        if(pathPayload instanceof VideoPayload && photoPayload instanceof VideoPayload) {
                            ((VideoPayload)photoPayload).copyMovieInfoFrom((VideoPayload) pathPayload);
                        }
                    }
                    finally {
                        dbMessage.unlock();
                    }
                }
                // Cleanup of the local photo file is queued only when an existing payload was
                // merged, not when the incoming payload is adopted as is.
                jobsToAdd.add(new CleanLocalPhotoFileJob(dbMessage.getId()));
            }
            else {
                // With no stored payload, the incoming payload becomes the message's payload with
                // nothing merged.
                dbMessage.setPayload(pathPayload);
            }

            dbMessage.setRecordStatus(RecordStatus.SYNC);
            if(messageUpdate != null) {
                // After a successful replay the parked record is removed, so it will not be
                // applied again.
                messageUpdateModel.remove(messageUpdate.getId());
            }
            return Sets.newHashSet(dbMessage);
        }
    }

    /**
     * Follows the same lookup and parking rules as handlePhotoUpdate. An existing payload is
     * replaced rather than merged, with its local file carried over.
     */
    private Set<Message> handleAudioUpdate(Conversation conversation, Map<String, Message> processedMessageMap, PathMessage incoming, @Nullable MessageUpdate messageUpdate) {
        PathPayload pathPayload = incoming.getPathPayload();

        if(!(pathPayload instanceof AudioPayload)) {
            Ln.d("received audio update w/o photo payload?");
            return null;
        }

        AudioPayload incomingAudioPayload = (AudioPayload) pathPayload;
        Message dbMessage = processedMessageMap.get(incomingAudioPayload.getItemId());
        if(dbMessage == null) dbMessage = messageModel.getById(incomingAudioPayload.getItemId());

        if(dbMessage == null) {
            //store this incoming messageUpdate if it is a first one
            if(messageUpdate == null) {
                messageUpdate = new MessageUpdate();
                messageUpdate.setConvId(conversation.getId());
                messageUpdate.setMessageId(incomingAudioPayload.getItemId());
                messageUpdate.setPathMessage(incoming);
                messageUpdate.setRecordStatus(RecordStatus.SYNC);
                messageUpdateModel.insert(messageUpdate);
            }
            return null;
        }
        else {
            // Under the lock, the stored payload's local file is read first, then the payload is
            // swapped for the incoming one, and the file is set back on it. A downloaded or
            // recorded local audio file therefore survives the server update.
            try {
                dbMessage.lock();
                if(dbMessage.getPayload() != null) {
                    //preserve the local file
                    File tmp = dbMessage.getPayloadAsAudio().getLocalFile();
                    dbMessage.setPayload(incoming.getPathPayload());
                    dbMessage.getPayloadAsAudio().setLocalFile(tmp);
                }
                else {
                    dbMessage.setPayload(pathPayload);
                }
            }
            finally {
                dbMessage.unlock();
            }
            dbMessage.setRecordStatus(RecordStatus.SYNC);
            if(messageUpdate != null) {
                messageUpdateModel.remove(messageUpdate.getId());
            }

            return Sets.newHashSet(dbMessage);
        }
    }

    /**
     * Follows the same lookup and parking rules as the photo and audio handlers. A found target
     * has its map payload merged through updateWith and takes its timestamp from the incoming
     * metadata.
     */
    private Set<Message> handleMapUpdate(Conversation conversation, Map<String, Message> processedMessageMap, PathMessage incoming, @Nullable MessageUpdate messageUpdate) {
        PathPayload pathPayload = incoming.getPathPayload();

        if(!(pathPayload instanceof MapPayload)) {
            Ln.d("received map update w/o map payload?");
            return null;
        }

        MapPayload incomingMapPayload = (MapPayload) pathPayload;
        Message dbMessage = processedMessageMap.get(incomingMapPayload.getItemId());
        if(dbMessage == null) dbMessage = messageModel.getById(incomingMapPayload.getItemId());

        if(dbMessage == null) {
            Ln.d("received map update but do not have actual map; will delay it");
            //store this incoming messageUpdate if it is a first one
            if(messageUpdate == null) {
                messageUpdate = new MessageUpdate();
                messageUpdate.setConvId(conversation.getId());
                messageUpdate.setMessageId(incomingMapPayload.getItemId());
                messageUpdate.setPathMessage(incoming);
                messageUpdate.setRecordStatus(RecordStatus.SYNC);
                messageUpdateModel.insert(messageUpdate);
            }
            return null;
        }
        else {
            //merge into the existing map payload, then update the timestamp
            MapPayload mapPayload = dbMessage.getPayloadAsMap();
            if(mapPayload != null) {
                try {
                    dbMessage.lock();
                    mapPayload.updateWith(incomingMapPayload);
                } finally {
                    dbMessage.unlock();
                }
                // The merged stored payload replaces the incoming one, so setPayload below keeps
                // the existing object. If the target has no map payload, the incoming payload is
                // stored as is.
                incomingMapPayload = mapPayload;
            }

            dbMessage.setPayload(incomingMapPayload);
            dbMessage.setTimestamp(incoming.getMetadata().getTimestamp());
            if(messageUpdate != null) {
                messageUpdateModel.remove(messageUpdate.getId());
            }

            return Sets.newHashSet(dbMessage);
        }
    }

    /**
     * A single read message can carry several ReadPayloads, each naming its own target. Each
     * target that is found is promoted from NEW to SYNC, marked read when the reader is the
     * current user, and given a read receipt from the sender. Targets that are missing are parked
     * on first sight, or kept for re-storing on replay. Returns only the messages that changed,
     * possibly an empty set.
     */
    private Set<Message> handleReadUpdate(Conversation conversation, Map<String, Message> processedMessageMap, PathMessage message, @Nullable MessageUpdate messageUpdate) {
        List<PathPayload> remainingPayloads = new LinkedList<PathPayload>();
        String currentJabberId = messageController.getJabberId2();
        Set<Message> changedMessages = new HashSet<Message>();
        // reset for each found message, so only messages that changed are reported
        boolean changed = false;

        // A payload of another type only logs. A payload that throws is collected into
        // remainingPayloads instead of failing the whole update.
        for(PathPayload pathPayload : message.getPathPayloads()) {
            try {
                if(!(pathPayload instanceof ReadPayload)) {
                    Ln.e("unknown payload inside a read receipt");
                }
                else {
                    ReadPayload readPayload = (ReadPayload) pathPayload;

                    Message dbMessage = processedMessageMap.get(readPayload.getItemId());
                    if(dbMessage == null) dbMessage = messageModel.getById(readPayload.getItemId());

                    if(dbMessage == null) {
                        // On first sight, each missing target gets its own parked record, so each
                        // one can be replayed when its own message arrives.
                        if(messageUpdate == null) {
                            createReadReceiptUpdate(message.getFrom(), conversation, message.getMetadata(), readPayload);
                        }
                        else {
                            remainingPayloads.add(readPayload);
                        }
                    }
                    else {
                        changed = false;
                        if(dbMessage.getRecordStatus() == RecordStatus.NEW) {
                            dbMessage.setRecordStatus(RecordStatus.SYNC);
                            changed = true;
                        }

                        if(currentJabberId.equals(message.getFrom()) && !dbMessage.isRead()) {
                            dbMessage.setRead(true);
                            changed = true;
                        }

                        if(dbMessage.setReadReceiptForJabberId(message.getFrom(), message.getMetadata())) {
                            changed = true;
                        }

                        if(changed) {
                            changedMessages.add(dbMessage);
                        }
                    }
                }
            } catch (Throwable e) {
                remainingPayloads.add(pathPayload);
            }
        }

        // Remaining payloads matter only on replay. On first sight, with messageUpdate null, none
        // of the branches below write anything for them.
        if(remainingPayloads.size() > 0) {
            //skip storing if there is an existing updateMessage and all payloads will be skipped
            if(messageUpdate != null && remainingPayloads.size() == message.getPathPayloads().size()) {
                return null;
            }

            // Otherwise the old record is deleted. Example: 3 receipts, 1 of which now applied: it
            // is reinserted holding the 2 left, unless it is out of date.
            if(messageUpdate != null) messageUpdateModel.delete(messageUpdate);

            if(messageUpdate != null) {
                // An out-of-date record stays deleted, and its remaining receipts are dropped.
                if(messageUpdate.isOutOfDate()) {
                    Ln.e("deleting message update from db, it has waited too long");
                }
                else {
                    // The rebuilt update stores only the remaining payloads, so already-applied
                    // receipts are not applied again on the next replay.
                    messageUpdate.setPathMessage(new PathMessage(message.getMetadata(), remainingPayloads));
                    messageUpdate.getPathMessage().setFrom(message.getFrom());
                    messageUpdate.setRecordStatus(RecordStatus.SYNC);
                    messageUpdate.setConvId(conversation.getId());
                    messageUpdateModel.insert(messageUpdate);
                }
            }
        }
        else if(messageUpdate != null) {
            Ln.d("deleting handled message update");
            messageUpdateModel.delete(messageUpdate);
        }

        return changedMessages;
    }

	/**
	 * Parks one receipt as its own MessageUpdate, keyed by the target's item id. handleNewMessage
	 * finds it through findByMessageId when that message arrives. The sender is set on the rebuilt
	 * PathMessage because receipts are recorded per sender.
	 */
	private void createReadReceiptUpdate(String from, Conversation conversation, MetadataPayload metadata, ReadPayload readPayload) {
		MessageUpdate messageUpdate = new MessageUpdate();
        messageUpdate.setRecordStatus(RecordStatus.SYNC);
		messageUpdate.setConvId(conversation.getId());

        PathMessage pathMessage = new PathMessage(metadata, readPayload);
        pathMessage.setFrom(from);
		messageUpdate.setPathMessage(pathMessage);

		messageUpdate.setMessageId(readPayload.getItemId());
		messageUpdateModel.insert(messageUpdate);
	}

	/**
	 * Cancellation is only logged. Nothing stored by earlier runs is rolled back here.
	 */
	@Override
	protected void onCancel() {
		Ln.e("wtf, an incoming msg job has been cancelled :/");
	}

	/**
	 * Every throwable asks for a rerun, which is why onRun starts by clearing jobsToAdd.
	 */
	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		return true;
	}

    /**
     * Mutable holder that lets the transaction Runnable hand its newest message back to onRun,
     * since captured locals cannot be reassigned.
     */
    static class MessageReference {
        Message message;

        public void setMessage(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }
}
