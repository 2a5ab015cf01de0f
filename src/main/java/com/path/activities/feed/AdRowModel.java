/*
 * Feed row model for an ad card that shows the card's first ad in one of two ways, chosen by
 * dspId. In-house and facebook_an ads show an ad image and icon, loaded at once when the ad is
 * embedded and otherwise fetched on a background thread. People-you-may-know cards fetch a
 * filtered user list the same way. Fetcher threads and image callbacks write results into fields
 * and static caches keyed by ad id, then post the bind methods to the UI thread. bindView records
 * the layouts those bind methods need, so a result that arrives before the first bind is picked up
 * by the binding itself.
 */
package com.path.activities.feed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.path.PathApiClient;
import com.path.R;
import com.path.base.util.LimitedHashMap;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.FeedViewCallback;
import com.path.base.util.MyHttpRequest;
import com.path.base.util.UiThread;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.model.UserModel;
import com.path.server.path.model.UserWithCover;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdCard;
import com.path.server.path.model2.InHouseAd;
import com.path.server.path.model2.User;
import com.path.server.path.response2.UserWithCoverListResponse;
import com.path.views.holders.MomentFeedViewHolder;
import com.path.views.widget.CacheableMomentDot;
import com.path.views.widget.CacheableProfilePhotoWithReaction;
import com.path.views.widget.fast.layout.MomentAdPartialLayout;
import com.path.views.widget.fast.layout.MomentPymkPartialLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class AdRowModel extends FeedItemModel {
    /**
     * Shared by all rows and written from fetcher threads, hence the synchronized wrapper.
     */
    private static final Map<String, InHouseAd> inHouseAdCache = Collections.synchronizedMap(new LimitedHashMap(3));// Have enough space to hold three ads.
    /**
     * Holds a loaded ad image only until bindCachedAd hands it to the layout and removes it.
     */
    static final Map<String, Bitmap> bitmapCache = new LimitedHashMap(3);
    /**
     * Runs the actual network calls, so each fetcher thread can wait on the result with a timeout.
     */
    private static final Executor executor = Executors.newFixedThreadPool(5);

    public final AdCard adCard;
    public final Ad ad;
    /**
     * Set by InHouseAdFetcher and read by bindInHouseAd to show the failover and the default icon.
     */
    private boolean inHouseEmpty;
    private boolean pymkEmpty;
    /**
     * Null when the fetch failed, timed out or found no users.
     */
    private List<UserWithCover> pymkUsers;

    /**
     * These views are set only in bindView, so bind calls posted before the first bind return
     * without doing anything.
     */
    private MomentAdPartialLayout adLayout;
    private CacheableProfilePhotoWithReaction adIconView;
    private MomentPymkPartialLayout pymkLayout;

    private final HttpCachedImageLoader imageLoader;
    /**
     * Ad images are requested at this width and width / 1.91 in height, so a 1080 pixel screen
     * asks for 1080 by 565.
     */
    private final int imageWidth;
    private final float dotMarginLeft;
    private final float avatarWidth;

    public AdRowModel(AdCard adCard) {
        super(null);
        this.adCard = adCard;
        // Only a non-empty list whose first entry is non-null gives an ad, and any later ads are
        // ignored.
        if (adCard != null && adCard.ads != null && adCard.ads.size() > 0 && adCard.ads.get(0) != null) {
            ad = adCard.ads.get(0);
        } else {
            ad = null;
        }
        imageLoader = com.path.base.util.network.HttpCachedImageLoader.getInstance();
        imageWidth = BaseViewUtils.getScreenWidth(App.getContext());
        dotMarginLeft = App.getContext().getResources().getDimension(R.dimen.feed_dot_margin_left);
        avatarWidth = App.getContext().getResources().getDimension(R.dimen.mixed_feed_avatar_width);

        // Without a card, an ad or a dspId, no fetch starts and bindView leaves the row untouched.
        if (adCard == null || ad == null || adCard.dspId == null) {
            return;
        }
        switch (adCard.dspId) {
            case "inhouse":
            case "facebook_an":
                if (ad.embedded) {
                    // An embedded ad already carries the in-house fields, so it goes into the
                    // cache as is and needs no request.
                    inHouseAdCache.put(ad.id, ad);// If the ad has the InHouseAd info already, load the image directly
                    loadAdImage(ad);
                } else {
                    // Another row may already have cached this ad id, and then no second request
                    // is made.
                    if (!inHouseAdCache.containsKey(ad.id))
                        new InHouseAdFetcher(ad).start();
                }
                break;
            case "path_pymk":
                new PymkFetcher(ad).start();
                break;
        }
    }

    @Override
    public String adKey() {
        // Card id 42 gives the key "ad_42".
        return adCard != null ? "ad_" + adCard.id : super.adKey();
    }

    @Override
    public View bindView(View convertView, MomentFeedViewHolder holder, boolean minimalLayout, FeedViewCallback feedViewCallback) {
        if (adCard == null || adCard.dspId == null) return convertView;

        switch (adCard.dspId) {
            case "inhouse":
            case "facebook_an":
                adLayout = holder.momentLayout.adPartial;
                adLayout.setAd(ad, adKey(), adCard.defaultAd);
                adIconView = holder.photoHolder.photo;
                if (ad != null) {
                    // The icon view is recycled between rows, so loadIcon checks this tag before
                    // setting an icon.
                    adIconView.setTag(R.id.ad_id, ad.id);
                }
                holder.photoHolder.photo.setShaderCornersMode(true);
                // A bitmap that arrived before this bind is applied first, then the ad content and
                // icon.
                bindCachedAd();
                bindInHouseAd();// Set the image whenever binding view
                break;
            case "path_pymk":
                pymkLayout = holder.pymkHolder.pymkPartial;
                pymkLayout.setAd(ad, adKey());
                bindPymk();
                User currentUser = UserModel.getInstance().getMe();
                holder.photoHolder.photo.setShaderCornersMode(false);
                if (currentUser != null) {
                    imageLoader.setDrawableOnImageView(holder.photoHolder.photo, currentUser.smallUrl, R.drawable.people_friend_default);
                } else {
                    holder.photoHolder.photo.setImageDrawable(null);
                }
                holder.photoHolder.photo.clearAnimation();
                holder.photoHolder.photo.setAlpha(255);
                ProfileClickUtil.bindClick(holder.photoHolder.photo, currentUser, "post_cell");

                holder.dot.clear();
                holder.dot.setDotSize(CacheableMomentDot.DotSize.LARGE);
                holder.dot.setDotColorResId(R.color.moment_ambient_dot_joined);
                holder.dot.setIconResId(R.drawable.moment_joined_friends);
                holder.dot.setVisibility(View.VISIBLE);
                holder.dot.setAlpha(255);
                holder.dot.setDrawType(CacheableMomentDot.DrawType.INSET);
                holder.dot.postInvalidate();
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.dot.getLayoutParams();
                // For example, a dot margin of 10 and an avatar width of 40 give a left margin of
                // 50 pixels.
                marginLayoutParams.leftMargin = Math.round(dotMarginLeft + avatarWidth);
                break;
            default:
                break;
        }
        return convertView;
    }

    private void loadAdImage(InHouseAd model) {
        HttpCachedImageLoader.getImageloader().loadImage(
                model.imageUrl,
                new ImageSize(imageWidth, Math.round(imageWidth / 1.91f)),
                new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The bitmap is keyed by this row's ad id, and binding is posted because
                        // layout changes belong on the UI thread.
                        bitmapCache.put(ad.id, loadedImage);
                        UiThread.post(AdRowModel.this::bindCachedAd);
                    }
                }
        );
    }

    final void bindPymk() {
        if (pymkLayout == null || ad == null) {
            return;
        }
        // The friends state is set before the users, on every call, including calls with no users.
        pymkLayout.setFriendsState(pymkEmpty, ad);
        if (pymkUsers != null) {
            pymkLayout.setUsers(pymkUsers, ad);
        } else {
            pymkLayout.setUsers(null, ad);
        }
    }

    final void bindInHouseAd() {
        // Called on every bind and again after each fetch, so it must cope with a view that is not
        // bound yet.
        if (adLayout == null || adIconView == null || ad == null) {
            return;
        }

        // Tell the layout whether the fetch came back empty.
        adLayout.setFailOverShown(inHouseEmpty, ad);

        InHouseAd inHouseAd = inHouseAdCache.get(ad.id);
        if (inHouseAd != null) {
            adLayout.setInHouseAd(inHouseAd, ad);
            loadIcon(inHouseAd.iconUrl);
        } else {
            adLayout.setInHouseAd((InHouseAd) null, ad);
            // Only when the fetch came back empty, and the card has a default ad, does the default
            // icon replace the missing ad icon.
            if (inHouseEmpty && adCard.defaultAd != null) {
                loadIcon(adCard.defaultAd.iconUrl);
            }
        }
    }

    private void loadIcon(String iconUrl) {
        if (imageLoader != null) {
            Object objAdId = adIconView.getTag(R.id.ad_id);
            // A recycled view tagged with another ad's id is left alone, so a late icon cannot
            // appear on the wrong row.
            if (ad != null && objAdId instanceof String && ad.id.equals(objAdId)) {
                imageLoader.setDrawableOnImageView(adIconView, iconUrl, R.drawable.people_friend_default);
                adIconView.clearAnimation();
                adIconView.setAlpha(255);
            }
        }
    }

    final void bindCachedAd() {
        // first, find already cached image for view.
        if (adLayout != null && ad != null && bitmapCache.containsKey(ad.id)) {
            adLayout.setPhotoBitmap(bitmapCache.get(ad.id), ad);
            // Removing the bitmap means it is applied once, and later binds of this id find
            // nothing in the cache.
            bitmapCache.remove(ad.id);
        }
    }

    /**
     * Waits up to the ad's adRequestTimeout in milliseconds for fetchAd, run on the shared
     * executor.
     */
    class InHouseAdFetcher extends Thread {
        private final Ad ad;

        public InHouseAdFetcher(Ad ad){
            this.ad=ad;
        }

        @Override
        public void run() {
            InHouseAd inHouseAd = null;
            try {
                FutureTask<InHouseAd> task = new FutureTask<>(this::fetchAd);
                executor.execute(task);
                inHouseAd = task.get(ad.adRequestTimeout, TimeUnit.MILLISECONDS);
            } catch (Throwable e) {
                // inHouseAd is assigned only when get returns, so after a timeout, interrupt or
                // fetch error it is null here and the ad is marked empty.
                if (inHouseAd == null) {
                    inHouseEmpty = true;
                    inHouseAdCache.remove(ad.id);
                    UiThread.post(AdRowModel.this::bindInHouseAd);
                } else {
                    loadAdImage(null);
                    inHouseEmpty = false;
                    inHouseAdCache.put(ad.id, null);
                    UiThread.post(AdRowModel.this::bindInHouseAd);
                }
                return;
            }
            // A null result is handled like a failure, and a real result starts the image load and
            // is cached before binding is posted.
            if (inHouseAd == null) {
                inHouseEmpty = true;
                inHouseAdCache.remove(ad.id);
                UiThread.post(AdRowModel.this::bindInHouseAd);
            } else {
                loadAdImage(inHouseAd);
                inHouseEmpty = false;
                inHouseAdCache.put(ad.id, inHouseAd);
                UiThread.post(AdRowModel.this::bindInHouseAd);
            }
        }

        /**
         * Runs the request with the first method constant whose name matches adRequestMethod,
         * ignoring case. With no match it returns null, which counts as empty.
         */
        final InHouseAd fetchAd() {
            InHouseAd ad = null;
            PathApiClient adService = PathApiClient.getInstance();
            MyHttpRequest.Method[] methods = MyHttpRequest.Method.values();
            for (MyHttpRequest.Method method : methods) {
                if (method.name().equalsIgnoreCase(this.ad.adRequestMethod)) {
                    ad = adService.getInHouseAd(this.ad.adRequestUrl, method);
                    break;
                }
            }
            return ad;
        }
    }

    /**
     * Same timeout pattern as InHouseAdFetcher, but the result feeds bindPymk.
     */
    class PymkFetcher extends Thread{
        private final Ad ad;

        public PymkFetcher(Ad ad){
            this.ad=ad;
        }

        @Override
        public void run() {
            List<UserWithCover> users = null;
            try {
                FutureTask<List<UserWithCover>> task = new FutureTask<>(this::fetchPymkUsers);
                executor.execute(task);
                users = task.get(ad.adRequestTimeout, TimeUnit.MILLISECONDS);
            } catch (Throwable e) {
                // a failed or timed out request counts as an empty result
            }
            // A null result and an empty list both mark the card empty.
            if (users == null || users.size() < 1) {
                pymkEmpty = true;
                pymkUsers = null;
                UiThread.post(AdRowModel.this::bindPymk);
            } else {
                pymkEmpty = false;
                pymkUsers = users;
                UiThread.post(AdRowModel.this::bindPymk);
            }
        }

        /**
         * Keeps friend ids in response order, but skips the current user, ids missing from the
         * users map, null entries, anyone already a friend or with an outgoing request (checked in
         * both the local and the response record), and duplicates. The result is never null.
         */
        public List<UserWithCover> fetchPymkUsers() {
            String currentUserId = UserSession.getInstance().getUserId();
            List<UserWithCover> userWithCovers = new ArrayList<UserWithCover>();
            PathApiClient adService = PathApiClient.getInstance();
            MyHttpRequest.Method[] methods = MyHttpRequest.Method.values();
            for (MyHttpRequest.Method method : methods) {
                if (method.name().equalsIgnoreCase(ad.adRequestMethod)) {
                    UserWithCoverListResponse responseUsers = adService.getUserWithCoverListByMethod(ad.adRequestUrl, method);
                    if (responseUsers == null) {
                        // A null response leaves the list empty.
                        break;
                    }
                    if (responseUsers.friendIds != null && responseUsers.friendIds.size() > 0 && responseUsers.users != null) {
                        for (String friendId : responseUsers.friendIds) {
                            if (!TextUtils.equals(currentUserId, friendId) && responseUsers.users.containsKey(friendId)) {
                                UserWithCover pymkUser = responseUsers.users.get(friendId);
                                // make sure that neither the user nor pymker is a friend
                                User user = pymkUser != null ? UserModel.getInstance().get(pymkUser.id) : null;
                                if ((user == null || !user.isFriendOrOutgoingRequest()) && pymkUser != null && !pymkUser.isFriendOrOutgoingRequest() && !userWithCovers.contains(pymkUser)) {
                                    userWithCovers.add(pymkUser);
                                }
                            }
                        }
                    }
                    // Only the first matching method is requested.
                    break;
                }
            }
            int count = userWithCovers.size();
            if (count > 0) {
                // Shuffle the entries and get at most 10 of them
                Collections.shuffle(userWithCovers);
                if (count > 10) {
                    // subList returns a view of the shuffled list, so 14 candidates yield 10 of
                    // them in random order.
                    userWithCovers = userWithCovers.subList(0, 10);
                }
            }
            return userWithCovers;
        }
    }
}
