/*
 * Groups greenDAO data access objects for thirty-one entity types over one SQLite database into a
 * single session. The constructor takes a shared map of per-DAO configurations, clones each entry
 * and gives the clone an identity scope of the requested type. It then builds each DAO from its
 * clone and registers it under its entity class, so the base session's generic entity methods can
 * route to it. Configs and DAOs sit in final fields, so one session owns one fixed set of DAOs for
 * its whole lifetime. Callers fetch a DAO through its getter, drop the in-memory entity caches
 * with clear(), or empty every table with deleteAllData().
 */
package com.path.dao.mastersession;

import android.database.sqlite.SQLiteDatabase;

import com.path.dao.ActivityDao;
import com.path.dao.AdCardDao;
import com.path.dao.AmbientPresenceDao;
import com.path.dao.ApplicationDao;
import com.path.dao.ArtistDao;
import com.path.dao.BookDao;
import com.path.dao.BookmarkDao;
import com.path.dao.CityDao;
import com.path.dao.CommentDao;
import com.path.dao.ConversationDao;
import com.path.dao.CoverDao;
import com.path.dao.CoverstoryDao;
import com.path.dao.FeedDao;
import com.path.dao.FeedMomentDao;
import com.path.dao.FoursquarePlaceDao;
import com.path.dao.FriendListDao;
import com.path.dao.ItunesMusicDao;
import com.path.dao.MessageDao;
import com.path.dao.MessageUpdateDao;
import com.path.dao.MomentDao;
import com.path.dao.MovieDao;
import com.path.dao.ObjectCacheDao;
import com.path.dao.ProductDao;
import com.path.dao.PurchaseDao;
import com.path.dao.SearchResultDao;
import com.path.dao.SearchTermDao;
import com.path.dao.StickerDao;
import com.path.dao.StickerPackDao;
import com.path.dao.TvDao;
import com.path.dao.UserConversationDao;
import com.path.dao.UserDao;
import com.path.server.path.model2.Activity;
import com.path.server.path.model2.AdCard;
import com.path.server.path.model2.AmbientPresence;
import com.path.server.path.model2.Application;
import com.path.server.path.model2.Artist;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.Bookmark;
import com.path.server.path.model2.City;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.Coverstory;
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
import com.path.server.path.model2.Tv;
import com.path.server.path.model2.User;
import com.path.server.path.model2.UserConversation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

