package com.path.talk.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.path.R;
import com.path.base.activities.StickerKeyboardDialogFragment;
import com.path.base.controllers.StickerController;
import com.path.base.dialog.LocationSettingsDialog;
import com.path.base.dialog.ToastHelper;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.views.ObservableListView;
import com.path.base.views.ObservableListViewCallbacks;
import com.path.base.views.chooser.ChooserItemView.ChooserItem;
import com.path.base.authentication.AccountUserData;
import com.path.base.util.recorder.AudioRecorder;
import com.path.events.messaging.NewMessageEvent;
import com.path.events.messaging.TypingStateChangedEvent;
import com.path.events.messaging.UpdatedMessageEvent;
import com.path.internaluri.providers.ConversationByNodeIdUri;
import com.path.internaluri.providers.talk.ConversationUri;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.Messageable;
import com.path.talk.activities.TalkChoosePlaceMapActivity;
import com.path.talk.activities.TypingIndicatorState;
import com.path.talk.activities.composers.DummyMomentData;
import com.path.talk.cache.ConversationModel;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.views.messaging.ChatAdapter;
import com.path.talk.views.messaging.ConversationListener;
import com.path.talk.views.messaging.MessageTypeDropdown;
import com.path.talk.views.MirrorableImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import de.greenrobot.dao.query.LazyList;

import org.apache.commons.lang3.StringUtils;

/**
 * The conversation screen of ChatFragmentActivity: the message list, the input bar and the
 * attachment chooser. Text, hai, voice and photos go out through MessageController.
 */
public class ChatConversationFragment extends ActionBarFragment implements ConversationListener {

    public enum RefreshReason {
        DEFAULT,
        NEW_MESSAGE,
        LOAD_HISTORY
    }

    public enum RecordingState {
        DISABLED,
        NOT_RECORDING,
        RECORDING
    }

    long conversationId;
    String selfJabberId;
    String jabberId;
    String partnerJid;
    Messageable chatPartner;
    boolean isGroup;
    String title;
    int messageableCount;
    boolean editing;
    boolean detached;
    boolean pendingResult;
    boolean showEmptyState = true;
    int lastVisiblePosition = -1;
    int lastChildHeight;
    String talkModeKey;
    final AccountUserData preferences = AccountUserData.getInstance();

    ViewGroup root;
    ObservableListView listView;
    EditText inputText;
    View addStickerButton;
    View pushToTalkView;
    View sendTextButton;
    MirrorableImageView sendImageButton;
    View emptyChatMessageContainer;

    ChatAdapter adapter;
    ConversationClock clock;
    SendButtonListener composerButton;
    ComposeChooser chooser;
    LocationSettingsDialog locationDialog;
    MessageTypeDropdown messageTypeDropdown;
    TypingIndicatorState typingState;
    RecordingState recordingState = RecordingState.DISABLED;
    final AudioRecorder voiceTimer = AudioRecorder.getInstance();

    private final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable scrollToBottomAction = () -> scrollToBottom();
    final Runnable presenceRunnable = () -> new AmbientPresenceLoader(this).execute();
    ObservableListViewCallbacks scrollCallbacks = new NoScrollCallbacks();
    ObservableListViewCallbacks secondaryScrollCallbacks = new NoScrollCallbacks();

    public long getConversationId() {
        return conversationId;
    }

    Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCreateContent(Bundle b) {
        ConversationUri uri = getUriProvider(ConversationUri.class);
        conversationId = uri != null && uri.getConvId() != null ? uri.getConvId() : 0;
        ConversationByNodeIdUri byNode = getUriProvider(ConversationByNodeIdUri.class);
        if (byNode != null) { // a chat push's link names the conversation by its node
            Conversation conversation = ConversationModel.getInstance().getByNodeId(byNode.getNodeId());
            conversationId = conversation != null ? conversation.getId() : 0;
        }
        selfJabberId = MessageController.getInstance().getOrFetchJabberId();
        talkModeKey = "chat_talk_mode_" + conversationId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_conversation_fragment;
    }

