package com.path.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.path.base.util.json.JsonUtils;
import com.path.dao.mastersession.DaoSession;
import com.path.server.path.model.Person.Network;
import com.path.server.path.model2.User;
import com.path.server.path.model2.User.AccountInfo;
import com.path.server.path.model2.User.AccountType;
import com.path.server.path.model2.User.Gender;
import com.path.server.path.model2.User.PublicAccount;
import com.path.server.path.model2.User.State;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, String> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property JabberId = new Property(2, String.class, "jabberId", false, "JABBER_ID");
        public final static Property ConversationNodeId = new Property(3, String.class, "conversationNodeId", false, "CONVERSATION_NODE_ID");
        public final static Property FirstName = new Property(4, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(5, String.class, "lastName", false, "LAST_NAME");
        public final static Property FacebookId = new Property(6, String.class, "facebookId", false, "FACEBOOK_ID");
        public final static Property Email = new Property(7, String.class, "email", false, "EMAIL");
        public final static Property IsIncomingRequest = new Property(8, Boolean.class, "isIncomingRequest", false, "IS_INCOMING_REQUEST");
        public final static Property IsOutgoingRequest = new Property(9, Boolean.class, "isOutgoingRequest", false, "IS_OUTGOING_REQUEST");
        public final static Property Idle = new Property(10, Boolean.class, "idle", false, "IDLE");
        public final static Property InnerCircle = new Property(11, Boolean.class, "innerCircle", false, "INNER_CIRCLE");
        public final static Property PendingInnerCircleUpdate = new Property(12, Boolean.class, "pendingInnerCircleUpdate", false, "PENDING_INNER_CIRCLE_UPDATE");
        public final static Property IsFriend = new Property(13, Boolean.class, "isFriend", false, "IS_FRIEND");
        public final static Property SmallUrl = new Property(14, String.class, "smallUrl", false, "SMALL_URL");
        public final static Property MediumUrl = new Property(15, String.class, "mediumUrl", false, "MEDIUM_URL");
        public final static Property OriginalUrl = new Property(16, String.class, "originalUrl", false, "ORIGINAL_URL");
        public final static Property CreatedAt = new Property(17, String.class, "createdAt", false, "CREATED_AT");
        public final static Property Gender = new Property(18, Integer.class, "gender", false, "GENDER");
        public final static Property State = new Property(19, Integer.class, "state", false, "STATE");
        public final static Property MomentCreated = new Property(20, Date.class, "momentCreated", false, "MOMENT_CREATED");
        public final static Property LastMomentCreated = new Property(21, Date.class, "lastMomentCreated", false, "LAST_MOMENT_CREATED");
        public final static Property IncomingRequestCreated = new Property(22, Integer.class, "incomingRequestCreated", false, "INCOMING_REQUEST_CREATED");
        public final static Property CommonFriends = new Property(23, Integer.class, "commonFriends", false, "COMMON_FRIENDS");
        public final static Property PrimaryNetwork = new Property(24, Integer.class, "primaryNetwork", false, "PRIMARY_NETWORK");
        public final static Property WasNudged = new Property(25, Boolean.class, "wasNudged", false, "WAS_NUDGED");
        public final static Property HasNewStory = new Property(26, Boolean.class, "hasNewStory", false, "HAS_NEW_STORY");
        public final static Property SuggestedByIds = new Property(27, byte[].class, "suggestedByIds", false, "SUGGESTED_BY_IDS");
        public final static Property IsFriendOrOutgoingRequest = new Property(28, Boolean.class, "isFriendOrOutgoingRequest", false, "IS_FRIEND_OR_OUTGOING_REQUEST");
        public final static Property AggregatedInnerCircle = new Property(29, Boolean.class, "aggregatedInnerCircle", false, "AGGREGATED_INNER_CIRCLE");
        public final static Property Account = new Property(30, byte[].class, "account", false, "ACCOUNT");
        public final static Property PrevServerAccount = new Property(31, byte[].class, "prevServerAccount", false, "PREV_SERVER_ACCOUNT");
        public final static Property AccountType = new Property(32, Integer.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property ContactState = new Property(33, Integer.class, "contactState", false, "CONTACT_STATE");
        public final static Property OnlyFriendsCanTag = new Property(34, Boolean.class, "onlyFriendsCanTag", false, "ONLY_FRIENDS_CAN_TAG");
        public final static Property OpenId = new Property(35, String.class, "openId", false, "OPEN_ID");
        public final static Property OpenUrl = new Property(36, String.class, "openUrl", false, "OPEN_URL");
        public final static Property Open_account = new Property(37, byte[].class, "open_account", false, "OPEN_ACCOUNT");
        public final static Property IsFollowing = new Property(38, Boolean.class, "isFollowing", false, "IS_FOLLOWING");
        public final static Property FollowTs = new Property(39, String.class, "followTs", false, "FOLLOW_TS");
        public final static Property FollowerCount = new Property(40, Integer.class, "followerCount", false, "FOLLOWER_COUNT");
        public final static Property FollowingCount = new Property(41, Integer.class, "followingCount", false, "FOLLOWING_COUNT");
        public final static Property MomentCount = new Property(42, Integer.class, "momentCount", false, "MOMENT_COUNT");
        public final static Property NoMoreFriends = new Property(43, Boolean.class, "noMoreFriends", false, "NO_MORE_FRIENDS");
        public final static Property Blocked = new Property(44, Boolean.class, "blocked", false, "BLOCKED");
    };

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'USERNAME' TEXT," + // 1: username
                "'JABBER_ID' TEXT," + // 2: jabberId
                "'CONVERSATION_NODE_ID' TEXT," + // 3: conversationNodeId
                "'FIRST_NAME' TEXT," + // 4: firstName
                "'LAST_NAME' TEXT," + // 5: lastName
                "'FACEBOOK_ID' TEXT," + // 6: facebookId
                "'EMAIL' TEXT," + // 7: email
                "'IS_INCOMING_REQUEST' INTEGER," + // 8: isIncomingRequest
                "'IS_OUTGOING_REQUEST' INTEGER," + // 9: isOutgoingRequest
                "'IDLE' INTEGER," + // 10: idle
                "'INNER_CIRCLE' INTEGER," + // 11: innerCircle
                "'PENDING_INNER_CIRCLE_UPDATE' INTEGER," + // 12: pendingInnerCircleUpdate
                "'IS_FRIEND' INTEGER," + // 13: isFriend
                "'SMALL_URL' TEXT," + // 14: smallUrl
                "'MEDIUM_URL' TEXT," + // 15: mediumUrl
                "'ORIGINAL_URL' TEXT," + // 16: originalUrl
                "'CREATED_AT' TEXT," + // 17: createdAt
                "'GENDER' INTEGER," + // 18: gender
                "'STATE' INTEGER," + // 19: state
                "'MOMENT_CREATED' INTEGER," + // 20: momentCreated
                "'LAST_MOMENT_CREATED' INTEGER," + // 21: lastMomentCreated
                "'INCOMING_REQUEST_CREATED' INTEGER," + // 22: incomingRequestCreated
                "'COMMON_FRIENDS' INTEGER," + // 23: commonFriends
                "'PRIMARY_NETWORK' INTEGER," + // 24: primaryNetwork
                "'WAS_NUDGED' INTEGER," + // 25: wasNudged
                "'HAS_NEW_STORY' INTEGER," + // 26: hasNewStory
                "'SUGGESTED_BY_IDS' BLOB," + // 27: suggestedByIds
                "'IS_FRIEND_OR_OUTGOING_REQUEST' INTEGER," + // 28: isFriendOrOutgoingRequest
                "'AGGREGATED_INNER_CIRCLE' INTEGER," + // 29: aggregatedInnerCircle
                "'ACCOUNT' BLOB," + // 30: account
                "'PREV_SERVER_ACCOUNT' BLOB," + // 31: prevServerAccount
                "'ACCOUNT_TYPE' INTEGER," + // 32: accountType
                "'CONTACT_STATE' INTEGER," + // 33: contactState
                "'ONLY_FRIENDS_CAN_TAG' INTEGER," + // 34: onlyFriendsCanTag
                "'OPEN_ID' TEXT," + // 35: openId
                "'OPEN_URL' TEXT," + // 36: openUrl
                "'OPEN_ACCOUNT' BLOB," + // 37: open_account
                "'IS_FOLLOWING' INTEGER," + // 38: isFollowing
                "'FOLLOW_TS' TEXT," + // 39: followTs
                "'FOLLOWER_COUNT' INTEGER," + // 40: followerCount
                "'FOLLOWING_COUNT' INTEGER," + // 41: followingCount
                "'MOMENT_COUNT' INTEGER," + // 42: momentCount
                "'NO_MORE_FRIENDS' INTEGER," + // 43: noMoreFriends
                "'BLOCKED' INTEGER);"); // 44: blocked
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
        entity.onBeforeSave();

        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }

        String username = entity.username;
        if (username != null) {
            stmt.bindString(2, username);
        }

        String jabberId = entity.jabberId;
        if (jabberId != null) {
            stmt.bindString(3, jabberId);
        }

        String conversationNodeId = entity.conversationNodeId;
        if (conversationNodeId != null) {
            stmt.bindString(4, conversationNodeId);
        }

        String firstName = entity.firstName;
        if (firstName != null) {
            stmt.bindString(5, firstName);
        }

        String lastName = entity.lastName;
        if (lastName != null) {
            stmt.bindString(6, lastName);
        }

        String facebookId = entity.facebookId;
        if (facebookId != null) {
            stmt.bindString(7, facebookId);
        }

        String email = entity.email;
        if (email != null) {
            stmt.bindString(8, email);
        }

        Boolean isIncomingRequest = entity.isIncomingRequest;
        if (isIncomingRequest != null) {
            stmt.bindLong(9, isIncomingRequest ? 1L: 0L);
        }

        Boolean isOutgoingRequest = entity.isOutgoingRequest;
        if (isOutgoingRequest != null) {
            stmt.bindLong(10, isOutgoingRequest ? 1L: 0L);
        }

        Boolean idle = entity.idle;
        if (idle != null) {
            stmt.bindLong(11, idle ? 1L: 0L);
        }

        Boolean innerCircle = entity.innerCircle;
        if (innerCircle != null) {
            stmt.bindLong(12, innerCircle ? 1L: 0L);
        }

        Boolean pendingInnerCircleUpdate = entity.pendingInnerCircleUpdate;
        if (pendingInnerCircleUpdate != null) {
            stmt.bindLong(13, pendingInnerCircleUpdate ? 1L: 0L);
        }

        Boolean isFriend = entity.isFriend;
        if (isFriend != null) {
            stmt.bindLong(14, isFriend ? 1L: 0L);
        }

        String smallUrl = entity.smallUrl;
        if (smallUrl != null) {
            stmt.bindString(15, smallUrl);
        }

        String mediumUrl = entity.mediumUrl;
        if (mediumUrl != null) {
            stmt.bindString(16, mediumUrl);
        }

        String originalUrl = entity.originalUrl;
        if (originalUrl != null) {
            stmt.bindString(17, originalUrl);
        }

        String createdAt = entity.createdAt;
        if (createdAt != null) {
            stmt.bindString(18, createdAt);
        }

        Gender gender = entity.gender;
        if (gender != null) {
            stmt.bindLong(19, gender.ordinal());
        }

        State state = entity.state;
        if (state != null) {
            stmt.bindLong(20, state.ordinal());
        }

        Date momentCreated = entity.momentCreated;
        if (momentCreated != null) {
            stmt.bindLong(21, momentCreated.getTime());
        }

        Date lastMomentCreated = entity.lastMomentCreated;
        if (lastMomentCreated != null) {
            stmt.bindLong(22, lastMomentCreated.getTime());
        }

        Integer incomingRequestCreated = entity.incomingRequestCreated;
        if (incomingRequestCreated != null) {
            stmt.bindLong(23, incomingRequestCreated);
        }

        Integer commonFriends = entity.commonFriends;
        if (commonFriends != null) {
            stmt.bindLong(24, commonFriends);
        }

        Network primaryNetwork = entity.primaryNetwork;
        if (primaryNetwork != null) {
            stmt.bindLong(25, primaryNetwork.ordinal());
        }

        Boolean wasNudged = entity.wasNudged;
        if (wasNudged != null) {
            stmt.bindLong(26, wasNudged ? 1L: 0L);
        }

        Boolean hasNewStory = entity.hasNewStory;
        if (hasNewStory != null) {
            stmt.bindLong(27, hasNewStory ? 1L: 0L);
        }

        List<String> suggestedByIds = entity.suggestedByIds;
        if (suggestedByIds != null) {
            stmt.bindBlob(28, DbUtils.serialize(suggestedByIds));
        }

        Boolean isFriendOrOutgoingRequest = entity.isFriendOrOutgoingRequest;
        if (isFriendOrOutgoingRequest != null) {
            stmt.bindLong(29, isFriendOrOutgoingRequest ? 1L: 0L);
        }

        Boolean aggregatedInnerCircle = entity.aggregatedInnerCircle;
        if (aggregatedInnerCircle != null) {
            stmt.bindLong(30, aggregatedInnerCircle ? 1L: 0L);
        }

        AccountInfo account = entity.account;
        if (account != null) {
            stmt.bindBlob(31, DbUtils.serialize(account));
        }

        AccountInfo prevServerAccount = entity.prevServerAccount;
        if (prevServerAccount != null) {
            stmt.bindBlob(32, DbUtils.serialize(prevServerAccount));
        }

        AccountType accountType = entity.accountType;
        if (accountType != null) {
            stmt.bindLong(33, accountType.ordinal());
        }

        Integer contactState = entity.contactState;
        if (contactState != null) {
            stmt.bindLong(34, contactState);
        }

        Boolean onlyFriendsCanTag = entity.onlyFriendsCanTag;
        if (onlyFriendsCanTag != null) {
            stmt.bindLong(35, onlyFriendsCanTag ? 1L: 0L);
        }

        String openId = entity.openId;
        if (openId != null) {
            stmt.bindString(36, openId);
        }

        String openUrl = entity.openUrl;
        if (openUrl != null) {
            stmt.bindString(37, openUrl);
        }

        PublicAccount open_account = entity.open_account;
        if (open_account != null) {
            stmt.bindBlob(38, DbUtils.serialize(open_account));
        }

        Boolean isFollowing = entity.isFollowing;
        if (isFollowing != null) {
            stmt.bindLong(39, isFollowing ? 1L: 0L);
        }

        String followTs = entity.followTs;
        if (followTs != null) {
            stmt.bindString(40, followTs);
        }

        Integer followerCount = entity.followerCount;
        if (followerCount != null) {
            stmt.bindLong(41, followerCount);
        }

        Integer followingCount = entity.followingCount;
        if (followingCount != null) {
            stmt.bindLong(42, followingCount);
        }

        Integer momentCount = entity.momentCount;
        if (momentCount != null) {
            stmt.bindLong(43, momentCount);
        }

        Boolean noMoreFriends = entity.noMoreFriends;
        if (noMoreFriends != null) {
            stmt.bindLong(44, noMoreFriends ? 1L: 0L);
        }

        Boolean blocked = entity.blocked;
        if (blocked != null) {
            stmt.bindLong(45, blocked ? 1L: 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jabberId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // conversationNodeId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // firstName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // facebookId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // email
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isIncomingRequest
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isOutgoingRequest
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // idle
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // innerCircle
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // pendingInnerCircleUpdate
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isFriend
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // smallUrl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // mediumUrl
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // originalUrl
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // createdAt
            cursor.isNull(offset + 18) ? null : JsonUtils.enumAt(cursor.getInt(offset + 18), Gender.class), // gender
            cursor.isNull(offset + 19) ? null : JsonUtils.enumAt(cursor.getInt(offset + 19), State.class), // state
            cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // momentCreated
            cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)), // lastMomentCreated
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // incomingRequestCreated
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // commonFriends
            cursor.isNull(offset + 24) ? null : JsonUtils.enumAt(cursor.getInt(offset + 24), Network.class), // primaryNetwork
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // wasNudged
            cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0, // hasNewStory
            cursor.isNull(offset + 27) ? null : (List<String>) DbUtils.deserialize(cursor.getBlob(offset + 27), ArrayList.class), // suggestedByIds
            cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0, // isFriendOrOutgoingRequest
            cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0, // aggregatedInnerCircle
            cursor.isNull(offset + 30) ? null : (AccountInfo) DbUtils.deserialize(cursor.getBlob(offset + 30), AccountInfo.class), // account
            cursor.isNull(offset + 31) ? null : (AccountInfo) DbUtils.deserialize(cursor.getBlob(offset + 31), AccountInfo.class), // prevServerAccount
            cursor.isNull(offset + 32) ? null : JsonUtils.enumAt(cursor.getInt(offset + 32), AccountType.class), // accountType
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // contactState
            cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0, // onlyFriendsCanTag
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // openId
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // openUrl
            cursor.isNull(offset + 37) ? null : (PublicAccount) DbUtils.deserialize(cursor.getBlob(offset + 37), PublicAccount.class), // open_account
            cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0, // isFollowing
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // followTs
            cursor.isNull(offset + 40) ? null : cursor.getInt(offset + 40), // followerCount
            cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41), // followingCount
            cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42), // momentCount
            cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0, // noMoreFriends
            cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0 // blocked
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.username = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.jabberId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.conversationNodeId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.firstName = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.lastName = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.facebookId = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.email = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.isIncomingRequest = cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0;
        entity.isOutgoingRequest = cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0;
        entity.idle = cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0;
        entity.innerCircle = cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0;
        entity.pendingInnerCircleUpdate = cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0;
        entity.isFriend = cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0;
        entity.smallUrl = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.mediumUrl = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.originalUrl = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.createdAt = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.gender = cursor.isNull(offset + 18) ? null : JsonUtils.enumAt(cursor.getInt(offset + 18), Gender.class);
        entity.state = cursor.isNull(offset + 19) ? null : JsonUtils.enumAt(cursor.getInt(offset + 19), State.class);
        entity.momentCreated = cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20));
        entity.lastMomentCreated = cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21));
        entity.incomingRequestCreated = cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22);
        entity.commonFriends = cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23);
        entity.primaryNetwork = cursor.isNull(offset + 24) ? null : JsonUtils.enumAt(cursor.getInt(offset + 24), Network.class);
        entity.wasNudged = cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0;
        entity.hasNewStory = cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0;
        entity.suggestedByIds = cursor.isNull(offset + 27) ? null : (List<String>) DbUtils.deserialize(cursor.getBlob(offset + 27), ArrayList.class);
        entity.isFriendOrOutgoingRequest = cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0;
        entity.aggregatedInnerCircle = cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0;
        entity.account = cursor.isNull(offset + 30) ? null : (AccountInfo) DbUtils.deserialize(cursor.getBlob(offset + 30), AccountInfo.class);
        entity.prevServerAccount = cursor.isNull(offset + 31) ? null : (AccountInfo) DbUtils.deserialize(cursor.getBlob(offset + 31), AccountInfo.class);
        entity.accountType = cursor.isNull(offset + 32) ? null : JsonUtils.enumAt(cursor.getInt(offset + 32), AccountType.class);
        entity.contactState = cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33);
        entity.onlyFriendsCanTag = cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0;
        entity.openId = cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35);
        entity.openUrl = cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36);
        entity.open_account = cursor.isNull(offset + 37) ? null : (PublicAccount) DbUtils.deserialize(cursor.getBlob(offset + 37), PublicAccount.class);
        entity.isFollowing = cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0;
        entity.followTs = cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39);
        entity.followerCount = cursor.isNull(offset + 40) ? null : cursor.getInt(offset + 40);
        entity.followingCount = cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41);
        entity.momentCount = cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42);
        entity.noMoreFriends = cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0;
        entity.blocked = cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0;
    }

    @Override
    protected String updateKeyAfterInsert(User entity, long rowId) {
        return entity.id;
    }

    @Override
    public String getKey(User entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
