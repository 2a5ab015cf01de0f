/*
 * A background task that reloads the cover's user from UserModel by userId and passes it to the
 * owner's loadPhoto. The released flag is checked both before the lookup and before applying the
 * result. The result is applied only while the owner is visible, so a recycled or paused cover is
 * left alone.
 */
package com.path.views.cover;

import com.path.base.task.UserFragmentTask;
import com.path.base.util.ActivityHelper;
import com.path.common.util.Logger;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

class UserFetcher extends UserFragmentTask {
	final PhotoCoverView owner;

    public UserFetcher(PhotoCoverView owner) {
		super(ActivityHelper.findActivity(owner.getRootView().getContext()));
		this.owner = owner;
	}

	@Override
	protected void onSuccess(Object result) {
		onUserLoaded((User) result);
	}

	@Override
	public Object call() {
		return loadUser();
	}

	protected void onUserLoaded(User user) {
		if (!owner.released && owner.visible) {
			owner.loadPhoto(user);
		}
	}

	@Override protected void onFailure(Throwable e) {
		Logger.error(e, "Unable to fetch user");
	}

	public User loadUser() {
		if (!owner.released) {
			return UserModel.getInstance().get(owner.userId);
		}
		return null;
	}

}
