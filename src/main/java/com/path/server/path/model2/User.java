/*
 * Models one person, either a user account or a contact, as a mutable record built on UserBase,
 * with null-tolerant getters that turn missing Booleans, counts and enums into defaults. JSON goes
 * through parse and unparse under the server's key names, with nested AccountInfo and
 * PublicAccount objects and setters that accept the server's string forms. Several derived values
 * are cached in fields: full name, spanned name, search string, conversation node id, bitmap
 * request and account type. updateNotNull, setAccount and onBeforeSave reset these caches.
 * updateNotNull adjusts the incoming copy before handing the merge to the base class, and
 * onBeforeSave recomputes account type, the friend-or-outgoing flag and the inner circle aggregate
 * before the base save hook runs.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonUtils;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import com.path.R;
import com.path.base.App;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.ObjectUtil;
import com.path.common.util.guava.Lists;
import com.path.frida.BaseRgbBitampCache;
import com.path.server.facebook.model.FacebookUser;
import com.path.server.path.model.Person;
import com.path.talk.controllers.message.MessageController;

import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.common.util.Logger;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import com.path.paymentv3.AppFeature;
import com.path.common.util.HmacSha1Util;

/**
 * This single class is used for users and contacts
 */

public class User extends UserBase implements com.path.activities.friendlist.FriendsRowModel {
    private static final String PACKAGE_NAME_KIRBY = "com.path";
    private static final String PACKAGE_NAME_PAPERBOY = "com.path.paperboy";
    /**
     * Cache for fullName(), filled on the first call from firstName and lastName. updateNotNull
     * sets it back to null when either name differs from the incoming copy.
     */
    private String fullName;
    /**
     * Users shown as the source of a friend suggestion; getUserSuggestionString reads the first
     * entry and the size.
     */
    public List<User> suggestedBy;
    public Long pendingInnerCircleNanoTime;

    public User() {
        super();
    }

    public User(String id) {
        super(id);
    }

    /**
     * Hands every field to the UserBase constructor unchanged; no defaults are applied here,
     * because the getters below supply them on read.
     */
    public User(String id, String username, String jabberId, String firstName, String lastName, String facebookId, String email,
                String createdAt, Boolean isIncomingRequest, Boolean isOutgoingRequest, Boolean isFriend, Boolean isFollowing,
                Boolean hasNewStory, Boolean wasNudged, String incomingRequestCreated, String commonFriends, String openId,
                String openUrl, User.Gender gender, User.State state, Date momentCreated, Date lastMomentCreated, Integer followerCount,
                Integer followingCount, Person.Network primaryNetwork, Boolean idle, Boolean onlyFriendsCanTag,
                List<String> tags, Boolean innerCircle, Boolean pendingInnerCircleUpdate, User.AccountInfo account, User.AccountInfo prevServerAccount,
                User.AccountType accountType, Integer momentCount, Boolean blocked, String followTs, String serverStatus, User.PublicAccount publicAccount,
                Boolean noMoreFriends, String statusText, Integer contactState, Integer sharedCount,
                Integer unknownCount, Boolean aggregatedInnerCircle, Boolean isSharing) {
        super(id, username, jabberId, firstName, lastName, facebookId, email, createdAt,
                isIncomingRequest, isOutgoingRequest, isFriend, isFollowing, hasNewStory, wasNudged,
                incomingRequestCreated, commonFriends, openId, openUrl, gender, state,
                momentCreated, lastMomentCreated, followerCount, followingCount,
                primaryNetwork, idle, onlyFriendsCanTag, tags, innerCircle,
                pendingInnerCircleUpdate, account, prevServerAccount, accountType, momentCount, blocked,
                followTs, serverStatus, publicAccount,
                noMoreFriends, statusText, contactState, sharedCount, unknownCount, aggregatedInnerCircle, isSharing);
    }

    public User.Gender getGender() {
        if(gender != null) {
            return gender;
        }
        return User.Gender.unspecified;
    }

    public User.State getState() {
        if(state != null) {
            return state;
        }
        return User.State.unknown;
    }

    public boolean isFriend() {
        return Boolean.TRUE.equals(isFriend);
    }

    public boolean isIncomingRequest() {
        return Boolean.TRUE.equals(isIncomingRequest);
    }

    public boolean isOutgoingRequest() {
        return Boolean.TRUE.equals(isOutgoingRequest);
    }

    public boolean isFollowing() {
        return Boolean.TRUE.equals(isFollowing);
    }

    /**
     * Moves followerCount by one only when the follow state actually flips: false to true adds
     * one, true to false subtracts one, and setting the same value twice leaves the count alone.
     */
    public void setFollowing(boolean following) {
        // A null follow state reads as not following, as isFollowing() reads it.
        if(isFollowing == null) isFollowing = false;
        if(isFollowing != following) {
            increaseFollowerCount(following);
        }
        isFollowing = following;
    }

    public boolean isCertified() {
        // Certified means a public account whose level is exactly 100; any other level, or no
        // public account, is not certified.
        return open_account != null && open_account.level == 100;
    }

    /**
     * A null count is first set to zero, and each call then moves it by one in the chosen
     * direction.
     */
    public void increaseFollowingCount(boolean increment) {
        if(followingCount == null) {
            followingCount = new Integer(0);
        }
        if (increment) {
            followingCount++;
        } else {
            --followingCount;
        }
    }

