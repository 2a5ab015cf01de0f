package com.path.talk.controllers.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;

import com.birbit.android.jobqueue.TagConstraint;
import com.birbit.android.jobqueue.JobManager;
import com.path.R;
import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.UserSession;
import com.path.base.controllers.BooleanPreference;
import com.path.base.controllers.LongPreference;
import com.path.base.controllers.PreferenceController;
import com.path.base.controllers.SettingsController;
import com.path.base.controllers.StickerController;
import com.path.base.events.application.AppInvisibleEvent;
import com.path.base.events.application.AppVisibleEvent;
import com.path.base.events.error.ErrorEvent;
import com.path.base.events.location.UpdatedLocationEvent;
import com.path.base.events.messageable.FetchedMessageableEvent;
import com.path.base.events.messageable.FetchedMessageablesEvent;
import com.path.base.events.network.ConnectivityChangedEvent;
import com.path.base.events.place.PlacesFoundEvent;
import com.path.base.events.user.FetchedCoverInfoEvent;
import com.path.base.events.user.SettingsUpdatedEvent;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.events.user.UserLoggedOutEvent;
import com.path.base.jobs.messageable.FetchMessageablesJob;
import com.path.base.jobs.user.FetchCoverInfoJob;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BitmapWithRotation;
import com.path.base.util.CameraController;
import com.path.base.util.ContentUriUtils;
import com.path.base.util.CursorRow;
import com.path.base.util.ImageUtils;
import com.path.base.util.Sounds;
import com.path.base.util.TimeUtil;
import com.path.base.util.ThreadUtil;
import com.path.base.util.database.DatabaseHelper;
import com.path.base.util.network.ConnectionUtil;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.views.helpers.Tooltip;
import com.path.common.util.FileUtils2;
import com.path.common.util.HmacSha1Util;
import com.path.common.util.LocalFile;
import com.path.common.util.Logger;
import com.path.common.util.NamedThreadFactory;
import com.path.common.util.codec.Base64Codec;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Sets;
import com.path.jobs.ConnectivityNetworkProvider;
import com.path.jobs.NormalJobManager;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.exceptions.Xmpp500Exception;
import com.path.messagebase.exceptions.XmppConnectionException;
import com.path.messagebase.exceptions.XmppIllegalStateException;
import com.path.messagebase.extensions.ActionType;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.AudioPayload;
import com.path.messagebase.payloads.BookPayload;
import com.path.messagebase.payloads.CallPayload;
import com.path.messagebase.payloads.MapPayload;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.MoviePayload;
import com.path.messagebase.payloads.MusicPayload;
import com.path.messagebase.payloads.NaiPayload;
import com.path.messagebase.payloads.NudgePayload;
import com.path.messagebase.payloads.OkPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.payloads.PayloadWithFile;
import com.path.messagebase.payloads.PhotoPayload;
import com.path.messagebase.payloads.PlacePayload;
import com.path.messagebase.payloads.ReadPayload;
import com.path.messagebase.payloads.StickerPayload;
import com.path.messagebase.payloads.TextPayload;
import com.path.messagebase.payloads.TvShowPayload;
import com.path.messagebase.payloads.VideoPayload;
import com.path.messagebase.pojo.AmbientPresencePacket;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messagebase.pojo.PathMessage;
import com.path.model.MessageableLookup;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.CoverInfo;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.MessageUpdate;
import com.path.server.path.model2.Messageable;
import com.path.server.path.model2.RecordStatus;
import com.path.server.path.model2.Sticker;
import com.path.server.path.model2.User;
import com.path.server.path.model2.UserConversation;
import com.path.server.path.model2.Weather;
import com.path.server.path.response2.SettingsResponse;
import com.path.talk.cache.ConversationModel;
import com.path.talk.cache.MessageCache;
import com.path.talk.cache.MessageUpdateCache;
import com.path.events.messaging.EnsuringConversationEndEvent;
import com.path.events.messaging.EnsuringConversationStartEvent;
import com.path.talk.events.messaging.FetchAllConversationsEvent;
import com.path.events.messaging.FetchingConversationHistoryEvent;
import com.path.events.messaging.NewMessageEvent;
import com.path.events.messaging.ShowGrowthFeaturesEvent;
import com.path.events.messaging.UpdatedConversationEvent;
import com.path.events.messaging.UpdatedConversationListEvent;
import com.path.events.messaging.UpdatedMessageEvent;
import com.path.talk.jobs.messaging.ChatJob;
import com.path.talk.jobs.messaging.ClearConversationsJob;
import com.path.talk.jobs.messaging.CountUnreadMessagesJob;
import com.path.talk.jobs.messaging.CreateConversationOnServerJob;
import com.path.talk.jobs.messaging.FetchChangedConversationsJob;
import com.path.talk.jobs.messaging.FetchConversationHistoryJob;
import com.path.talk.jobs.messaging.FetchConversationJob;
import com.path.talk.jobs.messaging.HandleConversationSettingsChangesJob;
import com.path.talk.jobs.messaging.HandleIncomingMessageJob;
import com.path.talk.jobs.messaging.LoginJob;
import com.path.talk.jobs.messaging.SendMessageJob;
import com.path.talk.jobs.messaging.SendNodeEntryPingJob;
import com.path.talk.jobs.messaging.SendPendingMessageUpdatesJob;
import com.path.talk.jobs.messaging.UpdateAmbientPresenceJob;
import com.path.util.RichNotificationUtil;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang3.StringUtils;
import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.ActivityHelper;
import com.path.talk.jobs.messaging.PingJob;
import com.path.talk.jobs.messaging.SendPendingMessagesJob;

public class MessageController extends PreferenceController implements MessageEventListener {

    /**
     * Width and height bounds that photo and video thumbnail sizes are fitted within by
     * ImageUtils.fitWithinBounds: the first is twice the V2 payload thumbnail edge and the second
     * is that edge itself.
     */
    private static final int[] thumbnailMaxEdges = new int[] {
        PhotoPayload.getPayloadThumbMaxEdge(PathPayload.Version.V2)*2,
        PhotoPayload.getPayloadThumbMaxEdge(PathPayload.Version.V2)
    };

    /**
     * Every raw sound that getSoundResId can return, ten in all, each matching one branch there.
     * The array is handed to Sounds, whose load() is called on each completed connection so that
     * play() has the sounds ready.
     */
    private static final int[] soundResIds =  new int[]{
        R.raw.message_audio_received,
        R.raw.message_audio_sent,

        R.raw.message_ping_call,
        R.raw.message_ping_hai,
        R.raw.message_ping_nai,
        R.raw.message_ping_nudge,

        R.raw.message_received,
        R.raw.message_sent,

        R.raw.message_sticker_received,
        R.raw.message_sticker_sent
    };

    // backoff step, multiplied by backoffLevel
    private static final long pingBackoffMs = TimeUtil.millisToNanos(5000L);
    /**
     * Despite the suffix, millisToNanos makes this 25 seconds expressed in nanoseconds, so it can
     * be compared directly with System.nanoTime offsets. getPingIntervalMs falls back to it when
     * no ping interval is configured.
     */
    private static final long maxPingIntervalMs = TimeUtil.millisToNanos(25000L);
    /**
     * A millisecond value that the NewMessageEvent and AppInvisibleEvent handlers convert to
     * nanoseconds and add to the current nanoTime to set disconnectLimitNs.
     */
    private static final long xmppBackgroundTimeout = PerfAnalyzer.getXmppBackgroundTimeout();

    public final java.util.concurrent.Semaphore sendSemaphore = new java.util.concurrent.Semaphore(2);

    /**
     * Three-state answer to the call-me prompt. While the preference does not exist,
     * getCallMeApproval returns null and sendCallMe asks the user. Once it is stored as true or
     * false, that answer is reused without asking.
     */
    private BooleanPreference callMeApproved = new BooleanPreference(this, "hasApprovedCallMe");
    /**
     * Defaults to true and means the chooser tooltip is still due. showChooserTooltip sets it to
     * false right after posting the tooltip, so the tooltip appears only once for each preference
     * store.
     */
    private BooleanPreference chooserTooltipShown = new BooleanPreference(this, "shouldShowMessageChooserTooltip", true);
    /**
     * Holds the System.nanoTime value recorded by onAmbientUpdateSent and returned by
     * getLastAmbientUpdateTime. resetConnection clears it when the user changes.
     */
    private LongPreference lastAmbientSendPref = new LongPreference(this, "lastAmbientSendNs", 0L);

    /**
     * Cached jabber id of the signed-in user. It is filled lazily by resetPreferences or
     * getOrFetchJabberId and set back to null in resetConnection, so the next user's id gets
     * loaded.
     */
    private String jabberId;

    /**
     * Created only in the main process, so isConnected, reconnectXmpp and the disconnect helpers
     * depend on running there.
     */
    MessageController2 xmppManager;

        /**
         * Retry budget for CheckConnectionJob's background resends and logins. Each attempt calls
         * decrementAndGet and goes ahead only while the result is positive, so a fresh budget of 5
         * allows four attempts (4, 3, 2, 1) before 0 stops them. Login, regained connectivity and
         * app visibility replace it with a new budget of 5.
         */
        AtomicInteger pendingRetries=new AtomicInteger(5);

    /**
     * Deadline in System.nanoTime units. Null means no backoff is active, and isInBackoff compares
     * it with the current nanoTime.
     */
    private Long backoffUntilNs;
    /**
     * Number of consecutive connection-type XMPP errors, capped at 8 in onXmppError. The backoff
     * length is this level times the 5-second step, so level 3 gives 15 seconds and the cap gives
     * 40 seconds.
     */
    private int backoffLevel = 0;

    /**
     * Server-provided messaging limits and intervals. The constructor always installs a value (a
     * default Features.Messaging when settings lack one), and settings updates replace it only
     * when they carry a messaging block.
     */
    Features.Messaging messagingFeatures;

    /**
     * Wall-clock time of the last completed XMPP connection, set in onConnectCompleted.
     */
    Date lastSyncDate;

    // nano time
    private long lastMessageNs = System.nanoTime();

    /**
     * Set by onXmppError and cleared by clearError. While it is true, isConnected returns false
     * whatever the XMPP client reports.
     */
    private boolean hasError;
    ParcelableException lastError;


    private final SparseArray<Map<String, Object>> sparseCache = new SparseArray<Map<String,Object>>();

    /**
     * Id of the conversation currently on screen, or -1 when none. Notifications for this
     * conversation are suppressed, and incoming messages in it do not trigger an unread recount.
     */
    private long activeConvId = -1;

    /**
     * Unread total from the last countUnreadMessages call. resetConnection sets it back to 0.
     */
    private int unreadTotal = 0;
    /**
     * System.nanoTime deadline after which CheckConnectionJob may drop a background connection
     * that has nothing to sync. It is null while the app is visible.
     */
    Long disconnectLimitNs;
    private String analyticsKey;
    /**
     * Set while a conversation is opened or prioritized. It lets CheckConnectionJob log in again
     * even when the app is in the background and disconnected.
     */
    boolean loginPrioritized = false;
    /**
     * Node id of the conversation being prioritized. It is handed to the XMPP layer through
     * getVisibleConversationId and cleared by finishConversationSync or clearActiveConversation.
     */
    private String activeNodeId = null;

    // jabber id -> node ids waiting for that jabber id to be fetched
    private Map<String, List<String>> pendingJidLists = new ConcurrentHashMap<String, List<String>>();
    private final Object pendingLock = new Object();
    /**
     * Queue for user-facing work: logins, sends, pending updates, history and conversation
     * fetches, settings changes and pings. Both queues share jobConfig, and resetConnection
     * cancels every job in each.
     */
    final JobManager jobQueue;

    /**
     * Queue for background bookkeeping: unread counting, handling of incoming messages and
     * ambient-presence updates.
     */
    final JobManager backgroundJobQueue;

    // set once the app has been either visible or invisible; cleared on disconnect
    boolean everVisible = false;

    private boolean notificationsAllowed = true;

    private boolean backgroundSyncAllowed = true;

    /**
     * Single-threaded executor behind every public send or update method, so those tasks run one
     * at a time in submission order. Its queue holds 200 tasks; beyond that, ThreadPoolExecutor's
     * default policy throws RejectedExecutionException to whoever called execute.
     */
    ThreadPoolExecutor asyncExecutor = createAsyncExecutor();

