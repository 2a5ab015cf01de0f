/*
 * Grid cell for a shopping moment. It inflates its layout, binds views with ButterKnife, and
 * paints rounded corners over its children through RoundCornersHelper. bind fills the thumbnail
 * with a clamped aspect ratio, the play button for video, up to five reaction slots with a "+N"
 * overflow counter, and the product name and price. Clicking the cell opens ShoppingEndFragment
 * with the bound moment and source strings. Clicking the counter posts an emotions navigation
 * event for the moment.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.R;
import com.path.base.activities.ShoppingEndFragment;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.BaseViewUtils.Thumbnail;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.guava.Lists;
import com.path.dialogs.MomentMenu;
import com.path.internaluri.providers.moments.EmotionsUri;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Reaction;
import com.path.util.FeedReactor;
import com.path.util.ReactorCollector;
import com.path.views.PlaybackHolderFrameLayout;
import com.path.views.ProfileEmotionItemView;
import com.path.views.RatioImageView;
import com.path.views.RatioTextView;

import java.util.List;

public class ShoppingGridItemView extends FrameLayout implements View.OnClickListener {
    private final ReactorCollector reactionFormatter = new ReactorCollector();
    private final List<FeedReactor> pendingItems = Lists.newArrayList();
    /**
     * Gets every size change and draws after the children, so its corners sit on top of the
     * content.
     */
    private final RoundCornersHelper roundedHelper;

    @BindView(R.id.media_wrapper)
    public PlaybackHolderFrameLayout mediaWrapper;

    @BindView(R.id.product_name)
    TextView productName;

    @BindView(R.id.product_price)
    TextView productPrice;

    @BindView(R.id.photo)
    RatioImageView photo;

    @BindView(R.id.more_count_view)
    RatioTextView moreCountView;

    @BindView(R.id.play_button)
    ImageView playButton;
    @BindView(R.id.seen_its_wrapper)
    LinearLayout seenItsWrapper;

    @BindView(R.id.replaceable_by_more_count)
    ProfileEmotionItemView replaceableByMoreCount;

    Moment moment;

    private String sourceName;
    private String sourceDetail;
    private MomentMenu source;

    public ShoppingGridItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating into this view must come before ButterKnife.bind, or the bound fields would
        // find no views.
        LayoutInflater.from(context).inflate(R.layout.shopping_grid_item_view, this, true);
        roundedHelper = RoundCornersHelper.create(this, attrs, defStyle);
        roundedHelper.setRadius(CommonsViewUtils.dpToPx(2));
        // The corner colour matches the beige background so the rounded corners blend with it.
        roundedHelper.setColor(ContextCompat.getColor(context, R.color.path_beige_background));

        ButterKnife.bind(this);

        setOnClickListener(this);
    }

    public ShoppingGridItemView(Context context) {
        this(context, null);
    }

    public ShoppingGridItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The fields are stored even when moment is null; in that case the views keep whatever the
     * previous bind showed.
     */
    public void bind(MomentMenu source, Moment moment, String sourceName, String sourceDetail) {
        this.source = source;
        this.moment = moment;
        this.sourceName = sourceName;
        this.sourceDetail = sourceDetail;

        if (moment != null) {
            playButton.setVisibility(moment.type == Moment.MomentType.video ? View.VISIBLE : View.GONE);

            Thumbnail thumbnail = moment.getFeedThumbnail(getContext());
            if (thumbnail != null) {
                String thumbnailUrl = thumbnail.getUrl();
                // Width over height. A 1000x200 thumbnail gives 5, clamped to 2.5, and 100x400
                // gives 0.25, raised to 0.4. A height of 0 with a positive width yields Infinity,
                // which clamps to 2.5.
                float ratio = (float)thumbnail.getWidth() / (float)thumbnail.getHeight();
                photo.setRatio(clampRatio(0.4f, ratio, 2.5f));
                HttpCachedImageLoader.getInstance().setDrawableOnImageView(photo, thumbnailUrl);
            } else {
                // Clears the image so a previous binding's picture is not left in place.
                photo.setImageDrawable(null);
            }

            pendingItems.clear();
            List<Reaction> reactions = moment.getReactions();

            int reactionsCount = reactions.size();
            // With more than five reactions the fifth slot is given over to the counter.
            boolean moreCount = reactionsCount > 5;
            // Example: 7 reactions fill slots 0-3 and skip slot 4. With 3 reactions, slots 0-2 get
            // them and slots 3-4 get null. Children that are not ProfileEmotionItemView are
            // skipped.
            for (int i = 0; i < 5; i++) {
                View child = seenItsWrapper.getChildAt(i);
                if (moreCount && i == 4 || !(child instanceof ProfileEmotionItemView)) {
                    continue;
                }
                ((ProfileEmotionItemView) child).setReaction(reactions.size() > i ? reactions.get(i) : null);
            }

            if (moreCount) {
                replaceableByMoreCount.setVisibility(View.GONE);
                moreCountView.setVisibility(View.VISIBLE);

                // The counter covers reactions beyond the four shown, so 7 reactions display "+"
                // followed by the formatted 3.
                double reactingCount = reactionsCount - 4;
                String sign = "+";
                moreCountView.setText(sign + BaseViewUtils.formatCount(reactingCount, 0));
                moreCountView.setOnClickListener(view -> {
                    postEmotionsEvent(moment, view);
                });
            } else {
                // Five or fewer reactions show the fifth avatar slot again and hide the counter,
                // undoing a previous overflow binding.
                replaceableByMoreCount.setVisibility(View.VISIBLE);
                moreCountView.setVisibility(View.GONE);
            }

            // handle shopping
            if (moment.shopping != null) {
                productName.setVisibility(View.VISIBLE);
                productPrice.setVisibility(View.VISIBLE);
                productName.setText(moment.shopping.productName);
                // Shows currency and value separated by one space.
                productPrice.setText(String.format("%s %s", moment.shopping.price.currency, moment.shopping.price.value));
            } else {
                productName.setVisibility(View.GONE);
                productPrice.setVisibility(View.GONE);
            }
        }
    }

    private static void postEmotionsEvent(Moment moment, View view) {
        // Navigates by posting an EmotionsUri for the moment's id on NavigationBus.
        NavigationBus.postInternalUriEvent(new EmotionsUri(moment.id));
    }

    private float clampRatio(float min, float ratio, float max) {
        // The ratio is first capped at max, then raised to min.
        return Math.max(min, Math.min(max, ratio));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundedHelper.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after dispatchDraw so the corners cover the children.
        roundedHelper.draw(canvas);
    }

    public Moment getMoment() {
        return moment;
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the cell itself with a bound moment open the product page, passing the
        // fixed label "shopping_page" with the source name and detail.
        if (view == this && moment != null) {
            ShoppingEndFragment.start(view.getContext(), moment, "shopping_page", sourceName, sourceDetail);
        }
    }
}