    private void increaseFollowerCount(boolean increment) {
        if(followerCount == null) {
            followerCount = new Integer(0);
        }
        if (increment) {
            followerCount++;
        } else {
            --followerCount;
        }
    }

    public boolean isIdle() {
        return Boolean.TRUE.equals(idle);
    }

    public boolean wasNudged() {
        return Boolean.TRUE.equals(wasNudged);
    }

    public boolean isInnerCircle() {
        // Reads the aggregated flag that onBeforeSave derives from innerCircle and
        // pendingInnerCircleUpdate, not the raw innerCircle field.
        return Boolean.TRUE.equals(aggregatedInnerCircle);
    }

    /**
     * Maps straight to the outgoing request flag; setRequestedOrInvited below has no effect, so
     * this value changes only through that flag.
     */
    @Override
    public boolean isRequestedOrInvited() {
        return isOutgoingRequest();
    }

    /**
     * Keeps the three url fields in step with the photo object, and a null photo clears all three,
     * so the url getters do not keep urls from an earlier photo.
     */
    public void setPhoto(PhotoInfo photo) {
        this.photo = photo;
        if( photo != null) {
            smallUrl = photo.getSmallUrl();
            mediumUrl = photo.getMediumUrl();
            originalUrl = photo.getOriginalUrl();
        }else {
            originalUrl = null;
            mediumUrl = null;
            smallUrl = null;
        }
    }

    /**
     * Writes the default back into the field: a null or unknown network becomes address and stays
     * stored, so a later unparse writes address rather than the value first read. As a result this
     * method does not return null.
     */
    @Override
    public Person.Network getPrimaryNetwork() {
        if (primaryNetwork == null || primaryNetwork == Person.Network.unknown) {
            primaryNetwork = Person.Network.address;
        }
        return primaryNetwork;
    }

    /**
     * Facebook users are identified by facebookId, users on every other network by id.
     */
    @Override
    public String getPrimaryNetworkPersonId() {
        if (getPrimaryNetwork() == null) {
            return null;
        }
        switch (getPrimaryNetwork()) {
            case facebook:
                return facebookId;
            default:
                return id;
        }
    }

    /**
     * Created on demand and kept across calls; transient, so it is not serialized. updateNotNull
     * drops it when the incoming copy's photo url differs.
     */
    private transient User.UserBitmapRequest photoUrlBitmapRequest = null;

    /**
     * Built lazily, and only once smallUrl is set; until then this returns null. The request
     * captures the url from getPhotoUrl at creation time, which for facebook users comes from
     * facebookId rather than smallUrl.
     */
    public BaseRgbBitampCache.BitmapRequest getPhotoUrlBitmapRequest() {
        if (photoUrlBitmapRequest == null && smallUrl != null) {
            photoUrlBitmapRequest = new User.UserBitmapRequest(this);
        }
        return photoUrlBitmapRequest;
    }

    /**
     * Facebook users get a picture url built from facebookId; all other networks use the small
     * photo url that setPhoto stores.
     */
    @Override
    public String getPhotoUrl() {
        if (getPrimaryNetwork() == null) {
            return null;
        }
        switch (getPrimaryNetwork()) {
            case facebook:
                return FacebookUser.getPictureUrl(facebookId);
            default:
                return smallUrl;
        }
    }

    @Override
    public int getCoverDefaultColor() {
        return App.getInstance().getResources().getColor(R.color.path_red_95);
    }

    // the first 8 hex digits of a user id hold its creation timestamp
    public static long getCreatedTimestampFromUserId(String userId) {
        // Throws for an id shorter than eight characters or with non-hex digits in that prefix.
        // For example, an id starting with 5a1b2c3d yields 1511730237.
        return Long.parseLong(userId.substring(0, 8), 16);
    }

    /**
     * Compares names case-insensitively and puts users with no first name after all named ones;
     * two unnamed users compare equal. For example, amy, null and Bob sort to amy, Bob, null.
     */
    public static final Comparator<User> SORT_BY_FIRST_NAME = (lhs, rhs) -> {
        if (lhs.firstName == null && rhs.firstName == null) {
            return 0;
        }else if( lhs.firstName != null && rhs.firstName == null) {
            return -1;
        }else if( lhs.firstName == null && rhs.firstName != null) {
            return 1;
        }else {
            return String.CASE_INSENSITIVE_ORDER.compare(lhs.firstName, rhs.firstName);
        }
    };

    @Override
    public Messageable.Type getType() {
        return Messageable.Type.USER;
    }

    @Override
    public String getFullName() {
        return fullName();
    }

    /**
     * A null size and any size other than SMALL and LARGE both give mediumUrl.
     */
    @Override
    public String getPhotoUrl(Messageable.PictureSize size) {
        if (size == null) {
            return mediumUrl;
        }
        switch (size) {
            case SMALL:
                return smallUrl;
            case LARGE:
                return originalUrl;
            default:
                return mediumUrl;
        }
    }

    /**
     * Built once from the full name and then reused; updateNotNull clears it when a name changes,
     * so the next call rebuilds it.
     */
    @Override
    public Spanned getSpannedFullName() {
        if (spannedFullName == null) {
            spannedFullName = new SpannableString(getFullName());
        }
        return spannedFullName;
    }