/**
 * Each entity type shows up in the same places: a config field, a DAO field, a clone-and-scope
 * block, a construction line, a registration line, a line in clear() and in deleteAllData(), and a
 * getter. Adding or removing an entity means touching all of them; leaving out the clear() line,
 * for instance, keeps that type's cache alive after a session-wide clear.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of the shared configs, each holding the identity scope created in the
     * constructor. They stay as fields because the DAOs only receive them at construction, and
     * clear() has to reach the scopes again later.
     */
    private final DaoConfig applicationDaoConfig;
    private final DaoConfig bookDaoConfig;
    private final DaoConfig itunesMusicDaoConfig;
    private final DaoConfig movieDaoConfig;
    private final DaoConfig tvDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig friendListDaoConfig;
    private final DaoConfig foursquarePlaceDaoConfig;
    private final DaoConfig activityDaoConfig;
    private final DaoConfig artistDaoConfig;
    private final DaoConfig cityDaoConfig;
    private final DaoConfig searchTermDaoConfig;
    private final DaoConfig searchResultDaoConfig;
    private final DaoConfig bookmarkDaoConfig;
    private final DaoConfig objectCacheDaoConfig;
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig messageUpdateDaoConfig;
    private final DaoConfig userConversationDaoConfig;
    private final DaoConfig ambientPresenceDaoConfig;
    private final DaoConfig stickerDaoConfig;
    private final DaoConfig stickerPackDaoConfig;
    private final DaoConfig productDaoConfig;
    private final DaoConfig purchaseDaoConfig;
    private final DaoConfig coverDaoConfig;
    private final DaoConfig commentDaoConfig;
    private final DaoConfig momentDaoConfig;
    private final DaoConfig coverstoryDaoConfig;
    private final DaoConfig feedDaoConfig;
    private final DaoConfig feedMomentDaoConfig;
    private final DaoConfig adCardDaoConfig;

    /**
     * One DAO per entity type, created once in the constructor and handed out unchanged by the
     * getters. Every caller of a given session therefore shares the same instance and the same
     * identity scope.
     */
    private final ApplicationDao applicationDao;
    private final BookDao bookDao;
    private final ItunesMusicDao itunesMusicDao;
    private final MovieDao movieDao;
    private final TvDao tvDao;
    private final UserDao userDao;
    private final FriendListDao friendListDao;
    private final FoursquarePlaceDao foursquarePlaceDao;
    private final ActivityDao activityDao;
    private final ArtistDao artistDao;
    private final CityDao cityDao;
    private final SearchTermDao searchTermDao;
    private final SearchResultDao searchResultDao;
    private final BookmarkDao bookmarkDao;
    private final ObjectCacheDao objectCacheDao;
    private final ConversationDao conversationDao;
    private final MessageDao messageDao;
    private final MessageUpdateDao messageUpdateDao;
    private final UserConversationDao userConversationDao;
    private final AmbientPresenceDao ambientPresenceDao;
    private final StickerDao stickerDao;
    private final StickerPackDao stickerPackDao;
    private final ProductDao productDao;
    private final PurchaseDao purchaseDao;
    private final CoverDao coverDao;
    private final CommentDao commentDao;
    private final MomentDao momentDao;
    private final CoverstoryDao coverstoryDao;
    private final FeedDao feedDao;
    private final FeedMomentDao feedMomentDao;
    private final AdCardDao adCardDao;

    /**
     * daoConfigMap must hold an entry keyed by every one of the thirty-one DAO classes used below;
     * a missing key makes get return null, the clone call then throws NullPointerException, and no
     * session is built. The one type is applied to every config, so caching behaviour cannot
     * differ per entity within one session.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession, which keeps it for the session's own generic
        // operations such as its transaction helpers.
        super(db);

        // Cloning means the identity scope set up on the next line is attached to this session's
        // copy and not to the map's entry, so two sessions built from the same map get separate
        // caches. The scope has to exist before the DAO is constructed from this config further
        // down, because greenDAO's DAO constructor picks up the scope from its config.
        applicationDaoConfig = daoConfigMap.get(ApplicationDao.class).clone();
        applicationDaoConfig.initIdentityScope(type);

        bookDaoConfig = daoConfigMap.get(BookDao.class).clone();
        bookDaoConfig.initIdentityScope(type);

        itunesMusicDaoConfig = daoConfigMap.get(ItunesMusicDao.class).clone();
        itunesMusicDaoConfig.initIdentityScope(type);

        movieDaoConfig = daoConfigMap.get(MovieDao.class).clone();
        movieDaoConfig.initIdentityScope(type);

        tvDaoConfig = daoConfigMap.get(TvDao.class).clone();
        tvDaoConfig.initIdentityScope(type);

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

        bookmarkDaoConfig = daoConfigMap.get(BookmarkDao.class).clone();
        bookmarkDaoConfig.initIdentityScope(type);

        objectCacheDaoConfig = daoConfigMap.get(ObjectCacheDao.class).clone();
        objectCacheDaoConfig.initIdentityScope(type);

        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        messageUpdateDaoConfig = daoConfigMap.get(MessageUpdateDao.class).clone();
        messageUpdateDaoConfig.initIdentityScope(type);

        userConversationDaoConfig = daoConfigMap.get(UserConversationDao.class).clone();
        userConversationDaoConfig.initIdentityScope(type);

        ambientPresenceDaoConfig = daoConfigMap.get(AmbientPresenceDao.class).clone();
        ambientPresenceDaoConfig.initIdentityScope(type);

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

        coverstoryDaoConfig = daoConfigMap.get(CoverstoryDao.class).clone();
        coverstoryDaoConfig.initIdentityScope(type);

        feedDaoConfig = daoConfigMap.get(FeedDao.class).clone();
        feedDaoConfig.initIdentityScope(type);

        feedMomentDaoConfig = daoConfigMap.get(FeedMomentDao.class).clone();
        feedMomentDaoConfig.initIdentityScope(type);

        adCardDaoConfig = daoConfigMap.get(AdCardDao.class).clone();
        // Last clone-and-scope block; from here on every config has its scope ready, which the DAO
        // constructions below depend on.
        adCardDaoConfig.initIdentityScope(type);

        // Each DAO is built from the clone prepared above, so its cache is exactly the scope that
        // clear() later empties. It also receives this session as its owner.
        applicationDao = new ApplicationDao(applicationDaoConfig, this);
        bookDao = new BookDao(bookDaoConfig, this);
        itunesMusicDao = new ItunesMusicDao(itunesMusicDaoConfig, this);
        movieDao = new MovieDao(movieDaoConfig, this);
        tvDao = new TvDao(tvDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        friendListDao = new FriendListDao(friendListDaoConfig, this);
        foursquarePlaceDao = new FoursquarePlaceDao(foursquarePlaceDaoConfig, this);
        activityDao = new ActivityDao(activityDaoConfig, this);
        artistDao = new ArtistDao(artistDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        searchTermDao = new SearchTermDao(searchTermDaoConfig, this);
        searchResultDao = new SearchResultDao(searchResultDaoConfig, this);
        bookmarkDao = new BookmarkDao(bookmarkDaoConfig, this);
        objectCacheDao = new ObjectCacheDao(objectCacheDaoConfig, this);
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        messageUpdateDao = new MessageUpdateDao(messageUpdateDaoConfig, this);
        userConversationDao = new UserConversationDao(userConversationDaoConfig, this);
        ambientPresenceDao = new AmbientPresenceDao(ambientPresenceDaoConfig, this);
        stickerDao = new StickerDao(stickerDaoConfig, this);
        stickerPackDao = new StickerPackDao(stickerPackDaoConfig, this);
        productDao = new ProductDao(productDaoConfig, this);
        purchaseDao = new PurchaseDao(purchaseDaoConfig, this);
        coverDao = new CoverDao(coverDaoConfig, this);
        commentDao = new CommentDao(commentDaoConfig, this);
        momentDao = new MomentDao(momentDaoConfig, this);
        coverstoryDao = new CoverstoryDao(coverstoryDaoConfig, this);
        feedDao = new FeedDao(feedDaoConfig, this);
        feedMomentDao = new FeedMomentDao(feedMomentDaoConfig, this);
        adCardDao = new AdCardDao(adCardDaoConfig, this);

        // Registration maps an entity class to its DAO inside the base session; this is how the
        // inherited generic methods that take an entity object, such as insert, load or delete,
        // find the right table. For example, inserting a Message object is routed to messageDao.
        // An entity class left unregistered cannot be handled by those generic methods, which fail
        // for it instead.
        registerDao(Application.class, applicationDao);
        registerDao(Book.class, bookDao);
        registerDao(ItunesMusic.class, itunesMusicDao);
        registerDao(Movie.class, movieDao);
        registerDao(Tv.class, tvDao);
        registerDao(User.class, userDao);
        registerDao(FriendList.class, friendListDao);
        registerDao(FoursquarePlace.class, foursquarePlaceDao);
        registerDao(Activity.class, activityDao);
        registerDao(Artist.class, artistDao);
        registerDao(City.class, cityDao);
        registerDao(SearchTerm.class, searchTermDao);
        registerDao(SearchResult.class, searchResultDao);
        registerDao(Bookmark.class, bookmarkDao);
        registerDao(ObjectCache.class, objectCacheDao);
        registerDao(Conversation.class, conversationDao);
        registerDao(Message.class, messageDao);
        registerDao(MessageUpdate.class, messageUpdateDao);
        registerDao(UserConversation.class, userConversationDao);
        registerDao(AmbientPresence.class, ambientPresenceDao);
        registerDao(Sticker.class, stickerDao);
        registerDao(StickerPack.class, stickerPackDao);
        registerDao(Product.class, productDao);
        registerDao(Purchase.class, purchaseDao);
        registerDao(Cover.class, coverDao);
        registerDao(Comment.class, commentDao);
        registerDao(Moment.class, momentDao);
        registerDao(Coverstory.class, coverstoryDao);
        registerDao(Feed.class, feedDao);
        registerDao(FeedMoment.class, feedMomentDao);
        // After this last registration the session is fully usable. Nothing is created lazily, so
        // building a session costs thirty-one clones, thirty-one scope setups and thirty-one DAO
        // constructions up front.
        registerDao(AdCard.class, adCardDao);
    }
    
    // Clears the identity scope (entity cache) of every DAO
    public void clear() {
        // Only memory is affected: rows stay in the database. After this call, a load by key
        // re-reads the row and builds a new object, so entity objects that callers already hold
        // stop being the instances the DAOs return.
        applicationDaoConfig.getIdentityScope().clear();
        bookDaoConfig.getIdentityScope().clear();
        itunesMusicDaoConfig.getIdentityScope().clear();
        movieDaoConfig.getIdentityScope().clear();
        tvDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        friendListDaoConfig.getIdentityScope().clear();
        foursquarePlaceDaoConfig.getIdentityScope().clear();
        activityDaoConfig.getIdentityScope().clear();
        artistDaoConfig.getIdentityScope().clear();
        cityDaoConfig.getIdentityScope().clear();
        searchTermDaoConfig.getIdentityScope().clear();
        searchResultDaoConfig.getIdentityScope().clear();
        bookmarkDaoConfig.getIdentityScope().clear();
        objectCacheDaoConfig.getIdentityScope().clear();
        conversationDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        messageUpdateDaoConfig.getIdentityScope().clear();
        userConversationDaoConfig.getIdentityScope().clear();
        ambientPresenceDaoConfig.getIdentityScope().clear();
        stickerDaoConfig.getIdentityScope().clear();
        stickerPackDaoConfig.getIdentityScope().clear();
        productDaoConfig.getIdentityScope().clear();
        purchaseDaoConfig.getIdentityScope().clear();
        coverDaoConfig.getIdentityScope().clear();
        commentDaoConfig.getIdentityScope().clear();
        momentDaoConfig.getIdentityScope().clear();
        coverstoryDaoConfig.getIdentityScope().clear();
        feedDaoConfig.getIdentityScope().clear();
        feedMomentDaoConfig.getIdentityScope().clear();
        adCardDaoConfig.getIdentityScope().clear();
    }
    
    /**
     * Empties every entity table through each DAO's deleteAll, in the order listed. In greenDAO,
     * deleteAll also empties that DAO's identity scope, so no separate clear() call is needed
     * afterwards. The calls are not wrapped in a transaction here: if one throws, the tables
     * before it are already empty and the tables after it keep their rows.
     */
    public void deleteAllData() {
      applicationDao.deleteAll();
      bookDao.deleteAll();
      itunesMusicDao.deleteAll();
      movieDao.deleteAll();
      tvDao.deleteAll();
      userDao.deleteAll();
      friendListDao.deleteAll();
      foursquarePlaceDao.deleteAll();
      activityDao.deleteAll();
      artistDao.deleteAll();
      cityDao.deleteAll();
      searchTermDao.deleteAll();
      searchResultDao.deleteAll();
      bookmarkDao.deleteAll();
      objectCacheDao.deleteAll();
      conversationDao.deleteAll();
      messageDao.deleteAll();
      messageUpdateDao.deleteAll();
      userConversationDao.deleteAll();
      ambientPresenceDao.deleteAll();
      stickerDao.deleteAll();
      stickerPackDao.deleteAll();
      productDao.deleteAll();
      purchaseDao.deleteAll();
      coverDao.deleteAll();
      commentDao.deleteAll();
      momentDao.deleteAll();
      coverstoryDao.deleteAll();
      feedDao.deleteAll();
      feedMomentDao.deleteAll();
      // Last of the thirty-one calls; a table added to the schema but not listed here keeps its
      // rows after this method.
      adCardDao.deleteAll();
    }

    /**
     * Getters return the instance built in the constructor, never a new one, so repeated calls
     * yield the same DAO with the same cache. Once the constructor has finished, none of them
     * returns null.
     */
    public ApplicationDao getApplicationDao() {
        return applicationDao;
    }

    public BookDao getBookDao() {
        return bookDao;
    }

    public ItunesMusicDao getItunesMusicDao() {
        return itunesMusicDao;
    }

    public MovieDao getMovieDao() {
        return movieDao;
    }

    public TvDao getTvDao() {
        return tvDao;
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

    public BookmarkDao getBookmarkDao() {
        return bookmarkDao;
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

    public UserConversationDao getUserConversationDao() {
        return userConversationDao;
    }

    public AmbientPresenceDao getAmbientPresenceDao() {
        return ambientPresenceDao;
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

    public CoverstoryDao getCoverstoryDao() {
        return coverstoryDao;
    }

    public FeedDao getFeedDao() {
        return feedDao;
    }

    public FeedMomentDao getFeedMomentDao() {
        return feedMomentDao;
    }

    /**
     * Like every getter above, this one returns a DAO bound to the database and identity-scope
     * type given when the session was built. A caller that needs a different scope type has to
     * construct another session.
     */
    public AdCardDao getAdCardDao() {
        return adCardDao;
    }

}
