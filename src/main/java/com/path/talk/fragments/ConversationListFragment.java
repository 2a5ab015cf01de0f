/*
 * Shows the user's conversations in a list where rows can be opened, muted, cleared or swiped, and
 * opens the people picker for compose or when an internal URI asks for it. List content is
 * reloaded through onConversationsChanged. It shows the loading view while the sticky
 * FetchAllConversationsEvent reports a fetch in progress, and otherwise runs a
 * ConversationsLoadTask. setListening switches event-bus subscription and adapter events together:
 * on in onResume, off in onPause, so bus updates reach the list only while the fragment is
 * resumed. Per-row changes come back through the ConversationListListener callbacks and redraw
 * only the rows on screen.
 */
package com.path.talk.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.events.SendAsMessageEvent;
import com.path.base.fragments.RxBaseFragment;
import com.path.base.dialog.DialogBuilder;
import com.path.base.dialog.DialogHelper;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.ThreadUtil;
import com.path.base.views.helpers.ActionBarHelper;
import com.path.base.views.search.ActionBarFakeSearchView;
import com.path.common.util.Logger;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.jobs.NormalJobManager;
import com.path.server.path.model2.AmbientPresence;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.Messageable;
import com.path.server.path.model2.RecordStatus;
import com.path.talk.selectpeople.ConversationListAdapter;
import com.path.talk.selectpeople.ConversationListListener;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.events.messaging.FetchAllConversationsEvent;
import com.path.talk.events.messaging.PeopleUpdatedEvent;
import com.path.talk.fragments.status.AmbientCardFragment;
import com.path.talk.jobs.contacts.FetchContactsJob;
import com.path.talk.conversation.ConversationOpenTask;
import com.path.talk.util.AmbientCardParams;
import com.path.talk.util.AmbientPresenceUtil;
import com.path.talk.views.ConversationSwipeListener;
import com.path.talk.views.presence.AmbientPresenceRecycler;
import com.path.talk.views.messaging.ConversationsBackgroundContainer;

import java.util.HashMap;
import java.util.Map;

public class ConversationListFragment extends RxBaseFragment implements ConversationListListener {

    /**
     * Created in onViewCreated; onResume and setListening call into it, so they rely on the view
     * having been created first.
     */
    ConversationListAdapter adapter;
    @BindView(R.id.list_view_background) ConversationsBackgroundContainer conversationsBackgroundContainer;
    @BindView(R.id.list_view) ListView listView;
    @BindView(R.id.loading) View loading;
    @BindView(R.id.empty) ViewStub empty;
    /**
     * Kept as a field so the swipe handler stays tied to this list for the life of the view.
     */
    ConversationSwipeListener touchListener;

    boolean hasLoaded = false;

    private ActionBarHelper actionBarHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        actionBarHelper = getBaseActivity().getActionBarHelper();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Queues a contacts fetch on the shared job manager each time the fragment is created, not
        // each time it resumes.
        NormalJobManager.getInstance().addJob(new FetchContactsJob(false, true));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.conversation_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemClickListener((parent, view1, position, id) -> openConversation(parent, view1, position, id));
        listView.setOnItemLongClickListener((parent, view12, position, id) -> onConversationLongClick(parent, view12, position, id));

        // The fragment is passed as both of the first two arguments, so the adapter can reach it
        // both as a fragment and as its ConversationListListener.
        adapter = new ConversationListAdapter(this, this, listView, LayoutInflater.from(getContext()));
        listView.setAdapter(adapter);

        // Swipe gestures on rows are drawn into the background container and reported to
        // ConversationActionListener, which holds a reference back to this fragment.
        touchListener = new ConversationSwipeListener(conversationsBackgroundContainer, listView, new ConversationActionListener(ConversationListFragment.this));
        listView.setOnTouchListener(touchListener);
        // Recycled rows go through AmbientPresenceRecycler, which is given the id of the status
        // icon view inside each row.
        listView.setRecyclerListener(new AmbientPresenceRecycler(R.id.status_icon));

        listView.setOnScrollListener(new ConversationScrollListener(this));

        // The empty layout is inflated lazily from its stub, so its button can only be wired once
        // the stub inflates.
        empty.setOnInflateListener((stub, inflated) -> onEmptyInflated(stub, inflated));

        // Subscribing happens in onResume through setListening (the bus refuses a second subscribe).
        new ConversationsEmptyCheckTask(this, this).restoreRefreshView();
        // Runs an initial load right away; if the screen is not active yet it returns early, and
        // onResume loads again anyway.
        onConversationsChanged();

