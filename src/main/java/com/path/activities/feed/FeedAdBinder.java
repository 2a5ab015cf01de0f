/*
 * Binds one ad card in the mixed feed to the views of a MomentItemHolder. It dispatches on the
 * card's dspId string to the Google, Facebook or InMobi layouts, the in-house layout, or the two
 * friend-suggestion layouts (pymk and pamk). The constructor picks the card's first ad and starts
 * any preloading for it, and bindView later fills the holder for that ad. When a third-party ad is
 * no longer held by its manager, bindView drops the card from AdCardCache and posts a
 * MomentDeletedEvent instead. Four static maps keyed by ad id are shared by every instance, and
 * the refresh methods read them to fill the layouts once bindView has stored those layouts.
 */
package com.path.activities.feed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.path.R;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.util.LimitedHashMap;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.events.moment.MomentDeletedEvent;
import com.path.model.AdCardCache;
import com.path.model.UserModel;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.server.path.model.UserWithCover;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdCard;
import com.path.server.path.model2.InHouseAd;
import com.path.server.path.model2.User;
import com.path.util.GoogleNativeAdManager;
import com.path.util.InMobiNativeManager;
import com.path.util.NativeAdManager;
import com.path.views.moment.MomentItemHolder;
import com.path.views.widget.CacheableMomentDot;
import com.path.views.widget.fast.layout.GoogleAdPartialLayout;
import com.path.views.widget.fast.layout.InmobiAdPartialLayout;
import com.path.views.widget.fast.layout.MomentFacebookAdPartialLayout;
import com.path.views.widget.fast.layout.MomentInHouseAdPartialLayout;
import com.path.views.widget.fast.layout.MomentPAmkPartialLayout;
import com.path.views.widget.fast.layout.MomentPymkPartialLayout;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FeedAdBinder extends MixedMomentRow {
    /**
     * The card as received; it may be null, in which case ad is null too and nothing is preloaded,
     * while bindView returns the view untouched.
     */
    public final AdCard adCard;
    /**
     * Holds the first entry of adCard.ads, or null when the card, its list or that entry is
     * missing; no branch here reads any later entry of the list.
     */
    public final Ad ad;

    /**
     * Set when a fetch is started and checked before starting another, so no second fetch begins
     * while it is set.
     */
    PymkFetchThread pymkLoadTask;
    PymkMinFetchThread pamkLoadTask;

    MomentPymkPartialLayout pymkLayout;
    MomentPAmkPartialLayout pamkLayout;

    MomentInHouseAdPartialLayout inHouseLayout;

    /**
     * Static, so one joined state for each suggestion kind is shared by every instance; while it
     * is true no fetch is started, and it is passed to the layout's setFriendsState.
     */
    static boolean pymkJoined;
    static boolean pamkJoined;
    /**
     * Per-instance flag passed to the in-house layout's setAlternate.
     */
    boolean inHouseJoined;

    /**
     * The row dot captured in the pamk branch of bindView so that refreshPamk can restyle it; it
     * stays null for every other dspId.
     */
    CacheableMomentDot momentDot;

    final HttpCachedImageLoader imageLoader;
    /**
     * Screen width from BaseViewUtils, read once and used as the target width for ad images.
     */
    final int imageWidth;

    /**
     * Both values come from Resources.getDimension; their rounded sum becomes the dot's left
     * margin in the pymk and pamk rows.
     */
    final float dotMarginLeft;
    final float avatarWidth;

    public FeedAdBinder(AdCard adCard) {
        super(null);

        this.adCard = adCard;
        // Each test guards the next, so a null or empty list or a null first entry leaves ad null
        // rather than throwing.
        if(adCard != null && adCard.ads != null && adCard.ads.size() > 0 && adCard.ads.get(0) != null) {
            ad = adCard.ads.get(0);
        } else {
            ad = null;
        }

        // These assignments come before the early return below because Java requires every final
        // field to be assigned on each path out of the constructor.
        imageLoader = HttpCachedImageLoader.getInstance();
        imageWidth = BaseViewUtils.getScreenWidth(App.getAppContext());

        dotMarginLeft = App.getAppContext().getResources().getDimension(R.dimen.feed_dot_margin_left);
        avatarWidth = App.getAppContext().getResources().getDimension(R.dimen.mixed_feed_avatar_width);

        if(adCard == null || ad == null || adCard.dspId == null) {
            return;
        }

        // Only preloading happens here; other dspIds such as google_dfp or the InMobi kinds do
        // nothing until bindView runs.
        switch (adCard.dspId) {
            case "path_pymk":
                // Skips the fetch when users for this ad id are already cached or the shared
                // joined flag is set.
                if(!pymkUsersCache.containsKey(ad.id) && pymkLoadTask == null && !pymkJoined) {
                    pymkLoadTask = new PymkFetchThread(this, ad);
                    pymkLoadTask.start();
                }
                break;
            case "path_pamk":
                if(!pamkUsersCache.containsKey(ad.id) && pamkLoadTask == null && !pamkJoined) {
                    pamkLoadTask = new PymkMinFetchThread(this, ad);
                    pamkLoadTask.start();
                }
                break;
            case "facebook_an":
                // Warm the image cache for the Facebook ad's image
                NativeAd mAdView = NativeAdManager.getInstance().get(ad.id);
                // Each nested null check skips only the icon load and never skips downloadMedia;
                // the empty listener ignores the loaded image.
                if(mAdView != null) {
                    mAdView.downloadMedia();
                    if(mAdView.getAdIcon() != null) {
                        if(mAdView.getAdIcon().getUrl() != null) {
                            HttpCachedImageLoader.getImageloader().loadImage(mAdView.getAdIcon().getUrl(), new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener());
                        }
                    }
                }
                break;
            case "inhouse":
                // Embedded in-house ads carry their own image URL, so only the bitmap is loaded;
                // otherwise the ad is fetched by id unless inHouseAdCache already holds it.
                if(ad.embedded) {
                    // bindCachedBitmap returns at once while inHouseLayout is null, so a load that
                    // finishes before bindView binds nothing here; bindView calls bindCachedBitmap
                    // again itself.
                    loadImage(ad.imageUrl, () -> onBitmapReady());
                } else if(!inHouseAdCache.containsKey(ad.id)) {
                    new InHouseAdFetchThread(this, ad).start();
                }
                break;
        }
    }

    /**
     * Callback target for the in-house image load started in the constructor.
     */
    private void onBitmapReady() {
        bindCachedBitmap();
    }

    @Override
    public View bindView(View menuView, MomentItemHolder menuHolder, boolean mayHaveReusableYoutubeOrImageViewCell, ImageDrawableSetter drawableSetter) {
        // Without a dspId there is no layout to choose, so the view is returned unchanged.
        if (adCard == null || adCard.dspId == null) {
            return menuView;
        }
        switch (adCard.dspId) {
            case "google_dfp":
                // The native ad object lives in the manager singleton, keyed by ad id. In this
                // branch and the two InMobi ones, a missing entry means the card is dropped from
                // AdCardCache and a MomentDeletedEvent with this row's stable id is posted instead
                // of binding.
                if (GoogleNativeAdManager.getInstance().containsKey(ad.id)) {
                    menuHolder.authorHolder.profilePhoto.setVisibility(View.GONE);
                    com.google.android.gms.ads.formats.NativeAd nativeAd = GoogleNativeAdManager.getInstance().get(ad.id);
                    GoogleAdPartialLayout googleNativeAdLayout;
                    // The app-install holder is used when present; otherwise the content holder is
                    // used without a null check.
                    if (menuHolder.googleAppInstallHolder != null) {
                        googleNativeAdLayout = menuHolder.googleAppInstallHolder.adRoot;
                        menuHolder.googleAppInstallHolder.nativeAdView.setNativeAd(nativeAd);
                    } else {
                        googleNativeAdLayout = menuHolder.googleContentHolder.adRoot;
                        menuHolder.googleContentHolder.nativeAdView.setNativeAd(nativeAd);
                    }
                    googleNativeAdLayout.setAd(ad, getStableUniqueId());
                    googleNativeAdLayout.bindAd(nativeAd, ad);
                } else {
                    AdCardCache.getInstance().removeByAd(ad);
                    EventBus.getDefault().post(new MomentDeletedEvent(getStableUniqueId()));
                }
                break;
            case "facebook_an":
                if (NativeAdManager.getInstance().containsKey(ad.id)) {
                    menuHolder.authorHolder.profilePhoto.setVisibility(View.GONE);
                    MomentFacebookAdPartialLayout layout = menuHolder.facebookHolder.adRoot;
                    layout.setAdData(ad, getStableUniqueId());
                    layout.bindNativeAd(NativeAdManager.getInstance().get(ad.id), ad);
                } else {
                    AdCardCache.getInstance().removeByAd(ad);
                    EventBus.getDefault().post(new MomentDeletedEvent(getStableUniqueId()));
                }
                break;
            case "inmobi_native":
                if (InMobiNativeManager.getInstance().containsKey(ad.id)) {
                    menuHolder.authorHolder.profilePhoto.setVisibility(View.GONE);
                    InmobiAdPartialLayout layout = menuHolder.inmobiNativeHolder.adRoot;
                    layout.setAdData(ad, getStableUniqueId());
                    layout.bindNativeAd(InMobiNativeManager.getInstance().get(ad.id), ad);
                } else {
                    AdCardCache.getInstance().removeByAd(ad);
                    EventBus.getDefault().post(new MomentDeletedEvent(getStableUniqueId()));
                }
                break;
            // Video ads use the same InMobi manager and layout class as native ads, only through
            // the video holder.
            case "inmobi_video":
                if (InMobiNativeManager.getInstance().containsKey(ad.id)) {
                    menuHolder.authorHolder.profilePhoto.setVisibility(View.GONE);
                    InmobiAdPartialLayout layout = menuHolder.inmobiVideoHolder.adRoot;
                    layout.setAdData(ad, getStableUniqueId());
                    layout.bindNativeAd(InMobiNativeManager.getInstance().get(ad.id), ad);
                } else {
                    AdCardCache.getInstance().removeByAd(ad);
                    EventBus.getDefault().post(new MomentDeletedEvent(getStableUniqueId()));
                }
                break;
            case "inhouse":
                // Stored because refreshInHouse and bindCachedBitmap return early while it is
                // null, so it must be set before the two calls below.
                inHouseLayout = menuHolder.inHouseHolder.adRoot;
                inHouseLayout.setAd(ad, this.getStableUniqueId(), adCard.defaultAd);
                menuHolder.authorHolder.profilePhoto.setVisibility(View.GONE);
                menuHolder.authorHolder.profilePhoto.setShaderCornersMode(true);
                // Any pending bitmap is applied first, then the ad content through refreshInHouse.
                bindCachedBitmap();
                refreshInHouse();
                break;
            case "path_pymk":
                // pymkLayout must be assigned before refreshPymk, which returns at once while it
                // is null.
                pymkLayout = menuHolder.pymkHolder.root;
                pymkLayout.setAd(ad, getStableUniqueId());
                refreshPymk();

                // The avatar shows the current user, or is cleared when none is loaded;
                // clearAnimation and alpha 255 leave it fully shown whatever state the view held
                // before.
                User me = UserModel.getInstance().loadMe();
                menuHolder.authorHolder.profilePhoto.setShaderCornersMode(false);
                if (me != null) {
                    menuHolder.authorHolder.profilePhoto.bindUser(me, true);
                } else {
                    menuHolder.authorHolder.profilePhoto.setImageDrawable(null);
                }
                menuHolder.authorHolder.profilePhoto.clearAnimation();
                menuHolder.authorHolder.profilePhoto.setAlpha(255);
                ProfileClickUtil.bindClickAndLongClick(menuHolder.authorHolder.profilePhoto, me, "post_cell");

                // In this branch the dot always gets the joined style, whatever pymkJoined holds,
                // whereas refreshPamk picks the pamk style from pamkJoined.
                menuHolder.dot.clearDrawable();
                menuHolder.dot.setDotSize(CacheableMomentDot.DotSize.LARGE);
                menuHolder.dot.setDotColorResId(R.color.moment_ambient_dot_joined);
                menuHolder.dot.setIconResId(R.drawable.moment_joined_friends);
                menuHolder.dot.setVisibility(View.VISIBLE);
                menuHolder.dot.setAlpha(255);
                menuHolder.dot.setDrawType(CacheableMomentDot.DrawType.INSET);
                // Next the dot's left margin is set to the rounded sum of dotMarginLeft and
                // avatarWidth, for example 12.5 + 40.4 = 52.9, which gives 53.
                menuHolder.dot.postInvalidate();
                ((ViewGroup.MarginLayoutParams) menuHolder.dot.getLayoutParams()).leftMargin = Math.round(dotMarginLeft + avatarWidth);
                break;
            case "path_pamk":
                pamkLayout = menuHolder.pamkHolder.root;
                pamkLayout.setAd(ad, getStableUniqueId());
                // momentDot must be captured before refreshPamk, whose dot styling is skipped
                // while it is null.
                momentDot = menuHolder.dot;
                refreshPamk();

                User me1 = UserModel.getInstance().loadMe();

                menuHolder.authorHolder.profilePhoto.setShaderCornersMode(false);

                if (me1 != null) {
                    // Unlike the pymk branch, the avatar is loaded from the user's small URL
                    // through the image loader, with a default friend drawable.
                    imageLoader.setDrawableOnImageView(menuHolder.authorHolder.profilePhoto, me1.smallUrl, R.drawable.people_friend_default);
                } else {
                    menuHolder.authorHolder.profilePhoto.setImageDrawable(null);
                }

                menuHolder.authorHolder.profilePhoto.clearAnimation();
                menuHolder.authorHolder.profilePhoto.setAlpha(255);
                ProfileClickUtil.bindClickAndLongClick(menuHolder.authorHolder.profilePhoto, me1, "post_cell");

                ((ViewGroup.MarginLayoutParams) menuHolder.dot.getLayoutParams()).leftMargin = Math.round(dotMarginLeft + avatarWidth);
                break;
        }
        // An unknown dspId matches no case and leaves the view untouched; every path returns the
        // view it was given.
        return menuView;
    }

    @Override
    public String getStableUniqueId() {
        // Ad rows get "ad_" plus the card id, so a card id of 42 gives "ad_42"; this id is passed
        // to each layout and posted in MomentDeletedEvent.
        if (adCard != null) {
            return "ad_" + adCard.id;
        } else {
            return super.getStableUniqueId();
        }
    }

    // Loads at full width with a 1.91:1 aspect ratio
    void loadImage(final String imageUrl, final Runnable runnable) {
        // Example: a width of 1080 gives a target height of 1080 / 1.91 = 565.4, which rounds to
        // 565.
        HttpCachedImageLoader.getImageloader().loadImage(imageUrl, new ImageSize(imageWidth, Math.round(imageWidth / 1.91f)) ,new CoverImageLoadListener(this, runnable));
    }

    /**
     * Shows the joined state, then the cached users for this ad, or none on a miss; a miss also
     * starts a fetch unless one is already held or the shared joined flag is set.
     */
    void refreshPymk() {
        if(pymkLayout == null || ad == null) {
            return;
        }

        pymkLayout.setFriendsState(pymkJoined, ad);
        if(pymkUsersCache.containsKey(ad.id)) {
            pymkLayout.setUsers(pymkUsersCache.get(ad.id), ad);
        } else {
            pymkLayout.setUsers(null, ad);
            if (pymkLoadTask == null && !pymkJoined) {
                pymkLoadTask = new PymkFetchThread(this, ad);
                pymkLoadTask.start();
            }
        }
    }

    /**
     * Follows the same flow as refreshPymk with the pamk cache and thread, and then restyles
     * momentDot.
     */
    void refreshPamk() {
        if(pamkLayout == null || ad == null) {
            return;
        }

        pamkLayout.setFriendsState(pamkJoined, ad);
        if(pamkUsersCache.containsKey(ad.id)) {
            pamkLayout.setUsers(pamkUsersCache.get(ad.id), ad);
        } else {
            pamkLayout.setUsers(null, ad);
            if (pamkLoadTask == null && !pamkJoined) {
                pamkLoadTask = new PymkMinFetchThread(this, ad);
                pamkLoadTask.start();
            }
        }

        // momentDot is set only by the pamk branch of bindView, so this block runs only after that
        // binding.
        if(momentDot != null) {
            momentDot.clearDrawable();
            momentDot.setDotSize(CacheableMomentDot.DotSize.LARGE);
            momentDot.setVisibility(View.VISIBLE);
            momentDot.setAlpha(255);

            // When joined, the dot is drawn inset with the joined color and icon; otherwise it is
            // a beige dot with the public image, scaled and cropped.
            if(pamkJoined) {
                momentDot.setDotColorResId(R.color.moment_ambient_dot_joined);
                momentDot.setIconResId(R.drawable.moment_joined_friends);
                momentDot.setDrawType(CacheableMomentDot.DrawType.INSET);
            } else {
                momentDot.setDotColorResId(R.color.path_beige_background);
                momentDot.setImageResource(R.drawable.ico_public_54);
                momentDot.setDrawType(CacheableMomentDot.DrawType.SCALE_AND_CROP);
            }
            momentDot.postInvalidate();
        }
    }

    /**
     * Content is taken from the ad itself when embedded, then from inHouseAdCache by ad id, and
     * otherwise null is passed.
     */
    void refreshInHouse() {
        if(inHouseLayout == null || ad == null) {
            return;
        }

        inHouseLayout.setAlternate(inHouseJoined, ad);

        if(ad.embedded) {
            inHouseLayout.setInHouseAd(ad, ad);
        } else if(inHouseAdCache.containsKey(ad.id)) {
            InHouseAd inHouseAd = inHouseAdCache.get(ad.id);
            inHouseLayout.setInHouseAd(inHouseAd, ad);
        } else {
            inHouseLayout.setInHouseAd(null, ad);
        }
    }

    /**
     * Hands a cached bitmap to the layout once and then removes it, so a later call for the same
     * ad finds nothing and leaves the photo as it was set.
     */
    void bindCachedBitmap() {
        if(inHouseLayout == null || ad == null) {
            return;
        }

        if(inHouseBitmapCache.containsKey(ad.id)) {
            inHouseLayout.setPhoto(inHouseBitmapCache.get(ad.id), ad);
            inHouseBitmapCache.remove(ad.id);
        }
    }

    /**
     * All four caches are static maps keyed by ad id and shared by every instance;
     * Collections.synchronizedMap synchronizes each single map call, and each map is a
     * LimitedHashMap built with 3.
     */
    final static Map<String, List<UserWithCover>> pymkUsersCache = Collections.synchronizedMap(new LimitedHashMap<String, List<UserWithCover>>(3));
    final static Map<String, List<UserWithCover>> pamkUsersCache = Collections.synchronizedMap(new LimitedHashMap<String, List<UserWithCover>>(3));
    final static Map<String, Bitmap> inHouseBitmapCache = Collections.synchronizedMap(new LimitedHashMap<String, Bitmap>(3));
    final static java.util.Map<String, InHouseAd> inHouseAdCache = Collections.synchronizedMap(new LimitedHashMap<String, InHouseAd>(3));
    /**
     * A fixed pool of five threads, created when the class loads.
     */
    static final Executor executorService = Executors.newFixedThreadPool(5);
}
