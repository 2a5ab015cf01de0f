/*
 * Maps Moment objects to rows of the SQLite table MOMENT and back, through greenDAO's AbstractDao,
 * with the String id as the key. createTable and dropTable manage the schema and its three
 * indexes. bindValues flattens an entity into an insert or update statement, and the two
 * readEntity methods build a new entity or refresh an existing one from a cursor row. Scalars go
 * straight into TEXT or INTEGER columns, booleans as 1 or 0 and enums as their ordinal, while
 * nested objects and lists pass through DbUtils into BLOB or TEXT columns. Every mapping rests on
 * one shared column order: the Properties ordinals, the CREATE TABLE list, the bind index minus
 * one and the cursor offset must all agree.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.base.util.json.JsonUtils;
import com.path.common.util.view.SpannableCache;
import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Ambient;
import com.path.server.path.model2.Button;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Emotion;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Nudge;
import com.path.server.path.model2.PersonMetadata;
import com.path.server.path.model2.ServerProcessingState;
import com.path.server.path.model2.Shopping;
import com.path.server.path.model2.UrlPreview;
import com.path.server.path.model2.User;
import com.path.server.path.model2.Workout;
import com.path.stickers.GenericSticker;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "MOMENT".
*/
public class MomentDao extends AbstractDao<Moment, String> {

    /**
     * createTable and dropTable write the name out as literal strings instead of using this
     * constant, so renaming the table means changing those strings as well.
     */
    public static final String TABLENAME = "MOMENT";

