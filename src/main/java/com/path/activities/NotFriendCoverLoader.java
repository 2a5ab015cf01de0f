/*
 * Loads a user's cover for NotFriendFragment and reports it through fragment.onCoverLoaded. A
 * cover already held by CoverModel is passed on when the task's enabled state is checked. call()
 * then reloads it, and the result, or null on failure, is passed again, so the fragment can be
 * called twice.
 */
package com.path.activities;

import com.path.base.task.FragmentAwareTask;
import com.path.common.util.Logger;
import com.path.model.CoverModel;
import com.path.server.path.model2.Cover;

class NotFriendCoverLoader extends FragmentAwareTask {
    final NotFriendFragment fragment;
    public final String userId;

    public NotFriendCoverLoader(NotFriendFragment fragment, String userId) {
        super(fragment);
        this.fragment = fragment;
        this.userId = userId;
    }

    @Override
    protected void onSuccess(Object result) {
        showCover((Cover) result);
    }

    @Override
    public Object call() {
        return fetchCover();
    }

    @Override
    protected void onFailure(Throwable e) {
        Logger.error(e, "Unable to fetch cover from server");
        // The fragment receives null on failure, even after a cached cover was delivered.
        fragment.onCoverLoaded(null);
    }

    protected void showCover(Cover cover) {
        fragment.onCoverLoaded(cover);
    }

    @Override
    public boolean isTaskEnabled() {
        // Side effect inside the enabled check: a cached cover is delivered at once, while the
        // return value still comes only from the base class.
        Cover cover = CoverModel.getInstance().get(userId);
        if (cover != null) {
            fragment.onCoverLoaded(cover);
        }
        return super.isTaskEnabled();
    }

    public Cover fetchCover() {
        // Uses reload, unlike the plain get in isTaskEnabled.
        return CoverModel.getInstance().reload(userId);
    }
}
