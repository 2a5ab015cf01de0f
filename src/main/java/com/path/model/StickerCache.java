/*
 * Caches stickers in the Sticker dao with no network loader. It also offers a pack lookup that
 * reuses one prepared query and returns the pack's stickers sorted by OrderIndex ascending.
 */
package com.path.model;

import com.path.base.util.database.DatabaseHelper;
import com.path.dao.StickerDao;
import com.path.server.path.model2.Sticker;

import de.greenrobot.dao.query.Query;

import java.util.List;

public class StickerCache extends BaseModel<String, Sticker> {
    private final static StickerCache instance = new StickerCache();
    private ReusableQuery<Query<Sticker>> stickerQuery;

    /**
     * This initializer runs before the constructor body, so the factory is set when the
     * ReusableQuery is built, and the query itself is first built on the first acquire.
     */
    QueryFactory<Query<Sticker>> stickerQueryFactory = () -> buildPackQuery();

    private StickerCache() {
        stickerQuery = new ReusableQuery<Query<Sticker>>(stickerQueryFactory);
    }

    public static StickerCache getInstance() {
        return instance;
    }

    @Override
    protected Sticker loadOne(String key) {
        // Any fetch attempt throws, and FetchHandler reports the exception to the listeners.
        throw new UnsupportedOperationException();
    }

    @Override
    protected String getKey(Sticker object) {
        return object.id;
    }

    @Override
    protected Cache<String, Sticker> createCache() {
        return new DaoCache<>(DatabaseHelper.getInstance().getDaoSession().getStickerDao());
    }

    public List<Sticker> getStickersByPack(String packId) {
        final Query<Sticker> query = stickerQuery.acquire();
        try {
            // Parameter 0 replaces the "packId" placeholder set in buildPackQuery.
            query.setParameter(0, packId);
            return query.list();
        } finally {
            // The finally block puts the query back in the slot even if list throws.
            stickerQuery.release(query);
        }
    }

    private static Query buildPackQuery() {
        return DatabaseHelper.getInstance().getDaoSession().getStickerDao()
                .queryBuilder()
                .where(StickerDao.Properties.PackId.eq((Object) "packId"))
                .orderAsc(StickerDao.Properties.OrderIndex)
                .build();
    }
}
