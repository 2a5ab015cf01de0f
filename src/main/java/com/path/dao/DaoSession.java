/*
 * Opens one unit of work over the database. For each of the twenty-four entity types it copies the
 * master's DAO config, gives the copy an identity scope of the requested type, builds the DAO on
 * it and registers that DAO under its entity class. The copies keep caches private to this
 * session, while the master's map stays shared and unchanged across sessions. Callers reach typed
 * DAOs through the getters, or pass entities to the inherited generic methods, which find the DAO
 * through the class registration. clear drops cached objects only, while deleteAllData empties the
 * tables themselves.
 */
package com.path.dao;

import android.database.sqlite.SQLiteDatabase;

import com.path.server.path.model2.Activity;
import com.path.server.path.model2.Artist;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.City;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.Feed;
import com.path.server.path.model2.FeedMoment;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.FriendList;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.MessageUpdate;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Movie;
import com.path.server.path.model2.ObjectCache;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.Purchase;
import com.path.server.path.model2.SearchResult;
import com.path.server.path.model2.SearchTerm;
import com.path.server.path.model2.Sticker;
import com.path.server.path.model2.StickerPack;
import com.path.server.path.model2.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

/**
 * Session holding one DAO per entity, each with its own identity scope.
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs. Each holds this session's identity scope, which
     * clear empties later.
     */
    private final DaoConfig bookDaoConfig;
    private final DaoConfig itunesMusicDaoConfig;
    private final DaoConfig movieDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig friendListDaoConfig;
    private final DaoConfig foursquarePlaceDaoConfig;
    private final DaoConfig activityDaoConfig;
    private final DaoConfig artistDaoConfig;
    private final DaoConfig cityDaoConfig;
    private final DaoConfig searchTermDaoConfig;
    private final DaoConfig searchResultDaoConfig;
    private final DaoConfig objectCacheDaoConfig;
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig messageUpdateDaoConfig;
    private final DaoConfig stickerDaoConfig;
    private final DaoConfig stickerPackDaoConfig;
    private final DaoConfig productDaoConfig;
    private final DaoConfig purchaseDaoConfig;
    private final DaoConfig coverDaoConfig;
    private final DaoConfig commentDaoConfig;
    private final DaoConfig momentDaoConfig;
    private final DaoConfig feedDaoConfig;
    private final DaoConfig feedMomentDaoConfig;

    /**
     * Built once in the constructor from the matching config above and never replaced, so every
     * getter returns the same DAO for the life of the session.
     */
    private final BookDao bookDao;
    private final ItunesMusicDao itunesMusicDao;
    private final MovieDao movieDao;
    private final UserDao userDao;
    private final FriendListDao friendListDao;
    private final FoursquarePlaceDao foursquarePlaceDao;
    private final ActivityDao activityDao;
    private final ArtistDao artistDao;
    private final CityDao cityDao;
    private final SearchTermDao searchTermDao;
    private final SearchResultDao searchResultDao;
    private final ObjectCacheDao objectCacheDao;
    private final ConversationDao conversationDao;
    private final MessageDao messageDao;
    private final MessageUpdateDao messageUpdateDao;
    private final StickerDao stickerDao;
    private final StickerPackDao stickerPackDao;
    private final ProductDao productDao;
    private final PurchaseDao purchaseDao;
    private final CoverDao coverDao;
    private final CommentDao commentDao;
    private final MomentDao momentDao;
    private final FeedDao feedDao;
    private final FeedMomentDao feedMomentDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession, which uses it for the inherited entity-level
        // methods.
        super(db);

        // Clones before initIdentityScope so the scope lands on this session's copy; initialising
        // the master's config directly would make every session from the same master share one
        // cache. A DAO class absent from daoConfigMap makes get return null and clone throw.
        bookDaoConfig = daoConfigMap.get(BookDao.class).clone();
        // With IdentityScopeType.Session this sets up a cache of loaded entities keyed by primary
        // key; with None no cache is set up and each load builds a fresh object.
        bookDaoConfig.initIdentityScope(type);

        itunesMusicDaoConfig = daoConfigMap.get(ItunesMusicDao.class).clone();
        itunesMusicDaoConfig.initIdentityScope(type);

        movieDaoConfig = daoConfigMap.get(MovieDao.class).clone();
        movieDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        friendListDaoConfig = daoConfigMap.get(FriendListDao.class).clone();
        friendListDaoConfig.initIdentityScope(type);

        foursquarePlaceDaoConfig = daoConfigMap.get(FoursquarePlaceDao.class).clone();
        foursquarePlaceDaoConfig.initIdentityScope(type);

        activityDaoConfig = daoConfigMap.get(ActivityDao.class).clone();
        activityDaoConfig.initIdentityScope(type);

        artistDaoConfig = daoConfigMap.get(ArtistDao.class).clone();
        artistDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        searchTermDaoConfig = daoConfigMap.get(SearchTermDao.class).clone();
        searchTermDaoConfig.initIdentityScope(type);

        searchResultDaoConfig = daoConfigMap.get(SearchResultDao.class).clone();
        searchResultDaoConfig.initIdentityScope(type);

        objectCacheDaoConfig = daoConfigMap.get(ObjectCacheDao.class).clone();
        objectCacheDaoConfig.initIdentityScope(type);

        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        messageUpdateDaoConfig = daoConfigMap.get(MessageUpdateDao.class).clone();
        messageUpdateDaoConfig.initIdentityScope(type);

        stickerDaoConfig = daoConfigMap.get(StickerDao.class).clone();
        stickerDaoConfig.initIdentityScope(type);

        stickerPackDaoConfig = daoConfigMap.get(StickerPackDao.class).clone();
        stickerPackDaoConfig.initIdentityScope(type);

        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        purchaseDaoConfig = daoConfigMap.get(PurchaseDao.class).clone();
        purchaseDaoConfig.initIdentityScope(type);

        coverDaoConfig = daoConfigMap.get(CoverDao.class).clone();
        coverDaoConfig.initIdentityScope(type);

        commentDaoConfig = daoConfigMap.get(CommentDao.class).clone();
        commentDaoConfig.initIdentityScope(type);

        momentDaoConfig = daoConfigMap.get(MomentDao.class).clone();
        momentDaoConfig.initIdentityScope(type);

        feedDaoConfig = daoConfigMap.get(FeedDao.class).clone();
        feedDaoConfig.initIdentityScope(type);

        feedMomentDaoConfig = daoConfigMap.get(FeedMomentDao.class).clone();
        feedMomentDaoConfig.initIdentityScope(type);

        // Each DAO takes its cloned config and a reference to this session. AbstractDao reads the
        // identity scope from the config when it is constructed, which is why every
        // initIdentityScope call above has to come before these constructors.
        bookDao = new BookDao(bookDaoConfig, this);
        itunesMusicDao = new ItunesMusicDao(itunesMusicDaoConfig, this);
        movieDao = new MovieDao(movieDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        friendListDao = new FriendListDao(friendListDaoConfig, this);
        foursquarePlaceDao = new FoursquarePlaceDao(foursquarePlaceDaoConfig, this);
        activityDao = new ActivityDao(activityDaoConfig, this);
        artistDao = new ArtistDao(artistDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        searchTermDao = new SearchTermDao(searchTermDaoConfig, this);
        searchResultDao = new SearchResultDao(searchResultDaoConfig, this);
        objectCacheDao = new ObjectCacheDao(objectCacheDaoConfig, this);
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        messageUpdateDao = new MessageUpdateDao(messageUpdateDaoConfig, this);
        stickerDao = new StickerDao(stickerDaoConfig, this);
        stickerPackDao = new StickerPackDao(stickerPackDaoConfig, this);
        productDao = new ProductDao(productDaoConfig, this);
        purchaseDao = new PurchaseDao(purchaseDaoConfig, this);
        coverDao = new CoverDao(coverDaoConfig, this);
        commentDao = new CommentDao(commentDaoConfig, this);
        momentDao = new MomentDao(momentDaoConfig, this);
        feedDao = new FeedDao(feedDaoConfig, this);
        feedMomentDao = new FeedMomentDao(feedMomentDaoConfig, this);

        // Keys each DAO by its entity class so AbstractDaoSession's generic calls, such as
        // insert(entity), can pick the DAO from the entity's runtime class. An entity type not
        // registered here cannot go through those generic calls.
        registerDao(Book.class, bookDao);
        registerDao(ItunesMusic.class, itunesMusicDao);
        registerDao(Movie.class, movieDao);
        registerDao(User.class, userDao);
        registerDao(FriendList.class, friendListDao);
        registerDao(FoursquarePlace.class, foursquarePlaceDao);
        registerDao(Activity.class, activityDao);
        registerDao(Artist.class, artistDao);
        registerDao(City.class, cityDao);
        registerDao(SearchTerm.class, searchTermDao);
        registerDao(SearchResult.class, searchResultDao);
        registerDao(ObjectCache.class, objectCacheDao);
        // Lookups use only the mapping from entity class to DAO, so the order of these
        // registrations does not affect behaviour.
        registerDao(Conversation.class, conversationDao);
        registerDao(Message.class, messageDao);
        registerDao(MessageUpdate.class, messageUpdateDao);
        registerDao(Sticker.class, stickerDao);
        registerDao(StickerPack.class, stickerPackDao);
        registerDao(Product.class, productDao);
        registerDao(Purchase.class, purchaseDao);
        registerDao(Cover.class, coverDao);
        registerDao(Comment.class, commentDao);
        registerDao(Moment.class, momentDao);
        registerDao(Feed.class, feedDao);
        registerDao(FeedMoment.class, feedMomentDao);
    }
    
    /**
     * Empties every DAO's identity-scope cache without touching stored rows, so entities already
     * handed out stay in memory but stop being tracked. For example, after clear, loading key 5
     * twice builds one new object from the database and returns it to both calls, not the object
     * held before clear.
     */
    public void clear() {
        bookDaoConfig.getIdentityScope().clear();
        itunesMusicDaoConfig.getIdentityScope().clear();
        movieDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        friendListDaoConfig.getIdentityScope().clear();
        foursquarePlaceDaoConfig.getIdentityScope().clear();
        activityDaoConfig.getIdentityScope().clear();
        artistDaoConfig.getIdentityScope().clear();
        cityDaoConfig.getIdentityScope().clear();
        searchTermDaoConfig.getIdentityScope().clear();
        searchResultDaoConfig.getIdentityScope().clear();
        objectCacheDaoConfig.getIdentityScope().clear();
        conversationDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        messageUpdateDaoConfig.getIdentityScope().clear();
        stickerDaoConfig.getIdentityScope().clear();
        stickerPackDaoConfig.getIdentityScope().clear();
        productDaoConfig.getIdentityScope().clear();
        purchaseDaoConfig.getIdentityScope().clear();
        coverDaoConfig.getIdentityScope().clear();
        commentDaoConfig.getIdentityScope().clear();
        momentDaoConfig.getIdentityScope().clear();
        feedDaoConfig.getIdentityScope().clear();
        feedMomentDaoConfig.getIdentityScope().clear();
    }

    /**
     * Removes every row from all twenty-four tables while keeping the schema. Nothing here opens a
     * transaction, so unless the caller wraps the call, a failure part way leaves the earlier
     * tables already emptied and the later ones intact.
     */
    public void deleteAllData() {

        // Tables are emptied in the same order used to create them. deleteAll on each DAO also
        // drops that DAO's cached entities, so no separate clear is needed afterwards.
        bookDao.deleteAll();

        itunesMusicDao.deleteAll();

        movieDao.deleteAll();

        userDao.deleteAll();

        friendListDao.deleteAll();

        foursquarePlaceDao.deleteAll();

        activityDao.deleteAll();

        artistDao.deleteAll();

        cityDao.deleteAll();

        searchTermDao.deleteAll();

        searchResultDao.deleteAll();

        objectCacheDao.deleteAll();

        conversationDao.deleteAll();

        messageDao.deleteAll();

        messageUpdateDao.deleteAll();

        stickerDao.deleteAll();

        stickerPackDao.deleteAll();

        productDao.deleteAll();

        purchaseDao.deleteAll();

        coverDao.deleteAll();

        commentDao.deleteAll();

        momentDao.deleteAll();

        feedDao.deleteAll();

        // Last table emptied; a new entity added to this session needs a matching deleteAll here,
        // or its rows survive this call.
        feedMomentDao.deleteAll();

    }    

    /**
     * Returns the DAO built in the constructor; entities loaded through it are cached in this
     * session's scope and are not shared with DAOs from another session.
     */
    public BookDao getBookDao() {
        return bookDao;
    }

    public ItunesMusicDao getItunesMusicDao() {
        return itunesMusicDao;
    }

    public MovieDao getMovieDao() {
        return movieDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public FriendListDao getFriendListDao() {
        return friendListDao;
    }

    public FoursquarePlaceDao getFoursquarePlaceDao() {
        return foursquarePlaceDao;
    }

    public ActivityDao getActivityDao() {
        return activityDao;
    }

    public ArtistDao getArtistDao() {
        return artistDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public SearchTermDao getSearchTermDao() {
        return searchTermDao;
    }

    public SearchResultDao getSearchResultDao() {
        return searchResultDao;
    }

    public ObjectCacheDao getObjectCacheDao() {
        return objectCacheDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public MessageUpdateDao getMessageUpdateDao() {
        return messageUpdateDao;
    }

    public StickerDao getStickerDao() {
        return stickerDao;
    }

    public StickerPackDao getStickerPackDao() {
        return stickerPackDao;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public PurchaseDao getPurchaseDao() {
        return purchaseDao;
    }

    public CoverDao getCoverDao() {
        return coverDao;
    }

    public CommentDao getCommentDao() {
        return commentDao;
    }

    public MomentDao getMomentDao() {
        return momentDao;
    }

    public FeedDao getFeedDao() {
        return feedDao;
    }

    /**
     * Like every getter here, returns a final field assigned in the constructor, so it never
     * allocates and never returns null.
     */
    public FeedMomentDao getFeedMomentDao() {
        return feedMomentDao;
    }

}
