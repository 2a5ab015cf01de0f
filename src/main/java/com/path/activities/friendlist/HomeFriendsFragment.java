/*
 * Runs the home friends screen: a ListView shows four header views above the rows supplied by
 * ConversationsAdapter. The headers are, in order, a friends section (suggestion gallery, invites
 * pager, tool, promote and invite buttons), an incoming friend-request row, a recent-conversation
 * row and a friend-count row. Rows come from a background database query in SyncWithDatabaseTask.
 * That query runs on resume, on bus events and when the screen becomes visible, and is deferred
 * through needsReload while the fragment is hidden or not ready. Each row change triggers the
 * recommendation and request loaders. scheduleScroll posts a jump to one of the header positions,
 * and it only applies when forced or when the screen is hidden.
 */
package com.path.activities.friendlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.path.R;
import com.path.base.UserSession;
import com.path.base.fragments.BaseFragment;
import com.path.activities.ChoosePeopleActivity;
import com.path.activities.HomeActivityFragment;
import com.path.activities.PromotePathPopover;
import com.path.activities.adapters.InvitesAdapter;
import com.path.activities.share.FriendsToolActivity;
import com.path.activities.share.InvitePeoplePickerActivity;
import com.path.controllers.InviteController;
import com.path.controllers.UserController;
import com.path.talk.controllers.message.MessageController;
import com.path.dialogs.EnterContactMethodDialog;
import com.path.dialogs.ListDialog;
import com.path.base.dialogs.SafeDialog;
import com.path.events.bus.NavigationBus;
import com.path.events.invites.InvitationsUpdatedEvent;
import com.path.events.invites.InviteResentEvent;
import com.path.events.messaging.NewMessageEvent;
import com.path.events.messaging.ShowGrowthFeaturesEvent;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.events.user.UpdatedFriendRecommendationsEvent;
import com.path.events.user.UpdatedUserEvent;
import com.path.events.user.UpdatingUserEvent;
import com.path.facebook.DefaultFacebookAppRequestListener;
import com.path.facebook.FacebookHandler;
import com.path.model.ConversationModel;
import com.path.model.UserModel;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.FriendSuggestion;
import com.path.server.path.model2.Invite;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.User;
import com.path.server.path.request.MomentData;
import com.path.tasks.GetSupportedFeaturesPrefetcher;
import com.path.PathApiClient;
import com.path.tasks.SafeBackgroundTask;
import com.path.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.tasks.StartConversationTask;
import com.path.util.ActivityHelper;
import com.path.util.AnalyticsReporter;
import com.path.common.util.IntentBuilder;
import com.path.util.InternalUri;
import com.path.base.util.Validator;
import com.path.util.ViewUtils;
import com.path.common.util.guava.Maps;
import com.path.common.util.guava.Lists;
import com.path.util.network.HttpCachedImageLoader;
import com.path.views.ObservableViewPager;
import com.path.views.OnPagerItemClickListener;
import com.path.views.OverlayImageView;
import com.path.views.SuggestionsAdapter;
import com.path.views.SuggestionsGalleryList;
import com.path.views.helpers.FriendAvatarGroupHelper;

import de.greenrobot.dao.query.LazyList;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import roboguice.util.Ln;

public class HomeFriendsFragment extends BaseFragment implements HomeActivityFragment {
    /**
     * Marks the compose flow started from the compose button, so onActivityResult can pick out its
     * result and start a conversation with the chosen people.
     */
    private static final int REQUEST_CODE_CHOOSE_PEOPLE = 1;

    View composeButton;
    private View searchContainer;
    private View searchDivider;
    private View adapterHeaderView;
    private View adapterEmptyView;
    EditText searchField;

    ListView listView;
    ConversationsAdapter conversationsAdapter;
    private ObservableViewPager invitesPager;
    InvitesAdapter invitesAdapter;
    private View friendsHeaderView;
    private View suggestionsGallerySection;
    SuggestionsGalleryList suggestionsGalleryList;

    View suggestionsSection;
    View friendsToolButton;
    View promoteButton;
    View inviteButton;

    View friendsCountRow;
    private TextView friendsCountText;
    View suggestedUsersRow;
    ImageView suggestedUsersAvatar;
    /**
     * Binds several avatars into the recent-conversation row when that conversation has more than
     * two jabber ids; it is also one of the views routed through clickListener.
     */
    FriendAvatarGroupHelper friendAvatarGroupHelper;
    TextView suggestedUsersText;
    View recentConversationRow;
    TextView recentConversationText;
    ImageView recentConversationAvatar;
    View unreadIndicator;

    View scrollToTopButton;

    @Inject
    HttpCachedImageLoader imageLoader;

    @Inject
    FacebookHandler facebookHandler;

    /**
     * These two flags record whether the request row and the recent-conversation row have content.
     * onSearchCleared uses them to restore those rows after a search has hidden them.
     */
    boolean hasSuggestedUsers = false;
    boolean hasRecentConversation = false;
    /**
     * Written only by onVisibilityChanged. It gates reloads in reloadFriends, and non-forced jumps
     * in scheduleScroll and NewMessageEvent handling.
     */
    boolean isVisibleToUser;
    /**
     * Set whenever a reload is skipped or its result is discarded; onVisibilityChanged runs
     * reloadFriends again when the screen is shown with this set.
     */
    boolean needsReload;
    /**
     * True from onSearchResults until onSearchCleared. It stops loadSuggestedUsers from making the
     * request row visible over search results.
     */
    boolean searchActive = false;

