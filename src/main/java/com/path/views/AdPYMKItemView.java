/*
 * Draws a fixed 150 by 194 dp rounded card that works in one of two modes: a suggested-person card
 * with cover, avatar, name, mutual-friend count and an add-friend button, or an invite card
 * showing one of three promotional variants. setState switches mode or variant, rebuilding child
 * layout through updateLayoutForMode and then filling content through refreshContent. bind stores
 * the user and refreshes either at once or on the next pre-draw if the card is not yet measured.
 * Clicks on the card act only in invite mode, while the add button sends a friend request and
 * marks the shared user object as pending.
 */
package com.path.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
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
import android.widget.TextView;

import com.path.R;
import com.path.activities.MassInvitePopover;
import com.path.activities.PromotePathPopover;
import com.path.base.events.bus.NavigationBus;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.CircularImage;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.controllers.FriendController;
import com.path.server.path.model.UserWithCover;

public class AdPYMKItemView extends FrameLayout implements View.OnClickListener {
    final Context context;

    private final ImageView coverImage;
    private final TextView nameText;
    private final TextView friendStatus;
    private final TextView addFriendButton;
    private final ImageView avatarView;
    private final RoundCornersHelper cornersHelper;
    /**
     * strokePaint draws the 1 dp outline on top of the children; fillPaint is a mostly transparent
     * black overlay drawn only while the card is pressed.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * Radius in pixels, used by the outline, the press overlay and cornersHelper.
     */
    private int cornerRadius;
    private final float density;
    private final RectF rect = new RectF();
    /**
     * user is read by refreshContent and onClick; variant picks the invite card (0, 1 or any other
     * value); clickListener is set only by the invite branch of updateLayoutForMode.
     */
    private UserWithCover user;
    private int variant;
    private View.OnClickListener clickListener;

    /**
     * Starts false, so a new card matches the person layout that the constructor builds.
     */
    private boolean inviteMode;
    private OnAddClickListener addListener;

    public interface OnAddClickListener {
        void onAdd(UserWithCover user);
    }

    public AdPYMKItemView(Context context) {
        this(context, null, 0);
    }

    public AdPYMKItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdPYMKItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The card handles its own clicks; onClick tells them apart from add-button clicks by
        // comparing the view.
        setOnClickListener(this);

        // density must be read before the first toPixels call, because toPixels and toPixelsFloat
        // multiply by it.
        density = getResources().getDisplayMetrics().density;
        cornerRadius = toPixels(3);