    /**
     * Properties of entity Moment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column's position in the row. It equals the cursor
         * offset used in readEntity and is one less than the bind index in bindValues: Id is 0,
         * read at offset + 0 and bound at 1. The fourth argument, true, marks the primary key, and
         * the last is the SQL column name, here _id.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        /**
         * Ordinal 1, column CUSTOM_ID, is one of the three columns that createTable indexes.
         */
        public final static Property CustomId = new Property(1, String.class, "customId", false, "CUSTOM_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property MusicId = new Property(3, String.class, "musicId", false, "MUSIC_ID");
        public final static Property PlaceId = new Property(4, String.class, "placeId", false, "PLACE_ID");
        public final static Property PlaceCheckInCount = new Property(5, Long.class, "placeCheckInCount", false, "PLACE_CHECK_IN_COUNT");
        public final static Property BookId = new Property(6, String.class, "bookId", false, "BOOK_ID");
        public final static Property MovieId = new Property(7, String.class, "movieId", false, "MOVIE_ID");
        public final static Property TvId = new Property(8, String.class, "tvId", false, "TV_ID");
        public final static Property AppId = new Property(9, String.class, "appId", false, "APP_ID");
        public final static Property Headline = new Property(10, String.class, "headline", false, "HEADLINE");
        /**
         * Each SpannableCache has its own BLOB column, placed right after the string column whose
         * name it shares.
         */
        public final static Property HeadlineSpanCache = new Property(11, byte[].class, "headlineSpanCache", false, "HEADLINE_SPAN_CACHE");
        public final static Property Subheadline = new Property(12, String.class, "subheadline", false, "SUBHEADLINE");
        public final static Property SubheadlineSpanCache = new Property(13, byte[].class, "subheadlineSpanCache", false, "SUBHEADLINE_SPAN_CACHE");
        /**
         * The Java type given here is Long, but bindValues writes this column from a Boolean as 1
         * or 0, and readEntity reads it back with getShort != 0. CreatedLocally, SeenByMe, Muted,
         * SheepByMe, Open and CommentDisabled follow the same pattern.
         */
        public final static Property IsPrivate = new Property(14, Long.class, "isPrivate", false, "IS_PRIVATE");
        /**
         * Time values ending in InSeconds, along with Updated and Last_updated, are kept as TEXT
         * and copied through as strings in both directions, with no conversion.
         */
        public final static Property CreatedInSeconds = new Property(15, String.class, "createdInSeconds", false, "CREATED_IN_SECONDS");
        public final static Property Updated = new Property(16, String.class, "updated", false, "UPDATED");
        public final static Property Last_updated = new Property(17, String.class, "last_updated", false, "LAST_UPDATED");
        public final static Property CreatedOnServerInSeconds = new Property(18, String.class, "createdOnServerInSeconds", false, "CREATED_ON_SERVER_IN_SECONDS");
        /**
         * CreateDateMillis and CreatedOnServerDateMillis are the two indexed columns besides
         * CUSTOM_ID, so queries that filter or sort on them can use an index.
         */
        public final static Property CreateDateMillis = new Property(19, Long.class, "createDateMillis", false, "CREATE_DATE_MILLIS");
        public final static Property CreatedOnServerDateMillis = new Property(20, Long.class, "createdOnServerDateMillis", false, "CREATED_ON_SERVER_DATE_MILLIS");
        public final static Property SeenItsTotal = new Property(21, Long.class, "seenItsTotal", false, "SEEN_ITS_TOTAL");
        public final static Property CreatedLocally = new Property(22, Long.class, "createdLocally", false, "CREATED_LOCALLY");
        public final static Property WrittenToDbNanos = new Property(23, Long.class, "writtenToDbNanos", false, "WRITTEN_TO_DB_NANOS");
        public final static Property SeenByMe = new Property(24, Long.class, "seenByMe", false, "SEEN_BY_ME");
        public final static Property DeletedLocally = new Property(25, Boolean.class, "deletedLocally", false, "DELETED_LOCALLY");
        /**
         * Type, State and the other enum-valued INTEGER columns hold the constant's ordinal, so
         * the stored number depends on the order in which the enum declares its constants.
         */
        public final static Property Type = new Property(26, Long.class, "type", false, "TYPE");
        public final static Property State = new Property(27, Long.class, "state", false, "STATE");
        /**
         * Location through LocalVideoData are BLOB columns. bindValues fills them with
         * DbUtils.serialize, and readEntity turns them back with DbUtils.deserialize and the
         * matching class.
         */
        public final static Property Location = new Property(28, byte[].class, "location", false, "LOCATION");
        public final static Property PeopleMetadata = new Property(29, byte[].class, "peopleMetadata", false, "PEOPLE_METADATA");
        public final static Property Ambient = new Property(30, byte[].class, "ambient", false, "AMBIENT");
        public final static Property Button = new Property(31, byte[].class, "button", false, "BUTTON");
        public final static Property Workout = new Property(32, byte[].class, "workout", false, "WORKOUT");
        public final static Property Api = new Property(33, byte[].class, "api", false, "API");
        public final static Property StoryInfo = new Property(34, byte[].class, "storyInfo", false, "STORY_INFO");
        public final static Property ServerPhotoData = new Property(35, byte[].class, "serverPhotoData", false, "SERVER_PHOTO_DATA");
        public final static Property Sticker = new Property(36, byte[].class, "sticker", false, "STICKER");
        public final static Property ServerVideoData = new Property(37, byte[].class, "serverVideoData", false, "SERVER_VIDEO_DATA");
        public final static Property LocalPhotoData = new Property(38, byte[].class, "localPhotoData", false, "LOCAL_PHOTO_DATA");
        public final static Property LocalVideoData = new Property(39, byte[].class, "localVideoData", false, "LOCAL_VIDEO_DATA");
        public final static Property VisibilityType = new Property(40, Long.class, "visibilityType", false, "VISIBILITY_TYPE");
        /**
         * AllowedUserIds and SeenItsByUserId are String lists kept in TEXT columns through
         * DbUtils.serializeStringList rather than as BLOBs.
         */
        public final static Property AllowedUserIds = new Property(41, String.class, "allowedUserIds", false, "ALLOWED_USER_IDS");
        public final static Property Emotions = new Property(42, byte[].class, "emotions", false, "EMOTIONS");
        public final static Property Nudges = new Property(43, byte[].class, "nudges", false, "NUDGES");
        public final static Property SeenItsByUserId = new Property(44, String.class, "seenItsByUserId", false, "SEEN_ITS_BY_USER_ID");
        public final static Property CurrentEmotionType = new Property(45, Long.class, "currentEmotionType", false, "CURRENT_EMOTION_TYPE");
        public final static Property CurrentNudgeType = new Property(46, Long.class, "currentNudgeType", false, "CURRENT_NUDGE_TYPE");
        public final static Property Template = new Property(47, Long.class, "template", false, "TEMPLATE");
        public final static Property Muted = new Property(48, Long.class, "muted", false, "MUTED");
        public final static Property UrlPreview = new Property(49, byte[].class, "urlPreview", false, "URL_PREVIEW");
        public final static Property SheepTotal = new Property(50, Long.class, "sheepTotal", false, "SHEEP_TOTAL");
        public final static Property SheepByMe = new Property(51, Long.class, "sheepByMe", false, "SHEEP_BY_ME");
        public final static Property Open = new Property(52, Long.class, "open", false, "OPEN");
        public final static Property User = new Property(53, byte[].class, "user", false, "USER");
        public final static Property OmPeople = new Property(54, byte[].class, "omPeople", false, "OM_PEOPLE");
        public final static Property OpenUrl = new Property(55, String.class, "openUrl", false, "OPEN_URL");
        /**
         * TotalEmotionCount is the only property declared as Integer; the other counts are
         * declared Long, although the entity fields they map to are read with getInt.
         */
        public final static Property TotalEmotionCount = new Property(56, Integer.class, "totalEmotionCount", false, "TOTAL_EMOTION_COUNT");
        public final static Property CommentTotal = new Property(57, Long.class, "commentTotal", false, "COMMENT_TOTAL");
        public final static Property Text = new Property(58, byte[].class, "text", false, "TEXT");
        public final static Property CommentDisabled = new Property(59, Long.class, "commentDisabled", false, "COMMENT_DISABLED");
        public final static Property Repath = new Property(60, byte[].class, "repath", false, "REPATH");
        public final static Property Shopping = new Property(61, byte[].class, "shopping", false, "SHOPPING");
        /**
         * Subtype is declared with the Moment.SubType class, but its column is a BLOB written
         * through DbUtils.serialize like the nested objects, not an ordinal like the enum-valued
         * columns.
         */
        public final static Property Subtype = new Property(62, Moment.SubType.class, "subtype", false, "SUBTYPE");
        /**
         * ProductId is the last column, ordinal 63, bound at index 64. A new column would follow
         * it as ordinal 64 and would have to be added at the same position in createTable,
         * bindValues and both readEntity methods.
         */
        public final static Property ProductId = new Property(63, String.class, "productId", false, "PRODUCT_ID");
    };