    /**
     * Serves two purposes. As a counter, it tells each delayed flush whether it is still the
     * newest one. As a lock object, it guards adding ids to pendingReadReceipts and swapping that
     * map out.
     */
    private final AtomicLong readReceiptSeq = new AtomicLong(0);

    private boolean growthFeaturesAllowed = true;
    /**
     * Incremented on every completed connection, so the first connect moves it from -1 to 0.
     * isConversationCurrent compares a conversation's entry in conversationEpochs with this value.
     */
    private long clearEpoch = -1;
    private Map<Long, Long> conversationEpochs = new ConcurrentHashMap<>();

    private com.birbit.android.jobqueue.config.Configuration jobConfig;

    Weather weather;

    /**
     * City and neighborhood taken from the latest cover info. buildMetadataPayload copies them
     * into outgoing message metadata when a conversation is given.
     */
    MetadataPayload coverMetadata;

    public void setNotificationsAllowed(boolean allowed) {
        notificationsAllowed = allowed;
    }

    public void setBackgroundSyncAllowed(boolean syncAllowed){
        backgroundSyncAllowed = syncAllowed;
    }

    private final Runnable growthFeaturesRunnable = () -> showGrowthFeatures();

    private void showGrowthFeatures(){
        growthFeaturesAllowed = true;
        de.greenrobot.event.EventBus.getDefault().post(ShowGrowthFeaturesEvent.class);
    }

    private Sounds sounds = new Sounds(soundResIds);

    /**
     * Core and maximum sizes are both 1. Core threads do not time out unless
     * allowCoreThreadTimeOut is set, so the 10-second keep-alive does not retire the worker. The
     * queue is created fair (true).
     */
    private static ThreadPoolExecutor createAsyncExecutor() {
        return new ThreadPoolExecutor(
                1,
                1,
                10,
                TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(200, true),
                new NamedThreadFactory("msg-controller-async")
        );
    }

    /**
     * Maps a conversation id to the sorted message ids still waiting for a batched read receipt.
     * flushReadReceipts and resetConnection replace the whole map with a new one instead of
     * clearing it, so a batch already handed off is never changed afterwards.
     */
    private Map<Long, Set<String>> pendingReadReceipts =  new ConcurrentHashMap<Long, Set<String>>();


    /**
     * Despite its name, this only loads and caches the user's own jabber id from
     * MessageableLookup, without a network fetch. It returns null when the id is not yet known
     * locally.
     */
    public String resetPreferences() {
        if (jabberId == null) {
            jabberId = MessageableLookup.getInstance().getSelfJabberId();
        }

        return jabberId;
    }

    /**
     * Adds a blocking fetch when the id is still unknown, but only off the main thread. On the
     * main thread it may return null, and callers such as sendPayload then drop their work.
     */
    public String getOrFetchJabberId() {
        if (resetPreferences() == null && !ThreadUtil.isMainThread()) {
            jabberId = MessageableLookup.getInstance().getSelfJabberIdOrFetch();
        }

        return jabberId;
    }

    /**
     * Returns the instance held by MessageControllerHolder.
     */
    public static MessageController getInstance() {
        return MessageControllerHolder.controller;
    }

    /**
     * Both queues share one config (the load factor of 10 and the connectivity network provider).
     * Event subscription and the XMPP client exist only in the main process, so xmppManager stays
     * null in other processes.
     */
    MessageController() {
        jobConfig =
                new com.birbit.android.jobqueue.config.Configuration.Builder(App.getAppContext()).loadFactor(10).networkUtil(new ConnectivityNetworkProvider()).resetDelaysOnRestart().build();

        jobQueue = new JobManager(jobConfig);
        backgroundJobQueue = new JobManager(jobConfig);
        // Runs before anything reads messagingFeatures, so getters such as
        // getMaxNumberOfParticipants never see a null features object.
        loadMessagingFeatures();

        if (App.getInstance().isMainProcess()) {
            // Login and logout events are registered by PreferenceController's constructor.
            de.greenrobot.event.EventBus.getDefault().register(this,
                    ConnectivityChangedEvent.class,
                    UpdatedLocationEvent.class,
                    NewMessageEvent.class,
                    UpdatedMessageEvent.class,
                    AppVisibleEvent.class,
                    AppInvisibleEvent.class,
                    SettingsUpdatedEvent.class,
                    FetchedMessageableEvent.class,
                    FetchedMessageablesEvent.class,
                    PlacesFoundEvent.class);

            // Sticky registration delivers a FetchedCoverInfoEvent posted before this constructor
            // ran, so coverMetadata can be filled right away.
            de.greenrobot.event.EventBus.getDefault().registerSticky(this, FetchedCoverInfoEvent.class);

            xmppManager = new MessageController2(App.getInstance(), this, ConversationModel.getInstance());
            // Computes the unread total once at startup in the main process.
            backgroundJobQueue.addJobInBackground(new CountUnreadMessagesJob());
        }

        // With a last known location, cover info is requested now; it comes back as
        // FetchedCoverInfoEvent and fills coverMetadata and weather.
        Location location = App.getInstance().getLastLocation();
        if(location != null) {
            NormalJobManager.getInstance().addJobInBackground(new FetchCoverInfoJob(location));
        }
    }

    /**
     * Reads the stored settings (loadSettings(false)) and keeps either their messaging block or an
     * empty default, so messagingFeatures is never null afterwards.
     */
    private void loadMessagingFeatures(){
        SettingsResponse.Settings settings = SettingsController.getInstance().loadSettings(false);
        if (settings.getFeatures() == null || settings.getFeatures().messaging == null) {
            messagingFeatures = new Features.Messaging();
            return;
        }

        messagingFeatures = settings.getFeatures().messaging;
    }

    public int getMaxNumberOfParticipants(){
        return messagingFeatures.maxNumberOfParticipants;
    }

    /**
     * The server gives the limit in seconds. For example, 90 becomes 90000 ms, while a null, zero
     * or negative limit returns -1.
     */
    public long getMaxMessageTimeLimitMs() {
        Long maxMessageTimeLimit = messagingFeatures.maxMessageTimeLimit;
        return maxMessageTimeLimit != null && maxMessageTimeLimit > 0
                ? maxMessageTimeLimit * 1000L
                : -1;
    }

    /**
     * True only while a deadline is set and nanoTime has not reached it. Once the deadline passes,
     * this returns false even though the level and deadline stay until resetBackoff or clearError.
     */
    public boolean isInBackoff() {
        if (backoffUntilNs == null) {
            return false;
        }

        return System.nanoTime() < backoffUntilNs;
    }

    private void resetBackoff() {
        backoffUntilNs = null;
        backoffLevel = 0;
    }

    /**
     * Used wherever user activity should cut a backoff short: sending, receiving, opening a
     * conversation or regaining connectivity. It clears the deadline and level, then queues a
     * login if a user is signed in.
     */
    private void resetBackoffAndLogin() {
        resetBackoff();
        loginIfAuthenticated();
    }


    // on connection errors, back off for a growing period
    public void onXmppError(ParcelableException e) {
        hasError = true;
        lastError = e;
        // Only these three error types lengthen the backoff. Any other ParcelableException just
        // marks hasError and lastError, which makes isConnected return false until clearError.
        if (e instanceof XmppConnectionException || e instanceof XmppIllegalStateException || e instanceof Xmpp500Exception) {
            if (backoffLevel < 8) {
                backoffLevel ++;
            }

            // Worked example: a first error gives level 1 and a deadline 5 seconds ahead, a second
            // consecutive error gives 10 seconds, and from the eighth on the delay stays at 40
            // seconds.
            backoffUntilNs = System.nanoTime() + (pingBackoffMs * backoffLevel);
            // do a hasConnection requery
            ConnectionUtil.hasConnection(true);
        }
    }

    /**
     * Resets the idle clock that shouldPing measures, so any sync or message traffic postpones the
     * next keep-alive ping.
     */
    private void touchLastMessageTime() {
        lastMessageNs = System.nanoTime();
    }

    /**
     * Called once the connection works again. Besides clearing the error, it restarts the idle
     * clock and drops any backoff so that the next check is not held back.
     */
    public void clearError() {
        hasError = false;
        lastError = null;
        touchLastMessageTime();
        if (backoffLevel != 0)  {
            resetBackoff();
        }
    }

    /**
     * Sums unreadCount over all stored conversations, skipping null counts, and caches the result
     * in unreadTotal. For example, counts of 3, null and 2 give 5.
     */
    public int countUnreadMessages() {
        int result = 0;
        Conversation conversation;
        for (Iterator<Conversation> iterator = ConversationModel.getInstance().getAll().iterator(); iterator.hasNext(); ) {
            conversation = iterator.next();
            if (conversation.unreadCount != null) {
                result += conversation.unreadCount;
            }
        }

        unreadTotal = result;
        return unreadTotal;
    }

    /**
     * Stores the update as NEW in MessageUpdateCache before queueing SendPendingMessageUpdatesJob,
     * so the job finds it when it runs. The UpdatedMessageEvent lets the UI and the notification
     * logic react to the changed message.
     */
    private void queueMessageUpdate(long conversationId, PathMessage pathMessage, Message message) {
        MessageUpdate update = new MessageUpdate();
        update.messageId = message.id;
        update.pathMessage = pathMessage;
        update.convId = conversationId;
        update.recordStatus = RecordStatus.NEW;

        MessageUpdateCache.getInstance().save(update);

        jobQueue.addJobInBackground(new SendPendingMessageUpdatesJob());

        de.greenrobot.event.EventBus.getDefault().post(new UpdatedMessageEvent(message));
    }

    /**
     * A settings update without a features block or messaging section leaves the current
     * messagingFeatures in place.
     */
    public void onEventBackgroundThread(SettingsUpdatedEvent event) {
        SettingsResponse.Settings settings = event.getSettings();

        // A settings update without a features block or without a messaging section keeps the
        // current messagingFeatures.
        if (settings == null || settings.getFeatures() == null || settings.getFeatures().messaging == null)
            return;

        messagingFeatures = settings.getFeatures().messaging;
    }

    /**
     * Common path for every outgoing payload. It silently returns when the user's jabber id or the
     * conversation is missing. The extra payloads are not stored on the message; they go only to
     * SendMessageJob, as with the monochrome thumbnail from sendPhotoInternal.
     */
    private void sendPayload(long convId, PathPayload payload, PathPayload... payloads){
        if (getOrFetchJabberId() == null) {
            return;
        }

        Conversation conversation = ConversationModel.getInstance().getById(convId);

        if (conversation == null) {
            return;
        }

        final Message message = new Message();
        // A random UUID serves as the message id, which later lets SendMessageJob find the stored
        // message.
        message.id = UUID.randomUUID().toString();
        message.fromJabberId = getOrFetchJabberId();
        message.mine = true;
        message.convId = convId;
        message.payload = payload;
        message.setMetadata(buildMetadataPayload(conversation));
        message.setRecordStatus(RecordStatus.NEW);
        // Own messages are stored as already read, so they never add to unread counts or trigger
        // read receipts.
        message.read = true;
        message.extensionType = payload.getExtensionType();
        message.cacheViewData();

        // A login is queued first, so the SendMessageJob queued below can find a connection. While
        // in backoff, the login is deferred to the backoff reset further down.
        if (!isInBackoff() && !isConnected()) {
            loginIfAuthenticated();
        }

        // Carries the result of onNewMessage out of the transaction lambda, which cannot assign a
        // local variable.
        final AtomicBoolean conversationChanged = new AtomicBoolean(false);
        onConversationActivity(conversation, message.fromJabberId, false, null);
        // The conversation update and the message are stored together in one transaction before
        // NewMessageEvent is posted, so listeners see the message already persisted.
        DatabaseHelper.getInstance().runInTransaction(() -> applyNewMessage(conversation, conversationChanged, message));
        de.greenrobot.event.EventBus.getDefault().post(new NewMessageEvent(conversation, message));
        if (conversationChanged.get()) {
            de.greenrobot.event.EventBus.getDefault().post(new UpdatedConversationEvent(UpdatedConversationEvent.UpdateType.LAST_MESSAGE_CHANGED, convId));
        }
        jobQueue.addJobInBackground(SendMessageJob.createMid(message.id, payloads));
        // in case this was a hidden conversation, ensure that we "unhide" it
        if (conversation.isHidden()) {
            setHidden(conversation, false, false);
        }
        // Sending a message cuts any remaining backoff short and starts a login immediately.
        if (isInBackoff()) {
            resetBackoffAndLogin();
        }

        // TYPING and null extension types give -1, so no sound is played for them.
        int soundResId = getSoundResId(message.extensionType, true);
        if (soundResId > 0) {
            sounds.play(soundResId);
        }
    }

