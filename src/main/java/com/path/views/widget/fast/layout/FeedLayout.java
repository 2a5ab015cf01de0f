/*
 * Lays out a feed row by hand: a moment dot and a body view group, both anchored at the top-left
 * padding plus their margins, with an optional attribution label right-aligned under the body. Dot
 * and label sizes come from a FeedAuthorDimens object shared through a static per-context cache.
 * setupViews looks up the dot and the label after inflation, and setBody later inserts the body at
 * index 0 through addChildView. onMeasure and onLayout dereference the dot and the label, so the
 * layout must inflate both. setMoment decides whether the label shows. setFastScrollingMode
 * switches the dot, the label and the body's playback between two states, then forwards the mode
 * to the body.
 */
package com.path.views.widget.fast.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.path.R;
import com.path.common.cache2.ContextCache;
import com.path.common.util.Logger;
import com.path.server.path.model2.Moment;
import com.path.video.inline.PlaybackHolder;
import com.path.views.widget.CacheableMomentDot;

public class FeedLayout extends CustomViewGroupLayout implements FastMomentView {

    private static ContextCache<FeedAuthorDimens> dotHolderCache = new ContextCache<FeedAuthorDimens>();


    protected FeedAuthorDimens dotHolder;

    private TextView attributionView;
    private CacheableMomentDot momentDot;
    private Moment moment;

    private ViewGroup body;
    private boolean fastScrolling;
    private Moment.MomentType momentType;

    public FeedLayout(Context context) {
        super(context);
        initHolder();
    }