    private transient Spanned spannedFullName;

    @Override
    public String getSearchString() {
        // Cached lowercase name; updateNotNull clears it when the first or last name changes. A
        // null name gives an empty string.
        if (searchString == null) {
            final String s = getFullName();
            if (s != null) {
                searchString = s.toLowerCase(Locale.getDefault());
            } else {
                searchString = "";
            }
        }
        return searchString;
    }

    private String searchString;

    /**
     * Copies the three relationship flags as they are, nulls included, so a null in other
     * overwrites the value held here.
     */
    public void updateSharingStatus(User other) {
        isFriend = other.isFriend;
        isIncomingRequest = other.isIncomingRequest;
        isOutgoingRequest = other.isOutgoingRequest;
    }

    /**
     * @return {@code true} if the user's state was changed
     */
    public boolean shareTo() {
        // The flag is set even when the user is already a friend; in that case nothing else
        // changes and false is returned.
        this.isFriendOrOutgoingRequest = true;
        if (isFriend()) {
            return false;
        }
        // An incoming request is turned into a friendship; otherwise an outgoing request is
        // recorded. Either way the state changed, so true is returned.
        if (isIncomingRequest()) {
            isIncomingRequest = false;
            isFriend = true;
        } else {
            isOutgoingRequest = true;
            isFriend = false;
        }
        return true;
    }

    /**
     * Checks the fields each network needs. Path-network users need username and createdAt, plus
     * incomingRequestCreated when they have an incoming request. Facebook users need facebookId,
     * and every user needs id. Because getPrimaryNetwork turns a null network into address, such a
     * user needs only an id.
     */
    @SuppressWarnings("simplifiable if statement")
    @Override
    public boolean validate() {
        if (getPrimaryNetwork() == Person.Network.path) {
            if (isIncomingRequest() && incomingRequestCreated == null) {
                return false;
            }
            if (username == null || createdAt == null) {
                return false;
            }
        }else if (getPrimaryNetwork() == Person.Network.facebook && facebookId == null) {
            return false;
        }
        if (id == null) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return fullName();
    }

    /**
     * The result is cached even when it is the empty string from createFullName, so a nameless
     * user keeps returning it until updateNotNull clears the cache.
     */
    public String fullName() {
        if (fullName == null) {
            fullName = createFullName(firstName, lastName);
        }
        return fullName;
    }

    /**
     * The id is derived only once a jabber id is present; until then a blank stored value is
     * returned as is. The computed id is stored so MessageController is asked once per instance,
     * and updateNotNull hands it on to the incoming copy.
     */
    public String getConversationNodeId() {
        String conversationNodeId = this.conversationNodeId;
        if (StringUtils.isBlank(conversationNodeId) && StringUtils.isNotBlank(getJabberId())) {
            conversationNodeId = MessageController.getNodeIdForUser(this);
            this.conversationNodeId = conversationNodeId;
        }
        return conversationNodeId;
    }

    /**
     * Examples: "Ann" with a null last name gives "Ann", "Ann" and "Lee" give "Ann Lee", and two
     * nulls give the empty string.
     */
    public static String createFullName(String firstName, String lastName) {
        if (firstName == null && lastName == null) {
            return "";
        }else if(firstName == null) {
            return lastName;
        }else if(lastName == null) {
            return firstName;
        }else {
            return firstName + " " + lastName;
        }
    }

    /**
     * Prepares other before the base merge: passes on a known conversation node id, drops caches
     * that no longer match, and removes an older account from other. Merging with itself skips
     * these steps and goes straight to the base merge.
     */
    @Override
    public void updateNotNull(User other) {
        if (other == this) {
            super.updateNotNull(other);
            return;
        }

        // Writes our node id into other, replacing other's value whenever ours is set.
        if (conversationNodeId != null) {
            other.conversationNodeId = conversationNodeId;
        }

        if (photoUrlBitmapRequest != null && !photoUrlBitmapRequest.isValid(other)) {
            // request is invalid now, release it
            photoUrlBitmapRequest = null;
        }

        // Names are compared before the base merge runs, so the decision rests on other's incoming
        // names against the current ones.
        if (!ObjectUtil.equal((Object) firstName, (Object) other.firstName)
                || !ObjectUtil.equal((Object) lastName, (Object) other.lastName)) {
            // invalidate cached full names
            fullName = null;
            spannedFullName = null;
            searchString = null;
        }

        // updatedTs is in milliseconds on both sides. With ours at 5000 and other's at 3000,
        // other's account is removed from other, after possibly being kept as prevServerAccount;
        // equal timestamps keep it.
        if (account != null && other.account != null) {
            if (other.account.updatedTs < account.updatedTs) {
                // the other copy is older: keep a non-local one aside before dropping it
                if (!other.account.isLocal() && other.prevServerAccount == null) {
                    other.prevServerAccount = other.account;
                }
                // setAccount(null) also clears other's cached accountType, so getAccountType on
                // other then falls back to free.
                other.setAccount(null);
            }
        }

        super.updateNotNull(other);
    }

    @Override
    public void setRequestedOrInvited(boolean isRequested) {
    }

