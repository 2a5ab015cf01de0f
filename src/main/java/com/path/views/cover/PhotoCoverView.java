/*
 * Base for cover rows that show a user photo. It finds the photo view, shows a default image, and
 * loads the user's avatar off the main thread with RxJava whenever setCover or a subclass calls
 * loadPhoto. Each new load disposes the one in flight, so only the latest user's bitmap reaches
 * the view. The visible and released flags, set by resumeImage, pauseImage and onRecycle, gate
 * UserFetcher, which refreshes the user on resume.
 */
package com.path.views.cover;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.path.R;
import com.path.activities.feed.FeedMode;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.User;

import io.reactivex.Observable;

public abstract class PhotoCoverView extends CoverHolder {
	private final ImageView photoView;
	private final UserFetcher userFetcher;
	/**
	 * The load in flight, if any; doFinally clears it when a load ends or is disposed.
	 */
	private io.reactivex.disposables.Disposable pendingLoad;
	final String userId;
	boolean released;

	boolean visible = false;

	public PhotoCoverView(ViewGroup rootView, int layout, int main, int image, int photo, String userId, FeedMode feedMode){
		super(rootView, layout, main, image, feedMode);
		this.userId = userId;
		photoView = (ImageView) getRootView().findViewById(photo);
		photoView.setImageResource(R.drawable.people_friend_default);

		userFetcher = new UserFetcher(this);
		released = false;
	}

	@Override
	public void resumeImage() {
		super.resumeImage();
		visible = true;
		// restoreRefreshView comes from UserFragmentTask. UserFetcher shows a fetched user only
		// while visible is true, which is set just above.
		userFetcher.restoreRefreshView();
	}

	@Override
	public void pauseImage() {
		super.pauseImage();
		visible = false;
	}

	@Override public void onRecycle() {
		super.onRecycle();
		released = true;
	}

	@Override
	public void setCover(Cover dbCover) {
		super.setCover(dbCover);
		if (dbCover != null){
			loadPhoto(dbCover.getUser());
		}
	}

	protected abstract void setUserClickListener(View photo, User dbUser);

	protected View getPhotoView() {
		return photoView;
	}

	protected void loadPhoto(final User dbUser) {
		if (dbUser != null) {
			if (pendingLoad != null){
				pendingLoad.dispose();
			}
			// Devices that support high resolution get mediumUrl; others get smallUrl.
			final String url = BaseViewUtils.supportsHighRes(getAppContext()) ? dbUser.mediumUrl : dbUser.smallUrl;

			// retry(2) allows up to three attempts. Loading runs on the io scheduler and the
			// bitmap is delivered on the main thread.
			pendingLoad = Observable.<Bitmap>create(emitter -> {
				Bitmap bmp = HttpCachedImageLoader.getImageloader().loadImageSync(url);
				if (bmp == null){
					// A null bitmap is turned into an error so that the retry count applies. The
					// final error is ignored and the current image stays; a load already disposed
					// by a newer one drops it (thrown, RxJava would hand it to the crash handler).
					emitter.tryOnError(new RuntimeException("load fail " + url));
				} else {
					emitter.onNext(bmp);
					emitter.onComplete();
				}
			}).retry(2L).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doFinally(() -> {clearPending();}).subscribe(bmp -> {showBitmap(bmp);}, ErrorRetry.ignoreError);

			setUserClickListener(photoView, dbUser);
		}
	}

	private void clearPending(){
		pendingLoad = null;
	}

	private void showBitmap(Bitmap bmp){
		if (photoView != null) photoView.setImageBitmap(bmp);
	}

}
