/*
 * Maps Activity entities to and from the ACTIVITY SQLite table through the greenDAO AbstractDao
 * base class, keyed by a text id. Properties, createTable, bindValues and both readEntity methods
 * all rely on the same 32-column order, so column i is bound as statement parameter i+1 and read
 * at cursor position offset+i. Nested objects are stored as BLOBs through DbUtils and enums as
 * their ordinal. The "deep" methods build one SELECT that LEFT JOINs the user, music, book, movie
 * and TV tables, then walk the joined cursor columns in the same order to attach the related rows.
 * Those methods need the DaoSession passed to the two-argument constructor.
 */
package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.base.util.json.JsonUtils;
import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model2.Activity;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.LocationSnapshot;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Nudge;
import com.path.server.path.model2.PhotoInfo;
import com.path.stickers.GenericSticker;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table ACTIVITY.
 */
public class ActivityDao extends AbstractDao<Activity, String> {

    public static final String TABLENAME = "ACTIVITY";

    /**
     * Properties of entity Activity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column position, matching the order in createTable
         * and the offsets used by readEntity. Id is the primary key and is stored in the "_id"
         * column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property ForMe = new Property(1, Boolean.class, "forMe", false, "FOR_ME");
        public final static Property ActorId = new Property(2, String.class, "actorId", false, "ACTOR_ID");
        public final static Property ActivityDescription = new Property(3, String.class, "activityDescription", false, "ACTIVITY_DESCRIPTION");
        public final static Property ActivityCallout = new Property(4, String.class, "activityCallout", false, "ACTIVITY_CALLOUT");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property MomentDescription = new Property(6, String.class, "momentDescription", false, "MOMENT_DESCRIPTION");
        public final static Property LocationId = new Property(7, String.class, "locationId", false, "LOCATION_ID");
        public final static Property MomentId = new Property(8, String.class, "momentId", false, "MOMENT_ID");
        /**
         * BLOB-typed properties hold the byte form of nested objects that DbUtils writes in
         * bindValues and reads back in readEntity.
         */
        public final static Property Sticker = new Property(9, byte[].class, "sticker", false, "STICKER");
        public final static Property MusicTrackId = new Property(10, String.class, "musicTrackId", false, "MUSIC_TRACK_ID");
        public final static Property BookId = new Property(11, String.class, "bookId", false, "BOOK_ID");
        public final static Property MovieId = new Property(12, String.class, "movieId", false, "MOVIE_ID");
        public final static Property ShowId = new Property(13, String.class, "showId", false, "SHOW_ID");
        public final static Property Title = new Property(14, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(15, String.class, "description", false, "DESCRIPTION");
        public final static Property UserId = new Property(16, String.class, "userId", false, "USER_ID");
        public final static Property TargetUserId = new Property(17, String.class, "targetUserId", false, "TARGET_USER_ID");
        public final static Property CreatedAt = new Property(18, Long.class, "createdAt", false, "CREATED_AT");
        public final static Property LocationSnapshot = new Property(19, byte[].class, "locationSnapshot", false, "LOCATION_SNAPSHOT");
        public final static Property Read = new Property(20, Boolean.class, "read", false, "READ");
        public final static Property LocalRead = new Property(21, Boolean.class, "localRead", false, "LOCAL_READ");
        /**
         * Enum-valued fields are stored as the enum's ordinal(), so reordering the constants of
         * these enum types changes what existing rows read back as.
         */
        public final static Property Type = new Property(22, Integer.class, "type", false, "TYPE");
        public final static Property Emotion = new Property(23, Long.class, "emotion", false, "EMOTION");
        public final static Property MomentType = new Property(24, Long.class, "momentType", false, "MOMENT_TYPE");
        public final static Property MomentSubtype = new Property(25, Long.class, "momentSubtype", false, "MOMENT_SUBTYPE");
        public final static Property Nudge = new Property(26, Long.class, "nudge", false, "NUDGE");
        public final static Property Button1 = new Property(27, byte[].class, "button1", false, "BUTTON1");
        public final static Property Button2 = new Property(28, byte[].class, "button2", false, "BUTTON2");
        public final static Property Photo = new Property(29, byte[].class, "photo", false, "PHOTO");
        public final static Property Icons = new Property(30, byte[].class, "icons", false, "ICONS");
        public final static Property TimehopMomentCount = new Property(31, Long.class, "timehopMomentCount", false, "TIMEHOP_MOMENT_COUNT");
    };