    /**
     * Synchronized, so concurrent first calls end up sharing one list. Every call returns that
     * same single-element list holding this user, so a change to it is seen by later callers.
     */
    @Override
    public synchronized List<Messageable> getMessageables() {
        if (asList == null) {
            asList = Lists.newArrayList(this);
        }
        return asList;
    }

    private List<Messageable> asList;

    @Override
    public String getMessageablesRowId() {
        return getConversationNodeId();
    }

    /**
     * Goes through getAccountType, so a premium type counts whether it is stored directly or
     * inside account.
     */
    public boolean isPremium() {
        return User.AccountType.premium_v1.equals(getAccountType());
    }

    @Override
    public String getTitleText() {
        return getFullName();
    }

    public List<String> getJabberIds() {
        return Lists.newArrayList(getJabberId());
    }

    /**
     * The flag is stored rather than computed. onBeforeSave and shareTo set it, and parse reads it
     * from the isFriendOrOutgoingRequest key.
     */
    public boolean isFriendOrOutgoingRequest() {
        return Boolean.TRUE.equals(isFriendOrOutgoingRequest);
    }

    @Override
    public boolean isContact() {
        // A null or zero contact state means not a contact and any other value means a contact;
        // isUnknown is its exact opposite.
        return contactState != null && contactState != 0;
    }

    @Override
    public boolean isUnknown() {
        return !isContact();
    }

    public boolean isBlocked() {
        return Boolean.TRUE.equals(blocked);
    }

