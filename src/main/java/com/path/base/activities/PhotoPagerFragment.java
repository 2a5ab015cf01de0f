/*
 * Full-screen pager over a place's photos, with an overlay showing the author, age, reaction score
 * and position of the photo on screen. The static open entry point packs the photo URLs, the place
 * URI and the starting position into arguments. It then loads a transition bitmap through
 * CachedImageTask and shows the fragment with that bitmap and the source view. Once the view
 * exists, onPostViewCreated builds the adapter and listeners and binds the first moment.
 * bindMoment stores the current moment, author id and moment id, which the click handler later
 * reads. Chrome visibility follows system UI changes through a value animator, whose fraction is
 * shared between calls.
 */
package com.path.base.activities;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.base.fragments.BaseFragment;
import com.path.base.task.CachedImageTask;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.TimeUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.CircularImageView;
import com.path.base.views.PressableImageView;
import com.path.events.PhotoOfFriendsHolderEvent;
import com.path.internaluri.providers.PlaceUri;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.internaluri.providers.moments.ShoppingMomentUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.Moment;
import com.path.views.ObservableViewPager;

import java.util.Date;

public class PhotoPagerFragment extends PhotoTransitionFragment implements View.OnClickListener {
    @BindView(R.id.bottom_container)
    FrameLayout bottomContainer;
    @BindView(R.id.cerca_icon)
    ImageView cercaIcon;
    @BindView(R.id.go_moment)
    TextView goMoment;
    @BindView(R.id.index)
    TextView indexView;
    @BindView(R.id.pager)
    ObservableViewPager pager;
    @BindView(R.id.profile_photo)
    CircularImageView profilePhoto;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.top_container)
    LinearLayout topContainer;
    @BindView(R.id.up_button)
    PressableImageView upButton;
    @BindView(R.id.user_name)
    TextView userName;

    /**
     * Denominator of the "n / total" label; read from the "totalCount" argument and 0 when no
     * arguments exist.
     */
    private long totalCount;
    private ColorDrawable placeholderDrawable;
    /**
     * Set by bindMoment and read by onClick to choose which moment or profile to open.
     */
    private String currentMomentId;
    private String currentUserId;
    private Moment currentMoment;
    /**
     * Last chrome position outside a running animation; animateChrome starts from it when no
     * animator is active.
     */
    public float chromeFraction;
    /**
     * Kept so a new chrome animation can take over from the running one instead of jumping.
     */
    private ValueAnimator fractionAnimator;
    public final DecelerateInterpolator showInterpolator = new DecelerateInterpolator();
    public final AccelerateInterpolator hideInterpolator = new AccelerateInterpolator();
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ContainerPaddingAnimatorListener(this);

    @Override
    protected Drawable createBackgroundDrawable() {
        // Created once and returned on every later call, so repeated background requests share one
        // drawable.
        if (placeholderDrawable == null) {
            placeholderDrawable = new ColorDrawable(Color.BLACK);
        }
        return placeholderDrawable;
    }

    @Override
    public void onPostViewCreated(final View view, Bundle bundle) {
        // Chooses medium rather than small profile photos in bindMoment; the same flag goes to the
        // page-change listener.
        boolean isHighResolution = BaseViewUtils.supportsHighRes(getContext());
        profilePhoto.setDrawBorder(false);
        pager.setPageMargin(BaseViewUtils.dpToPx(10.0f));

        Bundle args = getArguments();
        // Without arguments the URI is null, and all pager setup below is skipped; only the fades
        // and click listeners still run.
        PlaceUri uri = (args == null) ? null : (PlaceUri) args.getSerializable("placeUriExtra");
        int startIndex = (args == null) ? 0 :args.getInt("initialIndex", 0);
        totalCount = (args == null) ? 0 : args.getLong("totalCount", 0);

        if (uri != null) {
            // A sticky event may carry a longer friends-photo list for the same place than the URI
            // does. It replaces the URI's list only when the place ids match, the event's list is
            // non-null, and the URI list is null or shorter. For example, a URI with 10 photos and
            // an event with 30 for that place yields 30.
            Object stickyEvent = eventBus2.getStickyEvent(PhotoOfFriendsHolderEvent.class);
            if (stickyEvent instanceof PhotoOfFriendsHolderEvent && uri.placeId.equals(((PhotoOfFriendsHolderEvent) stickyEvent).placeId) &&
                    ((PhotoOfFriendsHolderEvent) stickyEvent).photoOfFriends != null &&
                    (uri.photoOfFriends == null || ((PhotoOfFriendsHolderEvent) stickyEvent).photoOfFriends.size() > uri.photoOfFriends.size())) {
                uri.photoOfFriends = ((PhotoOfFriendsHolderEvent) stickyEvent).photoOfFriends;
            }
            // Each page's tap is routed to toggleChrome, so tapping a photo hides or shows both
            // overlay bars.
            final PhotoPagerAdapter2 pagerAdapter = new PhotoPagerAdapter2(this, view.getContext(), uri, getTransitionBitmap(), startIndex, new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    toggleChrome(view);
                }
            });
            pager.setAdapter(pagerAdapter);
            pager.setOnItemSelectedListener((viewPager, position) -> onPageSelected(viewPager, position));
            pager.addOnPageChangeListener(new PhotoPageChangeListener(this, pagerAdapter, isHighResolution));
            // For a nonzero start, setCurrentItem changes the page, and the page-change listener
            // registered above receives the same adapter and flag. Page 0 is already current, so
            // setCurrentItem would not change the page; its moment is bound directly instead.
            if (startIndex != 0) {
                pager.setCurrentItem(startIndex);
            } else {
                bindMoment(0, pagerAdapter, isHighResolution);
            }
            if (uri.data != null) {
                title.setText(uri.data.name);
            }
        }

        // Both bars start transparent and fade in over 600 ms after a 600 ms delay, so they appear
        // about 1.2 s after the view is created.
        topContainer.setAlpha(0);
        topContainer.animate().alpha(1).setStartDelay(600L).setDuration(600L).start();
        topContainer.setVisibility(View.VISIBLE);
        bottomContainer.setAlpha(0);
        bottomContainer.animate().alpha(1).setStartDelay(600L).setDuration(600L).start();
        bottomContainer.setVisibility(View.VISIBLE);

        title.setOnClickListener(this);
        upButton.setOnClickListener(this);
        goMoment.setOnClickListener(this);
        userName.setOnClickListener(this);
        time.setOnClickListener(this);
        profilePhoto.setOnClickListener(this);
    }

    private void toggleChrome(View view) {
        // Alpha is forced to 1 in case the entry fade is still running, so a slide cannot start on
        // a half-visible bar.
        if (topContainer.getAlpha() != 1.0f) {
            topContainer.setAlpha(1.0f);
        }
        if (bottomContainer.getAlpha() != 1.0f) {
            bottomContainer.setAlpha(1.0f);
        }
        // The pager's selected state serves as the hidden flag: true means the bars are off
        // screen. Each bar slides by its own height, for example a 120 px top bar to translationY
        // -120. Cancelling first stops a half-finished slide from fighting the new one.
        pager.setSelected(!pager.isSelected());
        if (pager.isSelected()) {
            topContainer.animate().cancel();
            topContainer.animate().setStartDelay(0).translationY(-topContainer.getHeight()).setDuration(200).start();
            bottomContainer.animate().cancel();
            bottomContainer.animate().setStartDelay(0).translationY(bottomContainer.getHeight()).setDuration(200).start();
        } else {
            topContainer.animate().cancel();
            topContainer.animate().setStartDelay(0).translationY(0).setDuration(200).start();
            bottomContainer.animate().cancel();
            bottomContainer.animate().setStartDelay(0).translationY(0).setDuration(200).start();
        }
    }

    private static void onPageSelected(ViewPager pager2, int i) {

    }

    /**
     * Returns without setting anything else when the adapter has no moment at the index; only the
     * user fields are cleared.
     */
    void bindMoment(int index, PhotoPagerAdapter2 pagerAdapter, boolean highResolution) {
        Moment moment = pagerAdapter.getMoment(index);
        if (moment != null) {
            if (moment.getUser() != null) {
                Date currentDate = new Date();
                userName.setText(moment.getUser().fullName());
                time.setText(TimeUtil.formatAgeDefault(getContext(), moment.getCreatedDateTime(), currentDate).text);

                HttpCachedImageLoader.getInstance().setDrawableOnImageView(profilePhoto, highResolution ? moment.getUser().mediumUrl : moment.getUser().smallUrl, 0, 0, R.drawable.profile_default, null, false, null);
                cercaIcon.setVisibility(moment.getUser().isCertified() ? View.VISIBLE : View.INVISIBLE);
            } else {
                clearUserInfo();
            }
            goMoment.setText(String.valueOf(moment.reactionScore));
            currentMoment = moment;
            currentMomentId = moment.id;
            currentUserId = moment.userId;
            // Builds the position label with the total in gray. For index 0 and totalCount 25 the
            // text is "1 / 25"; firstCount is 4, the length of "1 / ", so the span covers only
            // "25".
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(String.valueOf(index + 1));
            stringBuilder.append(" / ");
            int firstCount = stringBuilder.length();
            stringBuilder.append(String.valueOf(totalCount));
            stringBuilder.setSpan(new ForegroundColorSpan(0xFF999999), firstCount, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            indexView.setText(stringBuilder);
        } else {
            clearUserInfo();
        }
    }

    /**
     * Resets the name, time and avatar; the certified icon, score and index label keep their last
     * values.
     */
    void clearUserInfo() {
        userName.setText("");
        time.setText("");
        profilePhoto.setImageResource(R.drawable.profile_default);
    }


    @Override
    protected int getAnimatingViewId() {
        return R.id.pager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hidden on attach and shown again on detach, so the action bar is absent only while this
        // fragment is attached.
        hideActionBar(activity);
    }

    private void hideActionBar(Activity activity) {
        ActionBar actionBar = activity.getActionBar();
        // Calls hide only while the bar is showing; a missing action bar is ignored.
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        showActionBar();
    }

    private void showActionBar() {
        ActionBar actionBar = getBaseActivity2().getActionBar();
        if (actionBar != null && !actionBar.isShowing()) {
            actionBar.show();
        }
    }

    /**
     * The context is cast to BaseActivity, so callers must pass one. URLs are read back from the
     * bundle that buildArguments filled. A grayscale placeholder bitmap exists only for photo and
     * place moments; other types pass null. Once CachedImageTask calls back with a bitmap and a
     * post-init flag, launchFragment shows the fragment.
     */
    public static void open(Context context, Moment moment, PlaceUri uri, View view, long totalCount) {
        Bundle bundle = buildArguments(moment, uri);
        bundle.putLong("totalCount", totalCount);
        String originalUrl = bundle.getString("originalUrl");
        String highResUrl = bundle.getString("highResUrl");
        String lowResUrl = bundle.getString("lowResUrl");
        Bitmap bitmap = (moment.type != Moment.MomentType.photo && moment.type != Moment.MomentType.place) ? null : moment.getPhotoForDisplay().photo.getGrayscaleBitmap();
        new CachedImageTask((BaseActivity) context, originalUrl, highResUrl, lowResUrl, bitmap, (loadedBitmap, needsPostInitFetch) -> PhotoPagerFragment.launchFragment(bundle, context, view, loadedBitmap, needsPostInitFetch)).execute();
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.LocationPhotoTap);
    }

    /**
     * Records the post-init fetch flag, then gives the new instance the transition bitmap and the
     * source view for its entry animation.
     */
    private static void launchFragment(Bundle bundle, Context context, View view, Bitmap bitmap, boolean needsPostInitFetch) {
        bundle.putBoolean("needs_post_init_fetch", needsPostInitFetch);
        BaseActivity base = (BaseActivity) context;
        PhotoPagerFragment launched = BaseFragment.showFragment(base, PhotoPagerFragment.class, "PHOTO", bundle);
        launched.setTransitionBitmap(bitmap);
        launched.setSourceView(base, view);
    }

    /**
     * Photo and place moments take URLs from their display photo; all other types use the video's
     * photo. The uri is dereferenced, so it must be non-null. initialIndex is the first position
     * whose id equals the moment id; for ids [a, b, c] and moment b it is 1. Without a match the
     * key is absent, and onPostViewCreated falls back to 0.
     */
    private static Bundle buildArguments(Moment moment, PlaceUri uri) {
        Bundle bundle = new Bundle();
        if (moment != null) {
            if (moment.type == Moment.MomentType.photo || moment.type == Moment.MomentType.place) {
                bundle.putString("lowResUrl", moment.getPhotoForDisplay().photo.getSmallUrl());
                bundle.putString("highResUrl", moment.getPhotoForDisplay().photo.getMediumUrl());
                bundle.putString("originalUrl", moment.getPhotoForDisplay().photo.getOriginalUrl());
                bundle.putString("momentId", moment.id);
            } else {
                bundle.putString("lowResUrl", moment.getVideoForDisplay().photo.getSmallUrl());
                bundle.putString("highResUrl", moment.getVideoForDisplay().photo.getMediumUrl());
                bundle.putString("originalUrl", moment.getVideoForDisplay().photo.getOriginalUrl());
                bundle.putString("momentId", moment.id);
            }
        }
        bundle.putSerializable("placeUriExtra", uri);
        if (uri.photoOfFriends != null && moment != null) {
            for (int i = 0; i < uri.photoOfFriends.size(); i++) {
                if (uri.photoOfFriends.get(i).id.equals(moment.id)) {
                    bundle.putInt("initialIndex", i);
                    break;
                }
            }
        }
        return bundle;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.photo_pager_fragment;
    }

    @Override
    public void onClick(View view) {
        // The name, time and score all open the current moment, as a shopping URI or a plain one.
        // Taps before any moment is bound do nothing. The avatar opens the author's profile with
        // recent visits shown, while the title and up button restore orientation.
        switch (view.getId()) {
            case R.id.go_moment:
            case R.id.time:
            case R.id.user_name:
                if (currentMoment != null) {
                    if (currentMoment.isShopping()) {
                        NavigationBus.postInternalUriEvent(new ShoppingMomentUri(currentMomentId));
                    } else {
                        NavigationBus.postInternalUriEvent(new MomentUri(currentMomentId, false));
                    }
                    AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.LocationGoToMomentTap);
                }
                return;
            case R.id.profile_photo:
                if (currentUserId != null) {
                    NavigationBus.postInternalUriEvent(UserUri.createFor(currentUserId).setShowRecentVisits(true));
                    return;
                }
                return;
            case R.id.title:
            case R.id.up_button:
                restoreOrientation();
                return;
            default:
                return;
        }
    }

    /**
     * All chrome animations last 250 ms. When an animator is running, its current value becomes
     * the new start. For example, a show halfway at 0.4 that is interrupted by a hide restarts as
     * 0.4 to 0 after the delay. Otherwise the animation starts from chromeFraction.
     */
    private void animateChrome(float destinationFraction, TimeInterpolator interpolator, int delay) {
        float currentAnimatedFraction;
        if (fractionAnimator != null && fractionAnimator.isRunning()) {
            // getAnimatedValue is read before cancel so the handover keeps the current
            // position.
            currentAnimatedFraction = (Float) fractionAnimator.getAnimatedValue();
            fractionAnimator.cancel();
        } else {
            currentAnimatedFraction = chromeFraction;
        }
        fractionAnimator = ValueAnimator.ofFloat(currentAnimatedFraction, destinationFraction).setDuration(250);
        fractionAnimator.setStartDelay(delay);
        fractionAnimator.setInterpolator(interpolator);
        fractionAnimator.addUpdateListener(animatorUpdateListener);
        fractionAnimator.start();
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        BaseViewUtils.doNothing(visibility);
        // The system UI counts as visible when the FULLSCREEN flag is clear. Showing animates to 1
        // at once and schedules hideSystemUi 3 s later; each show posts its own delayed call.
        // Hiding animates to 0 after 100 ms.
        boolean visible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
        if (visible) {
            animateChrome(1.0f, showInterpolator, 0);
            decorView.postDelayed(() -> PhotoPagerFragment.this.autoHide(), 3000);
            return;
        }
        animateChrome(0.0f, hideInterpolator, 100);
    }

    private void autoHide() {
        hideSystemUi();
    }
}