    /**
     * Runs inside the caller's transaction. The conversation is saved only when onNewMessage
     * reports a change, and the message is then handed to MessageCache.getMessageCached, the same
     * call used elsewhere here after a message's fields change.
     */
    private static void applyNewMessage(Conversation conversation, AtomicBoolean conversationChanged, Message message) {
        if (conversation != null) {
            conversationChanged.set(conversation.onNewMessage(message));
            if (conversationChanged.get()) {
                ConversationModel.getInstance().save(conversation);
            }

            MessageCache.getInstance().getMessageCached(message);
        }
    }

    /**
     * Missing conversations are reported and skipped rather than thrown. The boolean passed to the
     * job selects the hai variant of the entry ping.
     */
    public void sendNodeEntryPing(long convId, boolean isHai) {
        Conversation conversation = ConversationModel.getInstance().getById(convId);
        if (conversation == null) {
            ErrorReporting.report("We don't have a conversation to send ping to, weird :/");
            return;
        }

        jobQueue.addJobInBackground(new SendNodeEntryPingJob(conversation, true, isHai));
    }

    /**
     * The preference is flipped as soon as the post is queued, so a second call before the tooltip
     * appears does not queue a second tooltip. Posting to the view runs the build on that view's
     * UI thread queue.
     */
    public void showChooserTooltip(View location, View tooltipView) {
        if (chooserTooltipShown.get()) {
            location.post(() -> showChooserTooltipView(location, tooltipView));
            chooserTooltipShown.set(false);
        }
    }

    /**
     * Shows the chooser tooltip layout centered horizontally on the anchor view for 5 seconds, and
     * a touch dismisses it early.
     */
    private static void showChooserTooltipView(View location, View tooltipView) {
        Tooltip.createFor(location)
                .setContentLayout(R.layout.tooltip_chooser)
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .setDuration(5000L)
                .setDismissOnTouch(true)
                .setAnchor(tooltipView)
                .build();
    }

    /**
     * Maps a message type to a raw sound. Audio and sticker messages differ by direction, OK maps
     * to the hai ping, and every type not listed falls back to the plain sent or received sound.
     */
    public static int getSoundResId(ExtensionType extensionType, boolean isSend){
        if(extensionType == null)
            return -1;

        switch (extensionType){
            case AUDIO:
                return (isSend ? R.raw.message_audio_sent:R.raw.message_audio_received);
            case CALL:
                return R.raw.message_ping_call;
            case NAI:
                return R.raw.message_ping_nai;
            case NUDGE:
                return R.raw.message_ping_nudge;
            case OK:
                return R.raw.message_ping_hai;
            case STICKER:
                return (isSend ? R.raw.message_sticker_sent:R.raw.message_sticker_received);
            case TYPING:
                return -1;// no sound with typing
            default:
                return (isSend ? R.raw.message_sent:R.raw.message_received);
        }
    }

    /**
     * Re-queues an already stored message by its id through SendMessageJob.createMidHigh, without
     * building a new one.
     */
    public void sendMessage(Message message) {
        jobQueue.addJobInBackground(SendMessageJob.createMidHigh(message.id));
    }

    /**
     * Either batches a read receipt or, for unprocessed file payloads that need no receipt, just
     * marks the message read locally and recounts unread messages.
     */
    private void handleMessageRead(Message message) {
        String selfJid = getOrFetchJabberId();
        if (selfJid == null) {
            return;
        }

        if (message.shouldSendReadReceipt(selfJid)) {
            Log.d("sam message test : " , message.getSummary() + ", " + message.isRead() + ", " + readReceiptSeq);
            // The per-conversation TreeSet is not thread-safe, so creating it and adding to it
            // happen under the same lock that flushReadReceipts takes to swap the map.
            synchronized (readReceiptSeq) {
                Set<String> pendingMessageIds = pendingReadReceipts.get(message.convId);
                if (pendingMessageIds == null) {
                    pendingReadReceipts.put(message.convId, pendingMessageIds = new TreeSet<String>());
                }

                pendingMessageIds.add(message.id);
            }

            // Worked example: reads at 0, 0.3 and 0.6 seconds produce sequence numbers 1, 2 and 3.
            // The flushes at 1.0 and 1.3 seconds see a newer number and return, and the flush at
            // 1.6 seconds sends all three ids in one batch.
            long seq = readReceiptSeq.incrementAndGet();

            // batch read receipts: only the last one queued within a second flushes
            ThreadUtil.postDelayed2(()->flushReadReceipts(seq), 1000L);
        } else {
            if (message.payload instanceof PayloadWithFile && !((PayloadWithFile)message.payload).isProcessed()) {
                message.read = true;
                MessageCache.getInstance().getMessageCached(message);
                backgroundJobQueue.addJobInBackground(new CountUnreadMessagesJob());
            }
        }
    }

    /**
     * Stale sequence numbers return early. The current map is swapped for an empty one under the
     * lock, so reads arriving during the send start a new batch, and the network and database work
     * runs on a pool thread.
     */
    public void flushReadReceipts(long seq) {
        if (seq != readReceiptSeq.get()) {
            return;
        }

        synchronized (readReceiptSeq) {
            final Map<Long, Set<String>> pendingReceipts = pendingReadReceipts;
            pendingReadReceipts = new ConcurrentHashMap<Long, Set<String>>();
            ThreadUtil.executeOnPool(() -> sendReadReceiptBatch(pendingReceipts));
        }
    }

    /**
     * Receipts are still sent when the user's readReceipt setting is off or null; each ReadPayload
     * then carries false, and only an explicit TRUE turns the flag on.
     */
    private void sendReadReceiptBatch(final Map<Long, Set<String>> pendingReceipts) {
        sendReadReceipts(pendingReceipts, Boolean.TRUE.equals(SettingsController.getInstance().loadSettings(false).getAppSettings().messaging.readReceipt));
    }


    /**
     * For each conversation, one ReadPayload is built per message id. A server update is stored
     * only when the conversation exists and all participants are contacts, while the local
     * messages are marked read in every case. The send job and the unread recount are queued once,
     * even for an empty map.
     */
    private void sendReadReceipts(Map<Long, Set<String>> readReceipts, boolean readReceiptsAllowed) {
        Conversation conversation;
        MetadataPayload metadata;
        Message message;
        for (Iterator<Map.Entry<Long, Set<String>>> iterator = readReceipts.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<Long, Set<String>> entry = iterator.next();
            long conversationId = entry.getKey();
            conversation = ConversationModel.getInstance().getById(conversationId);
            metadata = buildMetadataPayload(conversation);
            List<PathPayload> readPayloads = new ArrayList<PathPayload>(entry.getValue().size());
            List<String> messageIds = new ArrayList<String>(entry.getValue().size());
            for (String messageId : entry.getValue()) {
                readPayloads.add(new ReadPayload(messageId, readReceiptsAllowed));
                messageIds.add(messageId);
            }

            if (conversation != null && conversation.areAllParticipantsContacts()) {
                PathMessage pathMesage = new PathMessage(metadata, readPayloads);

                MessageUpdate update = new MessageUpdate();
                update.pathMessage = pathMesage;
                update.convId = conversationId;
                update.recordStatus = RecordStatus.NEW;

                MessageUpdateCache.getInstance().save(update);
            }

            List<Message> messages = MessageCache.getInstance().getByIds(messageIds);

            String fromJabberId = getOrFetchJabberId();
            for (Iterator<Message> iterator1 = messages.iterator(); iterator1.hasNext(); ) {
                message = iterator1.next();
                message.read = true;
                try {
                    // The read receipt for the user's own jabber id is set while the message's own
                    // lock is held, and the unlock in finally runs even if setting it throws.
                    message.lock();
                    message.setReadReceiptForJabberId(fromJabberId, metadata);
                } finally {
                    message.unlock();
                }

                MessageCache.getInstance().getMessageCached(message);
            }
        }

        jobQueue.addJobInBackground(new SendPendingMessageUpdatesJob());
        backgroundJobQueue.addJobInBackground(new CountUnreadMessagesJob());
    }

    /**
     * Stamps metadata with the current time, unless the conversation's last message is in the
     * future, in which case it uses one millisecond past that message. For example, now=1000 and
     * last=1500 gives 1501, so new messages always sort after the last one.
     */
    public MetadataPayload buildMetadataPayload(Conversation conversation) {
        MetadataPayload result = new MetadataPayload();
        Date timestamp = new Date();

        if (conversation != null) {
            Message lastMessage = conversation.getLastMessage();

            if (lastMessage != null && lastMessage.timestamp.after(timestamp)) {
                timestamp.setTime(lastMessage.timestamp.getTime() + 1);
            }
        }

        result.setTimestampFromDate(timestamp);

        // City and location are added only when a conversation is given and cover info has
        // arrived. Otherwise the metadata carries only the timestamp.
        if (conversation != null && coverMetadata != null) {
            result.setCity(coverMetadata.getCity());
            result.setLocation(coverMetadata.getLocation());
            return result;
        }

        return result;
    }

    @Override
    public void onEvent(UserLoggedInEvent event) {
        // The previous user's state is wiped before the periodic connection check starts, the
        // retry budget is refilled and a login is queued.
        resetConnection();
        scheduleCheckConnection();
        pendingRetries = new AtomicInteger(5);
        loginIfAuthenticated();
    }

    @Override
    public void onEvent(UserLoggedOutEvent event) {
        resetConnection();
    }

    /**
     * Writes an empty string under "chatListLastCall". Any failure, including a missing
     * preferences manager, is only logged.
     */
    public void resetLastCallPreference(){
        try{
            SharedPreferences pref = PreferencesManager.getInstance(App.getAppContext()).getDefaultPreferences();
            if(pref != null){
                pref.edit().putString("chatListLastCall", "").apply();
            }
        }catch (Throwable e){
            Log.d("xmpp reset error", "Error occurs on reset xmpp on execution : " + e.getMessage());
        }
    }


    /**
     * Drops all per-user state on login and logout: the cached id, the unread total, the ambient
     * timestamp, every queued job, pending async tasks and pending read receipts.
     */
    private void resetConnection() {
        jabberId = null;
        unreadTotal = 0;
        lastAmbientSendPref.clear();
        // cancel all queued jobs
        jobQueue.cancelJobsInBackground(null, TagConstraint.ALL);
        backgroundJobQueue.cancelJobsInBackground(null, TagConstraint.ALL);

        // replace the async executor so pending operations are dropped
        ThreadPoolExecutor oldExecutor = asyncExecutor;
        // The new executor is installed before the old one is shut down, so tasks submitted from
        // now on land on a working executor. shutdownNow then discards the old queue and
        // interrupts a running task.
        asyncExecutor = createAsyncExecutor();
        try {
            oldExecutor.shutdownNow();
        } catch(Throwable t) {
            ;
        }

        pendingReadReceipts = new ConcurrentHashMap<Long, Set<String>>();
        // The disconnect runs on the fresh executor, after any task submitted in the meantime. The
        // sticky fetch-state event is removed so late subscribers do not see a stale fetch.
        asyncExecutor.execute(()->disconnectXmpp());
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(FetchAllConversationsEvent.class);
    }

    /**
     * Throwables are swallowed, including the NullPointerException raised when xmppManager is null
     * outside the main process. everVisible is reset only when refresh() returns normally.
     */
    private void disconnectXmpp() {
        try {
            xmppManager.refresh();
            everVisible = false;
        } catch (Throwable e) {
            ;
        }
    }

    /**
     * Both conditions must hold: no recorded XMPP error and a logged-in XMPP client.
     */
    public boolean isConnected() {
        return !hasError && xmppManager.isLoggedIn2();
    }

    /**
     * Regaining a network refills the retry budget and skips any remaining backoff so that login
     * starts at once.
     */
    public void onEvent(ConnectivityChangedEvent event) {
        if (event.isConnected()) {
            pendingRetries = new AtomicInteger(5);
            resetBackoffAndLogin();
        }
    }