    /**
     * Builds the DAO from a DaoConfig alone, without a session.
     */
    public MomentDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also takes the DaoSession this DAO belongs to and passes both to AbstractDao.
     */
    public MomentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the same IF NOT EXISTS prefix goes before the table and before
        // each index name, so calling createTable on a database that already has them does nothing
        // instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals, and the trailing comments give
        // each column's ordinal and entity field. Only _id is NOT NULL. Every other column may
        // hold NULL, which the read side turns back into a null field.
        db.execSQL("CREATE TABLE " + constraint + "'MOMENT' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'CUSTOM_ID' TEXT," + // 1: customId
                "'USER_ID' TEXT," + // 2: userId
                "'MUSIC_ID' TEXT," + // 3: musicId
                "'PLACE_ID' TEXT," + // 4: placeId
                "'PLACE_CHECK_IN_COUNT' INTEGER," + // 5: placeCheckInCount
                "'BOOK_ID' TEXT," + // 6: bookId
                "'MOVIE_ID' TEXT," + // 7: movieId
                "'TV_ID' TEXT," + // 8: tvId
                "'APP_ID' TEXT," + // 9: appId
                "'HEADLINE' TEXT," + // 10: headline
                "'HEADLINE_SPAN_CACHE' BLOB," + // 11: headlineSpanCache
                "'SUBHEADLINE' TEXT," + // 12: subheadline
                "'SUBHEADLINE_SPAN_CACHE' BLOB," + // 13: subheadlineSpanCache
                "'IS_PRIVATE' INTEGER," + // 14: isPrivate
                "'CREATED_IN_SECONDS' TEXT," + // 15: createdInSeconds
                "'UPDATED' TEXT," + // 16: updated
                "'LAST_UPDATED' TEXT," + // 17: last_updated
                "'CREATED_ON_SERVER_IN_SECONDS' TEXT," + // 18: createdOnServerInSeconds
                "'CREATE_DATE_MILLIS' INTEGER," + // 19: createDateMillis
                "'CREATED_ON_SERVER_DATE_MILLIS' INTEGER," + // 20: createdOnServerDateMillis
                "'SEEN_ITS_TOTAL' INTEGER," + // 21: seenItsTotal
                "'CREATED_LOCALLY' INTEGER," + // 22: createdLocally
                "'WRITTEN_TO_DB_NANOS' INTEGER," + // 23: writtenToDbNanos
                "'SEEN_BY_ME' INTEGER," + // 24: seenByMe
                "'DELETED_LOCALLY' INTEGER," + // 25: deletedLocally
                "'TYPE' INTEGER," + // 26: type
                "'STATE' INTEGER," + // 27: state
                "'LOCATION' BLOB," + // 28: location
                "'PEOPLE_METADATA' BLOB," + // 29: peopleMetadata
                "'AMBIENT' BLOB," + // 30: ambient
                "'BUTTON' BLOB," + // 31: button
                "'WORKOUT' BLOB," + // 32: workout
                "'API' BLOB," + // 33: api
                "'STORY_INFO' BLOB," + // 34: storyInfo
                "'SERVER_PHOTO_DATA' BLOB," + // 35: serverPhotoData
                "'STICKER' BLOB," + // 36: sticker
                "'SERVER_VIDEO_DATA' BLOB," + // 37: serverVideoData
                "'LOCAL_PHOTO_DATA' BLOB," + // 38: localPhotoData
                "'LOCAL_VIDEO_DATA' BLOB," + // 39: localVideoData
                "'VISIBILITY_TYPE' INTEGER," + // 40: visibilityType
                "'ALLOWED_USER_IDS' TEXT," + // 41: allowedUserIds
                "'EMOTIONS' BLOB," + // 42: emotions
                "'NUDGES' BLOB," + // 43: nudges
                "'SEEN_ITS_BY_USER_ID' TEXT," + // 44: seenItsByUserId
                "'CURRENT_EMOTION_TYPE' INTEGER," + // 45: currentEmotionType
                "'CURRENT_NUDGE_TYPE' INTEGER," + // 46: currentNudgeType
                "'TEMPLATE' INTEGER," + // 47: template
                "'MUTED' INTEGER," + // 48: muted
                "'URL_PREVIEW' BLOB," + // 49: urlPreview
                "'SHEEP_TOTAL' INTEGER," + // 50: sheepTotal
                "'SHEEP_BY_ME' INTEGER," + // 51: sheepByMe
                "'OPEN' INTEGER," + // 52: open
                "'USER' BLOB," + // 53: user
                "'OM_PEOPLE' BLOB," + // 54: omPeople
                "'OPEN_URL' TEXT," + // 55: openUrl
                "'TOTAL_EMOTION_COUNT' INTEGER," + // 56: totalEmotionCount
                "'COMMENT_TOTAL' INTEGER," + // 57: commentTotal
                "'TEXT' BLOB," + // 58: text
                "'COMMENT_DISABLED' INTEGER," + // 59: commentDisabled
                "'REPATH' BLOB," + // 60: repath
                "'SHOPPING' BLOB," + // 61: shopping
                "'SUBTYPE' BLOB," + // 62: subtype
                "'PRODUCT_ID' TEXT);"); // 63: productId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MOMENT_CUSTOM_ID ON MOMENT" +
                " (CUSTOM_ID);");
        // Indexes the local creation time, and the next statement indexes the server creation
        // time, so queries filtering or sorting on either column can use an index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MOMENT_CREATE_DATE_MILLIS_DESC ON MOMENT" +
                " (CREATE_DATE_MILLIS);");
        // All three indexes are created in the same call as the table, so a table made through
        // createTable always has them.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MOMENT_CREATED_ON_SERVER_DATE_MILLIS_DESC ON MOMENT" +
                " (CREATED_ON_SERVER_DATE_MILLIS);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException. With true, the call does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MOMENT'";
        // In SQLite, dropping a table also removes its indexes, so no separate DROP INDEX
        // statement is needed.
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Moment entity) {
        // greenDAO reuses the compiled statement from one entity to the next, and the null fields
        // below are skipped rather than bound. Clearing the bindings first makes every skipped
        // parameter NULL instead of keeping the value left by the previous entity.
        stmt.clearBindings();
 
        // Runs before any field is read, so whatever onBeforeSave changes on the entity is what
        // gets written.
        entity.onBeforeSave(); //invoke the callback
 
        // The bind index is the column ordinal plus one because SQLite parameters start at 1: id,
        // ordinal 0, goes to index 1. A null id leaves parameter 1 NULL, and the NOT NULL primary
        // key then makes the insert fail.
        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String customId = entity.customId;
        if (customId != null) {
            stmt.bindString(2, customId);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String musicId = entity.musicId;
        if (musicId != null) {
            stmt.bindString(4, musicId);
        }
 
        String placeId = entity.placeId;
        if (placeId != null) {
            stmt.bindString(5, placeId);
        }
 
        // Integer counts are widened to long for bindLong and read back with getInt, which fits
        // any value that came from an Integer.
        Integer placeCheckInCount = entity.placeCheckInCount;
        if (placeCheckInCount != null) {
            stmt.bindLong(6, placeCheckInCount);
        }
 
        String bookId = entity.bookId;
        if (bookId != null) {
            stmt.bindString(7, bookId);
        }
 
        String movieId = entity.movieId;
        if (movieId != null) {
            stmt.bindString(8, movieId);
        }
 
        String tvId = entity.tvId;
        if (tvId != null) {
            stmt.bindString(9, tvId);
        }
 
        String appId = entity.appId;
        if (appId != null) {
            stmt.bindString(10, appId);
        }
 
        String headline = entity.headline;
        if (headline != null) {
            stmt.bindString(11, headline);
        }
 
        // Object fields become bytes through DbUtils.serialize and are bound as BLOBs. readEntity
        // reverses this with DbUtils.deserialize and the same class, so the two calls must keep
        // agreeing on the format.
        SpannableCache headlineSpanCache = entity.headlineSpanCache;
        if (headlineSpanCache != null) {
            stmt.bindBlob(12, DbUtils.serialize(headlineSpanCache));
        }
 
        String subheadline = entity.subheadline;
        if (subheadline != null) {
            stmt.bindString(13, subheadline);
        }
 
        SpannableCache subheadlineSpanCache = entity.subheadlineSpanCache;
        if (subheadlineSpanCache != null) {
            stmt.bindBlob(14, DbUtils.serialize(subheadlineSpanCache));
        }
 
        // Booleans are stored as 1 for true and 0 for false, and readEntity treats any nonzero
        // value as true. A null field is skipped, stays NULL and reads back as null, so all three
        // states round-trip.
        Boolean isPrivate = entity.isPrivate;
        if (isPrivate != null) {
            stmt.bindLong(15, isPrivate ? 1L: 0L);
        }
 
        String createdInSeconds = entity.createdInSeconds;
        if (createdInSeconds != null) {
            stmt.bindString(16, createdInSeconds);
        }
 
        String updated = entity.updated;
        if (updated != null) {
            stmt.bindString(17, updated);
        }
 
        String last_updated = entity.last_updated;
        if (last_updated != null) {
            stmt.bindString(18, last_updated);
        }
 
        String createdOnServerInSeconds = entity.createdOnServerInSeconds;
        if (createdOnServerInSeconds != null) {
            stmt.bindString(19, createdOnServerInSeconds);
        }
 
        // Millisecond timestamps are bound as long without conversion. This column and the server
        // one below are the indexed ones.
        Long createDateMillis = entity.createDateMillis;
        if (createDateMillis != null) {
            stmt.bindLong(20, createDateMillis);
        }
 
        Long createdOnServerDateMillis = entity.createdOnServerDateMillis;
        if (createdOnServerDateMillis != null) {
            stmt.bindLong(21, createdOnServerDateMillis);
        }
 
        Integer seenItsTotal = entity.seenItsTotal;
        if (seenItsTotal != null) {
            stmt.bindLong(22, seenItsTotal);
        }
 
        // Like isPrivate, a null createdLocally leaves the column NULL rather than 0, so "unknown"
        // stays distinct from false.
        Boolean createdLocally = entity.createdLocally;
        if (createdLocally != null) {
            stmt.bindLong(23, createdLocally ? 1L: 0L);
        }
 
        // Bound exactly as the entity holds it once onBeforeSave has run; this method computes
        // nothing for it.
        Long writtenToDbNanos = entity.writtenToDbNanos;
        if (writtenToDbNanos != null) {
            stmt.bindLong(24, writtenToDbNanos);
        }
 
        Boolean seenByMe = entity.seenByMe;
        if (seenByMe != null) {
            stmt.bindLong(25, seenByMe ? 1L: 0L);
        }
 
        Boolean deletedLocally = entity.deletedLocally;
        if (deletedLocally != null) {
            stmt.bindLong(26, deletedLocally ? 1L: 0L);
        }
 
        // Enums are stored by ordinal(). If the third constant of MomentType is saved, the column
        // holds 2, and declaring a new constant before it would make existing rows read back as a
        // different constant.
        Moment.MomentType type = entity.type;
        if (type != null) {
            stmt.bindLong(27, type.ordinal());
        }
 
        // ServerProcessingState follows the same ordinal rule, so its constant order is part of
        // the stored format as well.
        ServerProcessingState state = entity.state;
        if (state != null) {
            stmt.bindLong(28, state.ordinal());
        }
 
        // From here on, each nested object is serialized whole into one BLOB, so changing any part
        // of it rewrites the entire column value.
        Location location = entity.location;
        if (location != null) {
            stmt.bindBlob(29, DbUtils.serialize(location));
        }
 
        // The whole list goes into one BLOB, so adding a single PersonMetadata means writing the
        // full list again. An empty list is still serialized, while a null list leaves the column
        // NULL.
        List<PersonMetadata> peopleMetadata = entity.peopleMetadata;
        if (peopleMetadata != null) {
            stmt.bindBlob(30, DbUtils.serialize(peopleMetadata));
        }
 
        Ambient ambient = entity.ambient;
        if (ambient != null) {
            stmt.bindBlob(31, DbUtils.serialize(ambient));
        }
 
        Button button = entity.button;
        if (button != null) {
            stmt.bindBlob(32, DbUtils.serialize(button));
        }
 
        Workout workout = entity.workout;
        if (workout != null) {
            stmt.bindBlob(33, DbUtils.serialize(workout));
        }
 
        Moment.Api api = entity.api;
        if (api != null) {
            stmt.bindBlob(34, DbUtils.serialize(api));
        }
 
        Moment.StoryInfo storyInfo = entity.storyInfo;
        if (storyInfo != null) {
            stmt.bindBlob(35, DbUtils.serialize(storyInfo));
        }
 
        // Server and local photo data share the Moment.Photo type but use separate columns, bind
        // indexes 36 and 39, so one row can keep both at once.
        Moment.Photo serverPhotoData = entity.serverPhotoData;
        if (serverPhotoData != null) {
            stmt.bindBlob(36, DbUtils.serialize(serverPhotoData));
        }
 
        GenericSticker sticker = entity.sticker;
        if (sticker != null) {
            stmt.bindBlob(37, DbUtils.serialize(sticker));
        }
 
        Moment.VideoWithPhoto serverVideoData = entity.serverVideoData;
        if (serverVideoData != null) {
            stmt.bindBlob(38, DbUtils.serialize(serverVideoData));
        }
 
        Moment.Photo localPhotoData = entity.localPhotoData;
        if (localPhotoData != null) {
            stmt.bindBlob(39, DbUtils.serialize(localPhotoData));
        }
 
        Moment.VideoWithPhoto localVideoData = entity.localVideoData;
        if (localVideoData != null) {
            stmt.bindBlob(40, DbUtils.serialize(localVideoData));
        }
 
        // visibilityType is ordinal-coded like type and state, at bind index 41.
        Moment.VisibilityType visibilityType = entity.visibilityType;
        if (visibilityType != null) {
            stmt.bindLong(41, visibilityType.ordinal());
        }
 
        // String lists go into TEXT through serializeStringList instead of a BLOB. A non-null
        // empty list still goes through serializeStringList, while a null list is skipped and the
        // column stays NULL.
        List<String> allowedUserIds = entity.allowedUserIds;
        if (allowedUserIds != null) {
            stmt.bindString(42, DbUtils.serializeStringList(allowedUserIds));
        }
 
        List<Emotion> emotions = entity.emotions;
        if (emotions != null) {
            stmt.bindBlob(43, DbUtils.serialize(emotions));
        }
 
        List<Nudge> nudges = entity.nudges;
        if (nudges != null) {
            stmt.bindBlob(44, DbUtils.serialize(nudges));
        }
 
        List<String> seenItsByUserId = entity.seenItsByUserId;
        if (seenItsByUserId != null) {
            stmt.bindString(45, DbUtils.serializeStringList(seenItsByUserId));
        }
 
        // Three ordinal-coded enums follow: current emotion, current nudge and template. Each must
        // keep its constant order for stored rows to keep their meaning.
        EmotionType currentEmotionType = entity.currentEmotionType;
        if (currentEmotionType != null) {
            stmt.bindLong(46, currentEmotionType.ordinal());
        }
 
        Nudge.NudgeType currentNudgeType = entity.currentNudgeType;
        if (currentNudgeType != null) {
            stmt.bindLong(47, currentNudgeType.ordinal());
        }
 
        Moment.TemplateType template = entity.template;
        if (template != null) {
            stmt.bindLong(48, template.ordinal());
        }
 
        Boolean muted = entity.muted;
        if (muted != null) {
            stmt.bindLong(49, muted ? 1L: 0L);
        }
 
        UrlPreview urlPreview = entity.urlPreview;
        if (urlPreview != null) {
            stmt.bindBlob(50, DbUtils.serialize(urlPreview));
        }
 
        Integer sheepTotal = entity.sheepTotal;
        if (sheepTotal != null) {
            stmt.bindLong(51, sheepTotal);
        }
 
        Boolean sheepByMe = entity.sheepByMe;
        if (sheepByMe != null) {
            stmt.bindLong(52, sheepByMe ? 1L: 0L);
        }
 
        Boolean open = entity.open;
        if (open != null) {
            stmt.bindLong(53, open ? 1L: 0L);
        }
 
        User user = entity.user;
        if (user != null) {
            stmt.bindBlob(54, DbUtils.serialize(user));
        }
 
        // omPeople is a list of User serialized into one BLOB, separate from the single user
        // object bound just above.
        List<User> omPeople = entity.omPeople;
        if (omPeople != null) {
            stmt.bindBlob(55, DbUtils.serialize(omPeople));
        }
 
        String openUrl = entity.openUrl;
        if (openUrl != null) {
            stmt.bindString(56, openUrl);
        }
 
        Integer totalEmotionCount = entity.totalEmotionCount;
        if (totalEmotionCount != null) {
            stmt.bindLong(57, totalEmotionCount);
        }
 
        Integer commentTotal = entity.commentTotal;
        if (commentTotal != null) {
            stmt.bindLong(58, commentTotal);
        }
 
        // The Comment held in the text field is stored as a serialized BLOB in the column TEXT,
        // not as a plain string.
        Comment text = entity.text;
        if (text != null) {
            stmt.bindBlob(59, DbUtils.serialize(text));
        }
 
        Boolean commentDisabled = entity.commentDisabled;
        if (commentDisabled != null) {
            stmt.bindLong(60, commentDisabled ? 1L: 0L);
        }
 
        Moment.Repath repath = entity.repath;
        if (repath != null) {
            stmt.bindBlob(61, DbUtils.serialize(repath));
        }
 
        Shopping shopping = entity.shopping;
        if (shopping != null) {
            stmt.bindBlob(62, DbUtils.serialize(shopping));
        }
 
        // subtype goes through DbUtils.serialize rather than ordinal(), so readEntity must
        // deserialize it with Moment.SubType.class.
        Moment.SubType subtype = entity.subtype;
        if (subtype != null) {
            stmt.bindBlob(63, DbUtils.serialize(subtype));
        }
 
        // This last binding, index 64, matches the table's 64 columns. Every column is now either
        // bound here or NULL from clearBindings.
        String productId = entity.productId;
        if (productId != null) {
            stmt.bindString(64, productId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the primary key, from the first column at offset, so the key can be checked,
        // for example against greenDAO's identity scope, before a whole entity is built. A NULL
        // _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Moment readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 63 in order and passes them straight to Moment's
        // constructor, whose parameter order must match the column order. Using offset lets the
        // same code read MOMENT's columns when they start later in a joined row. Each column is
        // checked with isNull first, so NULL becomes a null field rather than 0, false or an empty
        // value.
        Moment entity = new Moment( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // customId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // musicId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // placeId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // placeCheckInCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bookId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // movieId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tvId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // appId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // headline
            cursor.isNull(offset + 11) ? null : (SpannableCache) DbUtils.deserialize(cursor.getBlob(offset + 11), SpannableCache.class), // headlineSpanCache
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // subheadline
            cursor.isNull(offset + 13) ? null : (SpannableCache) DbUtils.deserialize(cursor.getBlob(offset + 13), SpannableCache.class), // subheadlineSpanCache
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isPrivate
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // createdInSeconds
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // updated
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // last_updated
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // createdOnServerInSeconds
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // createDateMillis
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // createdOnServerDateMillis
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // seenItsTotal
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // createdLocally
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // writtenToDbNanos
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // seenByMe
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // deletedLocally
            cursor.isNull(offset + 26) ? null : JsonUtils.enumAt(cursor.getInt(offset + 26),Moment.MomentType.class), // type
            cursor.isNull(offset + 27) ? null : JsonUtils.enumAt(cursor.getInt(offset + 27),ServerProcessingState.class), // state
            cursor.isNull(offset + 28) ? null : (Location) DbUtils.deserialize(cursor.getBlob(offset + 28), Location.class), // location
            cursor.isNull(offset + 29) ? null : (List<PersonMetadata>) DbUtils.deserialize(cursor.getBlob(offset + 29), ArrayList.class), // peopleMetadata
            cursor.isNull(offset + 30) ? null : (Ambient) DbUtils.deserialize(cursor.getBlob(offset + 30), Ambient.class), // ambient
            cursor.isNull(offset + 31) ? null : (Button) DbUtils.deserialize(cursor.getBlob(offset + 31), Button.class), // button
            cursor.isNull(offset + 32) ? null : (Workout) DbUtils.deserialize(cursor.getBlob(offset + 32), Workout.class), // workout
            cursor.isNull(offset + 33) ? null : (Moment.Api) DbUtils.deserialize(cursor.getBlob(offset + 33), Moment.Api.class), // api
            cursor.isNull(offset + 34) ? null : (Moment.StoryInfo) DbUtils.deserialize(cursor.getBlob(offset + 34), Moment.StoryInfo.class), // storyInfo
            cursor.isNull(offset + 35) ? null : (Moment.Photo) DbUtils.deserialize(cursor.getBlob(offset + 35), Moment.Photo.class), // serverPhotoData
            cursor.isNull(offset + 36) ? null : (GenericSticker) DbUtils.deserialize(cursor.getBlob(offset + 36), GenericSticker.class), // sticker
            cursor.isNull(offset + 37) ? null : (Moment.VideoWithPhoto) DbUtils.deserialize(cursor.getBlob(offset + 37), Moment.VideoWithPhoto.class), // serverVideoData
            cursor.isNull(offset + 38) ? null : (Moment.Photo) DbUtils.deserialize(cursor.getBlob(offset + 38), Moment.Photo.class), // localPhotoData
            cursor.isNull(offset + 39) ? null : (Moment.VideoWithPhoto) DbUtils.deserialize(cursor.getBlob(offset + 39), Moment.VideoWithPhoto.class), // localVideoData
            cursor.isNull(offset + 40) ? null : JsonUtils.enumAt(cursor.getInt(offset + 40),Moment.VisibilityType.class), // visibilityType
            cursor.isNull(offset + 41) ? null : DbUtils.deserializeStringList(cursor.getString(offset + 41)), // allowedUserIds
            cursor.isNull(offset + 42) ? null : (List<Emotion>) DbUtils.deserialize(cursor.getBlob(offset + 42), ArrayList.class), // emotions
            cursor.isNull(offset + 43) ? null : (List<Nudge>) DbUtils.deserialize(cursor.getBlob(offset + 43), ArrayList.class), // nudges
            cursor.isNull(offset + 44) ? null : DbUtils.deserializeStringList(cursor.getString(offset + 44)), // seenItsByUserId
            cursor.isNull(offset + 45) ? null : JsonUtils.enumAt(cursor.getInt(offset + 45),EmotionType.class), // currentEmotionType
            cursor.isNull(offset + 46) ? null : JsonUtils.enumAt(cursor.getInt(offset + 46),Nudge.NudgeType.class), // currentNudgeType
            cursor.isNull(offset + 47) ? null : JsonUtils.enumAt(cursor.getInt(offset + 47),Moment.TemplateType.class), // template
            cursor.isNull(offset + 48) ? null : cursor.getShort(offset + 48) != 0, // muted
            cursor.isNull(offset + 49) ? null : (UrlPreview) DbUtils.deserialize(cursor.getBlob(offset + 49), UrlPreview.class), // urlPreview
            cursor.isNull(offset + 50) ? null : cursor.getInt(offset + 50), // sheepTotal
            cursor.isNull(offset + 51) ? null : cursor.getShort(offset + 51) != 0, // sheepByMe
            cursor.isNull(offset + 52) ? null : cursor.getShort(offset + 52) != 0, // open
            cursor.isNull(offset + 53) ? null : (User) DbUtils.deserialize(cursor.getBlob(offset + 53), User.class), // user
            cursor.isNull(offset + 54) ? null : (List<User>) DbUtils.deserialize(cursor.getBlob(offset + 54), ArrayList.class), // omPeople
            cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55), // openUrl
            cursor.isNull(offset + 56) ? null : cursor.getInt(offset + 56), // totalEmotionCount
            cursor.isNull(offset + 57) ? null : cursor.getInt(offset + 57), // commentTotal
            cursor.isNull(offset + 58) ? null : (Comment) DbUtils.deserialize(cursor.getBlob(offset + 58), Comment.class), // text
            cursor.isNull(offset + 59) ? null : cursor.getShort(offset + 59) != 0, // commentDisabled
            cursor.isNull(offset + 60) ? null : (Moment.Repath) DbUtils.deserialize(cursor.getBlob(offset + 60), Moment.Repath.class), // repath
            cursor.isNull(offset + 61) ? null : (Shopping) DbUtils.deserialize(cursor.getBlob(offset + 61), Shopping.class), // shopping
            cursor.isNull(offset + 62) ? null : (Moment.SubType) DbUtils.deserialize(cursor.getBlob(offset + 62), Moment.SubType.class), // subtype
            cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63) // productId
        );
        // Returns a new Moment for each row. The in-place readEntity below fills an existing
        // instance instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Moment entity, int offset) {
        // Overwrites every field of an existing Moment from the row, setting a field to null
        // wherever its column is NULL, so no value from before the refresh survives.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.customId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.musicId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.placeId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        // getInt is used for the Integer counts, matching the bindLong of an Integer on the write
        // side.
        entity.placeCheckInCount = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        entity.bookId = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.movieId = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.tvId = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.appId = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.headline = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        // Deserialized with SpannableCache.class, the same type that bindValues serialized into
        // this column.
        entity.headlineSpanCache = cursor.isNull(offset + 11) ? null : (SpannableCache) DbUtils.deserialize(cursor.getBlob(offset + 11), SpannableCache.class);
        entity.subheadline = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.subheadlineSpanCache = cursor.isNull(offset + 13) ? null : (SpannableCache) DbUtils.deserialize(cursor.getBlob(offset + 13), SpannableCache.class);
        // Flags are read as a short and compared to zero: 1 gives true, 0 gives false and NULL
        // gives null.
        entity.isPrivate = cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0;
        entity.createdInSeconds = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.updated = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.last_updated = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.createdOnServerInSeconds = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.createDateMillis = cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19);
        entity.createdOnServerDateMillis = cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20);
        entity.seenItsTotal = cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21);
        entity.createdLocally = cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0;
        entity.writtenToDbNanos = cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23);
        entity.seenByMe = cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0;
        entity.deletedLocally = cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0;
        // JsonUtils.enumAt receives the stored ordinal and the enum class, mirroring the ordinal()
        // call in bindValues.
        entity.type = cursor.isNull(offset + 26) ? null : JsonUtils.enumAt(cursor.getInt(offset + 26),Moment.MomentType.class);
        entity.state = cursor.isNull(offset + 27) ? null : JsonUtils.enumAt(cursor.getInt(offset + 27),ServerProcessingState.class);
        entity.location = cursor.isNull(offset + 28) ? null : (Location) DbUtils.deserialize(cursor.getBlob(offset + 28), Location.class);
        // Only ArrayList.class is passed to deserialize, not the element type PersonMetadata.
        // Because of erasure, the List<PersonMetadata> cast is not checked at runtime.
        entity.peopleMetadata = cursor.isNull(offset + 29) ? null : (List<PersonMetadata>) DbUtils.deserialize(cursor.getBlob(offset + 29), ArrayList.class);
        entity.ambient = cursor.isNull(offset + 30) ? null : (Ambient) DbUtils.deserialize(cursor.getBlob(offset + 30), Ambient.class);
        entity.button = cursor.isNull(offset + 31) ? null : (Button) DbUtils.deserialize(cursor.getBlob(offset + 31), Button.class);
        entity.workout = cursor.isNull(offset + 32) ? null : (Workout) DbUtils.deserialize(cursor.getBlob(offset + 32), Workout.class);
        entity.api = cursor.isNull(offset + 33) ? null : (Moment.Api) DbUtils.deserialize(cursor.getBlob(offset + 33), Moment.Api.class);
        entity.storyInfo = cursor.isNull(offset + 34) ? null : (Moment.StoryInfo) DbUtils.deserialize(cursor.getBlob(offset + 34), Moment.StoryInfo.class);
        entity.serverPhotoData = cursor.isNull(offset + 35) ? null : (Moment.Photo) DbUtils.deserialize(cursor.getBlob(offset + 35), Moment.Photo.class);
        entity.sticker = cursor.isNull(offset + 36) ? null : (GenericSticker) DbUtils.deserialize(cursor.getBlob(offset + 36), GenericSticker.class);
        entity.serverVideoData = cursor.isNull(offset + 37) ? null : (Moment.VideoWithPhoto) DbUtils.deserialize(cursor.getBlob(offset + 37), Moment.VideoWithPhoto.class);
        entity.localPhotoData = cursor.isNull(offset + 38) ? null : (Moment.Photo) DbUtils.deserialize(cursor.getBlob(offset + 38), Moment.Photo.class);
        entity.localVideoData = cursor.isNull(offset + 39) ? null : (Moment.VideoWithPhoto) DbUtils.deserialize(cursor.getBlob(offset + 39), Moment.VideoWithPhoto.class);
        entity.visibilityType = cursor.isNull(offset + 40) ? null : JsonUtils.enumAt(cursor.getInt(offset + 40),Moment.VisibilityType.class);
        // String lists are read with getString because serializeStringList wrote them into TEXT
        // columns.
        entity.allowedUserIds = cursor.isNull(offset + 41) ? null : DbUtils.deserializeStringList(cursor.getString(offset + 41));
        entity.emotions = cursor.isNull(offset + 42) ? null : (List<Emotion>) DbUtils.deserialize(cursor.getBlob(offset + 42), ArrayList.class);
        entity.nudges = cursor.isNull(offset + 43) ? null : (List<Nudge>) DbUtils.deserialize(cursor.getBlob(offset + 43), ArrayList.class);
        entity.seenItsByUserId = cursor.isNull(offset + 44) ? null : DbUtils.deserializeStringList(cursor.getString(offset + 44));
        entity.currentEmotionType = cursor.isNull(offset + 45) ? null : JsonUtils.enumAt(cursor.getInt(offset + 45),EmotionType.class);
        entity.currentNudgeType = cursor.isNull(offset + 46) ? null : JsonUtils.enumAt(cursor.getInt(offset + 46),Nudge.NudgeType.class);
        entity.template = cursor.isNull(offset + 47) ? null : JsonUtils.enumAt(cursor.getInt(offset + 47),Moment.TemplateType.class);
        entity.muted = cursor.isNull(offset + 48) ? null : cursor.getShort(offset + 48) != 0;
        entity.urlPreview = cursor.isNull(offset + 49) ? null : (UrlPreview) DbUtils.deserialize(cursor.getBlob(offset + 49), UrlPreview.class);
        entity.sheepTotal = cursor.isNull(offset + 50) ? null : cursor.getInt(offset + 50);
        entity.sheepByMe = cursor.isNull(offset + 51) ? null : cursor.getShort(offset + 51) != 0;
        entity.open = cursor.isNull(offset + 52) ? null : cursor.getShort(offset + 52) != 0;
        // user and omPeople are read from separate BLOBs, one as a single User and one as an
        // ArrayList.
        entity.user = cursor.isNull(offset + 53) ? null : (User) DbUtils.deserialize(cursor.getBlob(offset + 53), User.class);
        entity.omPeople = cursor.isNull(offset + 54) ? null : (List<User>) DbUtils.deserialize(cursor.getBlob(offset + 54), ArrayList.class);
        entity.openUrl = cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55);
        entity.totalEmotionCount = cursor.isNull(offset + 56) ? null : cursor.getInt(offset + 56);
        entity.commentTotal = cursor.isNull(offset + 57) ? null : cursor.getInt(offset + 57);
        entity.text = cursor.isNull(offset + 58) ? null : (Comment) DbUtils.deserialize(cursor.getBlob(offset + 58), Comment.class);
        entity.commentDisabled = cursor.isNull(offset + 59) ? null : cursor.getShort(offset + 59) != 0;
        entity.repath = cursor.isNull(offset + 60) ? null : (Moment.Repath) DbUtils.deserialize(cursor.getBlob(offset + 60), Moment.Repath.class);
        entity.shopping = cursor.isNull(offset + 61) ? null : (Shopping) DbUtils.deserialize(cursor.getBlob(offset + 61), Shopping.class);
        // subtype comes from a BLOB like the nested objects, not through enumAt.
        entity.subtype = cursor.isNull(offset + 62) ? null : (Moment.SubType) DbUtils.deserialize(cursor.getBlob(offset + 62), Moment.SubType.class);
        // The last column is at offset + 63. A new column would be read after it, both here and in
        // the constructor call above.
        entity.productId = cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Moment entity, long rowId) {
        // The key is the TEXT id the entity already carries, so the rowId from the insert is not
        // used. In SQLite only an INTEGER PRIMARY KEY becomes the rowid, and _id is TEXT.
        return entity.id;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Moment entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Moment rows can be updated and refreshed, and
        // refreshing relies on the in-place readEntity above.
        return true;
    }
    
}
