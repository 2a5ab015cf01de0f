/*
 * Shows a user's photo, with a default-person placeholder as the empty request. When the user has
 * a new story, it draws a filled dot with an outline in the bottom-right corner. The placeholder
 * request is static, created on the first `setUser` and shared by every instance. The overlay view
 * is shared per Context through `viewCache`.
 */
package com.path.views.widget.rendercached;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.path.R;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.cache2.ContextCache;
import com.path.common.util.CommonsViewUtils;
import com.path.frida.ResourceRequest;
import com.path.server.path.model2.User;
import com.path.views.widget.overlay.RenderCacheOverlayImageView;

public class UserPhotoView extends BaseCachedPhotoView {
    private static ContextCache<RenderCacheOverlayImageView> viewCache = new ContextCache<RenderCacheOverlayImageView>();
    /**
     * Shared by all instances and Contexts once created, since it refers only to a fixed drawable.
     */
    private static ResourceRequest placeholderRequest;

    final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius = CommonsViewUtils.dpToPxFloat(4);
    private User user;
    private boolean showCoverstoryDot;

    public UserPhotoView(Context context) {
        // Both shorter constructors chain to the three-argument one, so the stroke width is always
        // set.
        this(context, null);
    }

    public UserPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dotPaint.setStrokeWidth(CommonsViewUtils.dpToPxFloat(1));
    }

    public void setUser(User user) {
        this.user = user;
        // Built lazily here rather than in a static initializer, and reused on every later call.
        if (placeholderRequest == null) {
            placeholderRequest = new ResourceRequest(HttpDiskCache.createResourceUrl(R.drawable.people_friend_default), "people_friend_default");
        }
        super.setRequests(user.getPhotoUrlBitmapRequest(), placeholderRequest);
        setCoverstoryDot(user.hasNewStory());
    }

    @Override
    RenderCacheOverlayImageView createPhotoView(Context context, AttributeSet attrs) {
        photoView = viewCache.getIfSameContext(context);
        if (photoView == null) {
            int width = context.getResources().getDimensionPixelSize(R.dimen.comment_item_user_photo_width);
            int height = context.getResources().getDimensionPixelSize(R.dimen.comment_item_user_photo_height);
            photoView = new RenderCacheOverlayImageView(context, width, height, getScaleType(), getImageMatrix(), attrs);
            viewCache.put(context, photoView);
        }
        return photoView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after `super.onDraw`, so the dot sits above the reaction icon and the count. The
        // fill is drawn first, then the outline on the same circle.
        if (showCoverstoryDot) {
            dotPaint.setColor(0xffca34e8);
            dotPaint.setStyle(Paint.Style.FILL);
            // Centring at (W - r, H - r) makes the circle touch the right and bottom edges; r =
            // 8px in a 100x100 view gives centre (92, 92).
            canvas.drawCircle(getWidth() - dotRadius, getHeight() - dotRadius, dotRadius, dotPaint);
            dotPaint.setColor(0xffffffff);
            dotPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(getWidth() - dotRadius, getHeight() - dotRadius, dotRadius, dotPaint);
        }
    }

    public void setCoverstoryDot(boolean show) {
        showCoverstoryDot = show;
        invalidate();
    }
}
