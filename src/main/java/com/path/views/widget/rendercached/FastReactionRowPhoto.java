/*
 * Reaction-row cell that shows either a user photo, an emotion image with a small reaction badge,
 * a "+N" count, or a cleared placeholder. Each setter first chooses `emptyStateResId` and then
 * calls `getEmptyStateRequest`, which builds or reuses a `ResourceRequest` for that drawable. It
 * passes that request as the empty request beside the main one. Those requests live in a static
 * pool per Context, and one overlay view per Context is shared by every instance through
 * `viewCache`.
 */
package com.path.views.widget.rendercached;

import android.content.Context;
import android.util.AttributeSet;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.cache2.ContextCache;
import com.path.common.util.SparseCache;
import com.path.frida.BaseRgbBitampCache.BitmapRequest;
import com.path.frida.ResourceRequest;
import com.path.server.path.model2.EmotionData;
import com.path.server.path.model2.User;
import com.path.views.helpers.KirbyViewHelper.ReactionSize;
import com.path.views.widget.overlay.RenderCacheOverlayImageView;

import org.apache.commons.lang3.StringUtils;

public class FastReactionRowPhoto extends BaseCachedPhotoView {
    private static ContextCache<RenderCacheOverlayImageView> viewCache = new ContextCache<RenderCacheOverlayImageView>();
    private static ContextCache<SparseCache<ResourceRequest>> emptyStateCaches = new ContextCache<SparseCache<ResourceRequest>>();
    /**
     * Stays -1 until a setter runs, and `getEmptyStateRequest` returns null while it is below 1.
     */
    private int emptyStateResId = -1;
    private SparseCache<ResourceRequest> emptyStateCache;
    BitmapRequest emotionRequest;

    public FastReactionRowPhoto(Context context) {
        super(context);
    }

    public FastReactionRowPhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastReactionRowPhoto(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected ResourceRequest getEmptyStateRequest() {
        if (emptyStateResId < 1) {
            return null;
        }
        // The per-Context pool is looked up only on first use and is kept for later calls.
        if (emptyStateCache == null) {
            emptyStateCache = emptyStateCaches.getIfSameContext(getContext());
            if (emptyStateCache == null) {
                emptyStateCache = new SparseCache<ResourceRequest>();
                emptyStateCaches.put(getContext(), emptyStateCache);
            }
        }
        ResourceRequest req = emptyStateCache.get(emptyStateResId);
        if (req == null) {
            // The key is the id behind "internal_", so id 42 gives "internal_42".
            req = new ResourceRequest(HttpDiskCache.createResourceUrl(emptyStateResId), "internal_" + emptyStateResId);
            emptyStateCache.put(emptyStateResId, req);
        }
        return req;
    }

    public void setUser(User user) {
        // A blank `smallUrl` picks the default person drawable, otherwise the light gray one.
        this.emptyStateResId = StringUtils.isBlank(user.smallUrl) ?
                R.drawable.people_friend_default : R.drawable.light_light_gray_bitmap;
        // `emptyStateResId` must be assigned before this call, because the empty request is built
        // from it.
        super.setRequests(user.getPhotoUrlBitmapRequest(), getEmptyStateRequest());
    }

    public void setSimpleEmotion(EmotionData emotion) {
        this.emptyStateResId = StringUtils.isBlank(emotion.getImageUrl()) ?
                R.drawable.people_friend_default : R.drawable.light_light_gray_bitmap;
        // The request is rebuilt only when the URL changes. A cached request whose URL is null is
        // replaced when the new emotion has a URL.
        if (emotionRequest == null || !StringUtils.equals(emotionRequest.getUrl(), emotion.getImageUrl())) {
            emotionRequest = new EmotionBitmapRequest(this, emotion);
        }
        super.setRequests(emotionRequest, getEmptyStateRequest());
        // A non-null reaction also clears any "+N" count left from `setMore`.
        setReaction(emotion.getEmotionType(), ReactionSize.SMALL);
    }

    public void setMore(int moreCount) {
        this.emptyStateResId = R.drawable.light_light_gray_bitmap;
        // The non-null text clears any reaction, and the null main request leaves only the gray
        // empty state behind the count.
        this.setMoreCount("+" + BaseViewUtils.formatCount(moreCount, 0));
        super.setRequests(null, getEmptyStateRequest());
    }

    public void clear() {
        this.emptyStateResId = R.drawable.img_default_emotion_list_recommended_video;
        // An empty string still clears the reaction because it is non-null, but `onDraw` draws no
        // text for it.
        this.setMoreCount("");
        super.setRequests(null, getEmptyStateRequest());
    }

    @Override
    RenderCacheOverlayImageView createPhotoView(Context context, AttributeSet attrs) {
        photoView = viewCache.getIfSameContext(context);
        if (photoView == null) {
            int width = context.getResources().getDimensionPixelSize(R.dimen.feed_emotion_row_width);
            int height = context.getResources().getDimensionPixelSize(R.dimen.feed_emotion_row_height);
            photoView = new RenderCacheOverlayImageView(context, width, height, getScaleType(), getImageMatrix(), attrs);
            viewCache.put(context, photoView);
        }
        return photoView;
    }
}
