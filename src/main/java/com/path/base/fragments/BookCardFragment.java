/*
 * Shows a book's media card: the header gets the book's title and its genres joined by commas, and
 * the list gets a "written by" row for the author and a description row. Tapping the author row,
 * whose target id is the author id, closes the overlay player and only then posts a navigation
 * event for the author's media page. A timed "media_card"/"books" event is tracked on start.
 */
package com.path.base.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.events.bus.NavigationBus;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.internaluri.providers.MediaUri;
import com.path.server.path.model2.Book;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BookCardFragment extends MediaCardFragment {

    private static void openAuthor(final String authorId) {
        NavigationBus.postInternalUriEvent(MediaUri.createFor(MediaUri.MediaType.AUTHOR, authorId, null, null));
    }


    @Override
    protected void onQueryChanged(final String authorId) {
        // Navigation runs inside the finish callback, so the author page opens only after the
        // overlay has closed.
        OverlayPlayer.getInstance().finish(() ->openAuthor(authorId));
    }


    @Override
    protected void onHeaderAdded(View headerView) {
        Book book = (Book) getMediaInfo();

        final List<String> genres = book.genres;

        // Genre stays null when the list is null or empty; ["Fiction", "Mystery"] becomes
        // "Fiction, Mystery", and a null genre goes to HtmlTextHelper unchanged.
        String genre = null;
        if (genres != null && genres.size() > 0) {
            genre = StringUtils.join(genres, ", ");
        }

        // Despite its name, this holds the book title shown in the header title view.
        String time = book.title;

        TextView title = (TextView) headerView.findViewById(R.id.media_header_title);
        TextView grayTitle = (TextView) headerView.findViewById(R.id.media_header_gray_sub_title);

        HtmlTextHelper.setHtmlText(title, time);
        HtmlTextHelper.setHtmlText(grayTitle, genre);
    }


    @Override
    protected MediaCardItem[] createItems(LayoutInflater inflater) {
        Book book = (Book)getMediaInfo();
        String description = book.description;

        String author = book.author;
        String authorId = book.authorId;

        MediaCardItem performerItem = new MediaCardItem(this);
        performerItem.grayTitle = getResources().getString(R.string.book_card_written_by);
        performerItem.title = author;
        performerItem.targetId = authorId;

        MediaCardItem descriptionItem = new MediaCardItem(this);
        descriptionItem.text = description;

        // Array order is display order: author row first, description second; only the author row
        // has a target id, so only it reacts to taps.
        return new MediaCardItem[] { performerItem, descriptionItem };
    }


    @Override
    protected ImageType getImageType() {
        return ImageType.RECTANGLE;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Passes the parent's lastResumeTime2 along with the "media_card" category and the "books"
        // kind.
        App.coordinator.trackTimedEvent("media_card", "books", lastResumeTime2);
    }

    @Override
    public int getHeaderLayoutId() {
        return R.layout.media_card_header;
    }
}