    @Override
    public String getJabberId() {
        return jabberId;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Precedence is the cached accountType field, then the type inside account, then free. For
     * example, an account with a null type and no cached type gives free.
     */
    public User.AccountType getAccountType() {
        if (accountType != null) {
            return accountType;
        }

        User.AccountInfo accountInfo = account;
        if (accountInfo == null) {
            return User.AccountType.free;
        } else {
            User.AccountType accountType = accountInfo.accountType;
            if (accountType == null) {
                return User.AccountType.free;
            }
            return accountType;
        }
    }

    /**
     * Splits on runs of whitespace. "Ann Lee" gives ["Ann","Lee"], "Mary Ann Lee" gives ["Mary
     * Ann","Lee"], "A B C D" gives ["A B","C D"], a single word gives the word and an empty last
     * name, and null gives two empty strings.
     */
    public static String[] parseName(final String name) {
        if(name == null) {
            return new String[]{"", ""};
        }

        final String[] splits = name.split("\\s+");

        if(splits != null && splits.length >= 2) {
            if(splits.length == 2) {
                return splits;
            }else if(splits.length == 3) {
                return new String[]{splits[0] + " " + splits[1], splits[2]};
            }else if(splits.length == 4) {
                return new String[]{splits[0] + " " + splits[1], splits[2] + " " + splits[3]};
            }else {
                String firstName = splits[0];
                for (int index = 1 ; index < splits.length - 2; index++) {
                    firstName = firstName + " " + splits[index];
                }
                return new String[]{firstName, splits[splits.length - 2], splits[splits.length - 1]};
            }
        }
        return new String[]{name, ""};
    }

    /**
     * Any public account object counts, whatever its level; isCertified also requires level 100.
     */
    public boolean isPublicAccount() {
        return this.open_account != null;
    }

    /**
     * This and the two count getters below read a null count as zero without storing it.
     */
    public int getFollowingCount() {
        if(followingCount == null) {
            return 0;
        }
        return followingCount;
    }

    public int getFollowerCount() {
        if(followerCount == null) {
            return 0;
        }
        return followerCount;
    }

    public int getMomentCount() {
        if(momentCount == null) {
            return 0;
        }
        return momentCount;
    }

    /**
     * Maps one JSON field per call by its name and returns true when it handled the field, false
     * for names this class does not know. is_sharing and sharing_with are aliases for the incoming
     * and outgoing request flags, and unparse writes both names of each pair with the same value.
     */
    @Override
    public boolean parse(Parser json) {
        switch (json.getName()) {
            case "id":
                id = json.getString();
                return true;
            case "username":
                username = json.getString();
                return true;
            case "messaging_user_id":
                jabberId = json.getString();
                return true;
            case "first_name":
                firstName = json.getString();
                return true;
            case "last_name":
                lastName = json.getString();
                return true;
            case "facebook_id":
                facebookId = json.getString();
                return true;
            case "email":
                email = json.getString();
                return true;
            case "is_incoming_request":
            case "is_sharing":
                isIncomingRequest = json.getBoolean();
                return true;
            case "is_outgoing_request":
            case "sharing_with":
                isOutgoingRequest = json.getBoolean();
                return true;
            case "is_friend":
                isFriend = json.getBoolean();
                return true;
            case "is_following":
                isFollowing = json.getBoolean();
                return true;
            case "created_at":
                createdAt = json.getString();
                return true;
            case "incoming_request_created":
                incomingRequestCreated = json.getInt();
                return true;
            case "common_friends":
                commonFriends = json.getInt();
                return true;
            case "primary_network":
                // Unknown enum strings fall back to unknown, which getPrimaryNetwork later turns
                // into address.
                primaryNetwork = json.getEnum(Person.Network.unknown);
                return true;
            case "was_nudged":
                wasNudged = json.getBoolean();
                return true;
            case "has_new_story":
                hasNewStory = json.getBoolean();
                return true;
            case "state":
                state = json.getEnum(User.State.unknown);
                return true;
            case "gender":
                gender = json.getEnum(User.Gender.unspecified);
                return true;
            case "idle":
                idle = json.getBoolean();
                return true;
            case "moment_created":
                // The value is in seconds, possibly fractional, and a blank value clears the date.
                // For example, 1500000000.5 becomes 1500000000500 milliseconds after flooring.
                if (StringUtils.isBlank(json.getString())) {
                    momentCreated = null;
                }else {
                    momentCreated = new Date((long) Math.floor(json.getDouble() * 1000));
                }
                return true;
            case "last_moment_created":
                if (StringUtils.isBlank(json.getString())) {
                    lastMomentCreated = null;
                }else {
                    lastMomentCreated = new Date((long) Math.floor(json.getDouble() * 1000));
                }
                return true;
            case "photo":
                // Goes through setPhoto so the small, medium and original url fields follow the
                // parsed photo.
                setPhoto(json.readObject(PhotoInfo.class));
                return true;
            case "account":
                // Assigned directly, so the cached accountType is not reset here as it is in
                // setAccount.
                account = json.readObject(User.AccountInfo.class);
                return true;
            case "innerCircle":
                innerCircle = json.getBoolean();
                return true;
            case "pendingInnerCircleUpdate":
                pendingInnerCircleUpdate = json.getBoolean();
                return true;
            case "isFriendOrOutgoingRequest":
                this.isFriendOrOutgoingRequest = json.getBoolean();
                return true;
            case "aggregatedInnerCircle":
                aggregatedInnerCircle = json.getBoolean();
                return true;
            case "only_friends_can_tag":
                onlyFriendsCanTag = json.getBoolean();
                return true;
            case "open_id":
                openId = json.getString();
                return true;
            case "open_url":
                openUrl = json.getString();
                return true;
            case "open_account":
                this.open_account = json.readObject(User.PublicAccount.class);
                return true;

            case "follow_ts":
                this.followTs = json.getString();
                return true;
            case "follower_count":
                this.followerCount = json.getInt();
                return true;
            case "following_count":
                this.followingCount = json.getInt();
                return true;
            case "moment_count":
                this.momentCount = json.getInt();
                return true;
            case "no_more_friends":
                this.noMoreFriends = json.getBoolean();
                return true;
            case "blocked":
                this.blocked = json.getBoolean();
                return true;
            default:
                return false;
        }
    }

    /**
     * Writes fields under the server's key names. Dates go out as seconds with a fraction,
     * matching what parse reads: 1500000000500 milliseconds is written as 1500000000.5.
     */
    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("id", id)
                .writeField("username", username)
                .writeField("messaging_user_id", jabberId)
                .writeField("first_name", firstName)
                .writeField("last_name", lastName)
                .writeField("facebook_id", facebookId)
                .writeField("email", email)
                .writeField("is_incoming_request", isIncomingRequest)
                .writeField("is_sharing", isIncomingRequest)
                .writeField("is_outgoing_request", isOutgoingRequest)
                .writeField("sharing_with", isOutgoingRequest)
                .writeField("is_friend", isFriend)
                .writeField("is_following", isFollowing)
                .writeField("created_at", createdAt)
                .writeField("incoming_request_created", incomingRequestCreated)
                .writeField("common_friends", commonFriends)
                .writeField("primary_network", primaryNetwork)
                .writeField("was_nudged", wasNudged)
                .writeField("has_new_story", hasNewStory)
                .writeField("state", state)
                .writeField("gender", gender)
                .writeField("idle", idle)
                .writeField("moment_created", momentCreated == null ? null : momentCreated.getTime() / 1000d)
                .writeField("last_moment_created", lastMomentCreated == null ? null : lastMomentCreated.getTime() / 1000d)
                .writeField("photo", photo)
                .writeField("account", account)
                .writeField("innerCircle", innerCircle)
                .writeField("pendingInnerCircleUpdate", pendingInnerCircleUpdate)
                .writeField("isFriendOrOutgoingRequest", isFriendOrOutgoingRequest)
                .writeField("aggregatedInnerCircle", aggregatedInnerCircle)
                .writeField("only_friends_can_tag", onlyFriendsCanTag)
                .writeField("follow_ts", followTs)
                .writeField("follower_count", followerCount)
                .writeField("following_count", followingCount)
                .writeField("moment_count", momentCount)
                .writeField("no_more_friends", noMoreFriends)
                .writeField("blocked", blocked);
    }

    /**
     * With several suggesters the text names the first one and counts the rest: three suggesters
     * give the first one's name and 2, and the plural form is chosen by that 2. With one suggester
     * only the name is used, and with no list the result is null.
     */
    public String getUserSuggestionString(Context context) {
        if(this.suggestedBy != null) {
            if(this.suggestedBy.size() > 1) {
                return String.format(Locale.getDefault(),context.getResources().getQuantityString(R.plurals.friends_suggested_by_pluras, this.suggestedBy.size()-1)
                ,suggestedBy.get(0).fullName(), suggestedBy.size()-1);
            }else {
                return context.getResources().getString(R.string.friends_suggested_by, suggestedBy.get(0).fullName());
            }
        }
        return null;
    }

