/*
 * Book tab of the media composer. It searches books through BookModel locally and BookController
 * remotely, merges the two lists by id and shows them with BookAdapter. When a book is chosen, it
 * writes the book into the moment data as a book moment.
 */
package com.path.activities.composers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.inject.Inject;
import com.path.R;
import com.path.controllers.BookController;
import com.path.model.BookModel;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.Moment.MomentType;
import com.path.server.path.request.MomentData;
import com.path.util.ImageLoader;
import com.path.common.util.ListUtils;
import com.path.common.util.ViewTags;
import com.path.base.views.MediaView;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ComposeBookFragment extends BaseSearchAndComposeFragment<Book> {

    @Inject private BookController bookController;
    @Inject private BookModel bookModel;

    @Override
    int getSearchHintResId() {
        return R.string.book_search_hint;
    }

    @Override
    protected List<Book> searchLocal(String query) {
        // Called by the base helper's localSearch only for non-blank queries.
        return bookModel.findBooks(query);
    }

    @Override
    protected List<Book> searchRemote(String query) {
        return bookController.searchBooks(query);
    }

    @Override
    protected ListAdapter createAdapter(@Nullable List<Book> results) {
        // createAdapter accepts null, so a null result becomes an empty list and the adapter
        // always has a backing list.
        if (results == null) {
            results = new ArrayList(0);
        }
        return new BookAdapter(getActivity(), imageLoader, results);
    }

    @Override
    public boolean applyMomentData(MomentData momentData, Object selection) {
        boolean applied;
        // Returns true only for a Book, after setting the moment type to book and attaching it;
        // any other selection leaves momentData unchanged and returns false.
        if (selection instanceof Book) {
            momentData.setMomentType(MomentType.book);
            momentData.setBook((Book)selection);
            applied = true;
        } else {
            applied = false;
        }
        return applied;
    }

    @Override
    protected List<Book> mergeResults(List<Book> local, List<Book> remote) {
        // Local matches go first and remote second into ListUtils.mergeById.
        return ListUtils.mergeById(local, remote);
    }

    public static class BookAdapter extends ArrayAdapter<Book>
            implements AbsListView.RecyclerListener, Filterable {
        Activity activity;
        ImageLoader imageLoader;

        public BookAdapter(Activity activity, ImageLoader imageLoader, List<Book> objects) {
            // Resource id 0 is passed because getView is overridden and inflates rows itself.
            super(activity, 0, objects);
            this.activity = activity;
            this.imageLoader = imageLoader;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Book book = getItem(position);
            if (convertView == null) {
                // Rows reuse the movie item layout; a recycled convertView skips inflation.
                convertView = activity.getLayoutInflater().inflate(R.layout.m_movie_item, null);
            }
            ViewHolder holder = (ViewHolder) ViewTags.getTag(convertView);
            // The holder is created once per row view and kept in its tag, so rebinding avoids
            // repeated findViewById lookups.
            if (holder == null) {
                holder = new ViewHolder(convertView);
                ViewTags.setTag(convertView, holder);
            }
            holder.bind(book, imageLoader);
            return convertView;
        }

        @Override
        public void onMovedToScrapHeap(View view) {
            // A scrapped row has its media cleared; views without a holder are ignored.
            ViewHolder viewHolder = (ViewHolder) ViewTags.getTag(view);
            if(viewHolder != null) {
                viewHolder.recycle();
            }
        }

        static class ViewHolder {
            MediaView mediaView;
            TextView titleView;
            TextView authorView;

            public ViewHolder(View view) {
                mediaView = (MediaView) view.findViewById(R.id.media);
                titleView = (TextView) view.findViewById(R.id.title);
                authorView = (TextView) view.findViewById(R.id.caption);
            }

            public void bind(Book book, ImageLoader imageLoader) {
                mediaView.setMedia(book, imageLoader);
                titleView.setText(book.getTitle());
                authorView.setText(book.getAuthor());
            }

            public void recycle(){
                mediaView.clearMedia();
            }
        }
    }

}