    public void onEvent(UpdatedLocationEvent event) {
        Location location = event.getLocation();
        if (location == null) {
            return;
        }

        NormalJobManager.getInstance().addJobInBackground(new FetchCoverInfoJob(location));
    }

    /**
     * Cover info without geoData is ignored. The neighborhood becomes the metadata location, and
     * the weather is kept alongside it.
     */
    public void onEventBackgroundThread(FetchedCoverInfoEvent event) {
        CoverInfo coverInfo = event.getCoverInfo();

        if (coverInfo == null || coverInfo.geoData == null) {
            return;
        }

        MetadataPayload metadataPayload = new MetadataPayload();
        metadataPayload.setCity(coverInfo.geoData.city);
        metadataPayload.setLocation(coverInfo.geoData.neighborhood);
        metadataPayload.setTimestampFromDate(new Date());

        coverMetadata = metadataPayload;
        weather = coverInfo.weather;
    }

    /**
     * Also fires for the user's own messages, since sendPayload posts it. Every new message pushes
     * the background disconnect deadline out by xmppBackgroundTimeout, and the remaining steps run
     * only for messages from others.
     */
    public void onEvent(NewMessageEvent event) {
        disconnectLimitNs = System.nanoTime() + TimeUtil.millisToNanos(xmppBackgroundTimeout);

        showNotificationIfNeeded(event.getMessage(), true);

        if (!event.getMessage().fromJabberId.equals(getOrFetchJabberId())) {
            Conversation conversation = event.getConversation();
            if (event.getConversationId() != activeConvId) {
                backgroundJobQueue.addJobInBackground(new CountUnreadMessagesJob());
            }

            onConversationActivity(conversation, event.getMessage().fromJabberId, false, null);

            // The incoming sound plays only for unread messages while the app is visible and the
            // conversation is not muted, so a background notification is not followed by a second
            // sound.
            if (!event.getMessage().isRead() && App.getInstance().isVisible() && !event.getConversation().isMute()) {
                int soundResId = getSoundResId(event.getMessage().extensionType, false);
                if (soundResId > 0) {
                    sounds.play(soundResId, true);
                }
            }

            if (isInBackoff()) {
                resetBackoffAndLogin();
            }
        }
    }

    /**
     * Updated messages can produce a notification but ask for no sound.
     */
    public void onEvent(UpdatedMessageEvent event) {
        showNotificationIfNeeded(event.getMessage(), false);
    }


    public void onEventBackgroundThread(FetchedMessageableEvent event) {
        onMessageablesFetched(Lists.newArrayList(event.getMessageable()));
    }

    public void onEventBackgroundThread(FetchedMessageablesEvent event) {
        onMessageablesFetched(event.getMessageables());
    }

    public void onEventBackgroundThread(PlacesFoundEvent event) {
        if (event.getError() != null || event.getPlaces() == null || event.getPlaces().size() <= 0){
            return;
        }

        // A place search result counts as fetched messageables, so conversations waiting on those
        // places' jabber ids get refreshed too.
        onMessageablesFetched((Collection<? extends Messageable>)event.getPlaces());
    }

    /**
     * Collects every node id waiting on one of the fetched jabber ids and removes those entries.
     * It then clears cached users for each matching conversation so they re-resolve participants,
     * posting one event per conversation and a single list event after releasing the lock.
     */
    private void onMessageablesFetched(Collection<? extends Messageable> messageables) {
        Messageable messageable;
        boolean shouldUpdateConversationList = false;
        synchronized (pendingLock) {
            Set<String> nodeIds = Sets.newHashSet();
            for (Iterator<? extends Messageable> iterator = messageables.iterator(); iterator.hasNext(); ) {
                messageable = iterator.next();
                String jid = messageable.getJabberId();
                List<String> pendingNodeIds = pendingJidLists.get(jid);
                if (pendingNodeIds != null) {
                    nodeIds.addAll(pendingNodeIds);
                    pendingJidLists.remove(jid);
                }
            }

            Conversation conversation;
            for (Iterator<String> iterator1 = nodeIds.iterator(); iterator1.hasNext(); ) {
                String nodeId = iterator1.next();

                conversation = ConversationModel.getInstance().getByNodeId(nodeId);
                if (conversation != null) {
                    shouldUpdateConversationList = true;
                    conversation.clearCachedUsers();
                    de.greenrobot.event.EventBus.getDefault().post(
                            new UpdatedConversationEvent(
                                    UpdatedConversationEvent.UpdateType.SYNC_WITH_SERVER,
                                    conversation.id
                            ));
                }
            }
        }

        if (shouldUpdateConversationList) {
            de.greenrobot.event.EventBus.getDefault().post(new UpdatedConversationListEvent());
        }
    }

    /**
     * Checks run cheapest first: the active conversation, typing messages, an unknown own id, own
     * messages, read messages, the user's message-notification setting, then mute. A missing
     * conversation does not stop the notification; only a muted one does.
     */
    private void showNotificationIfNeeded(final Message message, boolean shouldSound) {
        if (activeConvId == message.convId) {
            return;
        }

        if (message.extensionType == ExtensionType.TYPING) {
            return;
        }

        String jabberId = getOrFetchJabberId();
        if (jabberId == null) {
            return;
        }

        if (jabberId.equals(message.fromJabberId)) {
            return;
        }

        if (message.isRead()) {
            return;
        }

        SettingsResponse.Settings settings = SettingsController.getInstance().loadSettings(false);
        if (Boolean.FALSE.equals(settings.getAppSettings().sharing.notificationsSharingMessage )) {
            return;
        }

        Conversation conversation = ConversationModel.getInstance().getById(message.convId);

        if (conversation != null && conversation.isSenderKnown == null) {
            // The sender-known state is filled in lazily, before the notification is built.
            conversation.updateSenderKnownState();
        }

        if (conversation != null && conversation.isMute()) {
            return;
        }

        ThreadUtil.runOffMainThread(()-> showMessageNotification(message, shouldSound));
    }

    /**
     * The conversation id truncated to int serves as the notification id, the same value
     * onConversationOpened passes to cancelSimpleNotification. Any failure is reported rather than
     * thrown.
     */
    private static void showMessageNotification(final Message message, boolean shouldSound) {
        try {
            RichNotificationUtil.getInstance().createMessageNotification(App.getInstance(), message, shouldSound, null, message.convId.intValue());
        } catch (Throwable e) {
            ErrorReporting.report("Unable to display push notification on device", e);
        }
    }

    public MessageController2 getXmppManager() {
        return xmppManager;
    }

    /**
     * Going to the background starts the disconnect timer that CheckConnectionJob checks.
     */
    public void onEventBackgroundThread(AppInvisibleEvent event) {
        everVisible = true;
        disconnectLimitNs = System.nanoTime() + TimeUtil.millisToNanos(xmppBackgroundTimeout);
    }

    /**
     * Outside the main process there is no XMPP client, so no checks are scheduled. The 10-second
     * delay matches the interval at which each check reschedules itself.
     */
    public void scheduleCheckConnection() {
        if(!App.getInstance().isMainProcess()){
            return;
        }
        NormalJobManager.getInstance().addJobInBackground(new MessageController.CheckConnectionJob(10));
    }

    public void scheduleCheckConnectionNow() {
        if(!App.getInstance().isMainProcess()){
            return;
        }
        NormalJobManager.getInstance().addJobInBackground(new MessageController.CheckConnectionJob(0));
    }

    public void scheduleFetchChangedConversations() {
        if(!App.getInstance().isMainProcess()){
            return;
        }
        NormalJobManager.getInstance().addJobInBackground(new FetchChangedConversationsJob());
    }

    /**
     * A null deadline keeps CheckConnectionJob's time-based background disconnect from firing.
     * everVisible stays true until a disconnect completes.
     */
    public void onEventBackgroundThread(AppVisibleEvent event) {
        everVisible = true;
        disconnectLimitNs = null;
        pendingRetries = new AtomicInteger(5);
    }

    /**
     * Batch sync of many nodes. Existing conversations are loaded in one query, each node is
     * applied without saving or notifying (unless its history was cleared), and everything is then
     * saved in one transaction followed by a single list event.
     */
    @Override
    public void storeConversationNodes(List<PathConversationNode> nodes) {
        if (nodes == null) {
            return;
        }

        touchLastMessageTime();
        Set<String> nodeIds = new HashSet<>(nodes.size());
        for (PathConversationNode node : nodes) {
            nodeIds.add(node.getNodeId());
        }

        Map<String, List<String>> userConversationsMap = new HashMap<>();
        Conversation conversation;
        List<UserConversation> userConversations = null;
        Map<String, Conversation> conversationsMap = null;
        List<Conversation> conversations = new ArrayList<>(nodes.size());

        conversationsMap = new HashMap<>();

        for (Conversation item : ConversationModel.getInstance().getByNodeIds(nodeIds)) {
            conversationsMap.put(item.nodeId, item);
        }

        final String jabberId = getOrFetchJabberId();
        for (PathConversationNode node : nodes) {
            conversation = updateConversationFromNode(node, true, false, false, conversationsMap);

            conversations.add(conversation);

            // Builds a map from each other participant's jabber id to the node ids of
            // conversations that include them, so queueMissingMessageables can fetch unknown users
            // and refresh those conversations afterwards.
            for (String participantJid : conversation.getJabberIds()) {
                if (participantJid.equals(jabberId)) {
                    continue;
                }

                List<String> conversationIds = userConversationsMap.get(participantJid);
                if (conversationIds == null) {
                    userConversationsMap.put(participantJid, conversationIds = new LinkedList<>());
                }

                conversationIds.add(conversation.nodeId);
            }
        }

        userConversations = new ArrayList<UserConversation>();
        for (Iterator<Conversation> iterator = conversations.iterator(); iterator.hasNext(); ) {
            conversation = iterator.next();
            // Only conversations whose id is still null get user-conversation rows here;
            // conversations that already have an id are skipped.
            if (conversation.id == null) {
                userConversations.addAll(createUserConversations(conversation));
            }
        }

        queueMissingMessageables(userConversationsMap);

        // userConversations is reassigned above, so effectively final copies are needed for the
        // transaction lambda to capture.
        final List userConversationsF = userConversations;
        final List conversationsF = conversations;

        DatabaseHelper.getInstance().runInTransaction(() -> saveConversationLists(userConversationsF, conversationsF));

        de.greenrobot.event.EventBus.getDefault().post(new UpdatedConversationListEvent());
    }

    private static void saveConversationLists(List userConversations, List conversations){
        ConversationModel.getInstance().saveUserConversations(userConversations);
        ConversationModel.getInstance().saveAll(conversations);
    }

    /**
     * Creates one row per participant other than the user, each carrying the number of other
     * participants. For jabber ids [self, a, b] that gives two rows, for a and b, each with count
     * 2.
     */
    List<UserConversation> createUserConversations(Conversation conversation) {
        List<UserConversation> userConversations = new ArrayList<UserConversation>();
        final String jabberId = getOrFetchJabberId();

        for (String participantJid : conversation.getJabberIds()) {
            if (participantJid.equals(jabberId)) {
                continue;
            }

            userConversations.add(
                    new UserConversation(
                            null,
                            conversation.nodeId,
                            participantJid,
                            conversation.getJabberIds().size() - 1));
        }

        return userConversations;
    }

    @Override
    public void storeConversationNode(PathConversationNode node) {
        // Single node from a live update: touches the idle clock, fetches unknown participants of
        // a new conversation, and always saves and posts a sync event.
        updateConversationFromNode(node, false, true, true, null);
    }

    /**
     * A gap report whose message is already stored locally is ignored. Otherwise pending updates
     * for the conversation are deleted, stored messages older than the reported timestamp are
     * cleared, and listeners are told the history was reset.
     */
    @Override
    public void recordOutgoingMessage(Conversation conversation, PathMessage pathMessage) {

        // if you get a gap report for a message and you've already saved
        // it locally, ignore it.
        if (ActionType.DEFAULT.equals(pathMessage.getActionType()) && MessageCache.getInstance().findById(pathMessage.getItemId()) != null) {
            Logger.warn("got a gap report but found message in db. skipping.");
            return;
        }

        DateFormat.getDateTimeInstance(3, 3).format(new Date());
        new File(Environment.getExternalStorageDirectory(), "Path/debug/").mkdirs();

        MessageUpdateCache.getInstance().deleteForConversation(conversation);
        MessageCache.getInstance().clearOlderMessages(conversation.id, pathMessage.getMetadata().getTimestamp());
        de.greenrobot.event.EventBus.getDefault().post(new UpdatedConversationEvent(
                UpdatedConversationEvent.UpdateType.GAP_DETECTED_CLEARED_HISTORY, conversation.id));
    }