    public boolean hasNewStory() {
        return Boolean.TRUE.equals(hasNewStory);
    }

    /**
     * Clears the cached accountType so that getAccountType derives the type from the new account
     * on its next call.
     */
    public void setAccount(User.AccountInfo account) {
        this.account = account;
        this.accountType = null;
    }

    public Boolean getWasNudged() {
        return wasNudged;
    }

    public void setWasNudged(Boolean wasNudged) {
        this.wasNudged = wasNudged;
    }

    public Boolean getInnerCircle() {
        return innerCircle;
    }

    public Boolean getPendingInnerCircleUpdate() {
        return pendingInnerCircleUpdate;
    }

    public void setPendingInnerCircleUpdate(Boolean pendingInnerCircleUpdate) {
        this.pendingInnerCircleUpdate = pendingInnerCircleUpdate;
    }

    public Long getPendingInnerCircleNanoTime() {
        return pendingInnerCircleNanoTime;
    }

    public void setPendingInnerCircleNanoTime(Long pendingInnerCircleNanoTime) {
        this.pendingInnerCircleNanoTime = pendingInnerCircleNanoTime;
    }

    public void setInnerCircle(Boolean isInnerCircle) {
        if (pendingInnerCircleUpdate != null) {
            // a pending update takes precedence
            return;
        }
        this.innerCircle = isInnerCircle;
    }

    @Override
    public void onBeforeSave() {
        accountType = null; // force re-calculation
        accountType = getAccountType(); // calculate before saving
        // Recomputed from the current flags on each save, so a value set earlier by shareTo or
        // parse is replaced here.
        isFriendOrOutgoingRequest = isFriend() || isOutgoingRequest();
        // Users who are not friends and have no outgoing request lose all inner circle state.
        // The pending update is cleared first so that setInnerCircle takes effect.
        if (!isFriendOrOutgoingRequest()) {
            pendingInnerCircleUpdate = null;
            setInnerCircle(false);
            aggregatedInnerCircle = false;
        } else {
            if (pendingInnerCircleUpdate != null) {
                // while there is a pending update, use it as aggregate
                aggregatedInnerCircle = pendingInnerCircleUpdate;
            } else {
                // A null innerCircle counts as false.
                aggregatedInnerCircle = Boolean.TRUE.equals(innerCircle);
            }
        }
        super.onBeforeSave();
    }


/**
 * Holds a subscription as the server reports it. Timestamps are kept as strings of seconds and
 * parsed lazily into transient Date fields. Java serialization uses the writeObject and readObject
 * pair below, and JSON uses parse and unparse.
 */
public static class AccountInfo implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 5554159766335282078L;
    public User.AccountType accountType;
    public String createdTs;
    public String endTs;
    public String startTs;
    /**
     * In milliseconds: parse and setUpdatedTs multiply incoming seconds by 1000, and
     * User.updateNotNull compares this value between two copies.
     */
    public long updatedTs;
    public User.AccountInfo.PaymentSystem paymentSystem;
    public User.AccountInfo.PurchasingApp purchasingApp;

    /**
     * Caches built from the string timestamps on first access; transient, so after deserialization
     * they are rebuilt from the strings.
     */
    private transient Date startDate;
    private transient Date endDate;
    private transient Date createdDate;

    /**
     * A non-null value marks the account as local and holds a System.nanoTime deadline that
     * isStillValid checks.
     */
    public Long localValidUntilNs;

    /**
     * Enums are written as their ordinal in a short, with -1 for null, so reordering or removing
     * enum constants changes what stored data reads back as. The write order here must match
     * readObject exactly.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeShort(accountType == null ? -1 : accountType.ordinal());
        out.writeObject(createdTs);
        out.writeObject(endTs);
        out.writeObject(startTs);
        out.writeLong(updatedTs);
        out.writeShort(paymentSystem == null ? -1 : paymentSystem.ordinal());
        out.writeShort(purchasingApp == null ? -1 : purchasingApp.ordinal());
        out.writeObject(localValidUntilNs);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        final short accountTypeId = in.readShort();
        // A null type stored as -1 reads back as free, not null, while payment system and
        // purchasing app read back as null.
        accountType = accountTypeId < 0 ? User.AccountType.free : User.AccountType.values()[accountTypeId];
        createdTs = (String) in.readObject();
        endTs = (String) in.readObject();
        startTs = (String) in.readObject();
        updatedTs = in.readLong();
        final short paymentSystemId = in.readShort();
        paymentSystem = paymentSystemId < 0 ? null : User.AccountInfo.PaymentSystem.values()[paymentSystemId];
        final short purchasingAppId = in.readShort();
        purchasingApp = purchasingAppId < 0 ? null : User.AccountInfo.PurchasingApp.values()[purchasingAppId];
        localValidUntilNs = (Long) in.readObject();
    }

    public boolean isLocal() {
        return localValidUntilNs != null;
    }

    /**
     * A local account past its nanoTime deadline is invalid whatever its end date. Otherwise the
     * account is valid when it has no end timestamp or while the end lies in the future.
     * System.nanoTime values are only comparable within the same running process.
     */
    public boolean isStillValid() {
        if (isLocal() && localValidUntilNs != null) {
            if (System.nanoTime() > localValidUntilNs) {
                return false;
            }
        }
        // getEndDate() runs first so that endDate is filled before endDate.getTime() reads it.
        return getEndDate() == null || endDate.getTime() > System.currentTimeMillis();
    }

