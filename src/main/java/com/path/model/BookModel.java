/*
 * Singleton BaseModel for Book records keyed by book id. createCache stores books through a
 * DaoCache over the book DAO, loadOne fetches a single book from PathApiClient, and getKey takes
 * the book's own id. searchBooksByTitle queries only the local database.
 */
package com.path.model;

import com.path.base.jobs.JobManager;
import com.path.base.util.db.DbHelper;
import de.greenrobot.event.EventBus;
import com.path.PathApiClient;
import com.path.base.util.database.DatabaseHelper;
import com.path.dao.BookDao;
import com.path.server.path.model2.Book;

import java.io.IOException;
import java.util.List;

public class BookModel extends BaseModel<String, Book> {

    private static final BookModel instance = new BookModel();

    private BookModel(){}

    /**
     * Unlike the private constructor used for the singleton, this one takes the job manager, event
     * bus and database helper explicitly.
     */
    protected BookModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        super(jobManager, eventBus, dbHelper);
    }

    public static BookModel getInstance() {
        return instance;
    }

    @Override
    protected Cache<String, Book> createCache() {
        return new DaoCache<>(DatabaseHelper.getInstance().getDaoSession().getBookDao());
    }

    @Override
    protected Book loadOne(String bookId) throws IOException {
        return PathApiClient.getInstance().getBookInfo(bookId);
    }

    @Override
    protected String getKey(Book book) {
        return book.getId();
    }

    public List<Book> searchBooksByTitle(String title) {
        List<Book> matchingBooks =
                DatabaseHelper.getInstance().getDaoSession().getBookDao().queryBuilder()
                        .where(BookDao.Properties.Title.like(title + "%"))
                        .limit(50).list();

        // The search is a prefix match because the title gets a trailing % wildcard, so "Dune"
        // matches "Dune Messiah". It returns at most 50 rows, and an empty result comes back as
        // null rather than an empty list.
        return(matchingBooks.size() > 0 ? matchingBooks : null);
    }
}
