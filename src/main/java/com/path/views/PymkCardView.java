/*
 * Builds a fixed-size user card entirely in code and switches it between two modes. In normal mode
 * bind() stores a user and refresh() fills the cover, avatar, name, counts and follow button. In
 * promoted mode updateLayoutForMode() hides those views and shows one of three backgrounds chosen
 * by position, and a tap on it opens a screen. The follow button toggles follow state at once,
 * queues a job and reports analytics, while UpdatedUserEvent messages received between attach and
 * detach keep the flag in sync. refresh() waits until the card has been measured, so bind() defers
 * it through a pre-draw listener or a posted task.
 */
package com.path.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.activities.MassInvitePopover;
import com.path.activities.PromotePathPopover;
import com.path.base.controllers.StoreController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.CircularImage;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.jobs.NormalJobManager;
import com.path.jobs.user.FollowRequestJob;
import com.path.server.path.model.UserWithCover;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;

/**
 * Receives clicks both for the whole card and for the follow button; onClick tells them apart by
 * comparing the clicked view with the card.
 */
public class PymkCardView extends FrameLayout implements View.OnClickListener {

    private final Context context;
    /**
     * Pixels per dp, read once; every dp size in the card goes through dpToPx or dpToFloat with
     * it.
     */
    private final float density;
    private final RoundCornersHelper backgroundHelper;
    /**
     * 3dp in pixels, shared by the outline stroke and the background helper so both use the same
     * corner radius.
     */
    private int cornerRadius;
    /**
     * Outline drawn over the children in dispatchDraw; the constructor makes it a 1dp stroke.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * Reused rectangle for the outline, reset from the canvas size on each draw, so no allocation
     * happens while drawing.
     */
    private final RectF bounds = new RectF();

    /**
     * Local copy of the user's follow flag; refresh reloads it from user, and onClick sends its
     * negation to the follow job.
     */
    boolean following;

    private UserWithCover user;
    /**
     * Together with position this chooses the layout; setPromoted and bind rebuild it only when
     * one of them changes.
     */
    private boolean promoted;
    /**
     * Picks the promoted artwork (0, 1, anything else) and is reported with follow analytics.
     */
    private int position;

    private final ImageView coverImage;
    private final ImageView pictureImage;

    private final TextView nameText;
    private final TextView momentCountText;
    private final TextView followerCountText;
    /**
     * Row holding the divider, the two counts and their labels; hidden in promoted mode.
     */
    RelativeLayout statsLayout;

    private final TextView addFriendButton;

    /**
     * Action for a tap on the card body; set only in promoted mode and reset to null in normal
     * mode.
     */
    private OnClickListener contentClickListener;
    private OnAddClickListener addClickListener;

    public PymkCardView(Context context) {
        this(context, null, 0);
    }

    public PymkCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates every child in code with fixed dp sizes for a 150dp-wide card: cover 150x162dp,
     * avatar 56dp placed 36dp down, name 102dp down, stats row under the name, and a 32dp follow
     * button starting at 162dp, so cover and button together fill the 194dp height.
     */
    public PymkCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // The card listens to its own clicks; onClick ignores them unless the card is promoted.
        setOnClickListener(this);
        density = getResources().getDisplayMetrics().density;
        cornerRadius = dpToPx(3);
        strokePaint.setStrokeWidth(dpToFloat(1));
        strokePaint.setColor(0xFFCCC4BC);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The helper gets the same 3dp radius and the beige color; onLayout resizes it and
        // dispatchDraw draws it after the children.
        backgroundHelper = RoundCornersHelper.create(this, null, 0);
        backgroundHelper.setRadius((float) cornerRadius);
        backgroundHelper.setColor(ContextCompat.getColor(context, R.color.beige));
        coverImage = new ImageView(context);
        coverImage.setId(R.id.cover_image);
        coverImage.setBackgroundColor(ContextCompat.getColor(context, R.color.path_grey));
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 162dp tall, 12dp more than the width, so the cover ends exactly where the follow button
        // begins.
        addView(coverImage, new LayoutParams(dpToPx(150), dpToPx(150 + 12), Gravity.TOP));


