package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.server.path.model2.ExploreSearchItem;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.UrlPreview;

/**
 * One video row of the PathTV search: the video's thumbnail, title and source, and a delete button
 * that only the recent searches show.
 */
public class PathTVSearchItemView extends FrameLayout {

    private final ImageView thumbnailView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final View deleteButton;

    public PathTVSearchItemView(Context context) {
        this(context, null);
    }

    public PathTVSearchItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathTVSearchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.pathtv_search_item, this, true);
        thumbnailView = (ImageView) findViewById(R.id.pathtv_search_thumbnail);
        titleView = (TextView) findViewById(R.id.pathtv_search_title);
        descriptionView = (TextView) findViewById(R.id.pathtv_search_description);
        deleteButton = findViewById(R.id.pathtv_search_delete);
    }

    /**
     * A YouTube moment shows its link preview; any other video moment its headline and feed
     * thumbnail.
     */
    public void bindItem(ExploreSearchItem item, boolean showingRecent) {
        Moment moment = item.moment;
        UrlPreview preview = moment.urlPreview;
        String title;
        String description;
        String thumbnailUrl;
        if (moment.isYoutube()) {
            title = preview.getTitle();
            description = preview.getDomain();
            thumbnailUrl = preview.getThumbnails() != null ? preview.getThumbnails().getLarge() : null;
        } else {
            title = moment.headline;
            description = moment.getUser() != null ? moment.getUser().fullName() : null;
            thumbnailUrl = moment.getFeedThumbnail(getContext()).getUrl();
        }
        titleView.setText(title);
        descriptionView.setText(description);
        descriptionView.setVisibility(description == null ? View.GONE : View.VISIBLE);
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(thumbnailView, thumbnailUrl, R.drawable.light_light_gray);
        deleteButton.setVisibility(showingRecent ? View.VISIBLE : View.GONE);
    }

    public void setVideoClickListener(View.OnClickListener listener) {
        thumbnailView.setOnClickListener(listener);
        titleView.setOnClickListener(listener);
        setOnClickListener(listener);
    }

    public void setDeleteButtonClickListener(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }
}
