/*
 * Caches music tracks in a database table keyed by track id and searches them locally by track,
 * artist or collection name. getMusicWithNames records track and artist names per id in two maps,
 * and the base-model fetch passes them to the server call for that id. The public fetch instead
 * asks for a given locale and country and can save the answer.
 */
package com.path.model;

import com.path.base.jobs.JobManager;
import com.path.base.util.db.DbHelper;
import de.greenrobot.event.EventBus;
import com.path.PathApiClient;
import com.path.base.util.ModelUtils;
import com.path.base.util.database.DatabaseHelper;
import com.path.dao.ItunesMusicDao;
import com.path.server.path.model2.ItunesMusic;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ItunesMusicModel extends BaseModel<String, ItunesMusic> {

    private static final ItunesMusicModel instance = new ItunesMusicModel();
    /**
     * Entries are added but never removed, so a name stays tied to its id for the life of the
     * instance.
     */
    private final Map<String, String> trackNames = new HashMap<String, String>();
    private final Map<String, String> artistNames = new HashMap<String, String>();

    private ItunesMusicModel(){}

    protected ItunesMusicModel(JobManager jobManager, EventBus eventBus, DbHelper dbHelper) {
        super(jobManager, eventBus, dbHelper);
    }

    public static ItunesMusicModel getInstance(){ return instance; }

    public List<ItunesMusic> searchTracks(String query, int count) {
        QueryBuilder<ItunesMusic> queryBuilder = DatabaseHelper.getInstance()
                .getDaoSession().getItunesMusicDao().queryBuilder();
        // ModelUtils builds the match over the three name columns; at most count rows come back,
        // in no set order.
        return queryBuilder.where(ModelUtils.buildLikeCondition(query, queryBuilder,
                ItunesMusicDao.Properties.TrackName,
                ItunesMusicDao.Properties.ArtistName,
                ItunesMusicDao.Properties.CollectionName), new de.greenrobot.dao.query.WhereCondition[0])
                .limit(count).list();
    }

    @Override
    protected ItunesMusic fetch(String id) throws IOException {
        // Ids with no recorded name pass null in that position.
        return PathApiClient.getInstance().getMusicInfo(id, trackNames.get(id), artistNames.get(id));
    }

    /**
     * Loads the track from the server for the given store locale and country (either may be null);
     * with save the answer is stored as well.
     */
    public ItunesMusic fetch(String id, String locale, String country, boolean save) throws IOException {
        ItunesMusic music = PathApiClient.getInstance().getMusicInfo(id, locale, country);
        if (save && music != null) {
            save(music);
        }
        return music;
    }

    @Override
    public ItunesMusic get(String id, boolean forceNetworkQuery) {
        return super.get(id,forceNetworkQuery );
    }

    public ItunesMusic getMusicWithNames(String id, String trackName, String artistName, boolean forceNetworkQuery) {
        if (id != null) {
            // Blank names are not recorded, so an earlier name for the id is kept; a null id
            // records nothing but still goes to get.
            if (StringUtils.isNotBlank(trackName)) {
                trackNames.put(id, trackName);
            }
            if (StringUtils.isNotBlank(artistName)) {
                artistNames.put(id, artistName);
            }
        }

        return super.get(id,forceNetworkQuery );
    }

    @Override
    protected String keyOf(ItunesMusic music) {
        return music.trackId;
    }

    @Override
    protected Cache<String, ItunesMusic> createCache() {
        return new DaoCache<String, ItunesMusic>(DatabaseHelper.getInstance().getDaoSession().getItunesMusicDao());
    }
}