    @Override
    public boolean isSyncInProgress() {
        return hasError;
    }

    /**
     * Returns early when every jabber id is already known, comparing set sizes. Otherwise it
     * records the waiting node ids under the lock and queues a single fetch job for all missing
     * ids.
     */
    private void queueMissingMessageables(Map<String, List<String>> pendingData) {
        Set<String> jids = pendingData.keySet();
        Set<String> existingJids = MessageableLookup.getInstance().findExistingJids(jids);
        if (existingJids.size() == jids.size()) {
            return;
        }

        List<String> notExistingJids = Lists.newArrayList();

        List<String> pendingNodeIds;
        for (Iterator<String> iterator = jids.iterator(); iterator.hasNext(); ) {
            String jid = iterator.next();
            if (existingJids.contains(jid)) {
                continue;
            }

            synchronized (pendingLock) {
                pendingNodeIds = pendingJidLists.get(jid);
                if (pendingNodeIds == null) {
                    pendingJidLists.put(jid, pendingNodeIds = new ArrayList<String>());
                }

                pendingNodeIds.addAll(pendingData.get(jid));
            }

            notExistingJids.add(jid);
        }

        if (notExistingJids.size() > 0) {
            NormalJobManager.getInstance().addJobInBackground(FetchMessageablesJob.create(notExistingJids, false));
        }
    }

    /**
     * Resolves jabber ids from local data only, comparing counts to skip the common case where all
     * are known. For each id it scans the resolved list linearly, records this node id for the
     * missing ones and queues one fetch for them.
     */
    private void queueMissingParticipants(Collection<String> jids, String nodeId) {

        final List<Messageable> messageables = MessageableLookup.getInstance().resolveAll(jids, false, false);

        if (messageables.size() == jids.size()) {
            // everything cached
            return;
        }

        boolean notFound = false;
        List<String> notExistingJids = Lists.newArrayList();

        List<String> pendingNodeIds;
        for (Iterator<String> iterator = jids.iterator(); iterator.hasNext(); ) {
            String jid = iterator.next();

            notFound = true;
            for (Iterator<Messageable> m_iterator = messageables.iterator(); m_iterator.hasNext(); ) {
                if (jid.equals(m_iterator.next().getJabberId())) {
                    notFound = false;
                    break;
                }
            }

            if (!notFound) {
                continue;
            }

            synchronized (pendingLock) {
                pendingNodeIds = pendingJidLists.get(jid);
                if (pendingNodeIds == null) {
                    pendingJidLists.put(jid, pendingNodeIds = new ArrayList<String>());
                }

                pendingNodeIds.add(nodeId);
            }

            notExistingJids.add(jid);
        }

        if (notExistingJids.size() > 0) {
            NormalJobManager.getInstance().addJobInBackground(FetchMessageablesJob.create(notExistingJids, false));
        }
    }

    /**
     * Applies a server node to a local conversation and returns it. isNoNotificationMode
     * suppresses the idle-clock touch and the change event, isAwaitFullInfo fetches unknown
     * participants of a new conversation, shouldNotifyChanges saves and posts, and a non-null
     * batch map replaces the database lookup.
     */
    private Conversation updateConversationFromNode(
            PathConversationNode node,
            boolean isNoNotificationMode,
            boolean isAwaitFullInfo,
            boolean shouldNotifyChanges,
            Map<String, Conversation> batchConversationMap
    ) {
        if(!isNoNotificationMode)
            touchLastMessageTime();
        Conversation conversation = null;
        if (batchConversationMap == null) {
            conversation = ConversationModel.getInstance().getByNodeId(node.getNodeId());
        } else {
            conversation = batchConversationMap.get(node.getNodeId());
        }

        if (conversation == null) {
            conversation = new Conversation();
            // nodeId is key
            conversation.nodeId = node.getNodeId();
            if (isAwaitFullInfo) {
                queueMissingParticipants(node.getParticipants(), node.getNodeId());
            }
        }

        conversation.recordStatus = RecordStatus.SYNC;
        conversation.setJabberIds(node.getParticipants());
        final Date previousClearedTimestamp = conversation.clearTimestamp;
        conversation.setSettingsFromMap(node.getSettingsMap());
        final Date clearedTimestamp = conversation.clearTimestamp;
        // Worked cases: a clear timestamp that was null and is now set counts as cleared, one that
        // moves from 10:00 to 11:00 counts, and an unchanged or earlier one does not. A detected
        // clear forces a save and an event even in batch mode.
        final boolean wasConversationCleared =
                previousClearedTimestamp == null ? clearedTimestamp != null :
                        (clearedTimestamp != null && previousClearedTimestamp.before(clearedTimestamp));
        final String lastModifiedString = node.getLastModifiedString();
        // A blank last-modified string keeps the previous value instead of overwriting it.
        if (StringUtils.isNotBlank(lastModifiedString)) {
            conversation.lastUpdatedOnServerString = lastModifiedString;
        }

        if (node.getLastSettingsModifiedString() != null) {
            conversation.lastSettingsUpdatedOnServerString = node.getLastSettingsModifiedString();
        }

        conversation.nodeCreatedType = node.getNodeCreatedType();
        conversation.productId = node.getProductId();
        conversation.productImageUrl = node.getProductImageUrl();

        if (shouldNotifyChanges || wasConversationCleared) {
            final Conversation conversationF = conversation;
            DatabaseHelper.getInstance().runInTransaction(() -> saveSyncedConversation(conversationF, wasConversationCleared, clearedTimestamp));
        }

        if (wasConversationCleared || (!isNoNotificationMode && shouldNotifyChanges)) {
            de.greenrobot.event.EventBus.getDefault().post(
                    new UpdatedConversationEvent(
                            UpdatedConversationEvent.UpdateType.SYNC_WITH_SERVER,
                            conversation.id));
        }

        return conversation;
    }

    /**
     * Creates user-conversation rows for a conversation whose id is still null, then saves it.
     * Older messages are removed only for conversations without a productId, so product
     * conversations keep their history here.
     */
    private void saveSyncedConversation(final Conversation conversation, boolean shouldClear, Date clearDate) {
        if (conversation.id == null) {
            ConversationModel.getInstance().saveUserConversations(createUserConversations(conversation));
        }

        ConversationModel.getInstance().save(conversation);
        if (shouldClear && StringUtils.isEmpty(conversation.productId)) {
            MessageCache.getInstance().clearOlderMessages(conversation.id, clearDate);
        }
    }

    @Override
    public void enqueueJob(ChatJob chatJob) {
        jobQueue.addJobInBackground(chatJob);
    }

    /**
     * Incoming messages are only queued here; parsing and storage happen in
     * HandleIncomingMessageJob on the background queue. The list is copied so the job does not
     * share the caller's list.
     */
    @Override
    public void storeMessages(String conversationId, ArrayList<PathMessage> pathMessages, String pubSubId){
        if(Logger.isDebugEnabled())
            Logger.debug("received msg, thread: %s", Thread.currentThread().getName());

        touchLastMessageTime();
        backgroundJobQueue.addJobInBackground(new HandleIncomingMessageJob(conversationId, Lists.newArrayList(pathMessages), pubSubId));
    }

    @Override
    public void notifyConversationMessage(String conversationId, PathMessage pathMessage){
        storeMessages(conversationId, Lists.newArrayList(pathMessage), null);
    }

    /**
     * calculates node id by using alphabetical sorted jabberIds as input
     *
     */
    public static String getNodeIdForUser(final User otherUser) {

        // Uses the session's messaging id rather than the cached jabberId, and returns null when
        // it is not known.
        String selfJabberId = UserSession.getInstance().getMessagingId();
        if (selfJabberId == null) {
            return null;
        }

        return calculateNodeId(Lists.newArrayList(selfJabberId, otherUser.getJabberId()));
    }

    private static String calculateNodeId(List<String> jids) {
        return calculateNodeIdWithProduct(jids, null);
    }

    /**
     * see previous method. this one appends productId to the hashed input, so a unique room is created for the product
     */
    private static String calculateNodeIdWithProduct(List<String> jids, String productId) {
        // Sorting in place makes the node id independent of participant order, but it also
        // reorders the caller's list. For example, [b, a] joins to "a:b", and with product p to
        // "a:b:p", before the HMAC is taken and hex-upper-cased.
        Collections.sort(jids);
        String plainString = StringUtils.join(jids, ":");
        if (StringUtils.isNotEmpty(productId)) {
            plainString = plainString + ":" + productId;
        }

        String signature = HmacSha1Util.hexEncodeUtf8(plainString);

        return signature.toUpperCase(Locale.getDefault());
    }

    public Conversation getOrCreateConversation(List<String> participants) {
        return getOrCreateConversation(participants, null);
    }

    /**
     * Throws when the user's own jabber id is unknown. It adds that id to the caller's list if it
     * is absent, so the hashed list always contains the user.
     */
    public Conversation getOrCreateConversation(List<String> participants, String productId) {
        String selfJabberId = getOrFetchJabberId();
        if (selfJabberId == null) {
            throw new RuntimeException("cannot create chat conversation w/o knowing my jabber id");
        }

        if (!participants.contains(selfJabberId)) {
            participants.add(selfJabberId);
        }

        String nodeId = calculateNodeIdWithProduct(participants, productId);

        Conversation conversation = ConversationModel.getInstance().getByNodeId(nodeId);
        // A new conversation is stored locally with its user-conversation rows in one transaction,
        // and a job creates it on the server. The conversation is usable at once, with status NEW.
        if (conversation == null) {
            conversation = new Conversation();
            conversation.nodeId = nodeId;
            conversation.setJabberIds(participants);
            conversation.isSenderKnown = true;
            conversation.recordStatus = RecordStatus.NEW;

            if (StringUtils.isNotEmpty(productId)) {
                conversation.productId = productId;
                conversation.nodeCreatedType = "product";
            }

            final List<UserConversation> userConversationsF = createUserConversations(conversation);
            final Conversation conversationF = conversation;

            DatabaseHelper.getInstance().runInTransaction(() -> saveUserConversationAndConversation(userConversationsF, conversationF));
            jobQueue.addJobInBackground(new CreateConversationOnServerJob(conversation));
        }

        // An existing conversation that lacks a productId gets it only in memory here; nothing in
        // this method saves that change.
        if (StringUtils.isNotEmpty(productId) && StringUtils.isEmpty(conversation.productId)) {
            conversation.productId = productId;
            conversation.nodeCreatedType = "product";
        }

        return conversation;
    }

    private static void saveUserConversationAndConversation(List userConversations, Conversation conversation){
        ConversationModel.getInstance().saveUserConversations(userConversations);
        ConversationModel.getInstance().save(conversation);
    }

    private void onMessageRead(final Message message) {
        handleMessageRead(message);
    }

    /**
     * Read handling runs on the single async thread, so reads are processed in the order they were
     * marked.
     */
    public void markMessageRead(final Message message) {
        asyncExecutor.execute(() -> onMessageRead(message));
    }


    public void markContentPlayed(final Message message) {
        asyncExecutor.execute(() -> saveContentPlayed(message));
    }

    private static void saveContentPlayed(final Message message) {
        message.contentPlayed = true;
        MessageCache.getInstance().getMessageCached(message);
    }


    /**
     * Mute, room-name and hidden changes all pass through the same single-threaded executor, so
     * each applies in the order requested.
     */
    public void setMuted(final Conversation conversation, final boolean mute) {
        asyncExecutor.execute(() -> applyMute(conversation, mute));
    }

    private void applyMute(final Conversation conversation, final boolean mute) {
        updateMute(conversation, mute);
    }

    public void setRoomName(final long conversationId, final String roomName) {
        asyncExecutor.execute(() -> applyRoomName(conversationId, roomName));
    }

    /**
     * The conversation is looked up by id when the task runs, and an unknown id is ignored.
     */
    private void applyRoomName(final long conversationId, final String roomName) {
        final Conversation conversation = ConversationModel.getInstance().getById(conversationId);
        if (conversation != null) {
            updateRoomName(conversation, roomName);
        }
    }

