/*
 * Keeps stickers in the local Sticker table through BaseModel, keyed by sticker id, with maxSize
 * raised to 10000. findByPackId lists one pack's stickers in OrderIndex order through a pooled
 * prepared query whose pack id is rebound on each call. Fetching a single sticker from the server
 * is not supported, and the store supplies no garbage-collection query.
 */
package com.path.model;

import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.jobs.JobManager;
import com.path.base.util.db.DbHelper;
import com.path.dao.StickerDao;
import com.path.server.path.model2.Sticker;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StickerModel extends BaseModel<String, Sticker> {

    ThreadSafePreparedQuery.Builder<Query<Sticker>> packQueryBuilder = new ThreadSafePreparedQuery.Builder<Query<Sticker>>() {
        @Override
        public Query<Sticker> create() {
            return dbHelper.getDaoSession().getStickerDao()
                    .queryBuilder()
                    .where(StickerDao.Properties.PackId.eq("packId"))
                    .orderAsc(StickerDao.Properties.OrderIndex)
                    .build();
        }
    };

    ThreadSafePreparedQuery<Query<Sticker>> packQuery = new ThreadSafePreparedQuery<Query<Sticker>>(packQueryBuilder);

    @Inject
    public StickerModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        super(jobManager, eventBus, dbHelper);
        maxSize = 10000;
    }

    public static StickerModel getInstance() {
        // Returns the singleton held by the App container rather than building a new model.
        return App.get(StickerModel.class);
    }

    @Override
    protected Sticker fetchRemote(String id, BaseWebServiceClient webServiceClient) {
        // Stickers are never fetched one at a time from the server, so this always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    protected String keyOf(Sticker sticker) {
        return sticker.id;
    }

    @Override
    protected DataStore<String, Sticker> createDataStore() {
        return new DaoDataStore<String, Sticker>(dbHelper.getDaoSession().getStickerDao()) {
            @Override
            protected DeleteQuery<Sticker> createGcQuery(int maxSize) {
                // Returning null gives this store no size-based delete query.
                return null;
            }
        };
    }

    public List<Sticker> findByPackId(String id) {
        Query<Sticker> query = packQuery.get();
        try {
            // Binding first matters because a pooled query may still hold the pack id from an
            // earlier caller.
            query.setParameter(0, id);
            return query.list();
        } finally {
            // Released in finally so the query goes back to the pool even if binding or listing
            // throws.
            packQuery.release(query);
        }
    }


}
