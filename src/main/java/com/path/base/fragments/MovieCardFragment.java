/*
 * Shows a movie's media card: the header gets the title, a subtitle built from runtime and rating,
 * and the overlay description, with the header button hidden. The list has one row per cast member
 * with a non-empty name, showing the name and the characters played. Tapping a row closes the
 * overlay player and then posts a navigation event for that actor's media page. A timed
 * "media_card"/"movies" event is tracked on start.
 */
package com.path.base.fragments;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.events.bus.NavigationBus;
import com.path.base.pools.PooledStringBuilder;
import com.path.base.pools.StringBuilderPool;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.base.views.widget.BasicButton;
import com.path.internaluri.providers.MediaUri;
import com.path.server.path.model2.Movie;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MovieCardFragment extends MediaCardFragment {

    private static void openActor(final String actorId) {
        NavigationBus.postInternalUriEvent(MediaUri.createFor(MediaUri.MediaType.ACTOR, actorId, null, null));
    }


    @Override
    protected void onQueryChanged(final String actorId) {
        // The actor page opens only from the finish callback, after the overlay has closed.
        OverlayPlayer.getInstance().finish(() ->openActor(actorId));
    }


    @Override
    protected MediaCardItem[] createItems(LayoutInflater inflater) {
        List<Movie.Cast> cast = ((Movie) getMediaInfo()).cast;

        // No cast yields an empty array, leaving the card with only its header.
        if (cast == null || cast.isEmpty()) {
            return new MediaCardItem[0];
        }

        List<MediaCardItem> items = new ArrayList<>(cast.size());
        for (Movie.Cast c : cast) {
            String name = c.name;
            // An empty name counts as missing, and cast entries without a name are dropped below.
            if (name != null && name.isEmpty()) {
                name = null;
            }

            // StringUtils.join gives null for null characters and "" for an empty collection; both
            // end as null, so no gray subtitle text is set, while ["Rick", "Narrator"] becomes
            // "Rick, Narrator".
            String roles = StringUtils.join(c.characters, ", ");
            if (roles != null && roles.isEmpty()) {
                roles = null;
            }

            if (name != null) {
                MediaCardItem item = new MediaCardItem(this);
                item.title = name;
                item.graySubTitle = roles;

                // The cast id becomes the target id handed to onQueryChanged on a tap; if it is
                // null the click listener ignores the row.
                item.targetId = c.id;
                items.add(item);
            }
        }
        return items.toArray(new MediaCardItem[items.size()]);
    }


    @Override
    public void onStart() {
        super.onStart();
        App.coordinator.trackTimedEvent("media_card", "movies", lastResumeTime2);
    }


    @Override
    protected void onHeaderAdded(View headerView) {
        Resources res = getResources();

        Movie movie = (Movie) getMediaInfo();

        // The builder comes from a pool and is released by toStringAndRelease below, so it must
        // not be touched after that call.
        PooledStringBuilder subTitle = StringBuilderPool.getInstance().get();
        Integer runtime = movie.runtime;
        // Runtime is split as minutes into hours and remainder: 135 gives the hour plural for 2, a
        // space, then the minute plural for 15; 120 gives only the hour part and 45 only the
        // minute part. A null or non-positive runtime adds nothing.
        if (runtime != null && runtime > 0) {
            int hours = runtime / 60;
            int minutes = runtime % 60;
            if (hours > 0) {
                subTitle.append(res.getQuantityString(R.plurals.hour, hours, hours));
            }
            if (minutes > 0) {
                if (hours > 0) {
                    subTitle.append(" ");
                }
                subTitle.append(res.getQuantityString(R.plurals.minute, minutes, minutes));
            }
        }

        // A non-blank rating is appended in parentheses, with a separating space only when runtime
        // text came first, giving e.g. "... (PG-13)" or just "(R)".
        if (StringUtils.isNotBlank(movie.rated)) {
            if (subTitle.length() != 0) {
                subTitle.append(" ");
            }
            subTitle.append("(").append(movie.rated).append(")");
        }
        String subTitleStr = subTitle.toStringAndRelease();


        String title = movie.title;
        String description = movie.getOverlayDescription();

        TextView titleView = (TextView) headerView.findViewById(R.id.media_header_title);
        TextView grayTitleView = (TextView) headerView.findViewById(R.id.media_header_gray_sub_title);
        TextView descriptionView = (TextView) headerView.findViewById(R.id.media_header_description);

        BasicButton moreButton = (BasicButton) headerView.findViewById(R.id.media_header_button);

        HtmlTextHelper.setHtmlText(titleView, title);
        HtmlTextHelper.setHtmlText(grayTitleView, subTitleStr);
        HtmlTextHelper.setHtmlText(descriptionView, description);

        // This card never uses the header's button, so it is always hidden.
        moreButton.setVisibility(View.GONE);

    }


    @Override
    protected ImageType getImageType() {
        return ImageType.RECTANGLE;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.media_card_header;
    }
}
