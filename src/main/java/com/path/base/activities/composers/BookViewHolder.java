/*
 * Caches the artwork, title and subline views of one book row so binding does no view lookups,
 * fills them from a Book, and clears the artwork when the row is recycled.
 */
package com.path.base.activities.composers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.views.MediaView;
import com.path.base.views.helpers.OverlayPlayer;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.Book;

class BookViewHolder {
    MediaView artwork;
    TextView title;
    TextView subline;
    public BookViewHolder(View listItem) {
        artwork = (MediaView) listItem.findViewById(R.id.book_artwork_wrapper);
        title = (TextView) listItem.findViewById(R.id.book_title);
        subline = (TextView) listItem.findViewById(R.id.subline);
        artwork.setOnClickListener(OverlayPlayer.clickListener);
    }

    public void bind(Book book, ImageDrawableSetter mediaLoader, Activity activity) {
        artwork.bindMedia(book, mediaLoader);
        title.setText(book.title);
        // The subline formats the author and the published value, as text, into
        // compose_book_author; for example published 1999 is passed as the string "1999".
        subline.setText(activity.getString(R.string.compose_book_author, book.author, String.valueOf(book.published)));
        ViewTags.setTag(artwork, R.id.media_play_tag, book);
    }

    public void recycle() {
        artwork.clearMedia();
    }
}
