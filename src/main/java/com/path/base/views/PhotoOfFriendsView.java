/*
 * Shows a bold title above a horizontally scrolling strip of square photo thumbnails for a place's
 * moments. setData rebuilds the strip, loads each photo with fading display options and tags each
 * view with its moment. onClick reads that tag and opens the photo pager within the place's photo
 * set held in placeUri. With twelve or more moments, the last thumbnail becomes a darkened tile
 * whose clicks go to a MoreFriendsClickListener instead.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.path.R;
import com.path.base.activities.PhotoPagerFragment;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.internaluri.providers.PlaceUri;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Moment;

import java.util.ArrayList;
import java.util.List;

public class PhotoOfFriendsView extends LinearLayout implements View.OnClickListener {

    private final int photoSize;
    private final int padding;
    private final int photoMargin;
    private final TextView titleView;
    private final SmoothHorizontalScrollView scrollView;

    private final LinearLayout photosContainer;
    private final DisplayImageOptions displayOptions;
    PlaceUri placeUri;
    public ArrayList<Moment> moments;
    private FoursquarePlace place;
    private List<Moment> currentMoments;

    public PhotoOfFriendsView(Context context) {
        this(context, null, 0);
    }

    public PhotoOfFriendsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoOfFriendsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Sizes in pixels from 102, 8 and 12 dp.
        photoSize = BaseViewUtils.dipToPx(getContext(), 102.0F);
        photoMargin = BaseViewUtils.dipToPx(getContext(), 8.0F);
        padding = BaseViewUtils.dipToPx(getContext(), 12.0F);
        // Only top padding here; the strip sets its own side padding, so that padding scrolls with
        // the thumbnails.
        setPadding(0, padding, 0, 0);
        setOrientation(VERTICAL);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.path_grey));
        titleView.setPadding(padding, 0, 0, 0);
        titleView.setText(R.string.friends_photos);

        // Caps flings at 12000 instead of the default 10000.
        scrollView = new SmoothHorizontalScrollView(context, 12000);
        scrollView.setHorizontalScrollBarEnabled(false);

        photosContainer = new LinearLayout(context);
        photosContainer.setOrientation(LinearLayout.HORIZONTAL);
        photosContainer.setPadding(padding, padding, padding, 0);
        // The height covers a thumbnail plus the container's top padding, e.g. at density 2: 204 +
        // 24 = 228 px.
        scrollView.addView(photosContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, photoSize + padding));

        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Fades in over 200 ms and shows the same light gray while loading, on failure and for an
        // empty URI.
        displayOptions = HttpCachedImageLoader.getDefaultDisplayOptionsBuilder()
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
                .showImageOnLoading(R.drawable.light_gray)
                .showImageOnFail(R.drawable.light_gray)
                .showImageForEmptyUri(R.drawable.light_gray)
                .build();
    }

    public void setData(List<Moment> moments, FoursquarePlace place) {
        this.currentMoments = moments;
        this.place = place;
        // place is read before any null check, so it must be non-null; a null moments list leaves
        // the previous thumbnails in place.
        placeUri = new PlaceUri(place.id, moments, place);
        if(moments != null) {
            photosContainer.removeAllViews();
            for(Moment moment : moments) {
                // Moments without server photo data get no thumbnail, so the strip can hold fewer
                // views than there are moments.
                if(moment == null || moment.serverPhotoData == null) {
                    continue;
                }
                CircularImageView iv = new CircularImageView(getContext());
                iv.setRound(false);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                photosContainer.addView(iv);
                // Layout params exist only after addView; LinearLayout supplies margin-capable
                // params, which carry the gap between photos.
                ViewGroup.LayoutParams lp = iv.getLayoutParams();
                lp.height = photoSize;
                lp.width = photoSize;
                if(lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams)lp).rightMargin = photoMargin;
                }
                HttpCachedImageLoader.getInstance().setDrawableOnImageView(iv, BaseViewUtils.getMomentPhoto(getContext(), moment).getUrl(), 0, 0, R.drawable.light_gray, null, false, null, displayOptions);
                iv.setOnClickListener(this);
                // This tag is how onClick knows which moment was tapped.
                iv.setTag(R.id.tag_moment, moment);
            }

            // The threshold counts moments, not thumbnails: 12 moments with 2 lacking photos leave
            // 10 views, and the tenth still becomes the more tile.
            if(moments.size() >= 12 && photosContainer.getChildCount() > 0) {
                CircularImageView iv = (CircularImageView)photosContainer.getChildAt(photosContainer.getChildCount() - 1);
                iv.setTag(R.id.tag_user, null);
                iv.setOverlayColor(0x75000000);
                iv.setOverlayImage(R.drawable.place_icon_more_photo);
                // Replaces this view's listener, so tapping this tile never opens the pager.
                iv.setOnClickListener(new MoreFriendsClickListener(this, place));
            }

        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.tag_moment);
        // Views without a moment tag are ignored.
        if(tag instanceof Moment) {
            PhotoPagerFragment.open(getContext(), (Moment)tag, placeUri, v);
        }
    }
}