    /**
     * Only google payments map to a package name, with shr and msg each giving a fixed name; any
     * other payment system gives null.
     */
    public String getPurchasingAppPackageName() {
        if (paymentSystem == User.AccountInfo.PaymentSystem.google) {
            switch (purchasingApp) {
                case shr:
                    return "com.path";
                case msg:
                    return "com.path.paperboy";
            }
        }
        return null;
    }

    public Date getCreatedDate() {
        if (createdDate == null && StringUtils.isNotBlank(createdTs)) {
            // Seconds with a fraction become milliseconds, floored, so "1.9999" gives 1999.
            createdDate = new Date((long) Math.floor(Double.parseDouble(createdTs) * 1000));
        }
        return createdDate;
    }

    public Date getEndDate() {
        if (endDate == null && StringUtils.isNotBlank(endTs)) {
            endDate = new Date((long) Math.floor(Double.parseDouble(endTs) * 1000));
        }
        return endDate;
    }

    public Date getStartDate() {
        if (startDate == null && StringUtils.isNotBlank(startTs)) {
            startDate = new Date((long) Math.floor(Double.parseDouble(startTs) * 1000));
        }
        return startDate;
    }

    public String getMemberSinceText() {
        return getMemberSinceText(getCreatedDate());
    }

    /**
     * Formats as abbreviated month and four-digit year in the default locale. If formatting
     * throws, the error is logged and the resource string is still built, with a null argument.
     */
    public static String getMemberSinceText(Date created) {
        if (created != null) {
            SimpleDateFormat createdSdf = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
            String memberSinceText = null;
            try {
                memberSinceText = createdSdf.format(created);
            } catch (Throwable t) {
                Logger.error(t, "Unable to parse how long member has been active");
            }
            return App.getInstance().getString(R.string.store_premium_member_since_text, memberSinceText);
        }
        return null;
    }

    public String getSubscriptionDurationText() {
        if (getStartDate() != null && getEndDate() != null) {
            final Context context = App.getInstance();
            try {
                // 86400000 is the number of milliseconds in a day, and the difference is truncated
                // to whole days. 30 days gives the monthly text and 365 the annual text; 0,
                // negative, or more than 365 days give the general subscribed text.
                final int durationInDays = (int) ((getEndDate().getTime() - getStartDate().getTime()) / 86400000);
                if (durationInDays > 0 && durationInDays <= 31) {
                    return context.getString(R.string.store_premium_subscribed_monthly_text);
                } else if (durationInDays > 31 && durationInDays <= 365) {
                    return context.getString(R.string.store_premium_subscribed_annually_text);
                }

                return context.getString(R.string.store_premium_subscribed_text);
            } catch (Throwable t) {
                Logger.error(t, "Unable to parse duration of subscription");
            }
        }
        return null;
    }

    @Override
    public boolean parse(Parser json) {
        switch (json.getName()) {
            case "updated_ts":
                // updated_ts arrives in seconds; for example, 12.3456 becomes 12345 milliseconds.
                updatedTs = (long) Math.floor(json.getDouble() * 1000);
                return true;
            case "start_ts":
                startTs = json.getString();
                return true;
            case "state":
                accountType = json.getEnum(User.AccountType.class);
                return true;
            case "payment_system":
                paymentSystem = json.getEnum(User.AccountInfo.PaymentSystem.class);
                return true;
            case "end_ts":
                endTs = json.getString();
                return true;
            case "purchasing_app":
                purchasingApp = json.getEnum(User.AccountInfo.PurchasingApp.class);
                return true;
            case "created_ts":
                // A new created_ts clears all three cached dates, so they are rebuilt from the
                // timestamps on next access.
                startDate = null;
                endDate = null;
                createdDate = null;
                createdTs = json.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser writer) throws IOException {
        // updatedTs is written as whole seconds, so the millisecond part is dropped: 12345 is
        // written as 12 and read back as 12000.
        writer.writeField("updated_ts", updatedTs / 1000L)
                .writeField("start_ts", startTs)
                .writeField("state", accountType)
                .writeField("payment_system", paymentSystem)
                .writeField("end_ts", endTs)
                .writeField("purchasing_app", purchasingApp)
                .writeField("created_ts", createdTs);
    }

public enum PaymentSystem {
    apple, google, dt, path, unknown
}

public enum PurchasingApp {
    shr, msg, unknown
}

    public User.AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(User.AccountType accountType) {
        this.accountType = accountType;
    }

    public String getCreatedTs() {
        return createdTs;
    }

    public void setCreatedTs(String createdTs) {
        this.createdTs = createdTs;
    }

    public String getEndTs() {
        return endTs;
    }

    public void setEndTs(String endTs) {
        this.endTs = endTs;
    }

    public User.AccountInfo.PaymentSystem getPaymentSystem() {
        return paymentSystem;
    }

    public void setPaymentSystem(User.AccountInfo.PaymentSystem paymentSystem) {
        this.paymentSystem = paymentSystem;
    }

    public User.AccountInfo.PurchasingApp getPurchasingApp() {
        return purchasingApp;
    }

    public void setPurchasingApp(User.AccountInfo.PurchasingApp purchasingApp) {
        this.purchasingApp = purchasingApp;
    }

    public String getStartTs() {
        return startTs;
    }

    public void setStartTs(String startTs) {
        this.startTs = startTs;
    }

    /**
     * Same conversion as parse, from a seconds string to milliseconds: "2.5" gives 2500.
     * Non-numeric text throws NumberFormatException, and null throws NullPointerException.
     */
    public void setUpdatedTs(String updatedTs) {
        this.updatedTs = (long) Math.floor(Double.parseDouble(updatedTs) * 1000);
    }
}

/**
 * Each constant carries the AppFeature values listed with it; free has an empty list.
 */
public enum AccountType {
    free,
    premium_v1(AppFeature.all_stickers_filters, AppFeature.early_access);