        strokePaint.setStrokeWidth(toPixelsFloat(1));
        strokePaint.setColor(0xffccc4bc);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x19000000);

        // The helper gets the same radius and a beige color here, is given the size in onLayout
        // and is drawn last in dispatchDraw.
        cornersHelper = RoundCornersHelper.create(this, null, 0);
        cornersHelper.setRadius(cornerRadius);
        cornersHelper.setColor(ContextCompat.getColor(context, R.color.beige));

        coverImage = new ImageView(context);
        coverImage.setId(R.id.cover_image);
        coverImage.setBackgroundColor(0xffffffff);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is 162 dp tall and the button sits below it at 162 dp with a height of 32 dp,
        // so 162 + 32 = 194 matches the height forced in onMeasure.
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(toPixels(150), toPixels(162), Gravity.TOP);
        addView(coverImage, coverParams);

        avatarView = new CircularImage(context);
        avatarView.setId(R.id.picture);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setImageResource(R.drawable.people_friend_default);
        // Avatar spans 36 dp to 92 dp from the top, which keeps it clear of the name at 102 dp.
        FrameLayout.LayoutParams avatarViewParams = new FrameLayout.LayoutParams(toPixels(56), toPixels(56), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        avatarViewParams.topMargin = toPixels(36);
        addView(avatarView, avatarViewParams);

        nameText = new TextView(context);
        nameText.setId(R.id.name_text);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setMaxLines(1);
        nameText.setPadding(toPixels(10), 0, toPixels(10), 0);
        nameText.setTextColor(0xffffffff);
        nameText.setGravity(Gravity.CENTER);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams nameTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        nameTextParams.topMargin = toPixels(102);
        addView(nameText, nameTextParams);
        // Measuring with unspecified specs gives nameText's single-line height before any layout
        // pass, so friendStatus can be placed directly under it.
        nameText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        friendStatus = new TextView(context);
        friendStatus.setId(R.id.friend_status);
        friendStatus.setMaxLines(1);
        friendStatus.setPadding(toPixels(10), 0, toPixels(10), 0);
        friendStatus.setTextColor(0xffffffff);
        friendStatus.setGravity(Gravity.CENTER);
        friendStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        FrameLayout.LayoutParams friendStatusParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Example: at density 2 with a measured name height of 32 px, the status top margin is 204
        // + 32 = 236 px.
        friendStatusParams.topMargin = toPixels(102) + nameText.getMeasuredHeight();
        addView(friendStatus, friendStatusParams);

        addFriendButton = new TextView(context);
        addFriendButton.setId(R.id.add_friend_button);
        addFriendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addFriendButton.setTextColor(ContextCompat.getColor(context, R.color.path_safety_orange));
        addFriendButton.setTypeface(Typeface.DEFAULT_BOLD);
        addFriendButton.setGravity(Gravity.CENTER);
        addFriendButton.setBackgroundResource(R.drawable.add_friend_button_bg);
        FrameLayout.LayoutParams addFriendButtonParams = new FrameLayout.LayoutParams(toPixels(150), toPixels(32), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        addFriendButtonParams.topMargin = toPixels(162);
        addView(addFriendButton, addFriendButtonParams);

        // darken the cover image
        coverImage.setColorFilter(ContextCompat.getColor(context, R.color.path_black_20), PorterDuff.Mode.DARKEN);

        // The add button shares this onClick with the card and is matched by its id.
        addFriendButton.setOnClickListener(this);
    }

    /**
     * Rebuilds child layout params, visibility and styling for the current inviteMode and variant.
     * The person branch must undo every change the invite branch makes (cover height, name icon
     * and background, status size, padding and background), or styling from an earlier invite
     * state would remain.
     */
    private void updateLayoutForMode() {
        if (!inviteMode) {
            // With no listener, taps on the card body do nothing in person mode.
            clickListener = null;
            avatarView.setVisibility(View.VISIBLE);
            addFriendButton.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(toPixels(150), toPixels(162), Gravity.TOP);
            coverImage.setLayoutParams(coverParams);

            nameText.setPadding(toPixels(10), 0, toPixels(10), 0);
            // setBackground exists only from API 16; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                nameText.setBackground(null);
            } else {
                nameText.setBackgroundDrawable(null);
            }
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            nameText.setTypeface(Typeface.DEFAULT_BOLD);

            FrameLayout.LayoutParams nameTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            nameTextParams.topMargin = toPixels(102);
            nameText.setLayoutParams(nameTextParams);
            // Remeasure after resetting text size, typeface and padding so the status margin below
            // uses the height for the current style.
            nameText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            friendStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            friendStatus.setPadding(toPixels(10), 0, toPixels(10), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                friendStatus.setBackground(null);
            } else {
                friendStatus.setBackgroundDrawable(null);
            }

            FrameLayout.LayoutParams friendStatusParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // Same placement as the constructor: 102 dp plus the name's measured height.
            friendStatusParams.topMargin = toPixels(102) + nameText.getMeasuredHeight();
            friendStatus.setLayoutParams(friendStatusParams);
        } else {
            int nameResource;
            int nameIcon;
            int coverResource;
            // Variant 0 is find friends, 1 is invite friends, and every other value falls through
            // to the promote card.
            switch (variant) {
                case 0:
                    nameResource = R.string.menu_item_find_friends;
                    nameIcon = R.drawable.timeline_pymk_ficon;
                    coverResource = R.drawable.timeline_pymk_bg1;
                    clickListener = v -> NavigationBus.postInternalUriEvent(LaunchAppScreenUri.createFor(LaunchAppScreenUri.AppScreenType.FIND_FRIENDS));
                    break;
                case 1:
                    nameResource = R.string.menu_item_invite_friends;
                    nameIcon = R.drawable.timeline_pymk_picon;
                    coverResource = R.drawable.timeline_pymk_bg2;
                    clickListener = v -> v.getContext().startActivity(new Intent(v.getContext(), MassInvitePopover.class));
                    break;
                default:
                    nameResource = R.string.friends_promote_path_title;
                    nameIcon = R.drawable.timeline_pymk_promoteicon;
                    coverResource = R.drawable.timeline_pymk_bg3;
                    clickListener = v -> v.getContext().startActivity(PromotePathPopover.createIntent(v.getContext(), PromotePathPopover.Source.FEED));
                    break;
            }
            avatarView.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);
            // The button is hidden, so the cover grows to the full 194 dp card height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(toPixels(150), toPixels(194));
            coverImage.setLayoutParams(params);
            coverImage.setImageResource(coverResource);
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, nameIcon, 0, 0);
            // In invite mode the name view shows only its top icon; the label text goes into
            // friendStatus.
            nameText.setText("");
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            params.topMargin = toPixels(64);
            nameText.setLayoutParams(params);
            // Measured with empty text, so its height comes from the icon and padding alone.
            nameText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            friendStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            friendStatus.setPadding(toPixels(15), 0, toPixels(15), 0);
            friendStatus.setBackgroundResource(R.drawable.white_round_stroke_box);
            friendStatus.setText(nameResource);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, toPixels(22), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // The status starts 7 dp above the bottom of nameText's measured box, because nameText
            // sits at 64 dp and the status at 57 dp plus that height.
            params.topMargin = toPixels(57) + nameText.getMeasuredHeight();
            friendStatus.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children against the parent's specs, then the card's own size is
        // forced to 150 by 194 dp whatever the parent asked for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(toPixels(150), toPixels(194));
    }

    private int toPixels(int value) {
        // Rounds to the nearest pixel, for example 3 dp at density 1.5 gives 4.5, which rounds to
        // 5.
        return Math.round(value * density);
    }

    private float toPixelsFloat(int value) {
        return value * density;
    }

    /**
     * Stores variant without rebuilding the layout. A later setState with the same inviteMode and
     * variant is therefore a no-op, since setState compares against this stored value.
     */
    public void bind(UserWithCover userWithCover, int variant) {
        this.user = userWithCover;
        this.variant = variant;
        // refresh right away once measured, otherwise defer until the next draw pass
        if (getMeasuredHeight() > 0) {
            refreshContent();
        } else if (getViewTreeObserver() != null) {
            // The listener removes itself before refreshing so it runs only once. Returning true
            // lets the pending draw go ahead.
            getViewTreeObserver().addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    refreshContent();
                    return true;
                }
            });
        } else {
            // Fallback that runs the refresh from the view's message queue.
            post(this::refreshContent);
        }
    }

    /**
     * Fills person-mode content from user; in invite mode it only invalidates. Both images are
     * cleared before their asynchronous loads, so a reused card does not keep showing the previous
     * user's pictures.
     */
    final void refreshContent() {
        if (!inviteMode) {
            if (user != null && user != null) {
                // commonFriends is nullable; a null or zero value leaves the status empty. A
                // positive count selects the plural form and is also the format argument, so for
                // example 1 picks the singular text.
                if (user.commonFriends != null && user.commonFriends > 0) {
                    friendStatus.setText(getContext().getResources().getQuantityString(R.plurals.cover_common_friends, user.commonFriends, user.commonFriends));
                } else {
                    friendStatus.setText("");
                }
                friendStatus.requestLayout();
                coverImage.setImageDrawable(null);
                avatarView.setImageDrawable(null);

                HttpCachedImageLoader loader = HttpCachedImageLoader.getInstance();
                if (user.cover != null) {
                    loader.setDrawableOnImageView(coverImage, user.cover.smallUrl);
                } else {
                    // With no cover, any load still pending on coverImage is cancelled so an
                    // earlier user's cover cannot arrive after the image was cleared above.
                    HttpCachedImageLoader.getImageloader().cancelDisplayTask(coverImage);
                }
                // High-resolution screens get the medium-size avatar URL; the default friend
                // drawable is passed as the placeholder.
                loader.setDrawableOnImageView(avatarView, BaseViewUtils.supportsHighRes(getContext()) ? user.mediumUrl : user.smallUrl, R.drawable.people_friend_default);
                nameText.setText(user.getFullName());
                if (user.isPremium()) {
                    // The premium badge sits to the right of the name; otherwise every compound
                    // drawable is cleared.
                    nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.premium_badge, 0);
                } else {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                nameText.requestLayout();

                ProfileClickUtil.bindLongClick(avatarView, user);
                ProfileClickUtil.bindClick(avatarView, user);
                // An outgoing request shows a disabled pending label, so the button cannot send a
                // second request.
                if (user.isOutgoingRequest()) {
                    addFriendButton.setText(R.string.pending_friend);
                    addFriendButton.setEnabled(false);
                } else {
                    addFriendButton.setText(R.string.add_friend);
                    addFriendButton.setEnabled(true);
                }
                addFriendButton.requestLayout();
            }
        }
        // Runs in both modes so the outline and any press overlay are repainted.
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The helper is told the current size on every layout pass, with zero passed for the old
        // size.
        cornersHelper.onSizeChanged(right - left, bottom - top, 0, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The rect covers the whole canvas, and the outline is drawn after the children so it
        // stays on top.
        rect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
        // drawableStateChanged invalidates on press changes, so this overlay appears and
        // disappears as the press state changes.
        if (isPressed()) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
        }
        canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
        // The corner helper is drawn after the outline and overlay, as the last layer.
        cornersHelper.draw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public void onClick(View view) {
        // Taps on the card body act only in invite mode and only when a variant listener was set.
        if (view == this) {
            if (!inviteMode || clickListener == null) {
                return;
            }
            clickListener.onClick(this);
            return;
        }
        switch (view.getId()) {
            case R.id.add_friend_button:
                // The local flag is set right after sending, so this guard and later
                // refreshContent calls keep showing pending for the same user object.
                if (!user.isOutgoingRequest()) {
                    FriendController.getInstance().sendFriendRequest(user);
                    addFriendButton.setText(R.string.pending_friend);
                    addFriendButton.setEnabled(false);
                    user.isOutgoingRequest = true;
                    if (addListener != null) {
                        addListener.onAdd(user);
                    }
                }
                break;
        }
    }

    public void setState(boolean inviteMode, int variant) {
        // Does nothing when both values are unchanged. Otherwise the layout is rebuilt before
        // refreshContent, so content is filled into the current mode's views.
        if (this.inviteMode != inviteMode || this.variant != variant) {
            this.inviteMode = inviteMode;
            this.variant = variant;
            updateLayoutForMode();
            refreshContent();
        }
    }

    /**
     * Called back with the user after the add button sends a request.
     */
    public void setOnAddClickListener(OnAddClickListener addClickListener) {
        this.addListener = addClickListener;
    }
}