        pictureImage = new CircularImage(context);
        pictureImage.setId(R.id.picture);
        pictureImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        pictureImage.setImageResource(R.drawable.people_friend_default);
        LayoutParams llp = new LayoutParams(dpToPx(56), dpToPx(56), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        llp.topMargin = dpToPx(36);
        addView(pictureImage, llp);

        nameText = new TextView(context);
        nameText.setId(R.id.name_text);
        // Width cap of 130dp, the 150dp card less 10dp on each side; longer names end in an
        // ellipsis on one line.
        nameText.setMaxWidth(dpToPx(150 - 10 * 2));
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setMaxLines(1);
        nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_public_28, 0);
        nameText.setCompoundDrawablePadding(dpToPx(3));

        nameText.setTextColor(Color.WHITE);
        nameText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        llp.topMargin = dpToPx(150 - 48);
        llp.leftMargin = dpToPx(10);
        llp.rightMargin = dpToPx(10);
        addView(nameText, llp);
        // Measures the name with no constraints before any text is set, so its height is known for
        // the stats row offset below; that offset is computed only here.
        nameText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));


        LayoutParams statsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the divider uses these params; the copied WRAP_CONTENT sizes are overwritten with
        // 1x20dp further down.
        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(statsLayoutParams);


        statsLayout = new RelativeLayout(context);
        // Stats row of 150dp by 26dp whose top is 110dp plus the name's measured height; with a
        // 16px name at density 1 it starts at 126px.
        llp = new LayoutParams(dpToPx(150), dpToPx(26), Gravity.CENTER_HORIZONTAL);
        addView(statsLayout,llp);
        ((LayoutParams)statsLayout.getLayoutParams()).topMargin = dpToPx(150 - 40) + nameText.getMeasuredHeight();

        // Centered 1dp divider; the counts and labels are anchored left or right of it by its id.
        View divider = new View(context);
        divider.setId(R.id.pamk_divider);
        vlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        vlp.addRule(RelativeLayout.CENTER_VERTICAL);
        vlp.width = dpToPx(1);
        vlp.height = dpToPx(20);

        divider.setBackgroundColor(Color.WHITE);
        divider.setLayoutParams(vlp);
        statsLayout.addView(divider);

        // Moment count in a 60dp column left of the divider; refresh replaces its text with the
        // formatted count.
        momentCountText = new TextView(context);
        momentCountText.setId(R.id.pamk_moment);
        momentCountText.setMaxLines(1);
        momentCountText.setTextColor(Color.WHITE);
        momentCountText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        momentCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        momentCountText.setTypeface(null, Typeface.BOLD);
        momentCountText.setText("123");
        statsLayout.addView(momentCountText);

        ((RelativeLayout.LayoutParams)momentCountText.getLayoutParams()).width=dpToPx(60);
        ((RelativeLayout.LayoutParams)momentCountText.getLayoutParams()).addRule(RelativeLayout.ALIGN_BASELINE);
        ((RelativeLayout.LayoutParams)momentCountText.getLayoutParams()).addRule(RelativeLayout.LEFT_OF,divider.getId());
        ((RelativeLayout.LayoutParams)momentCountText.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Follower count mirrors the moment count in a 60dp column right of the divider.
        followerCountText = new TextView(context);
        followerCountText.setId(R.id.pamk_follower);
        followerCountText.setMaxLines(1);
        followerCountText.setTextColor(Color.WHITE);
        followerCountText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        followerCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        followerCountText.setTypeface(null, Typeface.BOLD);
        followerCountText.setText("3,291");
        statsLayout.addView(followerCountText);

        ((RelativeLayout.LayoutParams)followerCountText.getLayoutParams()).width=dpToPx(60);
        ((RelativeLayout.LayoutParams)followerCountText.getLayoutParams()).addRule(RelativeLayout.ALIGN_BASELINE);
        ((RelativeLayout.LayoutParams)followerCountText.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF,divider.getId());
        ((RelativeLayout.LayoutParams)followerCountText.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);



        // Label under the moment count, taken from the moments tab title and lowercased with the
        // default locale.
        TextView momentText =  new TextView(context);
        momentText.setMaxLines(1);
        momentText.setTextColor(Color.WHITE);
        momentText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        momentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        momentText.setText(getContext().getString(R.string.tab_moments).toLowerCase());
        statsLayout.addView(momentText);

        ((RelativeLayout.LayoutParams)momentText.getLayoutParams()).width=dpToPx(60);
        ((RelativeLayout.LayoutParams)momentText.getLayoutParams()).addRule(RelativeLayout.ALIGN_BASELINE);
        ((RelativeLayout.LayoutParams)momentText.getLayoutParams()).addRule(RelativeLayout.LEFT_OF,divider.getId());
        ((RelativeLayout.LayoutParams)momentText.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);


        ((RelativeLayout.LayoutParams)momentText.getLayoutParams()).addRule(RelativeLayout.BELOW,momentCountText.getId());





        TextView followerText =  new TextView(context);
        followerText.setMaxLines(1);
        followerText.setTextColor(Color.WHITE);
        followerText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        followerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        // Quantity 10 picks whichever plural form the current locale uses for that count.
        followerText.setText(getContext().getResources().getQuantityString(R.plurals.text_followers, 10).toLowerCase());
        statsLayout.addView(followerText);

        ((RelativeLayout.LayoutParams)followerText.getLayoutParams()).width=dpToPx(60);
        ((RelativeLayout.LayoutParams)followerText.getLayoutParams()).addRule(RelativeLayout.ALIGN_BASELINE);
        ((RelativeLayout.LayoutParams)followerText.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF,divider.getId());
        ((RelativeLayout.LayoutParams)followerText.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);


        ((RelativeLayout.LayoutParams)followerText.getLayoutParams()).addRule(RelativeLayout.BELOW,followerCountText.getId());




        // Follow button across the full card width below the cover; refresh sets its text and
        // color from following.
        addFriendButton = new TextView(context);
        addFriendButton.setId(R.id.add_friend_button);
        addFriendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addFriendButton.setTextColor(ContextCompat.getColor(context, R.color.path_safety_orange));
        addFriendButton.setTypeface(Typeface.DEFAULT_BOLD);
        addFriendButton.setGravity(Gravity.CENTER);
        addFriendButton.setBackgroundResource(R.drawable.add_friend_button_bg);
        llp = new LayoutParams(dpToPx(150), dpToPx(32), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        llp.topMargin = dpToPx(150 + 12);
        addView(addFriendButton, llp);

        // The DARKEN filter with a resource color darkens the cover under the white name and stats
        // text, in both modes.
        coverImage.setColorFilter(ContextCompat.getColor(context, R.color.path_black_20), PorterDuff.Mode.DARKEN);

        // Button clicks also reach onClick, which matches them by the add_friend_button id.
        addFriendButton.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only for UpdatedUserEvent while attached, so follow changes made elsewhere
        // reach onEventMainThread; detaching unregisters so a removed card gets no more events.
        EventBus.getDefault().register(this, UpdatedUserEvent.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }


    /**
     * Rebuilds the children for the current promoted flag and position. Normal mode restores the
     * constructor layout: visible avatar, button and stats, a 162dp cover, and a bold 12sp name
     * with no background or icons. Promoted mode hides those, stretches the cover over the whole
     * card, shows a position-based background with an icon above an empty name, and sets the
     * card's tap action.
     */
    private void updateLayoutForMode(){
        if (!promoted) {
            contentClickListener = null;
            pictureImage.setVisibility(VISIBLE);
            addFriendButton.setVisibility(VISIBLE);
            LayoutParams llp = new LayoutParams(dpToPx(150), dpToPx(150 + 12), Gravity.TOP);

            coverImage.setLayoutParams(llp);
            nameText.setPadding(dpToPx(10), 0, dpToPx(10), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                nameText.setBackground(null);
            } else {
                //noinspection deprecation
                nameText.setBackgroundDrawable(null);
            }
            statsLayout.setVisibility(VISIBLE);
            // Icons are removed here; refresh puts the certified icon back when the user has one.
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            nameText.setTypeface(Typeface.DEFAULT_BOLD);
            llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            llp.topMargin = dpToPx(150 - 48);
            nameText.setLayoutParams(llp);
            // Re-measures the name with no constraints after its size and style change.
            nameText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        } else {
            final int buttonResId;
            final int coverResId;
            // Position 0 opens find friends, 1 the mass invite popover, and every other value,
            // negatives included, the promote screen; position 5, for example, gets the third icon
            // and background.
            switch (position) {
                case 0: {
                    buttonResId = R.drawable.timeline_pymk_ficon;
                    coverResId = R.drawable.timeline_pymk_bg1;
                    contentClickListener = PymkCardView::openFindFriends;
                    break;
                }
                case 1: {
                    buttonResId = R.drawable.timeline_pymk_picon;
                    coverResId = R.drawable.timeline_pymk_bg2;
                    // A lambda instead of a static reference, because openMassInvite reads the
                    // card's context field.
                    contentClickListener = (view) -> openMassInvite(view);
                    break;
                }
                default: {
                    buttonResId = R.drawable.timeline_pymk_promoteicon;
                    coverResId = R.drawable.timeline_pymk_bg3;
                    contentClickListener = PymkCardView::openPromotePath;
                    break;
                }
            }
            statsLayout.setVisibility(GONE);
            pictureImage.setVisibility(GONE);
            addFriendButton.setVisibility(GONE);

            // Full card height of 194dp (150+12+32), taking the space of the hidden button.
            LayoutParams llp = new LayoutParams(dpToPx(150), dpToPx(150 + 12+32));

            coverImage.setLayoutParams(llp);
            coverImage.setImageResource(coverResId);



            // The promo icon goes in the top compound slot and the text is emptied, so the name
            // view shows only the icon, 64dp from the top.
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, buttonResId, 0, 0);
            nameText.setText("");
            llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            llp.topMargin = dpToPx(64);
            nameText.setLayoutParams(llp);
            nameText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        }
    }

    /**
     * Navigates by posting a find-friends internal URI on the navigation bus instead of starting
     * an activity.
     */
    private static void openFindFriends(View view) {
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.FIND_FRIENDS));
    }


    /**
     * Starts the popover with the context the card was built with.
     */
    private void openMassInvite(View view) {
        context.startActivity(new Intent(context, MassInvitePopover.class));
    }

    /**
     * Uses the tapped view's context and tags the screen with the FEED source.
     */
    private static void openPromotePath(View view) {
        view.getContext().startActivity(PromotePathPopover.createIntent(view.getContext(), PromotePathPopover.Source.FEED));
    }


    // The card always has a fixed size, whatever the parent asks for.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are still measured with the parent's specs before the fixed size replaces the
        // card's own.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = dpToPx(150);
        int height = dpToPx(150 + 12+32);
        setMeasuredDimension(width, height);
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 3dp is 4.5 and becomes 5px.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * density);
    }

    /**
     * Unrounded, for the stroke width: 1dp at density 1.5 stays 1.5px.
     */
    private float dpToFloat(int dp) {
        return dp * density;
    }

    /**
     * Stores the user and position, then fills the views. A promoted card rebuilds its layout only
     * when the position differs from the previous one, so moving from 0 to 2 switches to the
     * promote artwork. refresh runs now if the card already has a measured height; otherwise it
     * waits for the next pre-draw pass, or for a posted task when there is no tree observer.
     */
    public void bind(final UserWithCover user, final int position) {
        this.user = user;
        boolean positionChanged = this.position != position;
        this.position = position;
        if (promoted && positionChanged) {
            updateLayoutForMode();
        }

        if(getMeasuredHeight()>0){
            refresh();
        }else{
            if (getViewTreeObserver() != null) {
                getViewTreeObserver().addOnPreDrawListener(new CardPreDrawListener(this));
            } else {
                post(()->refreshDeferred());
            }
        }
    }

    private void refreshDeferred(){
        refresh();

    }
    /**
     * In normal mode with a bound user, copies that user into the views: images are cleared and
     * reloaded, and the name, certified icon, counts and follow button are reset. In promoted
     * mode, or before any user is bound, it only invalidates.
     */
    final void refresh(){
        if (!promoted && user != null) {

            // Reloads following from the user first, because the button text and color below and
            // the next click depend on it.
            following = user.isFollowing();
            // Counts are formatted with locale grouping, so 3291 becomes 3,291 in an English
            // locale.
            momentCountText.setText(NumberFormat.getIntegerInstance().format(user.getMomentCount()));
            followerCountText.setText(NumberFormat.getIntegerInstance().format(user.getFollowerCount()));
            momentCountText.requestLayout();
            followerCountText.requestLayout();
            // Clears both images before loading, so a reused card does not keep the previous
            // user's pictures.
            coverImage.setImageDrawable(null);
            pictureImage.setImageDrawable(null);
            // Avatar & Cover
            HttpCachedImageLoader imageLoader = HttpCachedImageLoader.getInstance();
            if (user.cover != null) {
                imageLoader.setDrawableOnImageView(coverImage, user.cover.smallUrl);
            } else {
                // With no cover, cancels the loader's display task for the cover view, so an
                // earlier request does not fill it.
                HttpCachedImageLoader.getImageloader().cancelDisplayTask(coverImage);
            }
            // Medium avatar URL on high-resolution screens and small otherwise, passing the same
            // default friend drawable the constructor sets.
            imageLoader.setDrawableOnImageView(pictureImage, BaseViewUtils.supportsHighRes(getContext()) ? user.mediumUrl : user.smallUrl, R.drawable.people_friend_default);

            nameText.setText(user.getFullName().trim());
            if (user.isCertified()) {
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_public_20, 0);
            } else {
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            nameText.requestLayout();

            ProfileClickUtil.bindLongClick(this, user);
            ProfileClickUtil.bindClick(this, user);

            // Following shows the following text in dark grey; not following shows the follow text
            // in dark orange.
            addFriendButton.setText(following ? R.string.text_following : R.string.text_follow);
            addFriendButton.setTextColor(ContextCompat.getColor(getContext(), following ? R.color.path_grey_dark : R.color.path_dark_orange));
            addFriendButton.setOnClickListener(this);
            addFriendButton.requestLayout();

        }

        // Runs in every mode, so the outline and background are redrawn.
        invalidate();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Passes the new width and height to the helper after each layout, with zero as the old
        // size.
        backgroundHelper.onSizeChanged(r - l, b - t, 0, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first; the outline and then the helper's drawing go on top of them, inside
        // a clip of the full canvas.
        super.dispatchDraw(canvas);
        bounds.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);
        canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
        backgroundHelper.draw(canvas);
    }

    /**
     * Does nothing when both promoted and position equal the current values. A new card starts as
     * not promoted at position 0, so setPromoted(false, 0) keeps the constructor layout. Otherwise
     * it rebuilds the layout and refreshes.
     */
    public void setPromoted(boolean promoted, int position) {
        boolean stateChanged = this.promoted != promoted || this.position != position;
        if (stateChanged) {
            this.promoted = promoted;
            this.position = position;
            updateLayoutForMode();
            refresh();
        }
    }

    public void setOnAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    /**
     * Card taps run the content action only in promoted mode. A follow button tap needs a bound
     * user: it queues a FollowRequestJob for the opposite of following, flips the user's flag at
     * once, refreshes the button, then tracks a follow event with position, user type and the
     * timeline origin.
     */
    @Override
    public void onClick(View v) {
        if (v == this) {
            if (promoted && contentClickListener!=null) {
                contentClickListener.onClick(v);
            }
        } else {
            int id = v.getId();
            if (id == R.id.add_friend_button) {
                // The job is built before setFollowing, so it receives the negation of the flag
                // that refresh last loaded.
                NormalJobManager.getInstance().addJob(new FollowRequestJob(user, !following));
                user.setFollowing(!following);
                refresh();


                StoreController.TrackingParams trackingParams = new StoreController.TrackingParams();
                trackingParams.setPosition(position);
                trackingParams.setType(user.type);
                trackingParams.set("from", "timeline");
                AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.PAMKFollow, trackingParams);
            }

        }
    }


    /**
     * Acts only on successful Follow and Unfollow events whose user id equals the bound user's,
     * copying the event user's follow flag and refreshing; failures, other event types and an
     * unbound card are ignored. EventBus delivers this handler on the main thread.
     */
    public void onEventMainThread(UpdatedUserEvent event) {
        if (event.isSuccessful()) {
            switch (event.getType()) {
                case Follow:
                case Unfollow:
                    if (user != null && user.getId().equals(event.getUser().getId())) {
                        user.setFollowing(event.getUser().isFollowing());
                        refresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