    /**
     * Cached deep SELECT prefix, built on first use by getSelectDeep and reused after that.
     */
    private String selectDeep;
    /**
     * Stays null when the one-argument constructor is used, and every deep query dereferences it.
     */
    private DaoSession daoSession;

    /**
     * Leaves daoSession null, so attachEntity hands a null session to entities and the
     * deep-loading methods cannot be used.
     */
    public ActivityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so attachEntity can pass it to loaded entities and the deep methods can
     * reach the related DAOs.
     */
    public ActivityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, "IF NOT EXISTS " goes into the table statement and into every
        // index statement, so calling this on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match Properties, the parameter numbers in bindValues and the
        // cursor offsets in readEntity. Booleans and enums become INTEGER columns, and nested
        // objects become BLOB columns.
        db.execSQL("CREATE TABLE " + constraint + "'ACTIVITY' (" +
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'FOR_ME' INTEGER," + // 1: forMe
                "'ACTOR_ID' TEXT," + // 2: actorId
                "'ACTIVITY_DESCRIPTION' TEXT," + // 3: activityDescription
                "'ACTIVITY_CALLOUT' TEXT," + // 4: activityCallout
                "'URL' TEXT," + // 5: url
                "'MOMENT_DESCRIPTION' TEXT," + // 6: momentDescription
                "'LOCATION_ID' TEXT," + // 7: locationId
                "'MOMENT_ID' TEXT," + // 8: momentId
                "'STICKER' BLOB," + // 9: sticker
                "'MUSIC_TRACK_ID' TEXT," + // 10: musicTrackId
                "'BOOK_ID' TEXT," + // 11: bookId
                "'MOVIE_ID' TEXT," + // 12: movieId
                "'SHOW_ID' TEXT," + // 13: showId
                "'TITLE' TEXT," + // 14: title
                "'DESCRIPTION' TEXT," + // 15: description
                "'USER_ID' TEXT," + // 16: userId
                "'TARGET_USER_ID' TEXT," + // 17: targetUserId
                "'CREATED_AT' INTEGER," + // 18: createdAt
                "'LOCATION_SNAPSHOT' BLOB," + // 19: locationSnapshot
                "'READ' INTEGER," + // 20: read
                "'LOCAL_READ' INTEGER," + // 21: localRead
                "'TYPE' INTEGER," + // 22: type
                "'EMOTION' INTEGER," + // 23: emotion
                "'MOMENT_TYPE' INTEGER," + // 24: momentType
                "'MOMENT_SUBTYPE' INTEGER," + // 25: momentSubtype
                "'NUDGE' INTEGER," + // 26: nudge
                "'BUTTON1' BLOB," + // 27: button1
                "'BUTTON2' BLOB," + // 28: button2
                "'PHOTO' BLOB," + // 29: photo
                "'ICONS' BLOB," + // 30: icons
                "'TIMEHOP_MOMENT_COUNT' INTEGER);"); // 31: timehopMomentCount
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACTIVITY_MOMENT_ID ON ACTIVITY" +
                " (MOMENT_ID);");
        // USER_ID, MOMENT_ID, CREATED_AT and READ each get their own index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACTIVITY_USER_ID ON ACTIVITY" +
                " (USER_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACTIVITY_CREATED_AT_DESC ON ACTIVITY" +
                " (CREATED_AT);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACTIVITY_READ ON ACTIVITY" +
                " (READ);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACTIVITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Activity entity) {
        // Clearing first matters because the statement is reused: a field that is null on this
        // entity is skipped below, and without the clear it would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
        // Called before any field is read, so any changes onBeforeSave makes to the entity are
        // what get written.
        entity.onBeforeSave();
 
        String id = entity.id;
        if (id != null) {
            // Statement parameters start at 1, so column 0 (_id) is parameter 1 and every later
            // column n is parameter n+1.
            stmt.bindString(1, id);
        }
 
        Boolean forMe = entity.forMe;
        if (forMe != null) {
            // Booleans are written as 1 or 0. A null Boolean stays unbound and is stored as NULL,
            // which readEntity turns back into null rather than false.
            stmt.bindLong(2, forMe ? 1L: 0L);
        }
 
        String actorId = entity.actorId;
        if (actorId != null) {
            stmt.bindString(3, actorId);
        }
 
        String activityDescription = entity.activityDescription;
        if (activityDescription != null) {
            stmt.bindString(4, activityDescription);
        }
 
        String activityCallout = entity.activityCallout;
        if (activityCallout != null) {
            stmt.bindString(5, activityCallout);
        }
 
        String url = entity.url;
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        String momentDescription = entity.momentDescription;
        if (momentDescription != null) {
            stmt.bindString(7, momentDescription);
        }
 
        String locationId = entity.locationId;
        if (locationId != null) {
            stmt.bindString(8, locationId);
        }
 
        String momentId = entity.momentId;
        if (momentId != null) {
            stmt.bindString(9, momentId);
        }
 
        GenericSticker sticker = entity.sticker;
        if (sticker != null) {
            // The sticker is stored as the byte array returned by DbUtils.serialize, and
            // readEntity reverses it with DbUtils.deserialize and GenericSticker.class.
            stmt.bindBlob(10, DbUtils.serialize(sticker));
        }
 
        String musicTrackId = entity.musicTrackId;
        if (musicTrackId != null) {
            stmt.bindString(11, musicTrackId);
        }
 
        String bookId = entity.bookId;
        if (bookId != null) {
            stmt.bindString(12, bookId);
        }
 
        String movieId = entity.movieId;
        if (movieId != null) {
            stmt.bindString(13, movieId);
        }
 
        String showId = entity.showId;
        if (showId != null) {
            stmt.bindString(14, showId);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(15, title);
        }
 
        String description = entity.description;
        if (description != null) {
            stmt.bindString(16, description);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(17, userId);
        }
 
        String targetUserId = entity.targetUserId;
        if (targetUserId != null) {
            stmt.bindString(18, targetUserId);
        }
 
        Long createdAt = entity.createdAt;
        if (createdAt != null) {
            stmt.bindLong(19, createdAt);
        }
 
        LocationSnapshot locationSnapshot = entity.locationSnapshot;
        if (locationSnapshot != null) {
            stmt.bindBlob(20, DbUtils.serialize(locationSnapshot));
        }
 
        Boolean read = entity.read;
        if (read != null) {
            stmt.bindLong(21, read ? 1L: 0L);
        }
 
        Boolean localRead = entity.localRead;
        if (localRead != null) {
            stmt.bindLong(22, localRead ? 1L: 0L);
        }
 
        Activity.ActivityType type = entity.type;
        if (type != null) {
            // The enum's position is stored, not its name. For example, the third constant of
            // ActivityType is written as 2.
            stmt.bindLong(23, type.ordinal());
        }
 
        EmotionType emotion = entity.emotion;
        if (emotion != null) {
            stmt.bindLong(24, emotion.ordinal());
        }
 
        Moment.MomentType momentType = entity.momentType;
        if (momentType != null) {
            stmt.bindLong(25, momentType.ordinal());
        }
 
        Moment.SubType momentSubtype = entity.momentSubtype;
        if (momentSubtype != null) {
            stmt.bindLong(26, momentSubtype.ordinal());
        }
 
        Nudge.NudgeType nudge = entity.nudge;
        if (nudge != null) {
            stmt.bindLong(27, nudge.ordinal());
        }
 
        Activity.Button button1 = entity.button1;
        if (button1 != null) {
            stmt.bindBlob(28, DbUtils.serialize(button1));
        }
 
        Activity.Button button2 = entity.button2;
        if (button2 != null) {
            stmt.bindBlob(29, DbUtils.serialize(button2));
        }
 
        PhotoInfo photo = entity.photo;
        if (photo != null) {
            stmt.bindBlob(30, DbUtils.serialize(photo));
        }
 
        Activity.Icon icons = entity.icons;
        if (icons != null) {
            stmt.bindBlob(31, DbUtils.serialize(icons));
        }
 
        Integer timehopMomentCount = entity.timehopMomentCount;
        if (timehopMomentCount != null) {
            // Last parameter, 32, for column 31. It has to stay in step with the final column in
            // createTable.
            stmt.bindLong(32, timehopMomentCount);
        }
    }

    /**
     * Runs when greenDAO attaches a loaded or inserted entity, so that the entity gets the session
     * it uses for related lookups.
     */
    @Override
    protected void attachEntity(Activity entity) {
        super.attachEntity(entity);
        // Pushes this DAO's session into the entity after the base class has handled its own
        // attachment.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row that starts at offset. A NULL there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Activity readEntity(Cursor cursor, int offset) {
        // Builds a new Activity with the constructor's argument order matching the columns 0 to
        // 31. Each column is checked with isNull, so SQL NULL becomes a Java null and never a
        // default such as 0 or false.
        Activity entity = new Activity(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // forMe
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // actorId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // activityDescription
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // activityCallout
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // momentDescription
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // locationId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // momentId
            cursor.isNull(offset + 9) ? null : (GenericSticker) DbUtils.deserialize(cursor.getBlob(offset + 9), GenericSticker.class), // sticker
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // musicTrackId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // bookId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // movieId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // showId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // title
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // description
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // userId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // targetUserId
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // createdAt
            cursor.isNull(offset + 19) ? null : (LocationSnapshot) DbUtils.deserialize(cursor.getBlob(offset + 19), LocationSnapshot.class), // locationSnapshot
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // read
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // localRead
            cursor.isNull(offset + 22) ? null : JsonUtils.enumAt(cursor.getInt(offset + 22), Activity.ActivityType.class), // type
            cursor.isNull(offset + 23) ? null : JsonUtils.enumAt(cursor.getInt(offset + 23), EmotionType.class), // emotion
            cursor.isNull(offset + 24) ? null : JsonUtils.enumAt(cursor.getInt(offset + 24), Moment.MomentType.class), // momentType
            cursor.isNull(offset + 25) ? null : JsonUtils.enumAt(cursor.getInt(offset + 25), Moment.SubType.class), // momentSubtype
            cursor.isNull(offset + 26) ? null : JsonUtils.enumAt(cursor.getInt(offset + 26), Nudge.NudgeType.class), // nudge
            cursor.isNull(offset + 27) ? null : (Activity.Button) DbUtils.deserialize(cursor.getBlob(offset + 27), Activity.Button.class), // button1
            cursor.isNull(offset + 28) ? null : (Activity.Button) DbUtils.deserialize(cursor.getBlob(offset + 28), Activity.Button.class), // button2
            cursor.isNull(offset + 29) ? null : (PhotoInfo) DbUtils.deserialize(cursor.getBlob(offset + 29), PhotoInfo.class), // photo
            cursor.isNull(offset + 30) ? null : (Activity.Icon) DbUtils.deserialize(cursor.getBlob(offset + 30), Activity.Icon.class), // icons
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31) // timehopMomentCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Activity entity, int offset) {
        // Refreshes an existing Activity in place from the row at offset, using the same
        // per-column conversions as the constructor form.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.forMe = cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0;
        entity.actorId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.activityDescription = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.activityCallout = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.url = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.momentDescription = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.locationId = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.momentId = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.sticker = cursor.isNull(offset + 9) ? null : (GenericSticker) DbUtils.deserialize(cursor.getBlob(offset + 9), GenericSticker.class);
        entity.musicTrackId = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.bookId = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.movieId = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.showId = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.title = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.description = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.userId = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.targetUserId = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.createdAt = cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18);
        entity.locationSnapshot = cursor.isNull(offset + 19) ? null : (LocationSnapshot) DbUtils.deserialize(cursor.getBlob(offset + 19), LocationSnapshot.class);
        entity.read = cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0;
        entity.localRead = cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0;
        // The stored integer is turned back into an enum with JsonUtils.enumAt. It was written as
        // ordinal() in bindValues.
        entity.type = cursor.isNull(offset + 22) ? null : JsonUtils.enumAt(cursor.getInt(offset + 22), Activity.ActivityType.class);
        entity.emotion = cursor.isNull(offset + 23) ? null : JsonUtils.enumAt(cursor.getInt(offset + 23), EmotionType.class);
        entity.momentType = cursor.isNull(offset + 24) ? null : JsonUtils.enumAt(cursor.getInt(offset + 24), Moment.MomentType.class);
        entity.momentSubtype = cursor.isNull(offset + 25) ? null : JsonUtils.enumAt(cursor.getInt(offset + 25), Moment.SubType.class);
        entity.nudge = cursor.isNull(offset + 26) ? null : JsonUtils.enumAt(cursor.getInt(offset + 26), Nudge.NudgeType.class);
        entity.button1 = cursor.isNull(offset + 27) ? null : (Activity.Button) DbUtils.deserialize(cursor.getBlob(offset + 27), Activity.Button.class);
        entity.button2 = cursor.isNull(offset + 28) ? null : (Activity.Button) DbUtils.deserialize(cursor.getBlob(offset + 28), Activity.Button.class);
        entity.photo = cursor.isNull(offset + 29) ? null : (PhotoInfo) DbUtils.deserialize(cursor.getBlob(offset + 29), PhotoInfo.class);
        entity.icons = cursor.isNull(offset + 30) ? null : (Activity.Icon) DbUtils.deserialize(cursor.getBlob(offset + 30), Activity.Icon.class);
        entity.timehopMomentCount = cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Activity entity, long rowId) {
        // The primary key is the text id the entity already carries, so the SQLite rowId that
        // comes back from the insert is ignored.
        return entity.id;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Activity entity) {
        // A null entity yields a null key, not an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true, so the base class treats Activity entities as ones that can be updated in
        // place.
        return true;
    }
    
    /**
     * Builds the column list in the order T, T0 to T6, which is the order loadCurrentDeep reads,
     * and caches the result in selectDeep. The USER table is joined three times, as T0 on
     * ACTOR_ID, T5 on USER_ID and T6 on TARGET_USER_ID. Because these are LEFT JOINs, an activity
     * row is returned even when a referenced row is missing.
     */
    protected String getSelectDeep() {
		if (selectDeep == null) {
			StringBuilder builder = new StringBuilder("SELECT ");
			// The ACTIVITY columns come first under alias T, so they sit at cursor positions 0 to
			// 31, which is what loadCurrent(cursor, 0, ...) expects.
			SqlUtils.appendColumns(builder, "T", getAllColumns());
			builder.append(',');
			SqlUtils.appendColumns(builder, "T0", daoSession.getUserDao().getAllColumns());
			builder.append(',');
			SqlUtils.appendColumns(builder, "T1", daoSession.getItunesMusicDao().getAllColumns());
			builder.append(',');
			SqlUtils.appendColumns(builder, "T2", daoSession.getBookDao().getAllColumns());
			builder.append(',');
			SqlUtils.appendColumns(builder, "T3", daoSession.getMovieDao().getAllColumns());
			builder.append(',');
			SqlUtils.appendColumns(builder, "T4", daoSession.getTvDao().getAllColumns());
			builder.append(',');
			// The second and third USER column lists, T5 and T6, follow TV. Their positions must
			// line up with the setUser and setTargetUser reads in loadCurrentDeep.
			SqlUtils.appendColumns(builder, "T5", daoSession.getUserDao().getAllColumns());
			builder.append(',');
			SqlUtils.appendColumns(builder, "T6", daoSession.getUserDao().getAllColumns());
			// The joins below have to use the aliases above, and an alias's column list and its
			// join must name the same table.
			builder.append(" FROM ACTIVITY T");
			builder.append(" LEFT JOIN USER T0 ON T.'ACTOR_ID'=T0.'_id'");
			builder.append(" LEFT JOIN ITUNES_MUSIC T1 ON T.'MUSIC_TRACK_ID'=T1.'_id'");
			builder.append(" LEFT JOIN BOOK T2 ON T.'BOOK_ID'=T2.'_id'");
			builder.append(" LEFT JOIN MOVIE T3 ON T.'MOVIE_ID'=T3.'_id'");
			builder.append(" LEFT JOIN TV T4 ON T.'SHOW_ID'=T4.'_id'");
			builder.append(" LEFT JOIN USER T5 ON T.'USER_ID'=T5.'_id'");
			builder.append(" LEFT JOIN USER T6 ON T.'TARGET_USER_ID'=T6.'_id'");
			// The trailing space lets callers append "WHERE ..." or any other clause directly, as
			// loadDeep and queryDeep do.
			builder.append(' ');
			selectDeep = builder.toString();
		}
		return selectDeep;
	}
    
    /**
     * Reads the Activity and then each joined entity from one cursor row. Each section starts at
     * the position where the previous one ended. For example, with 32 ACTIVITY columns and U user
     * columns, the actor is read from position 32 and the music row from position 32+U.
     */
    protected Activity loadCurrentDeep(Cursor cursor, boolean lock) {
		// The Activity itself goes through the base loadCurrent at position 0. The lock flag is
		// passed through to it unchanged.
		Activity entity = loadCurrent(cursor, 0, lock);
		// The joined sections start right after the ACTIVITY columns, at position
		// getAllColumns().length.
		int offset = getAllColumns().length;

		// The offset is advanced after every section by that DAO's column count. Changing the join
		// order in getSelectDeep without changing this order would read the wrong columns.
		entity.setActor(loadCurrentOther(daoSession.getUserDao(), cursor, offset));
		offset += daoSession.getUserDao().getAllColumns().length;

		entity.setMusic(loadCurrentOther(daoSession.getItunesMusicDao(),
				cursor, offset));
		offset += daoSession.getItunesMusicDao().getAllColumns().length;

		entity.setBook(loadCurrentOther(daoSession.getBookDao(), cursor, offset));
		offset += daoSession.getBookDao().getAllColumns().length;

		entity.setMovie(loadCurrentOther(daoSession.getMovieDao(), cursor, offset));
		offset += daoSession.getMovieDao().getAllColumns().length;

		entity.setTv(loadCurrentOther(daoSession.getTvDao(), cursor, offset));
		offset += daoSession.getTvDao().getAllColumns().length;

		// The second USER section (T5, USER_ID) is read before the third (T6, TARGET_USER_ID), the
		// same order as in the SELECT.
		entity.setUser(loadCurrentOther(daoSession.getUserDao(), cursor, offset));
		offset += daoSession.getUserDao().getAllColumns().length;

		// This is the last section, so the offset does not need to be advanced again.
		entity.setTargetUser(loadCurrentOther(daoSession.getUserDao(), cursor, offset));

		return entity;
	}
    
	/**
	 * Loads one Activity with all its joined entities by primary key. It returns null for a null
	 * key or when no row matches, and throws IllegalStateException when more than one row matches.
	 */
	public Activity loadDeep(Long key) {
		// Makes sure the entity has exactly one primary-key column, since the WHERE clause below
		// binds a single value.
		assertSinglePk();
		if (key == null) {
			return null;
		}

		// The cached deep SELECT is copied into a new builder, so appending the WHERE clause does
		// not change selectDeep.
		StringBuilder builder = new StringBuilder(getSelectDeep());
		builder.append("WHERE ");
		// Appends an equality test for each primary-key column under alias T, with a placeholder
		// that keyArray fills.
		SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
		String sql = builder.toString();

		// The key is bound in its toString() form, and the row is matched against the text _id
		// column.
		String[] keyArray = new String[] { key.toString() };
		Cursor cursor = db.rawQuery(sql, keyArray);

		try {
			// If there is no first row, the method returns null. If the first row is not also the
			// last, more than one row matched.
			boolean available = cursor.moveToFirst();
			if (!available) {
				return null;
			} else if (!cursor.isLast()) {
				throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
			}
			// lock is true here because this single load does not hold the identity-scope lock
			// itself, unlike loadAllDeepFromCursor.
			return loadCurrentDeep(cursor, true);
		} finally {
			// The cursor is closed on every path, including the early return and the exception.
			cursor.close();
		}
	}
    
    /** Reads all available rows from the given cursor and returns a list of new Activity objects. */
    public List<Activity> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the cursor's row count up front. An empty cursor skips the loop and
        // returns an empty list without locking.
        int count = cursor.getCount();
        List<Activity> list = new ArrayList<Activity>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and given room for count
            // entries. That is why each row is then loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }

            try {
                do {
                    // Every row, from the first onward, becomes one deep-loaded Activity.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
	            // Unlocking in finally releases the scope even if a row fails to load, so later
	            // loads don't block.
	            if (identityScope != null) {
	            	identityScope.unlock();
	            }
            }
        }
        // The cursor is still open here. Closing it is the caller's job, which
        // loadDeepAllAndCloseCursor does.
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor and closes the cursor whether loading succeeds or throws.
     */
    protected List<Activity> loadDeepAllAndCloseCursor(Cursor cursor) {
		try {
			return loadAllDeepFromCursor(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * A raw-style query where you can pass any WHERE clause and arguments.
	 */
	public List<Activity> queryDeep(String where, String... selectionArg) {
		// The where text is appended straight after the deep SELECT, so it must start with its own
		// keyword, such as "WHERE", and refer to ACTIVITY columns through the alias T. The
		// selectionArg values fill its placeholders in order.
		Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
		return loadDeepAllAndCloseCursor(cursor);
	}

}
