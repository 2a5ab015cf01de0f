/*
 * Supplies the book model with a DAO-backed store whose garbage-collection query deletes book rows
 * from the database. The query takes up to a given number of books, chosen by a condition built
 * from Book.Id against Moment.BookId, and orders them by FromFeed and then by age.
 */
package com.path.model;

import com.path.base.jobs.JobManager;
import com.path.base.util.ModelUtils;
import com.path.base.util.db.DbHelper;
import com.path.dao.BookDao;
import com.path.dao.MomentDao;
import com.path.server.path.model2.Book;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyBookModel extends BookModel {
    @Inject
    public KirbyBookModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        super(jobManager, eventBus, dbHelper);
    }

    @Override
    protected DataStore<String, Book> createDataStore() {
        return new DaoDataStore<String, Book>(dbHelper.getDaoSession().getBookDao()) {
            @Override
            protected DeleteQuery createGcQuery(int maxEntriesToDelete) {
                // The ascending sort on FromFeed and then local creation time means the limit
                // removes rows with the lower FromFeed value, earliest created, first. With
                // maxEntriesToDelete of 20, at most 20 rows are deleted.
                return dbHelper.getDaoSession().getBookDao()
                        .queryBuilder()
                        .where(ModelUtils.buildNotExistsCondition(dbHelper.getDaoSession().getBookDao(), BookDao.Properties.Id, dbHelper.getDaoSession().getMomentDao(), MomentDao.Properties.BookId))
                        .orderAsc(BookDao.Properties.FromFeed, BookDao.Properties.LocalCreatedTimeMillis)
                        .limit(maxEntriesToDelete)
                        .buildDelete();
            }
        };
    }
}