    public void setHidden(final Conversation conversation, final boolean hide, final boolean silent) {
        asyncExecutor.execute(() -> applyHidden(conversation, hide, silent));
    }

    private void applyHidden(final Conversation conversation, final boolean hide, final boolean silent) {
        updateHidden(conversation, hide, silent);
    }

    public void fetchConversationHistory(final long conversationId) {
        asyncExecutor.execute(() -> fetchConversationHistoryInternal(conversationId));
    }

    /**
     * Skips unknown conversations and those flagged as cached-empty. Otherwise
     * FetchingConversationHistoryEvent is posted before the job is queued, so the UI can show
     * progress first.
     */
    private void fetchConversationHistoryInternal(final long conversationId) {
        Conversation conversation = ConversationModel.getInstance().getById(conversationId);

        if (conversation == null) {
            return;
        }

        if (conversation.hasCachedEmptyConversationFlag()) {
            return;
        }

        de.greenrobot.event.EventBus.getDefault().post(new FetchingConversationHistoryEvent(conversation.id));
        jobQueue.addJobInBackground(new FetchConversationHistoryJob(conversation));
    }

    public void clearConversations(final Map<Conversation, Date> convClearDateMap) {
        jobQueue.addJobInBackground(new ClearConversationsJob(convClearDateMap));
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ChatroomAction, "type", "delete");
    }

    /**
     * A no-op when the value is unchanged. Otherwise the pending updatedHidden value is saved, an
     * event is posted unless the caller asked for silence, and
     * HandleConversationSettingsChangesJob pushes the change to the server.
     */
    public void updateHidden(final Conversation conversation, boolean hide, boolean silent) {
        if (hide == conversation.isHidden()) {
            return;
        }

        conversation.updatedHidden = hide;
        ConversationModel.getInstance().save(conversation);

        if (!silent) {
            de.greenrobot.event.EventBus.getDefault().post(new UpdatedConversationEvent(UpdatedConversationEvent.UpdateType.SETTINGS_CHANGED, conversation.id));
        }

        jobQueue.addJobInBackground(new HandleConversationSettingsChangesJob(conversation.id));
    }

    /**
     * Same pattern as updateHidden, but always posts the settings event and records a mute
     * analytics event.
     */
    private void updateMute(final Conversation conversation, boolean mute) {
        if (mute == conversation.isMute()) {
            Logger.debug("sent mute with current value :/ ignoring");
            return;
        }

        conversation.updatedMute = mute;
        ConversationModel.getInstance().save(conversation);
        de.greenrobot.event.EventBus.getDefault().post(new UpdatedConversationEvent(UpdatedConversationEvent.UpdateType.SETTINGS_CHANGED, conversation.id));
        jobQueue.addJobInBackground(new HandleConversationSettingsChangesJob(conversation.id));

        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ChatroomAction, "type", "mute");
    }

    private void updateRoomName(final Conversation conversation, String updatedRoomName) {
        // TextUtils.equals treats two nulls as equal, so clearing a name that is already unset
        // does nothing.
        if (TextUtils.equals(updatedRoomName, conversation.displayName)) {
            Logger.debug("sent room name with current value :/ ignoring");
            return;
        }

        conversation.updatedDisplayName = updatedRoomName;
        ConversationModel.getInstance().save(conversation);
        de.greenrobot.event.EventBus.getDefault().post(new UpdatedConversationEvent(UpdatedConversationEvent.UpdateType.SETTINGS_CHANGED, conversation.id));
        jobQueue.addJobInBackground(new HandleConversationSettingsChangesJob(conversation.id));
    }

    private void sendTextInternal(final long convId, final String message) {
        sendPayload(convId, new TextPayload(message));
    }


    /**
     * Each public sender only queues its work on asyncExecutor; payload building and sendPayload
     * then run off the caller's thread.
     */
    public void sendText(final long convId, final String message) {
        asyncExecutor.execute(() -> sendTextInternal(convId, message));
    }

    public void sendSticker(final long convId, final Sticker sticker) {
        asyncExecutor.execute(() -> sendStickerInternal(convId, sticker));
    }


    /**
     * The sticker is converted into a StickerPayload, and after sending, its use is recorded
     * through StickerController.resetPreferences().
     */
    private void sendStickerInternal(long convId, Sticker sticker) {
        sendPayload(convId, sticker.toStickerProvider(StickerPayload.class));
        StickerController.resetPreferences().recordStickerUse(sticker, StickerController.StickerOrigin.messaging);
    }

    public void sendHai(final long convId) {
        asyncExecutor.execute(() -> sendHaiInternal(convId));
    }


    /**
     * The hai message is an OkPayload and is tracked under the "hai" type.
     */
    private void sendHaiInternal(long convId) {
        sendPayload(convId, new OkPayload());
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ChatroomAction, "type", "hai");
    }

    private void sendNaiInternal(long convId) {
        sendPayload(convId, new NaiPayload());
    }

    public void sendNai(final long convId) {
        asyncExecutor.execute(() -> sendNaiInternal(convId));
    }


    /**
     * The dialog appears only when a phone number is known and the user has never answered.
     * Otherwise the number is attached only if approval is TRUE, so a declined or missing answer
     * sends the message without it.
     */
    public void sendCallMe(Activity activity, final long convId) {
        Boolean hasApprovedCallMe = getCallMeApproval();
        final String phone = SettingsController.getInstance().loadSettings(false).user_phone;
        if (phone != null && hasApprovedCallMe == null) {
            // Show approval prompt (only shown if phone # is known)
            new AlertDialog.Builder(activity).
                    setTitle(R.string.call_me_confirmation_title).
                    setMessage(activity.getString(R.string.call_me_confirmation_description, phone)).
                    setPositiveButton(R.string.button_send, (dialog, which) -> onCallMeApproved(convId, phone, dialog, which)).
                    setNegativeButton(R.string.generic_cancel, (dialog, which) -> onCallMeDeclined(convId, dialog, which)).create().show();
        } else {
            // Either has approved in the past (so send it again) or doesn't have a phone number
            sendCallMePayload(convId, !Boolean.TRUE.equals(hasApprovedCallMe) ? null : phone);
        }
    }

    /**
     * Approving stores true, so future call-me messages include the phone number without asking
     * again.
     */
    private void onCallMeApproved(long convId, String phone, DialogInterface dialogInterface, int which) {
        // Send "Call me"
        setCallMeApproval(true);
        sendCallMePayload(convId, phone);
    }

    /**
     * Declining stores false, so later call-me messages go out without the number and without a
     * prompt.
     */
    private void onCallMeDeclined(long convId, DialogInterface dialogInterface, int which) {
        // Not approved so just msg with out phone #
        setCallMeApproval(false);
        sendCallMePayload(convId, null);
    }

    private void sendCallMePayload(final long convId, final String maybePhone) {
        asyncExecutor.execute(() -> sendCallMeInternal(maybePhone, convId));
    }

    /**
     * The text comes from the chat_call_me string, and a phone number is set only when one was
     * passed.
     */
    private void sendCallMeInternal(String phone, long convId) {
        CallPayload callPayload = new CallPayload();
        callPayload.setText(App.getInstance().getResources().getString(R.string.chat_call_me));
        if (phone != null) {
            callPayload.setPhoneNumber(phone);
        }

        sendPayload(convId, callPayload);
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ChatroomAction, "type", "callme");
    }

    public void sendNudge(final long convId) {
        asyncExecutor.execute(() -> sendNudgeInternal(convId));
    }

    /**
     * Tracked under the analytics type "question".
     */
    private void sendNudgeInternal(long convId) {
        sendPayload(convId, new NudgePayload());
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ChatroomAction, "type", "question");
    }

    private void sendPlaceInternal(final long convId, final String name, final String address, Float latitude, Float longitude) {
        sendPayload(convId, new PlacePayload(name, address, latitude, longitude));
    }

    public void sendPlace(final long convId, final String name, final String address, final Float latitude, final Float longitude) {
        asyncExecutor.execute(() -> sendPlaceInternal(convId, name, address, latitude, longitude));
    }

    /**
     * Movie, TV show and book payloads carry the default locale's string form alongside the taste
     * id, name and image.
     */
    private void sendMovieInternal(long convId, final String tasteId, final String name, final String img){
        final PathPayload payload = new MoviePayload(tasteId, Locale.getDefault().toString(), name, img);
        sendPayload(convId, payload);
    }

    public void sendMovie(final long convId, final String tasteId, final String name, final String img) {
        asyncExecutor.execute(() -> sendMovieInternal(convId, tasteId, name, img));
    }
    private void sendTvShowInternal(long convId, final String tasteId, final String name, final String img){
        final PathPayload payload = new TvShowPayload(tasteId, Locale.getDefault().toString(), name, img);
        sendPayload(convId, payload);
    }
    public void sendTvShow(final long convId, final String tasteId, final String name, final String img) {
        asyncExecutor.execute(() -> sendTvShowInternal(convId, tasteId, name, img));
    }

    private void sendBookInternal(long convId, final String tasteId, final String name, final String img){
        final PathPayload payload = new BookPayload(tasteId, Locale.getDefault().toString(), name, img);
        sendPayload(convId, payload);
    }
    public void sendBook(final long convId, final String tasteId, final String name, final String img) {
        asyncExecutor.execute(() -> sendBookInternal(convId, tasteId, name, img));
    }
    private void sendMusicInternal(long convId, final String tasteId, final String name, final String img, final String series){
        final PathPayload payload = new MusicPayload(tasteId, Locale.getDefault().toString(), null, name, series);
        sendPayload(convId, payload);
    }


    public void sendMusic(final long convId, final String tasteId, final String name, final String img, final String series) {
        asyncExecutor.execute(() -> sendMusicInternal(convId, tasteId, name, img, series));
    }

    public void sendVideo(final int convId, final Uri uri) {
        asyncExecutor.execute(() -> sendVideoInternal(uri, convId));
    }

    /**
     * The duration comes from the media metadata, with 1 as fallback when no row is found. The
     * thumbnail is sized from the processed video file's dimensions. Any failure posts a toast
     * using the photo-failure string instead of sending.
     */
    private void sendVideoInternal(Uri uri, final int convId) {
        try {
            final VideoPayload payload = new VideoPayload();
            payload.setUrl(uri.getPath());
            CursorRow row = ContentUriUtils.queryMediaMetadata(App.getInstance(), uri);
            payload.setDuration(row != null ? row.getDuration() : 1L);
            payload.setStreamable(false);
            payload.setVersion(PathPayload.Version.V2);

            // Blocks this executor thread until CameraController.resetPreferences() yields the
            // processed file for the uri.
            File videoFile = CameraController.resetPreferences().awaitProcessedFile(uri);


            // generate thumbnail
            // original sized
            PhotoPayload.Image fullImage = createImage(App.getInstance(), Uri.fromFile(videoFile), PhotoPayload.Size.localOriginal);
            payload.addImage(fullImage);


            int[] wh = ImageUtils.fitWithinBounds(fullImage.getWidth(), fullImage.getHeight(), thumbnailMaxEdges[0], thumbnailMaxEdges[1]);
            payload.setThumbnailWidth(wh[0]);
            payload.setThumbnailHeight(wh[1]);

            sendPayload(convId, payload);
        } catch (Throwable e) {
            Logger.error(e, "error while processing video");
            de.greenrobot.event.EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.toast, App.getInstance().getString(R.string.chat_could_not_send_photo)));
        }
    }


    public void sendPhoto(final int convId, final Uri photoUri) {
        asyncExecutor.execute(() -> sendPhotoInternal(photoUri, convId));
    }

    /**
     * Sends a full image scaled to 1080, a preview at twice the V2 thumbnail edge and an inline
     * base64 JPEG thumbnail, plus a monochrome payload as an extra that goes only to
     * SendMessageJob. Any failure outside the base64 step aborts the send and posts a toast.
     */
    private void sendPhotoInternal(Uri photoUri, final int convId) {
        try {
            Context context = App.getInstance();
            LocalFile photoFile = ImageUtils.loadScaledImage(context, photoUri, 1080);

            photoFile.resolve(context);

            PhotoPayload payload = new PhotoPayload();
            payload.setVersion(PathPayload.Version.V2);
            PhotoPayload.Image fullImage = createImage(context, Uri.fromFile(photoFile.file), PhotoPayload.Size.localOriginal);
            payload.addImage(fullImage);

            int edgeLength = 2 * PhotoPayload.getPayloadThumbMaxEdge(PathPayload.Version.V2);
            LocalFile previewFile = ImageUtils.loadScaledImage(context, photoUri, edgeLength);
            previewFile.resolve(context);
            payload.addImage(createImage(context, Uri.fromFile(previewFile.file), PhotoPayload.Size.localPreview));


            // generate an image for the "base64 thumbnail"
           try {
                ByteArrayOutputStream baos = null;
                BitmapWithRotation bitmapWithRotation = ImageUtils.loadOrientedBitmap(photoFile.file, edgeLength, edgeLength, false);

                try {
                    baos = new ByteArrayOutputStream();
                    bitmapWithRotation.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    baos.flush();
                    payload.setBase64photo(Base64Codec.encodeToString(baos.toByteArray()));
                } finally {
                    FileUtils2.closeQuietly(baos);
                }

                bitmapWithRotation.bitmap.recycle();
            } catch (Throwable t) {
                Logger.error(t, "error while creating base64 thumb for photo payload");
            }

            int[] wh = ImageUtils.fitWithinBounds(fullImage.getWidth(), fullImage.getHeight(), thumbnailMaxEdges[0], thumbnailMaxEdges[1]);
            payload.setThumbnailWidth(wh[0]);
            payload.setThumbnailHeight(wh[1]);

            sendPayload(convId, payload, createMonochromePayload(photoFile, fullImage));
        } catch (Throwable e) {
            Logger.error(e, "error while processing photo");
            de.greenrobot.event.EventBus.getDefault().post(new ErrorEvent(ErrorEvent.DisplayType.toast, App.getInstance().getString(R.string.chat_could_not_send_photo)));
        }
    }


    /**
     * Builds the extra grayscale payload. The bitmap is loaded within twice the V1 edge and then
     * scaled so its height equals the edge; with an edge of 100, a 150x200 bitmap becomes 75x100.
     * Encoding failures are logged, but the thumbnail size is always set from the full image
     * within ImageUtils.previewDimensions.
     */
    private PhotoPayload createMonochromePayload(LocalFile localFile, PhotoPayload.Image fullImage) {
        final PhotoPayload payload = new PhotoPayload();

        try {
            int edgeLength = PhotoPayload.getPayloadThumbMaxEdge(PathPayload.Version.V1);
            File file = localFile.file;
            BitmapWithRotation bitmapWithRotation = ImageUtils.loadOrientedBitmap(file, 2 * edgeLength, 2 * edgeLength, false);
            if (bitmapWithRotation.bitmap.getHeight() > edgeLength) {
                Bitmap source = bitmapWithRotation.bitmap;
                float ratio = (float) edgeLength / bitmapWithRotation.bitmap.getHeight();

                bitmapWithRotation.bitmap = Bitmap.createScaledBitmap(source,
                        Math.round(source.getWidth() * ratio),
                        Math.round(source.getHeight() * ratio), true
                );
                source.recycle();
            }

            ByteArrayOutputStream baos = null;

            try {
                Bitmap grayScale = ImageUtils.toGrayscale(bitmapWithRotation.bitmap);
                baos = new ByteArrayOutputStream();
                grayScale.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                grayScale.recycle();
                baos.flush();
                payload.setBase64photo(Base64Codec.encodeToString(baos.toByteArray()));
            } finally {
                FileUtils2.closeQuietly(baos);
            }
        } catch (Throwable t) {
            Logger.error(t, "error while creating monochrome thumb for photo payload");
        }

        int[] wh = ImageUtils.fitWithinBounds(fullImage.getWidth(), fullImage.getHeight(),
                ImageUtils.previewDimensions[0], ImageUtils.previewDimensions[1]);
        payload.setThumbnailWidth(wh[0]);
        payload.setThumbnailHeight(wh[1]);

        return payload;
    }

    public void sendAudio(int convId, final File audioFile, final long duration) {
        asyncExecutor.execute(() -> sendAudioInternal(audioFile, duration, convId));
    }

    /**
     * The metadata duration is preferred. When no row is found, or it reports a negative value,
     * the caller's duration is used, so a null row leads from -1 to the passed duration.
     */
    private void sendAudioInternal(File audioFile, long duration, int convId) {

        CursorRow row = ContentUriUtils.queryMediaMetadata(App.getInstance(), Uri.fromFile(audioFile));
        long durationFromRow = -1;
        if (row != null) {
            durationFromRow = row.getDuration();
        }

        if (durationFromRow < 0) {
            durationFromRow = duration;
        }

        AudioPayload audioPayload = new AudioPayload();
        audioPayload.setLocalFile(audioFile);
        audioPayload.setDurationInMilliseconds(durationFromRow);
        audioPayload.setStreamable(false);

        sendPayload(convId, audioPayload);
    }


    /**
     * Null means never asked, which is what makes sendCallMe show the prompt.
     */
    public Boolean getCallMeApproval() {
        return callMeApproved.exists() ? callMeApproved.get(): null;
    }

    public void setCallMeApproval(boolean hasApproved){
        callMeApproved.set(hasApproved);
    }

    public long getClearEpoch() {
        return clearEpoch;
    }

    /**
     * Each completed connection starts a new epoch and forgets which conversations were current,
     * so every conversation counts as stale until notifyConversationUpdated marks it. It also
     * records the sync time and loads the message sounds.
     */
    @Override
    public void onConnectCompleted() {
        clearEpoch++;
        lastSyncDate = new Date(System.currentTimeMillis());
        conversationEpochs.clear();
        sounds.load();
    }

    @Override
    public void notifyConversationUpdated(Conversation conversation) {
        touchLastMessageTime();
        conversationEpochs.put(conversation.id, clearEpoch);
    }

    /**
     * Current only if the conversation was updated during this connection's epoch. For example, an
     * entry from epoch 2 while clearEpoch is 3 returns false, as does a missing entry.
     */
    public boolean isConversationCurrent(Conversation conversation) {
        Long epoch = conversationEpochs.get(conversation.id);
        return epoch != null && epoch == clearEpoch;
    }

    /**
     * Returns false at once when no location is known. Otherwise the share runs asynchronously,
     * and a non-null target message turns it into an update of that message rather than a new one.
     */
    public boolean sendLocation(long convId, Message message){
        Location location = App.getInstance().getLastLocation();
        if(location == null){
            return false;
        }

        asyncExecutor.execute(() -> sendLocationInternal(location, message, convId));
        return true;
    }

    /**
     * Puts the user as a person with string coordinates into a new map payload. With a target, it
     * merges this into the target's stored map under its lock, stores it and sends only the delta
     * as a message update; without one, it sends a new map message.
     */
    private void sendLocationInternal(Location location, Message target, long convId){

        MapPayload mapPayload = new MapPayload();
        MapPayload.Person person = new MapPayload.Person();
        person.setPersonId(UserSession.getInstance().getUserId());
        person.setLatitude(""+location.getLatitude());
        person.setLongitude(""+location.getLongitude());
        mapPayload.getPersonList().add(person);

        if (target != null) {
            mapPayload.setItemId(target.id);
            MapPayload map = target.getPayloadAsMap();

            try {
                target.lock();
                map.updateWith(mapPayload);
                target.payload = map;
            } finally {
                target.unlock();
            }

            MessageCache.getInstance().getMessageCached(target);
            MetadataPayload metadata = buildMetadataPayload(ConversationModel.getInstance().getById(convId));
            PathMessage pathMessage = new PathMessage(metadata, mapPayload);
            queueMessageUpdate(convId, pathMessage, target);
        } else {
            sendPayload(convId, mapPayload);
        }

    }

    /**
     * Reads pixel dimensions from the image at the uri and records its encoded path as the image
     * url with the label "full". Failures propagate to the caller's catch.
     */
    private PhotoPayload.Image createImage(Context context, Uri uri, PhotoPayload.Size size) throws Exception {
            String txtUrl = uri.getEncodedPath();
            PhotoPayload.Image image;
            int dimensions[] = ImageUtils.getImageDimensions(context, uri);
            // original sized
            image = new PhotoPayload.Image(size,
                    dimensions[0],
                    dimensions[1],
                    "full",
                    txtUrl);

        return image;
    }

    /**
     * Does nothing without a signed-in user. Otherwise it queues a login and also schedules a
     * connection check, which keeps the connection monitored afterwards.
     */
    private void loginIfAuthenticated() {
            if (UserSession.getInstance().isLoggedIn()) {
                jobQueue.addJobInBackground(new LoginJob());
                scheduleCheckConnection();
            }
    }

    /**
     * Failures are logged instead of thrown.
     */
    public void reconnectXmpp() {
        try {
            xmppManager.ensureServiceConnected();
        } catch (Throwable t) {
            Logger.error(t, "error while trying to re-connect to xmpp service");
        }
    }

    public void fetchConversation(String nodeId) {
            jobQueue.addJobInBackground(new FetchConversationJob(nodeId));
    }


    /**
     * marks the conversation as the one currently open, dismisses its notification
     * and prioritizes logging in for it
     */
    public void setActiveConversation(final long convId) {
        // The active id is set synchronously, so notifications for this conversation are
        // suppressed at once; the lookup and notification cancel run on a pool thread.
        activeConvId = convId;
        ThreadUtil.executeOnPool(()->onConversationOpened(convId));
    }

    /**
     * Cancels the conversation's notification, marks its node as the visible one, sets
     * loginPrioritized so background checks keep logging in, and ends any backoff.
     */
    private void onConversationOpened(final long convId) {
        RichNotificationUtil.getInstance().cancelSimpleNotification((int)convId);

        final Conversation conversation = ConversationModel.getInstance().getById(convId);
        if (conversation == null) {
            return;
        }

        activeNodeId = conversation.nodeId;
        loginPrioritized = true;
        if (isInBackoff()) {
            resetBackoffAndLogin();
        }
    }

    @Override
    public void startConversationSync(String nodeId) {
        de.greenrobot.event.EventBus.getDefault().post(new EnsuringConversationStartEvent(nodeId));
    }

    @Override
    public void finishConversationSync(String nodeId) {
        // Ending a sync clears the prioritized node, so later background checks no longer log in
        // just for it.
        activeNodeId = null;
        loginPrioritized = false;
        de.greenrobot.event.EventBus.getDefault().post(new EnsuringConversationEndEvent(nodeId));
    }

    @Override
    public void notifyAmbientPresence(AmbientPresencePacket presencePacket) {
        backgroundJobQueue.addJobInBackground(new UpdateAmbientPresenceJob(presencePacket));
    }

    @Override
    public void notifyAmbientPresenceBulk(List<AmbientPresencePacket> presencePackets) {
        backgroundJobQueue.addJobInBackground(new UpdateAmbientPresenceJob(presencePackets));
    }

    /**
     * Sticky posts keep the latest fetch state available to subscribers that register later: true
     * while conversations are being fetched, false once all are done.
     */
    @Override
    public void prepareVisibleFetch() {
        de.greenrobot.event.EventBus.getDefault().postSticky(new FetchAllConversationsEvent(true));
    }

    @Override
    public void onAllFetchesDone() {
        de.greenrobot.event.EventBus.getDefault().postSticky(new FetchAllConversationsEvent(false));
    }

    /**
     * Marks the node as prioritized and queues a login right away, for example before an opened
     * chat has been looked up.
     */
    public void prioritizeConversation(final String nodeId) {
        loginPrioritized = true;
        activeNodeId = nodeId;

        loginIfAuthenticated();
    }

    @Override
    public String getVisibleConversationId() {
        return activeNodeId;
    }

    /**
     * Clears only when the given id is the active one, so closing one chat after another has
     * opened does not undo the newer selection.
     */
    public void clearActiveConversation(int conversationId) {
        if (activeConvId == conversationId) {
            activeConvId = -1L;
            loginPrioritized = false;
            activeNodeId = null;
        }
    }

    public long getLastAmbientUpdateTime() {
        return lastAmbientSendPref.get();
    }

    // the features' send interval is in seconds, returned in nanoseconds like the ping interval
    public long getAmbientUpdateInterval() {
        // For example, 60 seconds becomes 60 000 ms and then nanoseconds, while a missing interval
        // returns 0.
        Long seconds = messagingFeatures != null ? messagingFeatures.ambientStatusSendInterval : null;
        return seconds != null ? TimeUtil.millisToNanos(seconds * 1000L) : 0L;
    }

    public void onAmbientUpdateSent() {
        lastAmbientSendPref.set(System.nanoTime());
    }

    /**
     * The configured ping interval is in seconds, so 30 becomes 30 000 ms and then nanoseconds for
     * comparison with nanoTime.
     */
    private long getPingIntervalMs() {
        // falls back to maxPingIntervalMs when no ping interval is configured
        // or anything goes wrong while reading it
        try {
            Integer pingIntervalMs =
                    messagingFeatures != null
                            ? messagingFeatures.pingInterval
                            : null;

            if (pingIntervalMs != null) {
                return TimeUtil.millisToNanos(pingIntervalMs.longValue() * 1000L);
            }
        } catch (Throwable t) {
            ;
        }

        return maxPingIntervalMs;
    }

    /**
     * do we need to send a ping to keep the connection alive?
     */
    public boolean shouldPing(boolean includeActiveConvo) {
        // only send a ping to those who are logged in.
        if (!UserSession.getInstance().isLoggedIn()) {
            return false;
        }

        // CheckConnectionJob passes false, because it has already checked the connection itself.
        if (includeActiveConvo && !isConnected()) {
            return false;
        }

        long pingIntervalMs = getPingIntervalMs();
        // A zero or negative configured interval disables pinging.
        if (pingIntervalMs < 1) {
            return false;
        }

        // Pings when no traffic has touched lastMessageNs for a whole interval. With 25 s
        // configured and the last message 30 s ago, this returns true.
        if (lastMessageNs + pingIntervalMs < System.nanoTime()) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("decided to ping server. been a while since last message. %s", TimeUtil.nanosToMillis(System.nanoTime() - lastMessageNs));
            }
            return true;
        }

        return false;
    }

    /**
     * device id with a version suffix
     */
    public String getAnalyticsKey() {
        // Built once from the device id with a fixed suffix and cached for later calls.
        if  (analyticsKey == null) {
            String deviceId = AnalyticsReporter.getInstance().getDeviceId(App.getInstance());
            analyticsKey = deviceId + "#V5";
        }

        return analyticsKey;
    }

    /**
     * Per-type notification text is shown only when previews are explicitly enabled; otherwise
     * every message gets the generic line.
     */
    public static CharSequence getNotificationText(String name, Message message){
        if(Boolean.TRUE.equals(SettingsController.getInstance().loadSettings(false).getAppSettings().messaging.previewsEnabled)){
            Context context = App.getInstance();
            // keyed on ExtensionType ordinals
            switch (message.extensionType.ordinal()){
                case 7:
                    return context.getString(R.string.chat_notify_sticker_incoming_nom, name);
                case 14:
                    return context.getString(R.string.chat_notify_voice_incoming_nom, name);
                case 8:
                    return context.getString(R.string.chat_notify_hai_incoming_nom, name);
                case 21:
                case 0:
                    return context.getString(R.string.chat_notify_message_incoming_nom_textual, name, message.getSummary());
                case 6:
                    return context.getString(R.string.chat_notify_location_incoming_nom, name);
                case 9:
                    return context.getString(R.string.chat_notify_place_incoming_nom, name);
                case 10:
                    return context.getString(R.string.chat_notify_book_incoming_nom, name);
                case 11:
                    return context.getString(R.string.chat_notify_music_incoming_nom, name);
                case 12:
                    return context.getString(R.string.chat_notify_movie_incoming_nom, name);
                case 13:
                    return context.getString(R.string.chat_notify_photo_incoming_nom, name);
                case 15:
                    return context.getString(R.string.chat_notify_video_incoming_nom, name);
                default:
                    return context.getString(R.string.chat_notify_message_incoming_nom, name);
            }
        }else{
            return App.getInstance().getString(R.string.chat_notify_message_incoming_nom, name);
        }
    }

    /**
     * The message summary appears only when previews are explicitly enabled; otherwise a fixed
     * string does.
     */
    public static CharSequence getNotificationSummary(Message message){
        if(Boolean.TRUE.equals(SettingsController.getInstance().loadSettings(false).getAppSettings().messaging.previewsEnabled)){
            return message.getSummary();
        }else{
            return App.getInstance().getString(R.string.chat_notify_message_incoming);
        }
    }

    @Override
    protected String getPrefsName() {
        // Preference file name for the preferences declared above.
        return "messages";
    }

    @Override
    protected boolean isUserScoped() {
        // Preferences are kept per user, so call-me approval and the tooltip flag do not carry
        // over between accounts.
        return true;
    }

    @Override
    protected boolean shouldClearOnDatabaseClear() {
        return false;
    }

    public void updateSendAvailability(int conversationId, boolean canSend) {
    }



    public void onConversationActivity(Conversation conversation, String pubSubId, boolean isNoNotificationMode, MetadataPayload metadata) {

    }