    @Override
    protected String getTitle3() {
        return title;
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        detached = false;
        root = (ViewGroup) view;
        listView = (ObservableListView) view.findViewById(R.id.chat_list);
        inputText = (EditText) view.findViewById(R.id.chat_input_text);
        addStickerButton = view.findViewById(R.id.chat_add_sticker);
        pushToTalkView = view.findViewById(R.id.chat_push_to_talk);
        sendTextButton = view.findViewById(R.id.chat_send_text);
        sendImageButton = (MirrorableImageView) view.findViewById(R.id.chat_send_image);
        emptyChatMessageContainer = view.findViewById(R.id.chat_empty_container);

        adapter = new ChatAdapter(getActivity(), uriProvider, selfJabberId, (int) conversationId, this);
        listView.setAdapter(adapter);
        clock = new ConversationClock(this, root);
        clock.attachTo(listView);
        listView.setOnScrollListener(new ConversationScrollListener2(this));
        listView.setStretchListener(new ObservableScrollListener(this));
        listView.setOnTouchListener(new ChatTouchListener(this));

        composerButton = new SendButtonListener(this);
        sendImageButton.setOnClickListener(composerButton);
        sendImageButton.setOnLongClickListener(composerButton);
        sendTextButton.setOnClickListener(v -> sendText());
        pushToTalkView.setOnTouchListener(new ButtonTouchListener(this));
        addStickerButton.setOnClickListener(v -> StickerKeyboardDialogFragment.showFor(v,
                sticker -> MessageController.getInstance().sendSticker(conversationId, sticker), null));
        new ComposeTextWatcher(this, inputText);
        typingState = new TypingIndicatorState((int) conversationId, selfJabberId, adapter);
        voiceTimer.setListener(new VoiceRecordingCallback(this));
        locationDialog = new LocationSettingsDialog(getActivity(), getString(R.string.chat_location), new PresenceCallback(this) {
            @Override
            public void onSettingsDeclined(LocationSettingsDialog dialog) {
                chooser.showPlusButton(false); // the location item hid it; choosing the settings leaves the screen
            }
        });

        // Each item is tagged with its icon, which ComposeChooser reads back to pick the flow.
        List<ChooserItem> items = new ArrayList<>();
        for (int icon : new int[] {R.drawable.chooser_moment_icon_camera_selector, R.drawable.chooser_moment_icon_place_selector,
                R.drawable.chooser_moment_icon_music_selector, R.drawable.chooser_moment_icon_voice_selector,
                R.drawable.chooser_moment_icon_location_selector}) {
            ChooserItem item = new ChooserItem(icon, true);
            item.setTag(icon);
            items.add(item);
        }
        chooser = new ComposeChooser(this, getLifecycleHelper(), items);

        composerButton.refreshInputState();
        eventBus.register(this, NewMessageEvent.class, UpdatedMessageEvent.class, TypingStateChangedEvent.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageController.getInstance().setActiveConversation(conversationId);
        chooser.showPlusButton(false); // an attachment picked before hid it
        new ConversationLoadTask(this).execute();
        refreshMessages(RefreshReason.DEFAULT);
    }

    @Override
    public void onPause() {
        super.onPause();
        voiceTimer.stop();
        MessageController.getInstance().clearActiveConversation((int) conversationId);
    }

    @Override
    public void onDestroyView() {
        detached = true;
        eventBus.unregister(this);
        if (actionBar != null && actionBar.getActionBar() != null && actionBar.getActionBar().getCustomView() != null) {
            actionBar.getTitleView().removeCallbacks(presenceRunnable);
        }
        voiceTimer.stopAndDetach();
        if (typingState != null) typingState.detach();
        if (chooser != null) chooser.release();
        if (adapter != null) adapter.closeCursor();
        super.onDestroyView();
    }

    public void onEventMainThread(NewMessageEvent event) {
        if (event.getConversationId() != conversationId) return;
        typingState.onNewMessage(event);
        refreshMessages(RefreshReason.NEW_MESSAGE);
    }

    public void onEventMainThread(UpdatedMessageEvent event) {
        if (event.getConversationId() != conversationId) return;
        refreshMessages(RefreshReason.DEFAULT);
    }

    public void onEventMainThread(TypingStateChangedEvent event) {
        typingState.onTypingStateChanged(event);
    }

    void refreshMessages(RefreshReason reason) {
        new MessagesRefreshTask(this, reason).execute();
    }

    void showMessages(RefreshReason reason, LazyList<Message> messages, Map<String, String> lastMessageIds) {
        adapter.setBaseMessageIds(lastMessageIds);
        adapter.setCursor(messages);
        composerButton.setDisabled(false).refreshInputState();
        if (reason != RefreshReason.LOAD_HISTORY) {
            scrollToBottom();
        }
    }

    /**
     * An empty or blank message is not sent.
     */
    void sendText() {
        String text = inputText.getText().toString();
        if (StringUtils.isBlank(text)) return;
        MessageController.getInstance().sendText(conversationId, text.trim());
        inputText.setText("");
        typingState.setLocalTyping();
    }

    void scrollToBottom() {
        if (listView != null && adapter != null && adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    void setPartnerAvatar(String partnerJid, String avatarUrl) {
        jabberId = partnerJid;
        if (partnerJid != null && actionBar != null) {
            new AmbientPresenceLoader(this).execute();
        }
    }

    void onTalkModeShown() {
        scrollToBottom();
    }

    void setRecordingState(RecordingState state) {
        recordingState = state;
        if (state == RecordingState.DISABLED) chooser.showPlusButton(false); // talk mode ends: the voice item hid it
        composerButton.setTalkMode(state != RecordingState.DISABLED);
        composerButton.refreshInputState();
    }

    static void setRecordingState(ChatConversationFragment fragment, RecordingState state) {
        fragment.setRecordingState(state);
    }

    static void launchLocationPicker(ChatConversationFragment fragment, Bundle args) {
        Intent intent = TalkChoosePlaceMapActivity.createIntent(fragment.getActivity(), new DummyMomentData());
        fragment.startActivityForResult(intent, 1);
    }

    /**
     * A photo (with or without stickers drawn on it) is sent to this conversation.
     */
    static void openUri(ChatConversationFragment fragment, Uri uri, Collection<StickerController.StickerSerializableInfo> stickers) {
        fragment.pendingResult = false;
        if (uri != null) {
            MessageController.getInstance().sendPhoto((int) fragment.conversationId, uri);
        }
    }

    static void showStickerError(ChatConversationFragment fragment, Uri uri) {
        fragment.pendingResult = false;
        ToastHelper.showResourceFor(R.string.chat_could_not_send_photo, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pendingResult = false;
        // The chooser's image request (ImageRequestBuilder's codes 3 to 5); BaseActivity also hands every result on.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && requestCode >= 3 && requestCode <= 5) {
            openUri(this, data.getData(), null);
        } else if (resultCode == Activity.RESULT_OK && data != null && (requestCode == 1 || requestCode == 2)) {
            sendPicked(conversationId, com.path.base.util.ActivityHelper.getSerializableExtra(data, DummyMomentData.class));
        }
    }

    /**
     * The place (request 1) or the film, TV show, book or song (request 2) picked for this conversation is sent as
     * its payload.
     */
    static void sendPicked(long convId, DummyMomentData picked) {
        MessageController messages = MessageController.getInstance();
        if (picked == null) {
            return;
        }
        if (picked.getPlace() != null) {
            messages.sendPlace(convId, picked.getPlace().getId(), picked.getPlace().name, picked.getPlace().lat, picked.getPlace().lng);
        } else if (picked.getMovie() != null) {
            messages.sendMovie(convId, picked.getMovie().id, picked.getMovie().title, picked.getMovie().getPoster());
        } else if (picked.getTv() != null) {
            messages.sendTvShow(convId, picked.getTv().getId(), picked.getTv().getItemTitle(), picked.getTv().getPosterUrl());
        } else if (picked.getBook() != null) {
            messages.sendBook(convId, picked.getBook().id, picked.getBook().title, picked.getBook().cover);
        } else if (picked.getMusic() != null) {
            messages.sendMusic(convId, picked.getMusic().trackId, picked.getMusic().trackName, picked.getMusic().thumbnailUrl, picked.getMusic().artistName);
        }
    }

    @Override
    public void onMessageViewed(Message msg) {
        if (!msg.mine && !Boolean.TRUE.equals(msg.read)) {
            MessageController.getInstance().markMessageRead(msg);
        }
    }

    @Override
    public void onReachedTop() {
        MessageController.getInstance().fetchConversationHistory(conversationId);
    }

    @Override
    public void onReachedBottom() {
    }

    /**
     * Default scroll callbacks: the list reports to these until a header takes their place.
     */
    private static class NoScrollCallbacks implements ObservableListViewCallbacks {
        @Override
        public void onScrollProgress(ObservableListView listView, int scrollProgress, int deltaScroll, boolean firstScroll) {
        }

        @Override
        public void onScrollStarted(ObservableListView listView, int scrollProgress, boolean canCauseScrollStop) {
        }

        @Override
        public void onScrollStateChanged(ObservableListView listView, int newState, int lastState, boolean canCauseScrollStop) {
        }

        @Override
        public void onScrollStopped(ObservableListView view, int lastState, boolean isResumed) {
        }
    }
}
