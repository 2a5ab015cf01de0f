/*
 * Renders one page of an explore rich-flow section. bind picks one ExploreData entry out of an
 * ExploreItem by index, sizes the thumbnail from the screen width and the entry's ratio, and fills
 * the image, headline, subheadline and reaction row. A tap routes on the entry's landing target,
 * either posting an internal URI on NavigationBus or starting an activity. It then reports an
 * analytics event built from the item and index that bind saved. Rounded corners come from a
 * RoundCornersHelper that must receive both size changes and the draw pass.
 */
package com.path.base.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.R;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.UrlPreviewHelper;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.base.views.helpers.RoundCornersHelper;
import com.path.common.util.CommonsViewUtils;
import com.path.internaluri.providers.ExploreSearchResultUri;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.internaluri.providers.moments.ShoppingMomentUri;
import com.path.internaluri.providers.moments.YoutubeMomentUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.model.ItunesMusicModel;
import com.path.model.MomentModel;
import com.path.server.path.model2.ExploreData;
import com.path.server.path.model2.ExploreItem;
import com.path.server.path.model2.Moment;
import com.path.video.YoutubePlayerActivity;
import com.path.views.helpers.ReactionRowBuilder;

import org.apache.commons.lang3.StringUtils;

public class ExploreFlowRichItemView extends FrameLayout implements View.OnClickListener {

    @BindView(R.id.explore_emotion_row)
    public ViewGroup emotionsRow;
    @BindView(R.id.thumbnail)
    public ImageView thumbnail;
    @BindView(R.id.name_text)
    public TextView nameText;
    @BindView(R.id.stat_text)
    public TextView statText;
    @BindView(R.id.grid_layer_text)
    public RelativeLayout gridLayerText;

    /**
     * Constructor context, used to start the YouTube player activity on tap.
     */
    private Context context;
    /**
     * Set by bind and read in onClick for the section fields of the analytics event.
     */
    ExploreItem item;

    /**
     * Position of currentData within item.data, reported as item_index.
     */
    int index;
    private final RoundCornersHelper cornerHelper;
    /**
     * Screen width in pixels, read once at construction; thumbnail heights are derived from it.
     */
    private int screenWidth;
    /**
     * The entry shown now, item.data.get(index); a null entry is tolerated by bind and makes
     * onClick do nothing.
     */
    private ExploreData currentData;
    private ReactionRowBuilder emotionsHelper = new ReactionRowBuilder();

    public ExploreFlowRichItemView(Context context) {
        this(context, null);
    }

