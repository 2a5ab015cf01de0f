/*
 * Picker dialog for choosing conversation participants, either friends from the list or phone
 * numbers typed as tokens in the search box. Selection state lives in selectedPeople,
 * selectedPhoneNumbers and remainingSlots. It is changed here by selectGroup, unselectGroup and
 * addPhoneNumber, and by TokenCallback when a token is removed or a query entered, while
 * setPeopleSelected keeps each group's checked state in line with it. The done button resolves
 * phone numbers through FindAndAddContactsJob, whose event then opens the conversation, or opens a
 * conversation with the chosen people directly, or closes the picker. Friend rows come from
 * FriendsLoadTask, which is rerun when conversation or people updates arrive.
 */
package com.path.talk.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.BaseActivity;
import com.path.base.activities.composers.BaseMomentType;
import com.path.base.events.SendAsMessageEvent;
import com.path.base.events.nux.CountryCallMappingEvent;
import com.path.base.fragments.BaseFragment;
import com.path.base.fragments.OrientationLockFragment;
import com.path.base.fragments.nux.ProgressSpinnerFragment;
import com.path.base.jobs.nux.CountriesInformationJob;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.ImageUtils;
import com.path.base.util.TextWatcherAdapter;
import com.path.base.util.ThreadUtil;
import com.path.base.views.bubbleview.TokenListener;
import com.path.base.views.bubbleview.TokenizedEditText;
import com.path.base.views.helpers.FitsSystemWindowsHelper;
import com.path.common.util.guava.Lists;
import com.path.controllers.FriendController;
import com.path.jobs.NormalJobManager;
import com.path.server.path.model2.Messageable;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.events.messaging.PeopleUpdatedEvent;
import com.path.events.messaging.UpdatedConversationEvent;
import com.path.talk.events.user.FindAndAddContactsEvent;
import com.path.talk.jobs.contacts.FindAndAddContactsJob;
import com.path.talk.conversation.ConversationOpenTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SelectPeopleFragment extends OrientationLockFragment {
    @BindView(R.id.search_box)
    TokenizedEditText searchBox;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.done_button)
    TextView doneButton;
    @BindView(R.id.up_button_container)
    LinearLayout upButtonLayout;

    /**
     * Participants that can still be added. It starts at the participant maximum minus one, drops
     * by one for each newly selected member or phone number, and TokenCallback raises it when a
     * user or number token is removed.
     */
    int remainingSlots;

    com.path.talk.selectpeople.SelectPeopleAdapter adapter;
    /**
     * People already chosen; a member who is already here takes no new slot when another group
     * containing them is selected.
     */
    final List<Messageable> selectedPeople = Lists.newArrayList();
    /**
     * Chosen phone numbers; each one is also a token in the search box and takes one slot.
     */
    final List<String> selectedPhoneNumbers = Lists.newArrayList();

    /**
     * Country calling-code mapping that TokenCallback uses to prefix typed local numbers. The
     * latch below opens once a mapping is known, either from the sticky event in onViewCreated or
     * from onEvent.
     */
    CountryCallMappingEvent countryCallMapping;
    private final CountDownLatch countryMappingLatch = new CountDownLatch(1);

    private final TokenListener tokenCallback;
    private final AdapterView.OnItemClickListener itemClickListener;
    private final TextWatcherAdapter searchWatcher;
    /**
     * Runs dismissProgress, which calls ProgressSpinnerFragment.show. onDoneClicked posts it with
     * a delay, and the contacts event cancels it, so a fast reply never shows the spinner.
     */
    private Runnable dismissProgressTask = () -> dismissProgress();

    /**
     * The listeners are created once per instance here and attached to the views in onViewCreated.
     */
    public SelectPeopleFragment() {
        searchWatcher = new SearchTextWatcher(this);
        tokenCallback = new TokenCallback(this);
        itemClickListener = new PeopleItemClickListener(this);
    }

    private void dismissProgress() {
        ProgressSpinnerFragment.show(getBaseActivity2());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.Theme_Path_Transparent_AlphaAnim;
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkAnnouncement();

        searchBox.addTextChangedListener(searchWatcher);
        searchBox.setEditTextCallback(tokenCallback);
        listView.setOnItemClickListener(itemClickListener);

        adapter = new com.path.talk.selectpeople.SelectPeopleAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setTextFilterEnabled(true);

        // The list's top inset is set to minus the status bar height.
        FitsSystemWindowsHelper.forView(listView).
                setTopInset(-getBaseActivity2().getUtilHelper().getStatusBarHeight(true));

        doneButton.setOnClickListener(v -> onDoneClicked(v));
        upButtonLayout.setOnClickListener(v -> onUpClicked(v));

        // Runs FriendsLoadTask to fill the list.
        getAnnouncementDomain();

        FriendController.getInstance().fetchContacts(false, false);

        eventBus2.register(this, UpdatedConversationEvent.class,
                PeopleUpdatedEvent.class, FindAndAddContactsEvent.class);

        // For example, with a maximum of 10 participants, 9 slots are left to pick.
        remainingSlots = MessageController.getInstance().getMaxNumberOfParticipants() - 1;
        updateDoneButton();

        // without a sticky mapping, listen for it and request it
        countryCallMapping = eventBus2.getStickyEvent(CountryCallMappingEvent.class);
        if (countryCallMapping == null) {
            eventBus2.register(this, CountryCallMappingEvent.class);
            NormalJobManager.getInstance().addJob(new CountriesInformationJob(1));
        } else {
            // A sticky mapping is already usable, so the latch opens right away and no job is
            // queued.
            countryMappingLatch.countDown();
        }
    }

    private void onDoneClicked(View v) {
        // Phone numbers take priority: FindAndAddContactsJob first resolves them into users, and
        // onEventMainThread(FindAndAddContactsEvent) then starts the conversation. The spinner
        // appears only if that reply takes longer than 250 ms.
        if (selectedPhoneNumbers.size() > 0) {
            NormalJobManager.getInstance().addJob(new FindAndAddContactsJob(selectedPhoneNumbers));
            ThreadUtil.getHandler().postDelayed(dismissProgressTask, 250);
        } else if (selectedPeople.size() > 0) {
            startConversation(selectedPeople);
        } else if (!consumeSendAsEvent()) {
            restoreOrientation();
        }
    }

    private void onUpClicked(View v) {
        eventBus2.getStickyEvent(SendAsMessageEvent.class);

        if (!consumeSendAsEvent()) {
            restoreOrientation();
        }
    }

    @Override
    public boolean onBackPressed() {
        // A pending SendAsMessageEvent claims the back press and finishes the activity.
        if (consumeSendAsEvent()) {
            return true;
        }
        return super.onBackPressed();
    }

    private boolean consumeSendAsEvent() {
        // The sticky event is removed so it is acted on only once. For a photo share, deletion of
        // the file at its URI is queued through two posted steps, so it runs after finish() has
        // been called. With no pending share, false is returned.
        SendAsMessageEvent stickyEvent = eventBus2.getStickyEvent(SendAsMessageEvent.class);
        if (stickyEvent != null) {
            eventBus2.removeStickyEvent(stickyEvent);
            if (stickyEvent.getType() == BaseMomentType.PHOTO) {
                ThreadUtil.post2(() -> scheduleImageWork(stickyEvent));
            }
            getActivity().finish();
            return true;
        }
        return false;
    }

    private static void scheduleImageWork(SendAsMessageEvent stickyEvent) {
        ThreadUtil.post2(() -> prepareImageFromUri(stickyEvent));
    }

    private static void prepareImageFromUri(SendAsMessageEvent stickyEvent) {
        ImageUtils.deleteUriFile(stickyEvent.getUri());
    }

    @Override
    public void onResume() {
        super.onResume();
        App.coordinator.trackTiming("msg_picker", lastResumeTime2);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.select_people_fragment;
    }

    public static SelectPeopleFragment show(BaseActivity baseActivity) {
        return BaseFragment.showFragment(baseActivity, SelectPeopleFragment.class, "SELECT_PEOPLE");
    }

    /**
     * Collects each person's jabber id, opens the conversation with those participants, then
     * restores orientation, which also hides the keyboard.
     */
    private void startConversation(List<Messageable> selectedPeople) {
        List<String> participants = Lists.newArrayList();

        for (Messageable messageable : selectedPeople) {
            participants.add(messageable.getJabberId());
        }

        new ConversationOpenTask(getBaseActivity2(), participants).execute();
        restoreOrientation();
    }

    private void getAnnouncementDomain() {
        new FriendsLoadTask(this, this).restoreRefreshView();
    }

    /**
     * The delayed spinner task is cancelled and the spinner dismissed whether or not it was shown.
     * Resolved users join selectedPeople. If there are any, the conversation opens, this fragment
     * stops listening for the event, and further delivery of it is cancelled. With no users at
     * all, numbers that matched nobody open the invite card instead.
     */
    public void onEventMainThread(FindAndAddContactsEvent event) {
        ThreadUtil.getHandler().removeCallbacks(dismissProgressTask);
        ProgressSpinnerFragment.dismiss(getBaseActivity2());

        selectedPeople.addAll(event.getUsers());
        if (selectedPeople.size() > 0) {
            startConversation(selectedPeople);

            eventBus2.unregister(this, FindAndAddContactsEvent.class);
            eventBus2.cancelEventDelivery(event);
        } else {
            Collection<String> phoneNumbersToInvite = event.getPhoneNumbersToInvite();
            if (phoneNumbersToInvite.size() > 0) {
                InviteContactCard.show(getBaseActivity2(), (ArrayList) phoneNumbersToInvite, InviteContactCard.Origin.COMPOSE);
                restoreOrientation();
            }
        }
    }

    public void onEventMainThread(UpdatedConversationEvent event) {
        getAnnouncementDomain();
    }

    public void onEventMainThread(PeopleUpdatedEvent event) {
        if (event.isSuccessful()) {
            getAnnouncementDomain();
        }
    }

    /**
     * Stores the mapping that TokenCallback uses to prefix local numbers, and opens the latch.
     */
    public void onEvent(CountryCallMappingEvent e) {
        countryCallMapping = e;
        countryMappingLatch.countDown();
    }

    @Override
    protected boolean restoreOrientation() {
        // The keyboard is hidden after the base restore, and the base result is returned
        // unchanged.
        boolean toReturn = super.restoreOrientation();
        hideKeyboard();
        return toReturn;
    }

    /**
     * Syncs every group's checked state after a change to the given people, and skips groups
     * already in the target state. When unselecting, any group containing one of the people is
     * unselected without propagation; canSelectGroup stays false, so setSelected is not called a
     * second time. When selecting, a group is checked only if all its members are in people:
     * selecting {A} checks group {A} but not group {A,B}.
     */
    void setPeopleSelected(List<Messageable> people, boolean isSelected) {
        for (com.path.talk.selectpeople.PeopleGroup peopleGroup : adapter.getItems()) {
            if(peopleGroup.isSelected() == isSelected) {
                continue;
            }
            boolean canSelectGroup = true;
            if (!isSelected) {
                canSelectGroup = false;
                for (Messageable mem : people) {
                    if (peopleGroup.getMembers().contains(mem)) {
                        unselectGroup(peopleGroup, false);
                        break;
                    }
                }
            } else {
                for (Messageable mem : peopleGroup.getMembers()) {
                    // &= keeps canSelectGroup false from the first member missing from people;
                    // with people {A,B} and group {A,C}, C ends the loop and the group stays
                    // unchecked.
                    if (!(canSelectGroup &= people.contains(mem))) {
                        break;
                    }
                }
            }
            if (canSelectGroup) {
                peopleGroup.setSelected(isSelected);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects the group only when remainingSlots is at least its full member count, even if some
     * members are already chosen; with 2 slots left, a 3-member group is refused with a toast.
     * Each newly added member takes a slot and a token, and setPeopleSelected then checks other
     * groups made up only of these members. Returns whether the group was selected.
     */
    protected boolean selectGroup(com.path.talk.selectpeople.PeopleGroup peopleGroup) {
        boolean success = false;
        if (peopleGroup != null) {
            // only when enough slots are left for every member of the group
            if (remainingSlots >= peopleGroup.getMembers().size()) {
                success = true;
                peopleGroup.setSelected(true);
                for (Messageable people : peopleGroup.getMembers()) {
                    if (!selectedPeople.contains(people)) {
                        remainingSlots--;
                        selectedPeople.add(people);
                        searchBox.addToken(people, people.getFirstName());
                    }
                }
                setPeopleSelected(peopleGroup.getMembers(), true);
            } else if (ToastHelper.isContextUsable(getActivity())) {
                ToastHelper.showText(getString(R.string.conversation_max_participants, String.valueOf(MessageController.getInstance().getMaxNumberOfParticipants())));
            }
        }
        return success;
    }

    /**
     * Unchecks the group, removes each member's token and drops the members from selectedPeople.
     * With propagate, other groups containing any of these members are unselected too; those
     * nested calls pass false, so the cascade stops after one level.
     */
    protected void unselectGroup(com.path.talk.selectpeople.PeopleGroup peopleGroup, boolean propagate) {
        peopleGroup.setSelected(false);
        for (Messageable people : peopleGroup.getMembers()) {
            searchBox.removeToken(people);
        }
        selectedPeople.removeAll(peopleGroup.getMembers());
        if (propagate) {
            setPeopleSelected(peopleGroup.getMembers(), false);
        }
    }

    /**
     * A number already chosen is ignored, so each distinct number takes exactly one slot;
     * TokenCallback checks that a slot is free before calling this.
     */
    void addPhoneNumber(String phone) {
        if (!selectedPhoneNumbers.contains(phone)) {
            remainingSlots--;
            selectedPhoneNumbers.add(phone);
            searchBox.addToken(phone, phone);
            updateDoneButton();
        }
    }

    final void updateDoneButton() {
        // The label reads talk once any person or number is selected, and cancel otherwise.
        doneButton.setText(selectedPeople.size() > 0 || selectedPhoneNumbers.size() > 0 ? R.string.button_talk : R.string.generic_cancel);
    }
}
