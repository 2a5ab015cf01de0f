/*
 * Fragment listing the user's outgoing friend requests. onViewCreated registers for
 * CancellingAllFriendRequests, installs the adapter and loads the requests on an IO thread. On the
 * main thread it sorts them by title and hands them to the adapter. Row clicks read data from the
 * clicked view's tag: a profile click opens that user, and a button click toggles between a cancel
 * job and a send job. The menu item asks for confirmation and then queues a job that cancels all
 * requests; the bus event that follows makes the adapter redraw.
 */
package com.path.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.user.CancellingAllFriendRequests;
import com.path.base.fragments.ActionBarFragment;
import com.path.common.util.ViewTags;
import com.path.internaluri.providers.users.UserUri;
import com.path.jobs.NormalJobManager;
import com.path.jobs.user.CancelAllFriendRequestsJob;
import com.path.jobs.user.CancelFriendRequestJob;
import com.path.jobs.user.SendFriendRequestJob;
import com.path.model.UserModel;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.User;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

import java8.util.Optional;

import de.greenrobot.event.EventBus;

public class OutgoingRequestsFragment extends ActionBarFragment {

    private OutgoingRequestsAdapter adapter;
    /**
     * Both listeners read their data from the clicked view's tag and do nothing when the tag is
     * missing.
     */
    View.OnClickListener profileClickListener = v -> openProfile(v);
    View.OnClickListener buttonClickListener = v -> onFriendButtonClicked(v);
    private static void openProfile(View v) {
        UserRowHolder viewHolder = (UserRowHolder) ViewTags.getTag(v);

        // Ignores clicks on rows that have no holder or no user attached.
        if (viewHolder == null || viewHolder.user == null) {
            return;
        }

        NavigationBus.postInternalUriEvent(UserUri.createFor(viewHolder.user));
    }

    private void onFriendButtonClicked(View v) {
        User user = (User) ViewTags.getTag(v);
        // Friends are ignored, so the button only sends or cancels requests.
        if (user == null || user.isFriend()) {
            return;
        }

        ImageButton addFriendButton = (ImageButton) v;
        // A pending request is cancelled and the button shows the add icon; otherwise a request is
        // sent and the button shows the cancel icon. The icon changes right away, without waiting
        // for the job.
        if (user.isOutgoingRequest()) {
            NormalJobManager.getInstance().addJob(new CancelFriendRequestJob(user.getId()));
            addFriendButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_request_add));
        } else {
            NormalJobManager.getInstance().addJob(new SendFriendRequestJob(user));
            addFriendButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_request_cancel));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.friends_activity;
    }

    @Override
    protected String getMenuItemTitle() {
        return getString(R.string.cancel_all);
    }

    @Override
    protected void onMenuItemClicked() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.cancel_all_outgoing_confirm_message)
                .setPositiveButton(android.R.string.yes, OutgoingRequestsFragment::confirmCancelAll)
                .setNegativeButton(android.R.string.no, OutgoingRequestsFragment::dismissDialog)
                .create()
                .show();
    }

    /**
     * Queues the job that cancels every request; the list redraws when CancellingAllFriendRequests
     * is posted.
     */
    private static void confirmCancelAll(DialogInterface dialog, int which) {
        NormalJobManager.getInstance().addJob(new CancelAllFriendRequestsJob());
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    protected String getTitle3() {
        return getString(R.string.outgoing_requests);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateTitle();

        //register event listeners
        EventBus.getDefault().register(this, CancellingAllFriendRequests.class);

        //init UI
        ListView list = (ListView) view.findViewById(R.id.friends_list);
        adapter = new OutgoingRequestsAdapter(this);
        list.setAdapter(adapter);
        // The result is wrapped in an Optional because RxJava 2 turns a null from fromCallable
        // into an error. Loading runs on the IO scheduler and results arrive on the main thread.
        // bindUntilEvent ends the subscription with the lifecycle, and errors are only logged.
        Observable
                .fromCallable(OutgoingRequestsFragment::loadRequests)
                .compose(bindUntilEvent())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Optional>) this::showRequests, ErrorRetry.logError);
    }

    private static Optional loadRequests() {
        return Optional.ofNullable(UserModel.getInstance().getOutgoingRequests());
    }

    private void showRequests(Optional users) {
        // When the Optional is empty, null is passed to the adapter.
        List<User> userList = users.isPresent() ? (List<User>) users.get() : null;

        if (userList != null) {
            // Sorts the list in place before handing it to the adapter.
            Collections.sort(userList, OutgoingRequestsFragment::compareByTitle);
        }
        adapter.setUsers(userList);
    }

    private static int compareByTitle(User user1, User user2) {
        // Case-insensitive ordering by title; for example, "alice" sorts before "Bob".
        return user1.getTitleText().compareToIgnoreCase(user2.getTitleText());
    }


    //***********
    // event handlres
    //***********
    @SuppressWarnings("unused")
    public void onEventMainThread(CancellingAllFriendRequests event) {
        // Redraws the rows when a cancel-all is announced.
        adapter.notifyDataSetChanged();
    }
}