    /**
     * One listener serves every clickable header view and picks its action by comparing the
     * clicked view's identity against the stored fields.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == searchField) {
                conversationsAdapter.openSearch();
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.MessagesSearchFieldTapped);
            } else if (v == HomeFriendsFragment.this.composeButton) {
                // Started for a result with an empty MomentData; the people chosen come back in
                // onActivityResult under REQUEST_CODE_CHOOSE_PEOPLE.
                HomeFriendsFragment.this.startActivityForResult(ChoosePeopleActivity.createPrivateSharingIntent(HomeFriendsFragment.this.getActivity(), new MomentData()), REQUEST_CODE_CHOOSE_PEOPLE);
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.MessagesComposeButton);
            } else if (v == friendsToolButton) {
                HomeFriendsFragment.this.startActivity(FriendsToolActivity.intentFor(getActivity(), false));
            } else if (v == inviteButton) {
                HomeFriendsFragment.this.startActivity(new Intent(getActivity(), InvitePeoplePickerActivity.class));
            } else if (v == promoteButton) {
                HomeFriendsFragment.this.startActivity(PromotePathPopover.createIntent(getActivity(), PromotePathPopover.Source.FRIEND_LIST));
            } else if (v == suggestedUsersRow) {
                NavigationBus.postNavigationRequest(InternalUri.parse(InternalUri.friendRequestsUri()));
            } else if (v == recentConversationRow) {
                NavigationBus.postNavigationRequest(InternalUri.parse(InternalUri.contactsConversationsUri()));
            } else if (v == friendAvatarGroupHelper.getView()) {
                // Avatars inside a group conversation open the conversations list, not a profile.
                NavigationBus.postNavigationRequest(InternalUri.parse(InternalUri.contactsConversationsUri()));
            }
        }
    };

    /**
     * ListView positions count the header views first, so the header count is subtracted to get
     * the adapter index. With four headers, position 4 becomes row 0. Taps on a header give a
     * negative index and are ignored here, since the headers have their own click listener.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int adjustedPosition = position - listView.getHeaderViewsCount();
            if (adjustedPosition >= 0 && adjustedPosition < conversationsAdapter.getCount()) {
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.MessagesConversationTapped);
                FriendsRowModel model = conversationsAdapter.getRow(adjustedPosition);
                // Conversations, and users who are friends, open a chat through
                // StartConversationTask with the row's jabber ids; a user who is not a friend
                // opens that user's page instead.
                if (model instanceof Conversation || (model instanceof User && ((User) model).isFriend())) {
                    new StartConversationTask(HomeFriendsFragment.this, model.getJabberIds()).execute();
                } else {
                    NavigationBus.postNavigationRequest(InternalUri.forUser((User) model));
                }
            }
        }
    };

    /**
     * Builds each dialog once and reuses it. The target of the last long press is kept in
     * selectedConversation or user, and the positive-button listeners read those fields, so a
     * reused dialog acts on the latest selection.
     */
    private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        Conversation selectedConversation;
        User user;
        private AlertDialog conversationDialog;
        private AlertDialog userDialog;

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            int adjustedPosition = position - listView.getHeaderViewsCount();
            if (adjustedPosition >= 0 && adjustedPosition < conversationsAdapter.getCount()) {
                FriendsRowModel model = conversationsAdapter.getRow(adjustedPosition);
                List<User> users = model.getUsers();

                // Any row with exactly one user, conversation or not, offers removing that
                // relationship; only conversations with several users offer hiding. Returning true
                // consumes the press, and false lets it fall through.
                if (users.size() == 1) {
                    showUserDialog(users.get(0));
                    return true;
                }

                if (model instanceof Conversation) {
                    showConversationDialog((Conversation) model);
                    return true;
                }
            }
            return false;
        }

        private void showConversationDialog(@Nullable Conversation conversation) {
            if (conversation != null) {
                selectedConversation = conversation;
                if (conversationDialog == null) {
                    conversationDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.dialog_delete_conversation_title)
                        .setMessage(R.string.dialog_delete_conversation_text)
                        .setPositiveButton(R.string.dialog_delete_conversation_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (selectedConversation != null) {
                                    // Marks the conversation chosen by the latest long press as
                                    // hidden through MessageController; the null check covers a
                                    // dialog shown without a selection.
                                    MessageController.getInstance().setHidden(selectedConversation, true, false);
                                }
                            }
                        })
                        .setNegativeButton(R.string.dialog_delete_conversation_cancel, null)
                        .create();
                }
                SafeDialog.show(conversationDialog);
            }
        }

        private void showUserDialog(@Nullable  User clickedUser) {
            if (clickedUser != null){
                this.user = clickedUser;
                if (userDialog == null) {
                    userDialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.dialog_remove_friend_title)
                            .setPositiveButton(R.string.dialog_remove_friend_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (user != null)
                                        UserController.getInstance().removeRelationship(user.getId());
                                }
                            })
                            .setNegativeButton(R.string.dialog_remove_friend_cancel, null)
                            .create();
                }
                // The title and buttons are fixed when the dialog is built, but the message names
                // the pressed user, so it is set again before every show.
                userDialog.setMessage(getString(R.string.dialog_remove_friend_text, clickedUser.getFirstName()));
                SafeDialog.show(userDialog);
            }
        }
    };

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            conversationsAdapter.onScrollStateChanged(listView, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Skips work while the list has no laid-out children.
            if (view.getChildCount() > 0) {
                // The scroll-to-top button shows while a header is still the first visible item
                // and hides once the rows reach the top. With four headers, firstVisibleItem 2
                // shows it and 5 hides it.
                if (firstVisibleItem < listView.getHeaderViewsCount())
                    scrollToTopButton.setVisibility(View.VISIBLE);
                else
                    scrollToTopButton.setVisibility(View.GONE);

                // The adapter receives the raw list position, which still includes the header
                // views.
                conversationsAdapter.trackScroll(firstVisibleItem);
            }
        }
    };

    private final SuggestionsAdapter.SuggestionsCallback suggestionsCallback = new SuggestionsAdapter.SuggestionsCallback() {
        @Override
        public void onSuggestionDismissed(User user) {
            // Dismissal only passes the user's id to UserController; the gallery's contents are
            // refreshed through the usual event and reload path.
            UserController.getInstance().dismissSuggestion(user.getId());
        }

        @Override
        public void onSuggestionSelected(User user) {
            AnalyticsReporter.getInstance().trackPersonViewTapped(user.getId(), "friends_suggestion_view");
            NavigationBus.postNavigationRequest(InternalUri.forUser(user));
        }
    };

    private final InvitesAdapter.InvitesCallback invitesCallback = new InvitesAdapter.InvitesCallback() {
        @Override
        public void onInviteClick(final Invite invite) {
            showInviteOptions(invite);
        }
    };

    /**
     * A tap on an invite page opens a two-item list: resend, which leads to showInviteOptions, or
     * cancel, which deletes the invite through InviteController. Titles use the contact's first
     * name when both the contact and its name exist, otherwise the nameless strings. Pages with no
     * invite are ignored.
     */
    private final OnPagerItemClickListener invitesPageListener = new OnPagerItemClickListener() {
        @Override
        public void onItemClick(ViewPager pager, int position) {
            final Invite invite = invitesAdapter.getInvite(position);
            if (invite != null) {
                new ListDialog(getActivity ())
                        .setTitle((invite.contact != null && invite.contact.getFirstName() != null) ? String.format(getString(R.string.home_invite_contact_title), invite.contact.getFirstName()) : getString(R.string.home_invite_contact_title_without_name))
                        .addItem((invite.contact != null && invite.contact.getFirstName() != null) ? String.format(getString(R.string.home_resend_invite), invite.contact.getFirstName()) : getString(R.string.home_resend_invite_without_name), new Runnable() {
                            @Override
                            public void run() {
                                showInviteOptions(invite);
                            }
                        })
                        .addItem(getString(R.string.home_invite_cancel), new Runnable() {
                            @Override
                            public void run() {
                                InviteController.getInstance().deleteInvite(invite);
                            }
                        })
                    .show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_friends_fragment, container, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.home_friends_fragment;
    }

    /**
     * Header views must be added to the ListView before setAdapter on older Android releases, so
     * every header is inflated, configured and added before the adapter is attached below.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        composeButton = view.findViewById(R.id.home_compose_button);
        composeButton.setOnClickListener(clickListener);

        adapterHeaderView = view.findViewById(R.id.home_adapter_header);
        searchDivider = view.findViewById(R.id.search_divider);
        searchContainer = view.findViewById(R.id.search_container);
        adapterEmptyView = view.findViewById(R.id.home_friends_empty);
        searchField = (EditText) view.findViewById(R.id.home_search);

        listView = (ListView) view.findViewById(R.id.home_listview);

        // Inflated with the list as layout parent but not attached; addHeaderView attaches them
        // later in a fixed order.
        friendsHeaderView = getLayoutInflater(savedInstanceState).inflate(R.layout.home_friends_header, listView, false);
        View suggestedUsersHeader = getLayoutInflater(savedInstanceState).inflate(R.layout.home_friends_suggestions, listView, false);
        View recentConversationHeader = getLayoutInflater(savedInstanceState).inflate(R.layout.home_friends_recent_conversation, listView, false);
        View friendsCountHeader = getLayoutInflater(savedInstanceState).inflate(R.layout.home_friends_count, listView, false);

        suggestedUsersRow = suggestedUsersHeader.findViewById(R.id.home_row_suggestions);
        recentConversationRow = recentConversationHeader.findViewById(R.id.home_row_recent_conversation);
        friendsCountRow = friendsCountHeader.findViewById(R.id.home_row_friends_count);

        suggestionsSection = friendsHeaderView.findViewById(R.id.home_suggestions_section);
        friendsToolButton = friendsHeaderView.findViewById(R.id.home_friends_tool_button);
        promoteButton = friendsHeaderView.findViewById(R.id.home_promote_button);

        {
            // Turns the generic row layout into the promote button: the icon has no padding or
            // overlay and is centered, and the subtitle and description are hidden.
            OverlayImageView imageView = (OverlayImageView) promoteButton.findViewById(R.id.row_icon);
            imageView.setPhotoPadding(0);
            imageView.setImageResource(R.drawable.promote_path_icon);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setOverlayResource(0);
            promoteButton.findViewById(R.id.row_subtitle).setVisibility(View.GONE);
            ((TextView)promoteButton.findViewById(R.id.row_title)).setText(R.string.promote_headline);
            ((TextView)promoteButton.findViewById(R.id.row_description)).setVisibility(View.GONE);
        }

        inviteButton = friendsHeaderView.findViewById(R.id.home_invite_button);

        suggestionsGalleryList = (SuggestionsGalleryList) friendsHeaderView.findViewById(R.id.home_suggestions_gallery);
        suggestionsGallerySection = friendsHeaderView.findViewById(R.id.home_suggestions_gallery_section);

        invitesPager = (ObservableViewPager) friendsHeaderView.findViewById(R.id.home_invites_pager);

        friendsCountText = (TextView) friendsCountRow.findViewById(R.id.home_friends_count_text);
        suggestedUsersAvatar = (ImageView) suggestedUsersRow.findViewById(R.id.row_icon);
        suggestedUsersText = (TextView) suggestedUsersRow.findViewById(R.id.row_description);
        scrollToTopButton = view.findViewById(R.id.scroll_to_top);
        recentConversationAvatar = (ImageView) recentConversationRow.findViewById(R.id.row_icon);
        recentConversationText = (TextView) recentConversationRow.findViewById(R.id.row_description);
        unreadIndicator = recentConversationRow.findViewById(R.id.row_icon_badge);
        friendAvatarGroupHelper = new FriendAvatarGroupHelper(recentConversationRow.findViewById(R.id.group_avatar), true);

        // The two rows reuse the generic row layout: the subtitle is hidden and a default title is
        // set, while the description is filled in by the loaders.
        suggestedUsersRow.findViewById(R.id.row_subtitle).setVisibility(View.GONE);
        ((TextView)suggestedUsersRow.findViewById(R.id.row_title)).setText(R.string.suggested_user_default_text);
        recentConversationRow.findViewById(R.id.row_subtitle).setVisibility(View.GONE);
        ((TextView)recentConversationRow.findViewById(R.id.row_title)).setText(R.string.recent_conversation_default_text);


        searchField.setOnClickListener(clickListener);
        friendsToolButton.setOnClickListener(clickListener);
        inviteButton.setOnClickListener(clickListener);
        promoteButton.setOnClickListener(clickListener);
        suggestedUsersRow.setOnClickListener(clickListener);
        recentConversationRow.setOnClickListener(clickListener);

        // Both rows stay hidden until loadSuggestedUsers or setRecentConversation finds content
        // for them.
        suggestedUsersRow.setVisibility(View.GONE);
        recentConversationRow.setVisibility(View.GONE);
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.PMPButtonDisplayed, "NUX", false);

        searchField.setPadding(getResources().getDimensionPixelOffset(R.dimen.home_search_margin_start), 0, 0, 0);

        // This order defines the header positions: 0 friends section, 1 friend requests, 2 recent
        // conversation, 3 friend count. computeScrollPosition and HeaderViewPositions rely on it.
        listView.addHeaderView(friendsHeaderView);
        listView.addHeaderView(suggestedUsersHeader);
        listView.addHeaderView(recentConversationHeader);
        listView.addHeaderView(friendsCountHeader);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        // The adapter subclass reports back to the fragment: row changes, search state, refresh
        // requests and the recent conversation all come through these overrides.
        conversationsAdapter = new ConversationsAdapter(adapterHeaderView, searchField, searchContainer, adapterEmptyView) {
            @Override
            protected void setRecentConversation(Conversation conversation) {
                if (conversation == null) {
                    hasRecentConversation = false;
                    recentConversationRow.setVisibility(View.GONE);
                } else {
                    hasRecentConversation = true;
                    recentConversationRow.setVisibility(View.VISIBLE);

                    // Group conversations show the grouped avatars instead of a single one.
                    if (conversation.getJabberIds().size() > 2) {
                        friendAvatarGroupHelper.bind(conversation, imageLoader, clickListener);
                        recentConversationAvatar.setVisibility(View.GONE);
                        friendAvatarGroupHelper.setVisibility(View.VISIBLE);
                    } else {
                        recentConversationAvatar.setVisibility(View.VISIBLE);
                        friendAvatarGroupHelper.setVisibility(View.GONE);
                        // A chat with at most two jabber ids shows its first user's small avatar.
                        // When the user list is empty, a null URL is passed and the default avatar
                        // drawable is used.
                        imageLoader.loadImage(recentConversationAvatar, 
                                (conversation.getUsers().size() > 0) ? 
                                conversation.getUsers().get(0).smallUrl : 
                                null, 
                                R.drawable.default_avatar_small);
                    }

                    recentConversationText.setText(conversation.getTitleText());
                    Message lastMessage = conversation.getLastMessage();
                    // The badge shows only when a last message exists and is unread;
                    // computeScrollPosition reads this badge's visibility.
                    boolean hasUnreadMessages = lastMessage != null && !lastMessage.isRead();
                    unreadIndicator.setVisibility(hasUnreadMessages ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            protected void onRowsChanged() {
                loadRecommendations();
                loadSuggestedUsers();
                updateUI();
            }

            @Override
            protected void onSearchCleared() {
                searchActive = false;
                suggestionsSection.setVisibility(View.VISIBLE);
                suggestedUsersRow.setVisibility(hasSuggestedUsers ? View.VISIBLE : View.GONE);
                recentConversationRow.setVisibility(hasRecentConversation ? View.VISIBLE : View.GONE);
                friendsCountRow.setVisibility(View.VISIBLE);
                scheduleScroll(HeaderViewPositions.HEADER_POSITION_3, true);

                // Also jump to the last header right away.
                listView.setSelection(HeaderViewPositions.HEADER_POSITION_3);
            }

            @Override
            protected void onSearchResults(@Nullable final String query, @Nonnull final List<FriendsRowModel> models) {
                searchActive = true;
                recentConversationRow.setVisibility(View.GONE);
                suggestedUsersRow.setVisibility(View.GONE);
                suggestionsSection.setVisibility(View.GONE);
                friendsCountRow.setVisibility(View.GONE);
                scheduleScroll(HeaderViewPositions.HEADER_POSITION_3, true);
            }

            @Override
            protected void onSearchStateChanged(int searchState) {
                onScrollStateChanged(listView, searchState);
            }

            @Override
            public void refresh() {
                reloadFriends();
            }

            @Override
            protected void refreshRow(int position) {
                refreshVisibleRow(listView, position);
            }
        };

        listView.setAdapter(conversationsAdapter);

        invitesAdapter = new InvitesAdapter(getActivity(), invitesCallback);
        invitesPager.setAdapter(invitesAdapter);
        invitesPager.setOnItemSelectedListener(invitesPageListener);

        suggestionsGalleryList.initialize(getActivity(), suggestionsCallback);

        // Registers the fragment for these event types; they are delivered to the
        // onEventMainThread overloads below.
        eventBus2.register(this, FriendListUpdatedEvent.class, UpdatingUserEvent.class, UpdatedUserEvent.class, UpdatedFriendRecommendationsEvent.class, ShowGrowthFeaturesEvent.class, NewMessageEvent.class, InvitationsUpdatedEvent.class, InviteResentEvent.class);

        // Clears the controller's loading flag, then shows the friend count already in the
        // database before any reload finishes.
        UserController.getInstance().setFriendListLoading(false);
        updateUI();

        // A null invite list means none have been loaded yet, so a refresh is requested and the
        // result arrives through InvitationsUpdatedEvent; otherwise the cached list is shown at
        // once.
        List<Invite> invites = InviteController.getInstance().getInvites();
        if(invites == null) {
            InviteController.getInstance().refreshInvites();
        } else {
            setInvites(invites);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is resumed before the reload, so the new list reaches an active adapter;
        // onPause and onDestroyView mirror this.
        conversationsAdapter.resume();
        reloadFriends();
    }

    @Override
    public void onPause() {
        super.onPause();
        conversationsAdapter.pause();
    }

    @Override
    public boolean onBackPressed() {
        // While a search is active, back closes it and is handled here, not passed on.
        return conversationsAdapter.consumeSearching() || super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        conversationsAdapter.destroy();
    }

    /**
     * A reload runs only when the adapter is empty (first load) or the screen is visible, and the
     * view and helper are ready; otherwise it is deferred. The check is repeated in
     * applyFriendsList because visibility can change while the query runs. For example, switching
     * tabs mid-query discards the result and sets needsReload, so the query runs again on return.
     */
    protected void reloadFriends() {
        if ((conversationsAdapter.isEmpty() || isVisibleToUser) && isReady()) {
            needsReload = false;
            new SyncWithDatabaseTask(HomeFriendsFragment.this) {
                @Override
                public void deliverResult(Object result) {
                    this.applyFriendsList((FriendsCompositeList) result);
                }

                void applyFriendsList(FriendsCompositeList conversations) {
                    boolean wasEmpty = conversationsAdapter.isEmpty();
                    if ((wasEmpty || isVisibleToUser) && isReady()) {
                        conversationsAdapter.setFriendsList(conversations);
                        // The first conversation with a participant who is not a friend becomes
                        // the recent-conversation row; with none, null hides the row.
                        conversationsAdapter.setRecentConversation(conversations.otherConversations.size() > 0 ?
                                conversations.otherConversations.get(0) :
                                null);

                        // Scroll on the first non-empty load.
                        if (wasEmpty && !conversations.isEmpty() && !(MessageController.getInstance().getVisibleConversationId() != null)) {
                            // Position 3 is the friend-count header, and the jump is forced.
                            scheduleScroll(3, true);
                        }
                    } else {
                        needsReload = true;
                    }
                }
            }.execute();
        } else {
            needsReload = true;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (getView() == null) {
            isVisibleToUser = visible;
        } else {
            if (!visible && isVisibleToUser) {
                scheduleScroll(3, false);
                conversationsAdapter.hideSearchIfActive();
            }

            // Reload when shown again if a reload was deferred.
            isVisibleToUser = visible;
            if (isVisibleToUser && needsReload) {
                reloadFriends();
            }
        }
    }

    /**
     * Ready when the view exists and the activity's helper is ready.
     */
    boolean isReady() {
        com.path.base.util.ActivityHelper helper = getActivityHelper();
        return getView() != null && helper != null && helper.isReady();
    }

    /**
     * Scroll to top
     */
    @Override
    public void scrollToTop() {
        // Does nothing before the list exists or while it has no children.
        if (listView != null && listView.getChildCount() > 0)
            listView.setSelection(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results belonging to the Facebook handler are consumed there and not handled again
        // below.
        if (facebookHandler.onActivityResult(getActivity(), requestCode, resultCode, data)) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_PEOPLE:
                // Only a successful pick whose MomentData extra has privately shared people starts
                // a conversation; a cancelled or empty pick does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    MomentData moment = ActivityHelper.getExtra(data, MomentData.class);
                    if (moment != null && moment.getPrivatelySharedPeople() != null) {
                        Collection jabberIds = moment.getPrivatelySharedPeople();
                        new StartConversationTask(this, jabberIds).execute();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onEventMainThread(final NewMessageEvent event) {
        // Only a hidden screen is moved. The request asks for the recent-conversation header when
        // all participants are friends, and the friend-count header otherwise;
        // computeScrollPosition may still map it to an earlier header.
        if (!isVisibleToUser) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (event.getConversation().areAllParticipantsFriends())
                        scheduleScroll(2, false);
                    else
                        scheduleScroll(3, false);
                }
            });
        }
    }

    public void onEventMainThread(FriendListUpdatedEvent event) {
        // Only successful updates of the signed-in user's own friend list trigger a reload; the
        // list is also marked stale in UserController.
        if (event.isSuccessful() && UserSession.getInstance().getUserId().equals(event.getUserId())) {
            reloadFriends();
            UserController.getInstance().markFriendListStale(true);
        }
    }

    public void onEventMainThread(UpdatedFriendRecommendationsEvent event) {
        reloadFriends();
    }

    public void onEventMainThread(UpdatingUserEvent event) {
        reloadFriends();
    }

    public void onEventMainThread(UpdatedUserEvent event) {
        reloadFriends();
        UserController.getInstance().markFriendListStale(true);
    }

    /**
     * Requests the top header without forcing, so the jump only happens while the screen is
     * hidden.
     */
    public void onEventMainThread(ShowGrowthFeaturesEvent event) {
        scheduleScroll(HeaderViewPositions.HEADER_POSITION_0, false);
    }

    public void onEventMainThread(InvitationsUpdatedEvent event) {
        // Failed invite refreshes leave the current pager content untouched.
        if(event.isSuccessful()) {
            setInvites(event.getInvites());
        }
    }

    public void onEventMainThread(InviteResentEvent event) {
        // Native SMS invites are finished by opening the device's messaging app with the
        // destination and message; other methods need nothing here, and missing invites are
        // skipped.
        if(!event.isInviteMissing() && event.getInvite().method == Invite.Method.sms_native) {
            getActivity().startActivity(IntentBuilder.smsIntent(event.getInvite().destination, event.getInvite().smsNativeMessage));
        }
    }

    private void setInvites(List<Invite> invites) {
        // The pager is hidden for a null or empty list, but the adapter is still given the list.
        invitesPager.setVisibility(invites != null && invites.size() > 0 ? View.VISIBLE : View.GONE);
        invitesAdapter.setInvites(invites);
    }

    /**
     * On a background thread, counts friends and fetches recommended users only when the gallery
     * wants recommendations, otherwise returning an empty list. On delivery, the gallery gets that
     * list and, if it still wants recommendations, GetSuggestions fetches suggestions from the
     * server. Failures are ignored. The early return skips all of this when the view or activity
     * is gone.
     */
    final void loadRecommendations() {
        final FragmentActivity activity = getActivity();
        if (getView() == null || activity == null) return;

        new SafeBackgroundTaskWithoutNetwork(this, null) {

            @Override
            public Object call() {
                return fetchRecommendations();
            }

            @Override
            protected void deliverResult(Object value) {
                showRecommendations((List<User>) value);
            }

            protected void showRecommendations(List<User> results) {
                suggestionsGalleryList.setRecommendationsList(results);
                if (suggestionsGalleryList.shouldShowRecommendations()) {
                    new GetSuggestions(HomeFriendsFragment.this).execute();
                }
                updateUI();
            }

            @Override
            protected void deliverFailure(Throwable e) {
            }

            public List<User> fetchRecommendations() {
                long friendCount = UserModel.getInstance().countFriends();
                suggestionsGalleryList.setFriendsCount((int)friendCount);

                List<User> recommendedUsers = Lists.newArrayList();
                if (suggestionsGalleryList.shouldShowRecommendations())
                    recommendedUsers = UserController.getInstance().getFriendRecommendedUsers();

                return recommendedUsers;
            }
        }.execute();
    }

    /**
     * Loads incoming friend requests from the local UserModel in the background and fills the
     * friend-request row. An empty result hides the row and clears hasSuggestedUsers; failures are
     * ignored.
     */
    final void loadSuggestedUsers() {
        final FragmentActivity activity = getActivity();
        if (getView() == null || activity == null) return;

        new SafeBackgroundTaskWithoutNetwork(this) {

            @Override
            public Object call() {
                return fetchSuggestedUsers();
            }

            @Override
            protected void deliverResult(Object value) {
                showSuggestedUsers((List<User>) value);
            }

            protected void showSuggestedUsers(List<User> friendRequests) {
                int size = friendRequests.size();
                if (size > 0) {
                    hasSuggestedUsers = true;
                    // During a search the row stays hidden, but hasSuggestedUsers is still set, so
                    // onSearchCleared can reveal it later.
                    if (!searchActive)
                        suggestedUsersRow.setVisibility(View.VISIBLE);
                    imageLoader.loadImage(suggestedUsersAvatar, friendRequests.get(0).smallUrl, R.drawable.default_avatar_small);
                    Resources resources = getResources();

                    // The text depends on the count: one request shows the full name, two show
                    // both first names, and more show the first name plus the others' count. For
                    // example, five requests give the first name and 4.
                    switch (size) {
                        case (1):
                            suggestedUsersText.setText(resources.getString(R.string.single_friend_suggestion, friendRequests.get(0).getFullName()));
                            break;
                        case (2):
                            suggestedUsersText.setText(resources.getString(R.string.double_friend_suggestion, friendRequests.get(0).getFirstName(), friendRequests.get(1).getFirstName()));
                            break;
                        default:
                            suggestedUsersText.setText(resources.getString(R.string.tripple_friend_suggestion, friendRequests.get(0).getFirstName(), friendRequests.size() - 1));
                    }

                    // The jump to the request header is forced only while the adapter has no rows;
                    // otherwise it applies only when the screen is hidden.
                    scheduleScroll(HeaderViewPositions.HEADER_POSITION_1, conversationsAdapter.isEmpty());
                } else {
                    hasSuggestedUsers = false;
                    suggestedUsersRow.setVisibility(View.GONE);
                }
            }

            @Override
            protected void deliverFailure(Throwable e) {
            }

            public List<User> fetchSuggestedUsers() {
                return UserModel.getInstance().getIncomingRequests();
            }
        }.execute();
    }

    /**
     * Posted to the list so it runs after pending layout. It applies only when forced or when the
     * screen is hidden, so a visible list is not moved under the user's finger.
     */
    final void scheduleScroll(final int position, final boolean forceScroll) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (forceScroll || !isVisibleToUser)
                    listView.setSelection(computeScrollPosition(position));
            }
        });
    }

    /**
     * Maps a requested header to the header actually selected; these equal list positions because
     * the headers come first. Position 0 stays 0. With no conversation open: a request up to 1, or
     * a visible request row, gives 1. Otherwise a request up to 2, or a visible recent row with an
     * unread badge, gives 2; otherwise 3. Negative requests, or an open conversation, give 0.
     * Example: request 3, request row hidden, unread recent row gives 2.
     */
    final int computeScrollPosition(int position) {
        if (position == 0) return 0;

        if (position > 0 && !(MessageController.getInstance().getVisibleConversationId() != null)) {
            if (position <= HeaderViewPositions.HEADER_POSITION_1 || suggestedUsersRow.getVisibility() == View.VISIBLE)
                return HeaderViewPositions.HEADER_POSITION_1;
            if (position <= HeaderViewPositions.HEADER_POSITION_2 || (recentConversationRow.getVisibility() == View.VISIBLE && unreadIndicator.getVisibility() == View.VISIBLE))
                return HeaderViewPositions.HEADER_POSITION_2;

            return HeaderViewPositions.HEADER_POSITION_3;
        }

        return HeaderViewPositions.HEADER_POSITION_0;
    }

    final void updateUI() {
        final int count = (int) UserModel.getInstance().countFriends();
        // The friend count from UserModel picks the plural form and also fills the string; the
        // same count goes to the suggestion gallery.
        friendsCountText.setText(getResources().getQuantityString(R.plurals.friends_count_total, count, count));
        suggestionsGalleryList.setFriendsCount(count);
    }

    /**
     * Builds the choices in order: Facebook for Facebook invites, then emails, then phones, then
     * the cancel string as the last entry. emailCount marks where phones begin. Example: a
     * Facebook invite whose contact has two emails and one phone gives [Facebook, e1, e2, p1,
     * cancel] with emailCount 3. Index 0 is Facebook, 1 and 2 are email, 3 is sms, and 4 opens the
     * contact-method entry.
     */
    private void showInviteOptions(final Invite invite) {
        final List<String> options = Lists.newArrayList();
        final String name;
        if(invite.contact == null) {
            name = getString(R.string.user_unknown_full_name);
        } else {
            name = invite.contact.getDisplayName();
        }

        if(invite.method == Invite.Method.facebook_apprequest || invite.method == Invite.Method.facebook_xmpp) {
            options.add(getString(R.string.facebook));
        }

        final boolean hasFacebookMethod = !options.isEmpty();

        // Without a contact, the raw destination is offered only if it validates as an email here,
        // or as a phone below.
        if(invite.contact != null) {
            options.addAll(invite.contact.getEmails());
        } else {
            if(Validator.isValidEmail(invite.destination)) {
                options.add(invite.destination);
            }
        }

        final int emailCount = options.size();

        if(invite.contact != null) {
            options.addAll(invite.contact.getPhones());
        } else if(invite.method != Invite.Method.facebook_apprequest){
            if(Validator.isValidPhone(invite.destination)) {
                options.add(invite.destination);
            }
        }

        options.add(getString(R.string.cancel));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(options.toArray(new CharSequence[options.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == options.size() - 1) {
                    EnterContactMethodDialog.showContactMethodDialog(name, getActivity(), true, new EnterContactMethodDialog.OnDismissListener() {
                        @Override
                        public void onContactMethodEntered(String method) {
                            // A typed method that validates as an email is sent by email; anything
                            // else is sent as sms.
                            sendInvite(invite.id, Validator.isValidEmail(method) ? Invite.Method.email : Invite.Method.sms, method, null);
                        }
                    });
                }
                else {
                    if(hasFacebookMethod && which == 0) {
                        sendFacebookInvite(invite.id, invite.destination);
                    } else {
                        sendInvite(invite.id,
                                which < emailCount ? Invite.Method.email : Invite.Method.sms,
                                        options.get(which).toString(), null);
                    }
                }
            }
        });

        builder.setTitle(String.format(getString(R.string.home_invite_resend_title), name));
        SafeDialog.show(builder.create());
    }

    final void sendInvite(String id, Invite.Method method, String destination, String externalId) {

        // Plain sms becomes sms_native when the device has telephony and the server feature flag
        // enables it. The native path finishes in the InviteResentEvent handler, which opens the
        // messaging app.
        if(method == Invite.Method.sms) {
            boolean supportsSms = getActivity().getPackageManager().hasSystemFeature (PackageManager.FEATURE_TELEPHONY);

            if(supportsSms && GetSupportedFeaturesPrefetcher.getFeatures2().doUseNativeSmsClient()) {
                method = Invite.Method.sms_native;
            }
        }

        InviteController.getInstance().sendInvite(id, method, destination, externalId);
    }

    /**
     * onAuthSuccess calls this method again, so each retry builds a new listener.
     */
    final void sendFacebookInvite(final String id, final String fbId) {
        // Whether or not the Facebook request succeeds, the invite is recorded as an app request:
        // with the request id on success, and with a null external id on error.
        facebookHandler.sendAppRequest(getActivity(), fbId, new DefaultFacebookAppRequestListener(getActivity(), facebookHandler) {
            @Override
            protected void onAuthSuccess() {
                sendFacebookInvite(id, fbId);
            }

            @Override
            public void onRequestSent(String requestId) {
                sendInvite(id, Invite.Method.facebook_apprequest, fbId, requestId);
            }

            @Override
            public void onError(Throwable throwable) {
                Ln.e(throwable, "Unable to connect to Facebook. Silently continuing ...", new Object[0]);
                sendInvite(id, Invite.Method.facebook_apprequest, fbId, null);
            }
        });
    }
    
    /**
     * Fetches friend suggestions from the server through PathApiClient, hands them to the gallery
     * and refreshes the friend count; failures are ignored.
     */
    class GetSuggestions extends SafeBackgroundTask {

        public GetSuggestions(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Object call() {
            return loadFriendSuggestions();
        }

        @Override
        public void deliverResult(Object value) {
            showFriendSuggestions((List<FriendSuggestion>) value);
        }

        public List<FriendSuggestion> loadFriendSuggestions() {
            return PathApiClient.getInstance().getSuggestions().getFriendSuggestions();
        }

        public void showFriendSuggestions(List<FriendSuggestion> suggestions) {
            suggestionsGalleryList.setSuggestionList(suggestions);
            updateUI();
        }

        @Override
        public void deliverFailure(Throwable e) {

        }
    }

    /**
     * Constants for the positions of the four header views, matching the order of addHeaderView
     * calls in onViewCreated.
     */
    static class HeaderViewPositions {
        private static final int HEADER_POSITION_0 = 0;
        private static final int HEADER_POSITION_1 = 1;
        private static final int HEADER_POSITION_2 = 2;
        private static final int HEADER_POSITION_3 = 3;

        private HeaderViewPositions() {}
    }

    /**
     * A static class with no reference to an outer instance. The query runs in call, and the
     * fragment-side anonymous subclass in reloadFriends applies the result in deliverResult.
     */
    private static abstract class SyncWithDatabaseTask extends SafeBackgroundTaskWithoutNetwork {
        private LazyList<User> users;
        private List<Conversation> otherConversations;
        private List<Conversation> friendConversations;

        public SyncWithDatabaseTask(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Object call() {
            return loadFriendsFromDatabase();
        }

        public FriendsCompositeList loadFriendsFromDatabase() {
            // The lazy list of users is handed to FriendsCompositeList as it is.
            users = UserModel.getInstance().getUsersLazy(null);

            // close below
            LazyList<Conversation> conversationLazyList = ConversationModel.getInstance3().listLazyConversations();
            // loadRemaining reads every row into memory, so the cursor can be closed before the
            // loop walks the list.
            conversationLazyList.loadRemaining();
            conversationLazyList.close();

            otherConversations = Lists.newArrayList();
            friendConversations = Lists.newArrayList();

            // A conversation with any participant who is not a friend goes to otherConversations;
            // a conversation whose participants are all friends goes to friendConversations. Order
            // within each list follows the database listing.
            for (Conversation conversation : conversationLazyList) {
                if (!conversation.areAllParticipantsFriends())
                    otherConversations.add(conversation);
                else
                    friendConversations.add(conversation);
            }

            return new FriendsCompositeList(friendConversations, otherConversations, users);
        }

        private Message findLastMessage(User user) {
            // Looks up the user's conversation by node id and returns its last message, or null
            // when no conversation exists.
            Conversation conversation = ConversationModel.getInstance3().findByNodeId(user.getConversationNodeId());
            return (conversation == null) ? null : conversation.getLastMessage();
        }

        @Override
        public void deliverFailure(Throwable throwable) {
            // A failed query is only logged.
            Ln.e(throwable, "Unable to query database to update friends list");            
        }
    }
}
