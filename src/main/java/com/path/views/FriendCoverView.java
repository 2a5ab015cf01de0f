/*
 * A fixed 150×194 dp card with rounded corners. It shows a suggested user's cover, avatar, name,
 * common-friend count and add-friend button, or, in promote mode, a tappable promo tile instead.
 * The constructor builds every child once. applyMode re-lays those same children for the current
 * promoteMode and mode. bind stores the user and runs refreshContent at once if the card has been
 * measured; otherwise it defers the call through CoverPreDrawListener or a posted runnable.
 * onClick handles both taps on the card itself and the add-friend button. dispatchDraw paints a
 * border and then a corner overlay on top of the children.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.path.R;
import com.path.activities.MassInvitePopover;
import com.path.activities.PromotePathPopover;
import com.path.base.controllers.StoreController;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.CircularImage;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.controllers.FriendController;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.server.path.model.UserWithCover;

public class FriendCoverView extends FrameLayout implements View.OnClickListener {
    /**
     * Corner overlay drawn last in dispatchDraw. Its size is refreshed on every layout pass in
     * onLayout.
     */
    private final RoundCornersHelper clipHelper;

    private final Context context;

    private final ImageView coverImage;
    private final ImageView pictureView;
    private final TextView nameText;
    private final TextView addFriendButton;
    private final TextView friendStatusText;
    private final float density;
    private UserWithCover user;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final RectF borderRect = new RectF();
    private int cornerRadius;

    private boolean promoteMode;
    /**
     * Selects the promo tile in promote mode: 0 is find friends, 1 is invite, and any other value
     * is promote. It is also sent as the position in add-friend analytics.
     */
    private int mode;

    /**
     * Set by applyMode only in promote mode and cleared otherwise. onClick runs it when the card
     * itself is tapped.
     */
    private OnClickListener tapAction;
    private OnAddClickListener2 addListener;

    public FriendCoverView(Context context) {
        this(context, null);
    }

    public FriendCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // The card and the add button share one listener, and onClick tells them apart by
        // identity.
        setOnClickListener(this);

        density = getResources().getDisplayMetrics().density;

        // For example, at density 2 this gives a 6 px corner radius.
        cornerRadius = dp(3);

        borderPaint.setStrokeWidth(dpFloat(1));
        borderPaint.setColor(0xFFCCC4BC);
        borderPaint.setStyle(Paint.Style.STROKE);

        clipHelper = RoundCornersHelper.create(this, null, 0);
        clipHelper.setRadius(cornerRadius);
        clipHelper.setColor(ContextCompat.getColor(context, R.color.beige));

        coverImage = new ImageView(context);
        coverImage.setId(R.id.cover_image);
        coverImage.setBackgroundColor(ContextCompat.getColor(context, R.color.path_grey));
        coverImage.setScaleType(ScaleType.CENTER_CROP);
        // The cover takes the top 162 dp and the add button is placed at 162 dp with a height of
        // 32 dp, so together they fill the 194 dp card.
        addView(coverImage, new LayoutParams(dp(150), dp(162), Gravity.TOP));

        pictureView = new CircularImage(context);
        pictureView.setId(R.id.picture);
        pictureView.setScaleType(ScaleType.CENTER_CROP);
        pictureView.setImageResource(R.drawable.people_friend_default);
        LayoutParams lp = new LayoutParams(dp(56), dp(56), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = dp(36);
        addView(pictureView, lp);

        nameText = new TextView(context);
        nameText.setId(R.id.name_text);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setMaxLines(1);
        nameText.setPadding(dp(10), 0, dp(10), 0);
        nameText.setTextColor(Color.WHITE);
        nameText.setGravity(Gravity.CENTER);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = dp(102);
        addView(nameText, lp);

        // measure name text
        nameText.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // The status line sits directly under the name: its top margin is the name's 102 dp margin
        // plus the name's unconstrained measured height. At density 2 with a 32 px name, that is
        // 204 + 32 = 236 px.
        friendStatusText = new TextView(context);
        friendStatusText.setId(R.id.friend_status);
        friendStatusText.setMaxLines(1);
        friendStatusText.setPadding(dp(10), 0, dp(10), 0);
        friendStatusText.setTextColor(Color.WHITE);
        friendStatusText.setGravity(Gravity.CENTER);
        friendStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = dp(102) + nameText.getMeasuredHeight();
        addView(friendStatusText, lp);

        addFriendButton = new TextView(context);
        addFriendButton.setId(R.id.add_friend_button);
        addFriendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addFriendButton.setTextColor(ContextCompat.getColor(context, R.color.path_safety_orange));
        addFriendButton.setTypeface(Typeface.DEFAULT_BOLD);
        addFriendButton.setGravity(Gravity.CENTER);
        addFriendButton.setBackgroundResource(R.drawable.add_friend_button_bg);
        lp = new LayoutParams(dp(150), dp(32), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = dp(162);
        addView(addFriendButton, lp);

        // DARKEN with a translucent black dims whatever the cover shows, including the promo
        // background set by applyMode.
        coverImage.setColorFilter(ContextCompat.getColor(context, R.color.path_black_20), PorterDuff.Mode.DARKEN);

        // Button clicks reach the same onClick; the check on R.id.add_friend_button there depends
        // on the id set above.
        addFriendButton.setOnClickListener(this);
    }

    /**
     * Re-lays the existing children for the current promoteMode and mode without touching user
     * data. Callers follow it with refreshContent so the name, status and images are filled again.
     */
    private void applyMode() {
        if (!promoteMode) {
            tapAction = null;

            pictureView.setVisibility(View.VISIBLE);
            addFriendButton.setVisibility(View.VISIBLE);

            // Restores the cover size and top gravity that the promote branch replaces.
            LayoutParams lp1 = new LayoutParams(dp(150), dp(162), Gravity.TOP);
            coverImage.setLayoutParams(lp1);

            nameText.setPadding(dp(10), 0, dp(10), 0);
            // setBackground exists only from API 16; older devices use the deprecated
            // setBackgroundDrawable to clear the pill background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                nameText.setBackground(null);
            } else {
                nameText.setBackgroundDrawable(null);
            }
            // Removes the promo icon set in the promote branch.
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            nameText.setTypeface(Typeface.DEFAULT_BOLD);
            lp1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp1.topMargin = dp(102);
            nameText.setLayoutParams(lp1);

            // measure name text
            nameText.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            friendStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            friendStatusText.setPadding(dp(10), 0, dp(10), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                friendStatusText.setBackground(null);
            } else {
                friendStatusText.setBackgroundDrawable(null);
            }
            lp1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // The margin is recomputed here because the name's height depends on the text size
            // just restored.
            lp1.topMargin = dp(102) + nameText.getMeasuredHeight();
            friendStatusText.setLayoutParams(lp1);
        } else {
            int title;
            int icon;
            int bg;
            // The mode picks the title, icon, background and tap action together. For example,
            // mode 5 falls to the default promote tile.
            switch (mode) {
                case 0:
                    title = R.string.menu_item_find_friends;
                    icon = R.drawable.timeline_pymk_ficon;
                    bg = R.drawable.timeline_pymk_bg1;
                    // openInvite is bound to this instance because it uses the stored context; the
                    // two static handlers need only the tapped view.
                    tapAction = FriendCoverView::openFindFriends;
                    break;
                case 1:
                    title = R.string.menu_item_invite_friends;
                    icon = R.drawable.timeline_pymk_picon;
                    bg = R.drawable.timeline_pymk_bg2;
                    tapAction = this::openInvite;
                    break;
                default:
                    title = R.string.friends_promote_path_title;
                    icon = R.drawable.timeline_pymk_promoteicon;
                    bg = R.drawable.timeline_pymk_bg3;
                    tapAction = FriendCoverView::openPromote;
                    break;
            }

            pictureView.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);

            // The cover grows to the full 194 dp because the button below is hidden.
            LayoutParams lp1 = new LayoutParams(dp(150), dp(194));
            coverImage.setLayoutParams(lp1);
            coverImage.setImageResource(bg);

            // With empty text, the name view only holds the icon on top, so its measured height is
            // close to the icon height and the pill is placed just under it.
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            nameText.setText("");
            lp1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp1.topMargin = dp(64);
            nameText.setLayoutParams(lp1);

            // measure name text
            nameText.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            friendStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            friendStatusText.setPadding(dp(15), 0, dp(15), 0);
            friendStatusText.setBackgroundResource(R.drawable.white_round_stroke_box);
            friendStatusText.setText(title);
            lp1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(22), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // The pill has a fixed 22 dp height and sits 57 dp plus the icon block's height from
            // the top.
            lp1.topMargin = dp(57) + nameText.getMeasuredHeight();
            friendStatusText.setLayoutParams(lp1);
        }
    }

    private static void openFindFriends(View v) {
        NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.FIND_FRIENDS));
    }

    private void openInvite(View v) {
        context.startActivity(new Intent(context, MassInvitePopover.class));
    }

    private static void openPromote(View v) {
        // The context is taken from the tapped view, since a static method cannot reach the field.
        Context context = v.getContext();
        context.startActivity(PromotePathPopover.createIntent(context, PromotePathPopover.Source.FEED));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children, then the card forces itself to 150×194 dp whatever the
        // parent offers. At density 3 that is 450×582 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(dp(150), dp(194));
    }

    /**
     * Rounds a dp count to whole pixels: 3 at density 1.5 gives 4.5, which rounds to 5.
     */
    private int dp(int px) {
        return Math.round(px * density);
    }

    /**
     * Unrounded, so the 1 dp border stroke keeps a fractional width.
     */
    private float dpFloat(int px) {
        return px * density;
    }

    /**
     * When the card is in promote mode and the mode has changed, the layout is re-applied before
     * refreshing. Outside promote mode the mode is only stored, for analytics and for the next
     * setPromoteMode comparison.
     */
    public void bind(UserWithCover user, int mode) {
        this.user = user;
        if (promoteMode && this.mode != mode) {
            this.mode = mode;
            applyMode();
        }
        this.mode = mode;

        // A non-zero measured height means a layout pass has already run, so the views can be
        // filled at once.
        if (getMeasuredHeight() > 0) {
            refreshContent();
        } else if (getViewTreeObserver() != null) {
            // The listener removes itself after one call. Several binds before the next draw each
            // add a listener, and each refresh uses the latest user.
            getViewTreeObserver().addOnPreDrawListener(new CoverPreDrawListener(this));
        } else {
            // Falls back to the message queue when no tree observer is returned.
            post(this::reload);
        }
    }

    private void reload() {
        refreshContent();
    }

    /**
     * Left package-private so CoverPreDrawListener can call it. It fills views only outside
     * promote mode with a non-null user, but it always invalidates.
     */
    final void refreshContent() {
        if (!promoteMode && user != null && user != null) {
            // commonFriends may be null. Null or 0 leaves the status blank; 3 picks the plural
            // form for 3 and formats 3 into it.
            if (user.commonFriends != null && user.commonFriends > 0) {
                String str = getContext().getResources().getQuantityString(
                        R.plurals.cover_common_friends,
                        user.commonFriends,
                        user.commonFriends
                );
                friendStatusText.setText(str);
            } else {
                friendStatusText.setText("");
            }

            friendStatusText.requestLayout();

            // Clearing both images first keeps a reused card from showing the previous user's
            // pictures while the new ones load.
            coverImage.setImageDrawable(null);
            pictureView.setImageDrawable(null);
            HttpCachedImageLoader imageLoader = HttpCachedImageLoader.getInstance();
            if (user.cover != null) {
                imageLoader.setDrawableOnImageView(coverImage, user.cover.smallUrl);
            } else {
                // With no cover, any pending load is cancelled so an earlier user's cover cannot
                // arrive late; the grey background shows instead.
                HttpCachedImageLoader.getImageloader().cancelDisplayTask(coverImage);
            }

            // High-resolution screens get the medium avatar URL, others the small one; the default
            // friend drawable is the placeholder.
            String photo = BaseViewUtils.supportsHighRes(getContext()) ? user.mediumUrl : user.smallUrl;
            imageLoader.setDrawableOnImageView(pictureView, photo, R.drawable.people_friend_default);

            nameText.setText(user.getFullName());
            if (user.isPremium()) {
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.premium_badge, 0);
            } else {
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            nameText.requestLayout();

            ProfileClickUtil.bindLongClick(pictureView, user);
            ProfileClickUtil.bindClick(pictureView, user);

            // A pending request shows the pending label and disables the button, matching what
            // onClick sets after sending.
            if (user.isOutgoingRequest()) {
                addFriendButton.setText(R.string.pending_friend);
                addFriendButton.setEnabled(false);
            } else {
                addFriendButton.setText(R.string.add_friend);
                addFriendButton.setEnabled(true);
            }
            addFriendButton.requestLayout();
        }

        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The corner overlay always covers the view's full current bounds.
        clipHelper.onSizeChanged(right - left, bottom - top, 0, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, then the 1 dp border around the whole canvas, and the corner
        // overlay last so it sits above both.
        super.dispatchDraw(canvas);

        borderRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);

        canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
        clipHelper.draw(canvas);
    }

    @Override
    public void onClick(View v) {
        // Card taps do something only in promote mode, and they never fall through to the button
        // handling below.
        if (v == this) {
            if (promoteMode && tapAction != null) {
                tapAction.onClick(this);
            }
            return;
        }

        if (v.getId() == R.id.add_friend_button) {
            // Guards against sending a second request for a user already marked pending.
            if (user.isOutgoingRequest()) return;

            FriendController.getInstance().sendFriendRequest(user);
            addFriendButton.setText(R.string.pending_friend);
            addFriendButton.setEnabled(false);
            // Marks the user object pending so a later refreshContent with the same object keeps
            // the disabled pending state.
            user.isOutgoingRequest = true;
            if (addListener != null) {
                addListener.onAddFriend(user);
            }

            StoreController.TrackingParams params = new StoreController.TrackingParams();
            // The card's mode value is reported as the position.
            params.setPosition(mode);
            params.setType(user.type);
            params.set("from", "timeline");
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.PYMKFriendRequest, params);
        }
    }

    public void setPromoteMode(boolean enabled, int mode) {
        // A call with an unchanged state and mode does nothing; otherwise the layout is rebuilt
        // and then refilled, in that order.
        if (promoteMode != enabled || this.mode != mode) {
            promoteMode = enabled;
            this.mode = mode;
            applyMode();
            refreshContent();
        }
    }

    /**
     * Only one listener is held; passing null stops notifications after a friend request.
     */
    public void setOnAddClickListener(OnAddClickListener2 onAddListener) {
        addListener = onAddListener;
    }
}
