/*
 * Lists the users who follow, or are followed by, one user. onViewCreated reads the user id from
 * the internal URI, sets the mode to followers when that URI is a FollowersUri, attaches the
 * adapter and a count header, and loads the first page with an empty cursor. Pages are fetched on
 * an io thread with ErrorRetry's retry rule and applied on the main thread, where each one updates
 * the total, adds users to both this list and the adapter, and refreshes the header and title.
 * loadMore lets other code request the page for a given cursor. onDestroyView clears the users and
 * the adapter.
 */
package com.path.activities.friendlist;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.guava.Lists;
import com.path.internaluri.providers.users.FollowersUri;
import com.path.internaluri.providers.users.UsersInternalUriProvider;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.User;
import com.path.server.path.response2.UserListResponse;

import java.util.List;

import java8.util.Optional;
import java8.util.function.Consumer;

public class SimpleUserListFragment extends ActionBarFragment {
    @BindView(R.id.list) ListView list;
    public List<User> users = Lists.newArrayList();
    public SimpleUserAdapter adapter;
    public String userId;
    public boolean isFollowers;
    public long totalCount;
    public TextView countLabel;

    static void loadMore(SimpleUserListFragment fragment, String cursor) {
        fragment.loadUsers(cursor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seenits_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UsersInternalUriProvider internalUriProvider = this.getUriProvider(UsersInternalUriProvider.class);
        // Without a users URI provider nothing is set up and adapter stays null, which
        // onDestroyView checks.
        if (internalUriProvider!=null) {
            this.userId = internalUriProvider.getUserId();
            this.isFollowers = internalUriProvider instanceof FollowersUri ? true : false;
            this.adapter = new SimpleUserAdapter(this);
            list.setAdapter(adapter);
            list.setOnItemClickListener(this::onItemClick);
            // The count header is added only if the list has none, so there is exactly one header,
            // which onItemClick's offset of one relies on.
            if (list.getHeaderViewsCount() == 0) {
                countLabel = new TextView(getContext());
                countLabel.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                countLabel.getLayoutParams().height = CommonsViewUtils.dpToPx(37f);
                countLabel.setGravity(Gravity.CENTER_VERTICAL);
                countLabel.setTextSize(14);
                countLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.path_black));
                countLabel.setPadding(CommonsViewUtils.dpToPx(15f), 0, CommonsViewUtils.dpToPx(15f), 0);
                list.addHeaderView(countLabel);
            }
            loadUsers("");
        }
    }

    private void onItemClick(AdapterView<?> a, View v, int pos, long id) {
        // Position 0 is the count header, so list position p shows adapter user p - 1. For
        // example, a tap at position 1 opens user 0, and positions past the adapter count are
        // ignored.
        if (pos==0 || pos>adapter.getCount())
            return;
        if (adapter.getUser(pos-1)!=null)
            ProfileClickUtil.performClick(v, adapter.getUser(pos-1));
    }

    private Optional fetchPage(int page, String cursor) {
        return Optional.ofNullable(PathApiClient.getInstance().getOpenAccountList(userId, isFollowers, page, cursor));
    }

    private void loadUsers(String cursor) {
        // bindUntilEvent ties the request to the fragment's lifecycle, and failed calls are
        // retried as ErrorRetry.retryPredicate allows.
        io.reactivex.Observable.fromCallable(()->fetchPage(20, cursor))
                .compose(bindUntilEvent())
                .retry(ErrorRetry.retryPredicate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Optional>) this::handleResponse, ErrorRetry.logError);
    }

    private void handleResponse(Optional response) {
        response.ifPresent((Consumer<UserListResponse>) this::applyFollowResponse);
    }

    private void applyFollowResponse(UserListResponse response) {
        // A response without follow data changes nothing: neither the total nor the list.
        if (response.follow!=null) {
            totalCount = response.follow.total;
            appendUsers(response.follow.users);
        }
    }

    @Override
    protected String getTitle3() {
        return "Follow";
    }

    @Override
    protected String getMenuItemTitle() {
        return null;
    }

    @Override
    protected void onMenuItemClicked() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.users.clear();
        if (adapter!=null)
            adapter.clearItems();
    }

    private void appendUsers(List<User> newUsers) {
        // A response arriving after the list is gone is dropped.
        if (list==null)
            return;
        this.users.addAll(newUsers);
        adapter.appendUsers(newUsers);
        if (isFollowers) {
            // Followers use the plural form matching the total cast to int; following uses a fixed
            // string. For example, a total of 1 gives "1 " followed by the count-one form of
            // text_followers.
            countLabel.setText(String.valueOf(totalCount)+' '+getResources().getQuantityString(R.plurals.text_followers, (int) totalCount));
        } else {
            countLabel.setText(totalCount + " " + getResources().getString(R.string.text_following));
        }
        // The title uses the plural form for a count of ten, whatever the total is.
        setTitle2(isFollowers ? getContext().getResources().getQuantityString(R.plurals.text_followers, 10) : getContext().getString(R.string.text_following));
    }
}