    public FeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    public FeedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHolder();
    }

    private void initHolder() {
        // Reuses a cached dimens object when the cache yields one for this context. Otherwise it
        // builds one and stores it for later rows.
        dotHolder = dotHolderCache.getIfSameContext(getContext());
        if (dotHolder == null) {
            dotHolder = new FeedAuthorDimens(getContext());
            dotHolderCache.put(getContext(), dotHolder);
        }
    }

    /**
     * The body must be added with addChildView because addView throws after inflation. A body
     * without params gets the wrap-content margin defaults.
     */
    public void setBody(ViewGroup body) {
        this.body = body;
        LayoutParams p = body.getLayoutParams();
        if (p == null) {
            p = generateDefaultLayoutParams();
        }
        super.addChildView(body, 0, p);
    }

    protected ViewGroup getBody() {
        return body;
    }

    public void setMoment(Moment moment) {
        // Passing the same instance again is a no-op, so the attribution is not recomputed.
        if (this.moment == moment) return;
        this.moment = moment;
        updateAttribution();
    }

    private void updateAttribution() {
        if (attributionView == null) {
            return;
        }
        // The label appears only when the moment has an application, that application is not
        // already named in the sub-headline, and the moment is not an api moment of the connected
        // subtype. An api moment with another subtype still shows it. In every other case the
        // label is GONE, which also keeps it out of measurement.
        if (moment != null && moment.getApplication() != null && !moment.isApplicationInfoInSubHeadline() && (moment.type != Moment.MomentType.api || !Moment.SubType.connected.equals(moment.api.subtype))) {
            attributionView.setVisibility(View.VISIBLE);
            attributionView.setText(moment.getApplication().name);
        } else {
            attributionView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupViews() {
        momentDot = (CacheableMomentDot) findViewById(R.id.moment_dot);
        attributionView = (TextView) findViewById(R.id._attribution);
        // Called here as well as from setMoment, because setMoment may run before inflation, when
        // attributionView is still null and the update returned early.
        updateAttribution();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        // Dot and body start at the same padding corner, each offset only by its own margins. Any
        // separation between them comes from those margins.
        if (momentDot.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) momentDot.getLayoutParams();
            momentDot.layout(
                    paddingLeft + params.leftMargin,
                    paddingTop + params.topMargin,
                    paddingLeft + params.leftMargin + momentDot.getMeasuredWidth(),
                    paddingTop + params.topMargin + momentDot.getMeasuredHeight()
            );
        }
        if (body != null && body.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) body.getLayoutParams();
            body.layout(
                    paddingLeft + p.leftMargin,
                    paddingTop + p.topMargin,
                    paddingLeft + p.leftMargin + body.getMeasuredWidth(),
                    paddingTop + p.topMargin + body.getMeasuredHeight()
            );
            if (attributionView.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) attributionView.getLayoutParams();
                // Right-aligned: starts from the row's own width (r - l), minus left
                // padding, width and left margin.
                int left = r - l - getPaddingLeft() - attributionView.getMeasuredWidth() - lp.leftMargin;
                // The label sits directly under the body's bottom edge plus its own top margin.
                int top = paddingTop + p.topMargin + body.getMeasuredHeight() + lp.topMargin;
                attributionView.layout(left, top, left + attributionView.getMeasuredWidth(), top + attributionView.getMeasuredHeight());
            }
        }

    }

    /**
     * Measures the row at the full width from the spec. The body gets exactly that width minus
     * horizontal padding and its own margins, and the parent's height spec unchanged. The result
     * is then raised to minHeight. The dot's height is never added, so only minHeight bounds the
     * row from below.
     */
    protected void measureContent(int widthMeasureSpec, int heightMeasureSpec, int minHeight) {
        int windowWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxContentWidth = windowWidth - getPaddingRight() - getPaddingLeft();

        // height is accumulated as the children are measured
        int maxContentHeight = getPaddingTop() + getPaddingBottom();

        momentDot.measure(dotHolder.dotCanvasSpec, dotHolder.dotCanvasSpec);
        if (body != null) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) body.getLayoutParams();
            int availableWidth = maxContentWidth - p.leftMargin - p.rightMargin;
            body.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            // Example: paddings 10 + 10, body 300, margins 5 + 5 and a visible label of 40 add up
            // to 370, which beats a minHeight of 100.
            maxContentHeight += p.topMargin + p.bottomMargin + body.getMeasuredHeight();

            // The label is measured and counted only when a body exists, which matches onLayout
            // placing it only under a body.
            if (attributionView.getVisibility() != View.GONE) {
                attributionView.measure(dotHolder.attributionWidthSpec, dotHolder.attributionWidthSpec);
                maxContentHeight += attributionView.getMeasuredHeight();
            }
        }

        maxContentHeight = Math.max(maxContentHeight, minHeight);
        setMeasuredDimension(windowWidth, maxContentHeight);
    }

    @Override
    @SuppressLint("WrongCall")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The minimum height comes from the shared per-context dimens.
        measureContent(widthMeasureSpec, heightMeasureSpec, dotHolder.minHeight);
    }

    public boolean isFastScrolling() {
        return fastScrolling;
    }

    /**
     * Entering fast mode hides the label and detaches body playback. It hides the dot for media
     * and sleep bodies, leaves it as it is for workout bodies, and shows it for all other bodies.
     * Leaving fast mode recomputes the label from the moment. In both cases the mode is then
     * forwarded to the dot and the body.
     */
    @Override
    public void setFastScrollingMode(boolean fastScrollingMode) {
        this.fastScrolling = fastScrollingMode;
        if(fastScrollingMode) {
            attributionView.setVisibility(GONE);
            if (body instanceof PlaybackHolder) {
                ((PlaybackHolder) body).detachPlayback();
            }

            // Workout bodies pass the outer check but not the inner one, so their dot keeps its
            // current state.
            if (body instanceof MomentMediaPartialLayout || body instanceof MomentSleepPartialLayout || body instanceof MomentWorkoutPartialLayout) {
                if (body instanceof MomentMediaPartialLayout || body instanceof MomentSleepPartialLayout) {
                    //hide moment dot for media and sleep bodies
                    momentDot.setVisibility(GONE);
                }
            } else {
                // The dot's left margin is set to the mixed-feed avatar width plus the feed dot
                // margin, so the dot lands to the right of that avatar.
                if (this instanceof MixedFeedLayout) {
                    //shift the dot past the mixed feed avatar
                    ((MarginLayoutParams)momentDot.getLayoutParams()).leftMargin = Math.round(getResources().getDimension(R.dimen.mixed_feed_avatar_width) + getResources().getDimension(R.dimen.feed_dot_margin_left));
                }

                //restore the dot's visibility and alpha
                momentDot.setVisibility(VISIBLE);
                momentDot.setAlpha(255);
            }
        } else {
            updateAttribution();
        }
        momentDot.setFastScrollingMode(fastScrollingMode);
        // FastMomentView bodies receive the mode. Native ad views are accepted without forwarding.
        // Any other body type is logged and rejected with IllegalArgumentException.
        if (body instanceof FastMomentView) {
            ((FastMomentView) body).setFastScrollingMode(fastScrollingMode);
        } else if (body instanceof NativeAppInstallAdView || body instanceof NativeContentAdView) {
            // ad views need no fast scrolling handling
        } else {
            Logger.error("INVALID TYPE OF LAYOUT");
            throw new IllegalArgumentException("Invalid layout type : " + body.getClass().getSimpleName());
        }
    }

    @Override
    public void setMomentType(Moment.MomentType momentType) {
        // The type is stored here and reaches the body only when the body is a FastMomentView.
        this.momentType = momentType;
        if (body instanceof FastMomentView) {
            ((FastMomentView) body).setMomentType(this.momentType);
        }
    }

}
