/*
 * Book tab of the media composer: searches books by title locally and through the book controller,
 * merges both result lists by id, lists them with a BookListAdapter, and turns a chosen book into
 * a BOOK moment.
 */
package com.path.base.activities.composers;

import android.widget.ListAdapter;

import com.path.R;
import com.path.base.controllers.BookController;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.ListUtils;
import com.path.model.BookModel;
import com.path.server.path.model2.Book;

import java.util.ArrayList;
import java.util.List;

public class ComposeBookFragment extends BaseSearchAndComposeFragment<Book> {
    BookModel bookModel;
    BookController bookController;

    @Override
    protected List<Book> loadByIds(List<String> ids) {
        return BookModel.getInstance().getByIds(ids);
    }

    @Override
    protected List<Book> searchLocal(String searchString) {
        return BookModel.getInstance().searchBooksByTitle(searchString);
    }

    @Override
    protected List<Book> searchRemote(String searchString) {
        return BookController.getInstance().fetchBooks(searchString);
    }

    @Override
    protected List<Book> mergeResults(List<Book> remoteResults, List<Book> localResults) {
        // Unlike the base default, remote results are kept here together with local ones.
        return ListUtils.mergeById(remoteResults, localResults);
    }

    @Override
    protected ListAdapter createAdapter(List<Book> items) {
        List<Book> list = items;
        if (list == null) {
            // A null result becomes an empty list so the adapter always gets a list.
            list = new ArrayList<>(0);
        }
        return new BookListAdapter(getActivity(), HttpCachedImageLoader.getInstance(), list);
    }

    @Override
    protected String getItemId(Book item) {
        return item.getId();
    }

    @Override
    public boolean applyMoment(MomentDataStub aMomentData, Object data) {
        // Returns false for anything that is not a Book, leaving the moment data untouched.
        if (data instanceof Book) {
            aMomentData.setMomentType(BaseMomentType.BOOK);
            aMomentData.setBook((Book)data);
            return true;
        }
        return false;
    }

    @Override
    int getTitleResId() {
        return R.string.what_are_you_reading;
    }
}