    public ExploreFlowRichItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExploreFlowRichItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.explore_flow_rich_item_view, this, true);
        ButterKnife.bind(this);
        this.setBackgroundResource(R.drawable.beige_list_item_selector);

        // The helper must exist before the first size change or draw, since both forward to it; it
        // uses a 3dp radius in the beige color.
        this.cornerHelper = RoundCornersHelper.create(this, null, 0);
        cornerHelper.setRadius(CommonsViewUtils.dpToPx(3f));
        cornerHelper.setColor(ContextCompat.getColor(context, R.color.beige));
        screenWidth = Math.round(BaseViewUtils.getScreenWidth(context));
    }

    public void bind(ExploreItem item, int index) {
        this.item = item;
        // index must lie inside item.data or get throws; the entry at that index may be null.
        currentData = item.data.get(index);
        this.index = index;
        // fall back to a default aspect ratio when the data has none
        float ratio = currentData != null && currentData.ratio > 0 ? currentData.ratio : 0.38f;
        // Height is the larger of screen width times ratio and 143dp: a 1080px screen at ratio 0.5
        // gives 540px, and with no ratio 0.38 gives 410px, unless 143dp converts to more.
        thumbnail.getLayoutParams().height = Math.max(Math.round(screenWidth * ratio),
                CommonsViewUtils.dpToPx(143f));
        if (currentData != null) {
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(thumbnail, currentData.imageUrl, R.color.gray);
            // Text is only written when the value is non-empty, so an empty headline or
            // subheadline leaves whatever text the view already had.
            if (StringUtils.isNotEmpty(currentData.headline)) {
                nameText.setText(currentData.headline);
            }
            if (StringUtils.isNotEmpty(currentData.subHeadline)){
                statText.setText(currentData.subHeadline);
            }
        } else {
            // With no entry, the image and both texts are cleared, while the reaction row is left
            // as it was.
            thumbnail.setImageDrawable(null);
            nameText.setText("");
            statText.setText("");
        }

        // Without feedback the reaction row is still bound, with no emotions and a total of zero.
        if (currentData != null && currentData.feedback != null) {
            emotionsHelper.bindReactions(emotionsRow, currentData.feedback.emotions, currentData.feedback.totalEmotionCount, currentData.landingTargetId);
        }else if (currentData != null) {
            emotionsHelper.bindReactions(emotionsRow, null, 0, currentData.landingTargetId);
        }
    }

    @Override
    public void onClick(View v) {
        // Null when bind was never called or the entry was null; the tap then does nothing,
        // analytics included.
        if(currentData == null) return;
        if(currentData.landingTarget == ExploreData.ExploreLandingTarget.video) {
            NavigationBus.postInternalUriEvent(new YoutubeMomentUri(currentData.id));
        } else if(currentData.landingTarget == ExploreData.ExploreLandingTarget.youtube) {
            // The player gets both landing links, sdk as the key and web as the URL, plus the
            // entry's priority.
            Intent youtubePlayer = new Intent(context, YoutubePlayerActivity.class);
            youtubePlayer.putExtra("object_id", currentData.id);
            youtubePlayer.putExtra("youtube_key", currentData.landings.sdk);
            youtubePlayer.putExtra(YoutubePlayerActivity.youtubeUrlExtraKey, currentData.landings.web);
            youtubePlayer.putExtra(YoutubePlayerActivity.priorityExtraKey, currentData.youtubePriority);
            context.startActivity(youtubePlayer);
        } else if(currentData.landingTarget == ExploreData.ExploreLandingTarget.inappweb
                && StringUtils.isNotEmpty(currentData.landingUrl)) {
            // Only the prefix is checked, so http and https both open in-app through
            // UrlPreviewHelper; the cast requires the view's context to be an Activity.
            if(currentData.landingUrl.startsWith("http")) {
                UrlPreviewHelper.getInstance().openUrl(
                        (Activity) getContext(),
                        currentData.landingUrl,
                        UrlPreviewHelper.getInstance().session);
            } else {
                // non-web links are handed to whatever app handles the scheme
                Intent openIntent = new Intent();
                openIntent.setAction(Intent.ACTION_VIEW);
                openIntent.setData(Uri.parse(currentData.landingUrl));
                // startActivity throws when no app handles the scheme, and the catch turns that
                // into a toast.
                try {
                    v.getContext().startActivity(openIntent);
                } catch (Exception e) {
                    Toast.makeText(v.getContext(), "error!!!", Toast.LENGTH_LONG).show();
                }
            }
        } else if(currentData.landingTarget == ExploreData.ExploreLandingTarget.music) {
            // The track is looked up by entry id in ItunesMusicModel and played in an overlay
            // anchored to the tapped view.
            OverlayPlayer.play(ItunesMusicModel.getInstance().get(currentData.id), v);
        } else if(currentData.landingTarget == ExploreData.ExploreLandingTarget.moment) {
            NavigationBus.postInternalUriEvent(new MomentUri(currentData.id, false));
        } else if(currentData.landingTarget == ExploreData.ExploreLandingTarget.user) {
            NavigationBus.postInternalUriEvent(UserUri.createFor(currentData.id));
        } else if(currentData.landingTarget == ExploreData.ExploreLandingTarget.hashtag) {
            // Hashtag entries search by their headline text, not by id.
            NavigationBus.postInternalUriEvent(new ExploreSearchResultUri(currentData.headline));
        } else if(currentData.landingTarget == ExploreData.ExploreLandingTarget.shopping) {
            NavigationBus.postInternalUriEvent(new ShoppingMomentUri(currentData.id));
        }

        // Analytics fire for every landing target, including ones no branch above handled.
        if(item != null && currentData != null) {
            String userId;
            // For user entries the id is the user; otherwise it is taken as a moment id and the
            // author comes from MomentModel, or an empty string when no moment is found.
            if(currentData.type == ExploreData.ExploreType.user){
                userId = currentData.id;
            } else {
                Moment mom = MomentModel.getInstance().getById(currentData.id);
                userId = mom != null ? mom.userId : "";
            }
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.ExploreCellTapped,
                    "section_index", item.index,
                    "section_title", item.title,
                    "item_index", index,
                    "user_id", userId,
                    "layout_type", item.sectionType,
                    "type", currentData.type,
                    "landing_target", currentData.landingTarget,
                    "headline", currentData.headline,
                    "icon_type", currentData.iconType
            );
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The corner helper needs the new bounds to place its corners.
        this.cornerHelper.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawing after the children puts the helper's corners on top of the thumbnail and text.
        this.cornerHelper.draw(canvas);
    }
}
