/*
 * Feeds a list with blocked users fetched page by page, and lets each row be opened or unblocked.
 * getView binds a new or recycled row to a view holder stored as the row's tag, and binding the
 * last row calls loadMore, which starts a BlockedUsersPageTask; that task appends the page into
 * blockedUsers and clears loadTask when it ends. Tapping unblock climbs to the row's holder, sends
 * the removal request on an io thread and posts a UserUnblockedEvent on the main thread when the
 * client returns a response. removeBlockedUser drops a matching entry by user id.
 */
package com.path.activities;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;
import com.path.events.user.UserUnblockedEvent;
import com.path.internaluri.providers.users.UserUri;
import com.path.retry.ErrorRetry;
import com.path.server.path.response2.BlockedUsersResponse;
import com.path.server.path.response2.SimpleResponse;

import io.reactivex.Observable;

import java.util.Iterator;
import java.util.List;

import java8.util.Optional;
import java8.util.function.Consumer;

class BlockedUsersAdapter extends BaseAdapter {
    /**
     * Footer shown while a page loads; getView never reuses it as a data row.
     */
    FrameLayout loadingView;
    /**
     * Non-null while a page request is running, which keeps loadMore from starting a second one;
     * the task sets it back to null on both success and failure.
     */
    BlockedUsersPageTask loadTask;
    final BlockedUsersFragment fragment;
    final List<BlockedUsersResponse.BlockedUser> blockedUsers = Lists.newArrayList();
    /**
     * The page task sets this false when a page comes back empty, and from then on loadMore does
     * nothing.
     */
    boolean hasMore = true;
    private View.OnClickListener rowClickListener = view -> openUserProfile(view);
    private View.OnClickListener unblockClickListener;
    private final LayoutInflater inflater;
    BlockedUsersAdapter(BlockedUsersFragment fragment, FrameLayout loadingView) {
        super();
        this.fragment = fragment;
        unblockClickListener = view -> unblockUser(view);
        inflater = LayoutInflater.from(fragment.getContext());
        this.loadingView = loadingView;
    }

    /**
     * Rows with no holder or no bound user yet are ignored; the profile opens with
     * finish-when-unblocked set.
     */
    private static void openUserProfile(View itemView) {
        BlockedUserViewHolder holder = (BlockedUserViewHolder) ViewTags.getTag(itemView);
        if (holder != null && holder.blockedUser != null) {
            NavigationBus.postInternalUriEvent(UserUri.createFor(holder.blockedUser.user).setFinishWhenUnblocked(true));
        }
    }

    private void unblockUser(View v) {
        // walk up from the clicked button to the row that carries the view holder
        while (v != null) {
            Object tag = ViewTags.getTag(v);
            if (tag == null || !(tag instanceof BlockedUserViewHolder)) {
                v = (View) v.getParent();
                continue;
            }
            BlockedUserViewHolder holder = (BlockedUserViewHolder) tag;
            // Without a user there is no id to send, so no request is made.
            if (holder.blockedUser == null || holder.blockedUser.user == null) {
                return;
            }
            String userId = holder.blockedUser.user.getId();
            // The request runs on an io thread and results arrive on the main thread; progress
            // shows on subscribe and doFinally dismisses it after success or error, with errors
            // handed to ErrorRetry.logError.
            Observable.fromCallable(() -> unblockRequest(userId))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe((io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>) disposable -> onUnblockStarted(disposable))
                    .doFinally(() -> onUnblockFinished())
                    .subscribe((io.reactivex.functions.Consumer<Optional>) r -> onUnblockResponse(userId, r), ErrorRetry.logError);
            return;
        }
    }

    /**
     * Wraps the response in an Optional so a null result from the client can still pass through
     * the observable, which cannot emit null.
     */
    private static Optional unblockRequest(String userId) {
        return Optional.ofNullable(PathApiClient.getInstance().removeBlockedUsers(new String[]{userId}));
    }

    private void onUnblockStarted(io.reactivex.disposables.Disposable disposable) {
        fragment.showProgress();
    }

    private void onUnblockFinished() {
        fragment.dismissProgress();
    }

    private static void postUserUnblocked(String userId, SimpleResponse r) {
        de.greenrobot.event.EventBus.getDefault().post(new UserUnblockedEvent(userId));
    }

    /**
     * An empty Optional posts nothing, so the event goes out only when the client returned a
     * response.
     */
    private static void onUnblockResponse(String userId, Optional r) {
        r.ifPresent((Consumer<SimpleResponse>) fr -> postUserUnblocked(userId, fr));
    }

    @Override
    public int getCount() {
        return blockedUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return getBlockedUser(position);
    }

    public BlockedUsersResponse.BlockedUser getBlockedUser(int position) {
        return blockedUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        //inflate a fresh row when there is nothing to recycle or the recycled view is the loading footer
        if (v == null || v == loadingView) {
            v = inflater.inflate(R.layout.blocked_user_item, parent, false);
            v.setOnClickListener(rowClickListener);
        }
        // Recycled rows already carry a holder; freshly inflated rows get one created and tagged
        // here.
        BlockedUserViewHolder holder = (BlockedUserViewHolder) ViewTags.getTag(v);
        if (holder == null) {
            holder = new BlockedUserViewHolder(v);
            ViewTags.setTag(v, holder);
        }
        BlockedUsersResponse.BlockedUser blockedUser = getBlockedUser(position);
        holder.blockedUser = blockedUser;
        holder.name.setText(blockedUser.user.fullName());
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(holder.photo, blockedUser.user.smallUrl, R.drawable.people_friend_default);
        // One shared listener serves every row; unblockUser finds the right user through the row's
        // tag.
        holder.unblockButton.setOnClickListener(unblockClickListener);
        //Load the next page if required
        if (getCount() - 1 == position) {
            // With 9 users loaded, binding position 8 triggers this.
            loadMore();
        }
        return v;
    }

    void loadMore() {
        // Stops when the last page was empty or a request is already running.
        if (!hasMore || loadTask != null) {
            return;
        }
        // The cursor is the createdAt of the last loaded user, and stays null when nothing is
        // loaded; with 9 users it comes from position 8.
        String cursor = null;
        int numItems = getCount();
        if (numItems > 0) {
            numItems--;
            BlockedUsersResponse.BlockedUser blockedUser = getBlockedUser(numItems);
            if (blockedUser != null) {
                cursor = blockedUser.createdAt;
            }
        }
        // Pages are asked for 9 users at a time.
        loadTask = new BlockedUsersPageTask(this, cursor, 9);
        loadTask.restoreRefreshView();
    }

    /**
     * Removes only the first entry whose user id matches and refreshes the list; empty ids return
     * at once and entries without a user are skipped.
     */
    void removeBlockedUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Iterator<BlockedUsersResponse.BlockedUser> iterator = blockedUsers.iterator();
        while (iterator.hasNext()) {
            BlockedUsersResponse.BlockedUser blockedUser = iterator.next();
            if (blockedUser == null || blockedUser.user == null) {
                continue;
            }
            if (TextUtils.equals(userId, blockedUser.user.getId())) {
                iterator.remove();
                notifyDataSetChanged();
                return;
            }
        }
    }
}
