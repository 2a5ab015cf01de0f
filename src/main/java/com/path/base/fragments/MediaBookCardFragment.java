/*
 * Media card for a book: it fills the header with the title and a comma-joined genre list, builds
 * an author row carrying the author id as its link plus a description row, uses a rectangular
 * image, and on a link click asks the card host to run navigation to that author.
 */
package com.path.base.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.path.base.R;
import com.path.server.path.model2.Book;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MediaBookCardFragment extends MediaCardFragment {
    @Override
    protected void onItemLinkClicked(final String author){
        // Navigation is handed to the card host's runAction instead of running at once.
        getCardHost().runAction(new MediaBookCardFragment$1(this, author));
    }

    @Override
    public int getHeaderLayoutId(){
        return R.layout.media_card_header;
    }

    @Override
    protected void bindHeader(View header) {
        // getMedia must return a Book here, or the cast throws.
        Book book = (Book)getMedia();
        List<String> genres = book.getGenres();
        // A null or empty genre list gives null text; for example ["Fiction", "Mystery"] becomes
        // "Fiction, Mystery".
        String genresStr = (genres == null || genres.size() <= 0) ? null : StringUtils.join(genres, ", ");

        String title = book.getTitle();

        TextView titleTv = (TextView) header.findViewById(R.id.media_header_title);
        TextView genresTv = (TextView) header.findViewById(R.id.media_header_gray_sub_title);

        MediaCardFragment.HtmlTextHelper.setHtmlText(titleTv, title);
        MediaCardFragment.HtmlTextHelper.setHtmlText(genresTv, genresStr);
    }

    @Override
    protected MediaCardFragment.MediaInfoItem[] createInfoItems(LayoutInflater inflater) {
        Book book = (Book)getMedia();
        String description = book.getDescription();
        String author = book.getAuthor();
        String authorId = book.getAuthorId();

        MediaCardFragment.MediaInfoItem authorInfoItem = new MediaCardFragment.MediaInfoItem(this);
        authorInfoItem.label = getResources().getString(R.string.book_card_written_by);
        authorInfoItem.value = author;
        authorInfoItem.linkId = authorId;

        MediaCardFragment.MediaInfoItem descriptionInfoItem = new MediaCardFragment.MediaInfoItem(this);
        descriptionInfoItem.description = description;

        // The author row comes first, then the description row.
        return new MediaCardFragment.MediaInfoItem[]{ authorInfoItem, descriptionInfoItem };

    }

    @Override
    protected MediaCardFragment.ImageType getImageType() {
        return MediaCardFragment.ImageType.RECTANGLE;
    }
}
