/*
 * Shows a TV show's media card: the header gets the show name and a subtitle from season and
 * rating, and the list gets a description row followed by a genre row. Neither row has a target id
 * and onQueryChanged does nothing, so taps on rows have no effect. A timed "media_card"/"tv" event
 * is tracked on start.
 */
package com.path.base.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.common.util.guava.Strings;
import com.path.server.path.model2.Tv;

public class TvCardFragment extends MediaCardFragment {

    @Override
    protected void onQueryChanged(String query) {
    }

    @Override
    protected void onHeaderAdded(View headerView) {
        Tv tv = (Tv) getMediaInfo();

        String title = tv.showName;

        String season = tv.seasonNumber;
        String rating = tv.rated;

        String subTitle = null;
        // With both season and rating, the tv_subtitle string formats them together; with only
        // one, that one is used alone; with neither, the subtitle stays null. Season "3" with an
        // empty rating gives "3".
        if (!Strings.isNullOrEmpty(season) && !Strings.isNullOrEmpty(rating)) {
            subTitle = getResources().getString(R.string.tv_subtitle, season, rating);
        } else if (Strings.isNullOrEmpty(season)) {
            if (!Strings.isNullOrEmpty(rating)) {
                subTitle = rating;
            }
        } else {
            subTitle = season;
        }

        TextView titleView = (TextView) headerView.findViewById(R.id.media_header_title);
        TextView subTitleView = (TextView) headerView.findViewById(R.id.media_header_gray_sub_title);


        HtmlTextHelper.setHtmlText(titleView, title);
        HtmlTextHelper.setHtmlText(subTitleView, subTitle);

    }

    @Override
    public int getHeaderLayoutId() {
        return R.layout.media_card_header;
    }

    @Override
    protected MediaCardItem[] createItems(LayoutInflater inflater) {
        Tv tv = (Tv) getMediaInfo();
        String description = tv.description;
        String genre = tv.genre;

        MediaCardItem genreItem = new MediaCardItem(this);
        genreItem.grayTitle = getResources().getString(R.string.tv_genre);
        genreItem.title = genre;

        MediaCardItem descriptionItem = new MediaCardItem(this);
        descriptionItem.text = description;

        // The description comes first here, unlike the book card, where it follows the author row.
        return new MediaCardItem[] { descriptionItem, genreItem };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passes the parent's lastResumeTime2 along with the "media_card" category and the "tv"
        // kind.
        App.coordinator.trackTimedEvent("media_card", "tv", lastResumeTime2);
    }
}