    public final List<AppFeature> features;

    private AccountType(final AppFeature... features) {
        this.features = Lists.newArrayList(features);
    }
}

public enum Gender {
    male, female, unspecified;
}

/**
 * Public profile data read from the open_account key; its presence drives isPublicAccount and its
 * level drives isCertified.
 */
public static class PublicAccount implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1;
    public String createAt;
    public String description;
    public String url;
    public int level;

    @Override
    public boolean parse(Parser json) {
        switch (json.getName()) {
            case "created_at":
                createAt = json.getString();
                return true;
            case "description":
                description = json.getString();
                return true;
            case "url":
                url = json.getString();
                return true;
            case "level":
                level = json.getInt();
                return true;
            default:
                return false;
        }
    }


    @Override
    public void unparse(Unparser formatter) throws IOException {
        formatter
                .writeField("created_at", createAt)
                .writeField("description", description)
                .writeField("url", url)
                .writeField("level", level);
    }
}

public enum State {
    enabled, disabled, unknown
}

/**
 * Ties a bitmap cache entry to the photo url seen when the request was made; isValid lets
 * updateNotNull detect that the url has since changed.
 */
static class UserBitmapRequest implements BaseRgbBitampCache.BitmapRequest {
    private final String url;
    private final String key;

    UserBitmapRequest(User user) {
        url = user.getPhotoUrl();
        // The key is computed once, from the url captured above.
        key = HmacSha1Util.hexEncodeUtf8(url);
    }

    final boolean isValid(User other) {
        return url.equals(other.getPhotoUrl());
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getUrl() {
        return url;
    }
}

    public List<User> getSuggestedBy() {
        return suggestedBy;
    }

    public void setSuggestedBy(List<User> suggestedBy) {
        this.suggestedBy = suggestedBy;
    }

    /**
     * Accepts the server's string form: seconds become a Date and a blank value gives null, as
     * parse does for moment_created.
     */
    public void setMomentCreated(String momentCreated) {
        this.momentCreated = StringUtils.isBlank(momentCreated) ? null : new Date((long) Math.floor(Double.parseDouble(momentCreated) * 1000));
    }

    /**
     * Unrecognized names become unknown, which getPrimaryNetwork then reads as address.
     */
    public void setPrimaryNetwork(String primaryNetwork) {
        this.primaryNetwork = JsonUtils.enumOf(primaryNetwork, Person.Network.unknown);
    }

    public void setState(String state) {
        this.state = JsonUtils.enumOf(state, User.State.unknown);
    }

    /**
     * Same mapping as the is_sharing JSON key, which also feeds isIncomingRequest.
     */
    public void setIsSharing(boolean isSharing) {
        this.isIncomingRequest = isSharing;
    }

    public void setLastMoment(String lastMomentCreated) {
        this.lastMomentCreated = StringUtils.isBlank(lastMomentCreated) ? null : new Date((long) Math.floor(Double.parseDouble(lastMomentCreated) * 1000));
    }

    /**
     * Same mapping as the sharing_with JSON key, which also feeds isOutgoingRequest.
     */
    public void setSharingWith(boolean sharingWith) {
        this.isOutgoingRequest = sharingWith;
    }

    /**
     * As a row of the friends list: the user alone.
     */
    public List<User> getUsers() {
        return Lists.newArrayList(this);
    }

    /**
     * Uses the same id as the messageables row, which is the conversation node id.
     */
    public String getFriendsRowId() {
        return getMessageablesRowId();
    }

    /**
     * The last message of the one-to-one conversation with this user, or null when there is none.
     */
    @javax.annotation.Nullable
    public Message getLastMessage() {
        // The lookup uses the conversation node id, which this call may compute and cache on the
        // user.
        Conversation conversation = com.path.model.ConversationModel.getInstance3().findByNodeId(getConversationNodeId());
        return conversation == null ? null : conversation.getLastMessage();
    }

    @javax.annotation.Nullable
    public com.path.util.TimeUtil.Period getLastMessagePeriod() {
        Message lastMessage = getLastMessage();
        // Null when there is no message or it has no timestamp; otherwise the period runs from the
        // message time to now.
        return lastMessage == null || lastMessage.timestamp == null ? null : new com.path.util.TimeUtil.Period(lastMessage.timestamp, new Date());
    }
}