        // Only on a fresh creation, so a recreated fragment does not open the people picker a
        // second time.
        if (savedInstanceState == null) {
            openSelectChatroomIfRequested(getUriProvider(InternalUriProvider.class));
        }
    }

    private void openConversation(AdapterView parent, View view, int position, long id) {
        Conversation conversation = adapter.getConversation(position);

        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.MessagesConversationTapped);

        // Opening is delegated to ConversationOpenTask, keyed by the conversation's getJabberIds
        // and productId rather than the row object.
        new ConversationOpenTask(getActivity(), conversation.getJabberIds(), conversation.productId)
                .execute();
    }

    /**
     * Returning true consumes the long press, so the normal item click does not also fire.
     */
    private boolean onConversationLongClick(AdapterView parent, View view, int position, long id) {
        final Conversation conversation = adapter.getConversation(position);

        DialogBuilder dialog = new DialogBuilder(getActivity());
        // The label reflects the current mute state; picking it calls toggleMute, which sets the
        // opposite state.
        dialog.addLabelItem(getString(conversation.isMute() ?
                R.string.popover_unmute_conversation :
                R.string.popover_mute_conversation), ()-> toggleMute(conversation));
        dialog.addLabelItem(getResources().getQuantityString(R.plurals.home_friends_clear_conversations_title, 1),
                ()-> confirmClear(conversation));
        dialog.show();

        return true;
    }

    private static void toggleMute(Conversation conversation) {
        MessageController.getInstance().setMuted(conversation, !conversation.isMute());
    }

    private void confirmClear(final Conversation conversation) {
        // Long-press clears always go through the confirmation dialog.
        clearConversation(conversation, true);
    }

    /**
     * Builds a one-entry map from the conversation to its last message timestamp and hands it to
     * MessageController.clearConversations, either after a dialog or, when confirm is false, at
     * once.
     */
    private void clearConversation(Conversation conversation, boolean confirm) {
        Map conversationTimestampMap = new HashMap<>();
        final Message lastMessage = conversation.getLastMessage();
        // Without a last message there is no timestamp, so a null value is stored, which the log
        // text says hides the conversation.
        if (lastMessage == null) {
            Logger.error("trying to clear a conversation w/o any last message. we'll hide it");
            conversationTimestampMap.put(conversation, null);
        } else {
            // A last message not yet in SYNC status blocks the clear with a toast and nothing is
            // cleared; a synced message supplies its timestamp as the clear point.
            if (!RecordStatus.SYNC.equals(lastMessage.recordStatus)) {
                ToastHelper.showResource(R.string.home_friends_clear_pending_messages_error);
                return;
            }
            conversationTimestampMap.put(conversation, lastMessage.timestamp);
        }
        if (confirm) {
            DialogHelper.showSafely(new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getQuantityString(R.plurals.home_friends_clear_conversations_title, 1))
                    .setMessage(getResources().getQuantityString(R.plurals.home_friends_clear_conversation_message, 1))
                    .setPositiveButton(getResources().getQuantityString(R.plurals.home_friends_clear_conversation_yes, 1), (dialog, which) -> clearConversations(conversationTimestampMap, dialog, which))
                    .setNegativeButton(R.string.home_friends_clear_conversation_no, null)
                    .create());
        } else {
            MessageController.getInstance().clearConversations(conversationTimestampMap);
        }
    }

    /**
     * The dialog and which arguments exist only to match DialogInterface.OnClickListener; only the
     * map is used.
     */
    private static void clearConversations(Map conversationTimestampMap, DialogInterface dialog, int which) {
        MessageController.getInstance().clearConversations(conversationTimestampMap);
    }

    private void onEmptyInflated(ViewStub stub, View inflated) {
        inflated.findViewById(R.id.chat_empty_button).setOnClickListener(v -> openSelectPeople(v));
    }

    private void openSelectPeople(View v) {
        SelectPeopleFragment.show(getBaseActivity());
    }

    private void subscribeToEvents() {
        // Registers for just these two event types; the onEvent overloads below receive them.
        eventBus.register(this,
                PeopleUpdatedEvent.class,
                FetchAllConversationsEvent.class
        );
    }

    private void unsubscribeFromEvents() {
        eventBus.unregister(this);
    }

    public void onEvent(PeopleUpdatedEvent event) {
        onConversationsChanged();
    }

    public void onEvent(FetchAllConversationsEvent event) {
        onConversationsChanged();
    }

    @Override
    public void onConversationsChanged() {
        // Skips reloading while the screen is not active; onResume calls this again through
        // setListening.
        if (!isScreenActive())
            return;

        // Reading the sticky event gives the latest fetch state even when it was posted before
        // this fragment subscribed.
        FetchAllConversationsEvent fetchEvent = eventBus.getStickyEvent(FetchAllConversationsEvent.class);
        if (fetchEvent != null && fetchEvent.isFetching()) {
            // While a fetch is running, the loading view is shown instead of loading a list that
            // is still being filled.
            ThreadUtil.post2(()-> showEmptyState());
        } else {
            new ConversationsLoadTask(this, this).restoreRefreshView();
        }
    }

    /**
     * With loading set as the ListView's empty view, it shows only while the adapter has no rows;
     * the empty-state stub is hidden meanwhile.
     */
    private void showEmptyState() {
        listView.setEmptyView(loading);
        empty.setVisibility(View.GONE);
    }

    /**
     * Returns true only when the URI is a LaunchAppScreenUri of type SELECT_CHATROOM and the
     * picker was opened.
     */
    private boolean openSelectChatroomIfRequested(InternalUriProvider uriProvider) {
        if (uriProvider instanceof LaunchAppScreenUri) {
            LaunchAppScreenUri appScreenUri = (LaunchAppScreenUri)uriProvider;

            if (appScreenUri.getAppScreenType() == LaunchAppScreenUri.AppScreenType.SELECT_CHATROOM) {
                SelectPeopleFragment.show(getBaseActivity());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleUri(InternalUriProvider uriProvider) {
        return openSelectChatroomIfRequested(uriProvider);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows so changes made while paused show up before listening resumes.
        adapter.notifyDataSetChanged();
        setListening(true);
    }

    @Override
    public void onFetchedItemUpdated(ConversationListAdapter adapter, int position) {
        refreshRow(position);
    }

    @Override
    public void onConversationClicked(final Conversation conversation) {
        // For an unknown sender, a block prompt is shown; confirming mutes the conversation and
        // clears it without a second dialog.
        if (! conversation.isSenderKnown()) {
            final String title;
            final String message;
            // One member gives a prompt with that person's first name; two or more give the group
            // wording.
            if (conversation.getMessageables().size() == 1) {
                String firstName = conversation.getMessageables().get(0).getFirstName();
                title = getString(R.string.block_user_prompt_title_1o1, firstName);
                message = getString(R.string.block_user_prompt_message_1o1, firstName);
            } else {
                title = getString(R.string.block_user_prompt_title_group);
                message = getString(R.string.block_user_prompt_message_group);
            }

            final DialogInterface.OnClickListener blockListener = (dialog, which) -> {
                MessageController.getInstance().setMuted(conversation, true);
                clearConversation(conversation, false);
            };

            final DialogInterface.OnClickListener closeListener = (dialog, which) -> dialog.dismiss();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.dialog_ok, blockListener)
                    .setNegativeButton(R.string.dialog_cancel, closeListener);
            DialogHelper.showSafely(builder.create());
        } else {
            AmbientPresence presence = AmbientPresenceUtil.getPresenceForConversation(conversation);
            // A presence card opens only for a one-to-one conversation with a known presence;
            // other taps from a known sender do nothing here.
            if (presence != null && conversation.getMessageables().size() == 1) {
                AmbientPresenceUtil.openCard(getBaseActivity(), new AmbientCardParams(presence, AmbientCardFragment.Origin.LIST, conversation.getMessageables().get(0)));
            }
        }
    }

    /**
     * Maps an adapter position to a child view of the list and rebinds that view in place.
     * Example: one header and first visible position 4 give listFirst 3; adapter position 5 then
     * sits at child index 2.
     */
    private void refreshRow(int position) {
        int headerCount = listView.getHeaderViewsCount();
        int listFirst = listView.getFirstVisiblePosition() - headerCount;
        int listLast = listView.getLastVisiblePosition() - headerCount;
        // Rows off screen are skipped; they are bound normally when scrolled into view.
        if (position < listFirst || position > listLast) {
            return;
        }
        int row = position - listFirst;
        View child = listView.getChildAt(row);
        // Passing the existing child as convertView makes the adapter rebind that same view rather
        // than create a new one.
        adapter.getView(position, child, listView).invalidate();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.conversations_menu, menu);

        MenuItem composeItem = menu.findItem(R.id.menu_compose);
        // The compose item is expanded at once so its action view shows as the fake search field.
        composeItem.expandActionView();

        ActionBarFakeSearchView actionView = (ActionBarFakeSearchView)composeItem.getActionView();
        // The action view can be null, so it is only configured when present.
        if (actionView != null) {
            actionView.setHintText(R.string.conversation_picker_hint2);
            actionView.setOnClickListener((v) -> onComposeClicked(v));
            actionView.setIconResId(R.drawable.compose_pencil);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void onComposeClicked(View v) {
        SelectPeopleFragment.show(getBaseActivity());
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.MessagesComposeButton);
    }

    @Override
    public void onPause() {
        super.onPause();
        setListening(false);
        // Records how long the list stayed visible, measured from lastResumeTime.
        App.coordinator.trackTiming("msg_list", lastResumeTime);
    }

    /**
     * Turning on subscribes first, then reloads, then enables adapter events; turning off reverses
     * this, disabling the adapter before unregistering.
     */
    private void setListening(boolean listening) {
        if (listening) {
            subscribeToEvents();
            onConversationsChanged();
            adapter.setEventsEnabled(true);
        } else {
            adapter.setEventsEnabled(false);
            unsubscribeFromEvents();
        }
    }

    @Override
    public void onDestroy() {
        // A sticky SendAsMessageEvent outlives this fragment unless removed, so it is dropped here
        // and later getStickyEvent calls no longer return it.
        final Object event = eventBus.getStickyEvent(SendAsMessageEvent.class);
        if (event != null) {
            eventBus.removeStickyEvent(event);
        }
        super.onDestroy();
    }
}