/**
 * periodic check of the xmpp connection; only the most recently created instance does any work.
 */
public static class CheckConnectionJob extends PathBaseJob {

    /**
     * Every construction takes the next number. onRun compares its own number with the latest, so
     * only the newest job acts and older ones exit without rescheduling, which keeps a single
     * check cycle running.
     */
    private static AtomicLong instanceCnt = new AtomicLong(Integer.MIN_VALUE);

    private final long id = instanceCnt.incrementAndGet();
    private boolean cancelled = false;

    /**
     * Requires a network, runs in the "xmpp" group and waits delaySec seconds. The constructor
     * takes seconds, while the builder takes milliseconds.
     */
    protected CheckConnectionJob(int delaySec) {
        super(
                new JobParamsBuilder(JobPriority.LOW)
                        .requireNetwork()
                        .groupBy("xmpp")
                        .delayInMs(delaySec * 1000)
        );
    }

    /**
     * Reschedules itself 10 seconds later in finally, even when the check throws, unless the check
     * called cancelJob.
     */
    @Override
    public void onRun() {

        if (instanceCnt.get() != id) {
            Logger.debug("another check connection job has been created. ignoring myself");
            return;
        }

        try {
            runConnectionCheck();
        } finally {
            if (!cancelled) {
                NormalJobManager.getInstance().addJobInBackground(new MessageController.CheckConnectionJob(10));
            }
        }
    }

