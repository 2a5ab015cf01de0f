/*
 * Renders a list of books as rows, one inflated compose_book_list_item view each, and hands each
 * row's widgets to a BookViewHolder kept in the row's tag. getView binds the book at the requested
 * position through that holder. When the list reports a row moving to its scrap heap, the same
 * holder clears that row's artwork.
 */
package com.path.base.activities.composers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filterable;

import com.path.R;
import com.path.base.util.ImageDrawableSetter;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.Book;

import java.util.List;

public class BookListAdapter extends ArrayAdapter<Book> implements AbsListView.RecyclerListener, Filterable {
    ImageDrawableSetter mediaLoader;
    Activity activity;

    public BookListAdapter(Activity activity, ImageDrawableSetter mediaLoader, List<Book> objects) {
        super(activity, 0, objects);
        this.activity = activity;
        this.mediaLoader = mediaLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Book book = getItem(position);
        if(null == convertView) {
            convertView = activity.getLayoutInflater().inflate(R.layout.compose_book_list_item, parent, false);
        }

        // A reused view may lack a holder, so one is built and stored in its tag on first use, not
        // only when a row is inflated.
        BookViewHolder holder = (BookViewHolder) ViewTags.getTag(convertView);
        if (holder == null) {
            holder = new BookViewHolder(convertView);
            ViewTags.setTag(convertView, holder);
        }
        holder.bind(book, mediaLoader, activity);
        return convertView;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        BookViewHolder holder = (BookViewHolder) ViewTags.getTag(view);
        if (holder != null) {
            holder.recycle();
        }
    }
}
