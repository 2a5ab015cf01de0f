/*
 * Draws one entry of a story list: an avatar button, a one-line name and a clip count, stacked
 * vertically and centered. bindStoryStatus fills the texts from a StoryStatus, while the setters
 * for empty, dimmed, new and certified state only store a flag and request a redraw. dispatchDraw
 * paints the cell white. In the empty state it skips the children and leaves unpainted an avatar
 * hole, which a loading drawable fills, and two thin bars where the name and count sit. Otherwise
 * it draws the children, then any dim overlay, new-story dot and public badge on top.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.CommonsViewUtils;
import com.path.server.path.response2.FriendStoriesResponse;

public class CoverstoryItemView extends LinearLayout {
    public final TextView nameView;
    public final PlayButtonView avatarView;
    public final TextView clipCountView;

    private final Drawable loadingDrawable;
    private final Drawable publicBadge;
    private final Drawable hotBadge;

    /**
     * White fill used for the whole cell and, in the empty state, for every region outside the
     * placeholder holes.
     */
    final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private boolean hasNew = false;
    private boolean isCertifiedUser = false;

    /**
     * Half widths of the name and count bars are 14.5 dp and 26 dp, so the bars are 29 dp and 52
     * dp wide. borderWidth is half their height, which gives 5 dp tall bars.
     */
    final float cutoutRadius;
    final float borderWidth;
    final float cutoutHalfWidth;

    /**
     * Translucent white laid over the fully drawn cell when dimmed.
     */
    final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    boolean dimmed;
    boolean isEmpty;
    /**
     * Horizontal middle of the view, updated by onSizeChanged; the placeholder bars are centered
     * on it.
     */
    float centerX;

    public CoverstoryItemView(Context context) {
        this(context, null);
    }

    public CoverstoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverstoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (isInEditMode()) {
            CommonsViewUtils.getDensity();
        }
        setOrientation(LinearLayout.VERTICAL);

        final int horizontalPadding = CommonsViewUtils.dpToPx(11.5f);
        setPadding(horizontalPadding, CommonsViewUtils.dpToPx(21), horizontalPadding, 0);
        setClipToPadding(false);
        // No background drawable, because dispatchDraw paints the white itself, which lets the
        // empty state leave regions unpainted.
        setBackgroundResource(0);

        cutoutRadius = CommonsViewUtils.dpToPxFloat(29.0f) / 2;
        borderWidth = CommonsViewUtils.dpToPxFloat(2.5f);
        cutoutHalfWidth = (CommonsViewUtils.dpToPxFloat(52.0f) / 2);

        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setColor(0xffffffff);

        dimPaint.setColor(0x99ffffff);

        avatarView = new PlayButtonView(context);

        addView(avatarView);
        // addView assigns default LinearLayout params, which are then edited in place to a 60 dp
        // square centered horizontally.
        LinearLayout.LayoutParams avatarLp = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
        avatarLp.width = CommonsViewUtils.dpToPx(60);
        avatarLp.height = CommonsViewUtils.dpToPx(60);
        avatarLp.gravity = Gravity.CENTER_HORIZONTAL;

        nameView = new TextView(context);
        nameView.setTextColor(Color.BLACK);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameView.setMaxLines(1);
        nameView.setGravity(Gravity.CENTER);
        addView(nameView);
        LinearLayout.LayoutParams nameLp = (LinearLayout.LayoutParams) nameView.getLayoutParams();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        nameLp.width = -1;
        nameLp.height = -2;
        nameLp.topMargin = CommonsViewUtils.dpToPx(8f);

        clipCountView = new TextView(context);
        clipCountView.setTextColor(0xff666666);
        clipCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        clipCountView.setMaxLines(1);
        clipCountView.setCompoundDrawablePadding(BaseViewUtils.dpToPx(2));
        addView(clipCountView);
        LinearLayout.LayoutParams clipCountLp = (LinearLayout.LayoutParams) clipCountView.getLayoutParams();
        clipCountLp.width = -2;
        clipCountLp.height = -2;
        clipCountLp.topMargin = CommonsViewUtils.dpToPx(1f);
        clipCountLp.gravity = Gravity.CENTER_HORIZONTAL;
        clipCountView.setGravity(Gravity.CENTER);

        loadingDrawable = ContextCompat.getDrawable(context, R.drawable.profile_loading_videolist_main_coverstory);
        publicBadge = ContextCompat.getDrawable(context, R.drawable.public_btn_videolist_main_coverstory);
        hotBadge = ContextCompat.getDrawable(context, R.drawable.hot_badge_videolist_main_coverstory);
        // Bounds are set once here because setCompoundDrawables uses the drawable's existing
        // bounds; the other two drawables get bounds at draw time.
        hotBadge.setBounds(0, 0, hotBadge.getIntrinsicWidth(), hotBadge.getIntrinsicHeight());
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
        invalidate();
    }

    public void bindStoryStatus(FriendStoriesResponse.StoryStatus storyStatus) {
        if (storyStatus != null) {
            // Asks the status to build its name when none is set, before the name is trimmed
            // below.
            if (storyStatus.username == null) {
                storyStatus.createUserName();
            }

            this.nameView.setText(storyStatus.username.trim());
            // The loaded story list's size takes precedence over coverstoryCount. A count of 1 or
            // less, including 0, shows the single-clip text, while 4 stories show the formatted
            // count string with 4.
            if (storyStatus.coverstories != null && storyStatus.coverstories.size() > 0) {
                int count = storyStatus.coverstories.size();
                if (count <= 1) {
                    this.clipCountView.setText(R.string.coverstory_1_clip);
                } else {
                    this.clipCountView.setText(getContext().getString(R.string.coverstory_clip_count, count));
                }
            } else if (storyStatus.coverstoryCount <= 1) {
                this.clipCountView.setText(R.string.coverstory_1_clip);
            } else {
                this.clipCountView.setText(getContext().getString(R.string.coverstory_clip_count, storyStatus.coverstoryCount));
            }

            // Only suggestionType "pamk" puts the hot badge to the right of the count; any other
            // value, including null, removes it.
            if (TextUtils.equals("pamk", storyStatus.suggestionType)) {
                this.clipCountView.setCompoundDrawables(null, null, hotBadge, null);
            } else {
                this.clipCountView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Avatar bounds in this view's coordinates anchor the placeholder hole, the new-story dot
        // and the badge.
        int l = avatarView.getLeft();
        int t = avatarView.getTop();
        int r = avatarView.getRight();
        int b = avatarView.getBottom();

        if (isEmpty) {
            // Vertical midlines of the name and count views, around which the placeholder bars are
            // cut.
            float textBaseline = (nameView.getTop() + nameView.getBottom())/2f;
            float pamkBaseline = (clipCountView.getTop() + clipCountView.getBottom())/2f;
            // left
            canvas.drawRect(0, 0, l, getHeight(), bitmapPaint);
            // top
            canvas.drawRect(0, 0, getWidth(), t, bitmapPaint);
            // right
            canvas.drawRect(r, 0, getWidth(), getHeight(), bitmapPaint);
            // middle
            // above title
            canvas.drawRect(0, b, getWidth(), textBaseline-borderWidth, bitmapPaint);
            // The name row is painted white except for a hole 2 × cutoutRadius wide and 2 ×
            // borderWidth tall, centered on centerX.
            canvas.drawRect(0, textBaseline-borderWidth, centerX-cutoutRadius, textBaseline+borderWidth, bitmapPaint);
            canvas.drawRect(centerX+cutoutRadius, textBaseline-borderWidth, getWidth(), textBaseline+borderWidth, bitmapPaint);
            // below title
            canvas.drawRect(0, textBaseline+borderWidth, getWidth(), pamkBaseline-borderWidth, bitmapPaint);
            // The count row is handled the same way with the wider cutoutHalfWidth, and then
            // everything below it is filled.
            canvas.drawRect(0, pamkBaseline-borderWidth, centerX-cutoutHalfWidth, pamkBaseline+borderWidth, bitmapPaint);
            canvas.drawRect(centerX+cutoutHalfWidth, pamkBaseline-borderWidth, getWidth(), pamkBaseline+borderWidth, bitmapPaint);
            canvas.drawRect(0, pamkBaseline+borderWidth, getWidth(), getHeight(), bitmapPaint);

            // The loading drawable fills the unpainted avatar area. super.dispatchDraw is not
            // called in this branch, so the children are not drawn.
            loadingDrawable.setBounds(l, t , r, b);
            loadingDrawable.draw(canvas);
        } else {
            // The fill goes first so the children draw on white, and the overlays follow after the
            // children.
            canvas.drawRect(0, 0, getWidth(), getHeight(), bitmapPaint);
            super.dispatchDraw(canvas);

            if (dimmed) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
            }

            if (hasNew) {
                // A 5 dp dot at the avatar's top-left corner, drawn as a rounded rect whose corner
                // radius is half its size.
                float circleDiameter = BaseViewUtils.dpToPx(5);
                highlightRect.set(l, t, l + circleDiameter, t + circleDiameter);
                canvas.drawRoundRect(highlightRect, circleDiameter/2, circleDiameter/2, highlightPaint);
            }

            if(isCertifiedUser) {
                int w = publicBadge.getIntrinsicWidth();
                int h = publicBadge.getIntrinsicHeight();

                // The badge sits at its intrinsic size, anchored to the avatar's bottom-right
                // corner.
                publicBadge.setBounds(r -w, b - h, r, b);
                publicBadge.draw(canvas);
            }
        }
    }

    public void setDim(boolean dim) {
        this.dimmed = dim;
        invalidate();
    }

    public void setHasNew(boolean newStory) {
        this.hasNew = newStory;
        invalidate();
    }

    /**
     * Shared by every instance; highlightRect is reset just before each use in dispatchDraw.
     */
    private static final Paint highlightPaint = new Paint();
    private static final RectF highlightRect = new RectF();

    static {
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(0xfff65541);
        highlightPaint.setStyle(Paint.Style.FILL);
    }

    public void setIsCertifiedUser(boolean isCertifiedUser) {
        this.isCertifiedUser = isCertifiedUser;
        invalidate();
    }
}