    /**
     * When logged in and not in backoff, a visible app reconnects or pings. A connected background
     * app resends pending work, disconnects after the deadline or when it was never visible and
     * has no jobs, or else pings. A disconnected background app logs in only for a prioritized
     * chat or pending outgoing work.
     */
    private void runConnectionCheck() {
        Logger.debug("CheckConnectionJob checking connection");
        if (UserSession.getInstance().isLoggedIn()) {
            Logger.debug("CheckConnectionJob user logged in");
            final MessageController controller = MessageController.getInstance();
            if (controller.isInBackoff()) {
                Logger.debug("CheckConnectionJob, message controller is in backoff mode. do nothing");
                return;
            }

            if (ActivityHelper.isAppVisible()) {
                Logger.debug("CheckConnectionJob app visible");
                if (!controller.isConnected()) {
                    Logger.debug("CheckConnectionJob not connected, will try to re-connect");
                    controller.jobQueue.addJobInBackground(new LoginJob());
                } else {
                    if (controller.shouldPing(false)) {
                        Logger.debug("CheckConnectionJob looks like we should ping the server, creating a ping job");
                        controller.jobQueue.addJobInBackground(new PingJob(20000L));
                    } else {
                        Logger.debug("CheckConnectionJob visible and connected. cool");
                    }
                }
            } else {
                // background condition
                if (controller.isConnected()) {
                    Logger.debug("CheckConnectionJob app Invisible but connected");
                    Long disconnectLimitNs = controller.disconnectLimitNs;
                    Logger.debug("in background, disconnectLimit: %s - %dms", disconnectLimitNs, disconnectLimitNs != null
                            ? TimeUtil.nanosToMillis(disconnectLimitNs - System.nanoTime())
                            : -1L);
                    // Because of the short-circuit, retries are consumed only when there is
                    // pending work. Each successful branch uses one unit of pendingRetries, so at
                    // most four resends follow a budget refill.
                    if (MessageCache.getInstance().countNewMessages() > 0 && controller.pendingRetries.decrementAndGet() > 0) {
                        Logger.debug("in background but have pending outgoing messages. adding another job to ensure they'll be send.");
                        controller.jobQueue.addJobInBackground(new SendPendingMessagesJob());
                    } else if (MessageUpdateCache.getInstance().countNewUpdates() > 0 && controller.pendingRetries.decrementAndGet() > 0) {
                        Logger.debug("in background but have pending outgoing message updates. adding another job to ensure they'll be send.");
                        controller.jobQueue.addJobInBackground(new SendPendingMessageUpdatesJob());
                    } else if (disconnectLimitNs != null && disconnectLimitNs < System.nanoTime()) {
                        Logger.debug("CheckConnectionJob enough time passed, there is nothing to sync, time to disconnect");
                        disconnectAndCancel();
                    } else if (disconnectLimitNs == null && !controller.everVisible) {
                        Logger.debug("CheckConnectionJob disconnectLimit is null, app has been started in background (never been visible to user)");
                        if (controller.jobQueue.count() > 0) {
                            Logger.debug("CheckConnectionJob there is pending outgoing jobs, let connection stay");
                        } else {
                            Logger.debug("CheckConnectionJob no pending outgoing jobs and we have always been in background, time to disconnect");
                            disconnectAndCancel();
                        }
                    } else {
                        if (controller.shouldPing(false)) {
                            Logger.debug("CheckConnectionJob looks like we should ping the server, creating a ping job, invisible");
                            controller.jobQueue.addJobInBackground(new PingJob(20000L));
                        } else {
                            Logger.debug("CheckConnectionJob not enough did NOT pass. let connection stay.");
                        }
                    }


                } else {
                    // Each branch checks connectivity with a forced requery and uses one retry
                    // unit; once the budget is gone, reconnection is left to push notifications.
                    if (controller.loginPrioritized
                            && ConnectionUtil.hasConnection(true)
                            && controller.pendingRetries.decrementAndGet() > 0) {
                        Logger.debug("disconnected in background but loginPrioritized is set, so we want to connect again,there is probably some notification or sth similar.");
                        controller.jobQueue.addJobInBackground(new LoginJob());
                    } else if(ConnectionUtil.hasConnection(true) && (MessageCache.getInstance().countNewMessages() > 0 || MessageUpdateCache.getInstance().countNewUpdates() > 0)
                            && controller.pendingRetries.decrementAndGet() > 0) {
                        Logger.debug("disconnected in background but there are pending messages. re-establish connection");
                        controller.jobQueue.addJobInBackground(new LoginJob());
                    } else{
                        Logger.debug("CheckConnectionJob user logged, app is in background in but not connected. Won't try to re-connect. in push notifications we trust.");
                    }
                }
            }
        } else {
            // With no user signed in, the cycle always stops, and a still-open connection is also
            // dropped.
            final MessageController controller = MessageController.getInstance();
            if (controller.isConnected()) {
                Logger.debug("CheckConnectionJob user NOT logged in but connected, ensure disconnection and cancel");
                disconnectAndCancel();
            } else {
                Logger.debug("CheckConnectionJob user NOT logged in and not connected. cancel");
                cancelJob();
            }
        }
    }

    /**
     * Marking the job cancelled first keeps onRun's finally from scheduling another check. The
     * disconnect runs on the controller's async executor.
     */
    private void disconnectAndCancel() {
        cancelJob();
        MessageController.getInstance().asyncExecutor.execute(() -> disconnectInBackground());
    }

    /**
     * Mirrors disconnectXmpp: a throwable from refresh() is swallowed, and everVisible is reset
     * only on success.
     */
    private static void disconnectInBackground() {
        try {
            MessageController.getInstance().xmppManager.refresh();
            MessageController.getInstance().everVisible = false;
        } catch (Throwable e){
            ;
        }
    }

    private void cancelJob() {
        cancelled = true;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A throwing check is not re-run by the queue; the next check was already scheduled in
        // onRun's finally, unless the job was cancelled.
        return false;
    }
}

/**
 * Carries the given participant count and the allowed limit as package-visible fields.
 */
public static class MaxNumberOfParticipantsExceededException extends Exception{
    int given;
    int limit;
}
}
