/*
 * Base data for a user record: identity, names, contact ids, relationship flags, photo URLs,
 * counters and account data, all held in public fields. All flags and counts use wrapper types so
 * that null can mean "not supplied", which updateNotNull relies on when it merges a newer User
 * into this one. The merge copies each non-null field from the incoming object, except jabberId
 * and conversationNodeId, which are only filled while still null here. The getters and setters
 * read and write those same public fields directly.
 */
package com.path.server.path.model2;

import com.path.base.fragments.MessageableListSource;
import com.path.base.util.json.JsonSerializable;
import com.path.server.path.model.Person;
import com.path.server.path.model.Person.Network;
import com.path.server.path.model2.User.AccountInfo;
import com.path.server.path.model2.User.AccountType;
import com.path.server.path.model2.User.Gender;
import com.path.server.path.model2.User.PublicAccount;
import com.path.server.path.model2.User.State;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public abstract class UserBase implements MessageableListSource, JsonSerializable, Person, Messageable, SupportsUpdateNotNull<User>, ValidateIncoming, Serializable {

    public String id;
    public String username;
    public String jabberId;
    public String conversationNodeId;
    public String firstName;
    public String lastName;
    public String facebookId;
    public String email;
    /**
     * Boolean rather than boolean: null means the value was not supplied, so updateNotNull keeps
     * the current value, while an explicit false still overwrites true.
     */
    public Boolean isIncomingRequest;
    public Boolean isOutgoingRequest;
    public Boolean idle;
    public Boolean innerCircle;
    public Boolean pendingInnerCircleUpdate;
    public Boolean isFriend;
    public String smallUrl;
    public String mediumUrl;
    public String originalUrl;
    public String createdAt;
    public Gender gender;
    public State state;
    public PhotoInfo photo;
    public Date momentCreated;
    public Date lastMomentCreated;
    /**
     * Integer so an absent count can be null in the same way; unboxing a null one into an int
     * throws NullPointerException.
     */
    public Integer incomingRequestCreated;
    public Integer commonFriends;
    public Network primaryNetwork;

    public Boolean wasNudged;
    public Boolean hasNewStory;

    /**
     * The list reference itself is stored; the constructor and updateNotNull share it rather than
     * copying its elements.
     */
    public List<String> suggestedByIds;

    public Boolean isFriendOrOutgoingRequest;
    public Boolean aggregatedInnerCircle;

    public AccountInfo account;
    public AccountInfo prevServerAccount;
    public User.AccountType accountType;
    public Integer contactState;
    public Boolean onlyFriendsCanTag;

    public String openId;
    public String openUrl;
    public PublicAccount open_account;
    public Boolean isFollowing;
    public String followTs;

    public Integer followerCount;
    public Integer followingCount;
    public Integer momentCount;

    public Boolean noMoreFriends;
    public Boolean blocked;

    /**
     * Leaves every field null, so an empty instance merged with updateNotNull takes all incoming
     * non-null values, including jabberId and conversationNodeId.
     */
    public UserBase() {
    }
    /**
     * Sets only the id; every other field stays null until assigned or merged.
     */
    public UserBase(String id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the field of the same name, by reference; no argument is checked
     * for null.
     */
    public UserBase(String id, String username, String jabberId, String conversationNodeId, String firstName, String lastName, String facebookId, String email, Boolean isIncomingRequest, Boolean isOutgoingRequest, Boolean idle, Boolean innerCircle, Boolean pendingInnerCircleUpdate, Boolean isFriend, String smallUrl, String mediumUrl, String originalUrl, String createdAt, Gender gender, State state, Date momentCreated, Date lastMomentCreated, Integer incomingRequestCreated, Integer commonFriends, Network primaryNetwork, Boolean wasNudged, Boolean hasNewStory, List<String> suggestedByIds, Boolean isFriendOrOutgoingRequest, Boolean aggregatedInnerCircle, AccountInfo account, AccountInfo prevServerAccount, AccountType accountType, Integer contactState, Boolean onlyFriendsCanTag, String openId, String openUrl, PublicAccount open_account, Boolean isFollowing, String followTs, Integer followerCount, Integer followingCount, Integer momentCount, Boolean noMoreFriends, Boolean blocked) {
        this.id = id;
        this.username = username;
        this.jabberId = jabberId;
        this.conversationNodeId = conversationNodeId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.facebookId = facebookId;
        this.email = email;
        this.isIncomingRequest = isIncomingRequest;
        this.isOutgoingRequest = isOutgoingRequest;
        this.idle = idle;
        this.innerCircle = innerCircle;
        this.pendingInnerCircleUpdate = pendingInnerCircleUpdate;
        this.isFriend = isFriend;
        this.smallUrl = smallUrl;
        this.mediumUrl = mediumUrl;
        this.originalUrl = originalUrl;
        this.createdAt = createdAt;
        this.gender = gender;
        this.state = state;
        this.momentCreated = momentCreated;
        this.lastMomentCreated = lastMomentCreated;
        this.incomingRequestCreated = incomingRequestCreated;
        this.commonFriends = commonFriends;
        this.primaryNetwork = primaryNetwork;
        this.wasNudged = wasNudged;
        this.hasNewStory = hasNewStory;
        this.suggestedByIds = suggestedByIds;
        this.isFriendOrOutgoingRequest = isFriendOrOutgoingRequest;
        this.aggregatedInnerCircle = aggregatedInnerCircle;
        this.account = account;
        this.prevServerAccount = prevServerAccount;
        this.accountType = accountType;
        this.contactState = contactState;
        this.onlyFriendsCanTag = onlyFriendsCanTag;
        this.openId = openId;
        this.openUrl = openUrl;
        this.open_account = open_account;
        this.isFollowing = isFollowing;
        this.followTs = followTs;
        this.followerCount = followerCount;
        this.followingCount = followingCount;
        this.momentCount = momentCount;
        this.noMoreFriends = noMoreFriends;
        this.blocked = blocked;
    }

    @Override
    public void updateNotNull(User object) {
        if (this == object) {
            return;
        }
        // Only null is skipped. Example: with this.firstName = "A" and object.firstName = null,
        // "A" stays; with this.isFriend = true and object.isFriend = false, the result is false.
        if (object.id != null) {
            this.id = object.id;
        }
        if (object.username != null) {
            this.username = object.username;
        }
        // Reversed test: jabberId is taken from object only while this one is still null, so once
        // set it is never replaced here. Example: this.jabberId = "x" and object.jabberId = "y"
        // leaves "x".
        if (this.jabberId == null) {
            this.jabberId = object.jabberId;
        }
        // Same fill-once rule as jabberId: an existing conversationNodeId is kept even when object
        // carries a different one.
        if (this.conversationNodeId == null) {
            this.conversationNodeId = object.conversationNodeId;
        }
        if (object.firstName != null) {
            this.firstName = object.firstName;
        }
        if (object.lastName != null) {
            this.lastName = object.lastName;
        }
        if (object.facebookId != null) {
            this.facebookId = object.facebookId;
        }
        if (object.email != null) {
            this.email = object.email;
        }
        if (object.isIncomingRequest != null) {
            this.isIncomingRequest = object.isIncomingRequest;
        }
        if (object.isOutgoingRequest != null) {
            this.isOutgoingRequest = object.isOutgoingRequest;
        }
        if (object.idle != null) {
            this.idle = object.idle;
        }
        if (object.innerCircle != null) {
            this.innerCircle = object.innerCircle;
        }
        if (object.pendingInnerCircleUpdate != null) {
            this.pendingInnerCircleUpdate = object.pendingInnerCircleUpdate;
        }
        if (object.isFriend != null) {
            this.isFriend = object.isFriend;
        }
        if (object.smallUrl != null) {
            this.smallUrl = object.smallUrl;
        }
        if (object.mediumUrl != null) {
            this.mediumUrl = object.mediumUrl;
        }
        if (object.originalUrl != null) {
            this.originalUrl = object.originalUrl;
        }
        if (object.createdAt != null) {
            this.createdAt = object.createdAt;
        }
        if (object.gender != null) {
            this.gender = object.gender;
        }
        if (object.state != null) {
            this.state = object.state;
        }
        // Date instances are mutable, and after this copy both users hold the same one, as with
        // the list and account objects below.
        if (object.momentCreated != null) {
            this.momentCreated = object.momentCreated;
        }
        if (object.lastMomentCreated != null) {
            this.lastMomentCreated = object.lastMomentCreated;
        }
        if (object.incomingRequestCreated != null) {
            this.incomingRequestCreated = object.incomingRequestCreated;
        }
        if (object.commonFriends != null) {
            this.commonFriends = object.commonFriends;
        }
        if (object.primaryNetwork != null) {
            this.primaryNetwork = object.primaryNetwork;
        }
        if (object.wasNudged != null) {
            this.wasNudged = object.wasNudged;
        }
        if (object.hasNewStory != null) {
            this.hasNewStory = object.hasNewStory;
        }
        // Copies the reference, so afterwards both objects share one list and a change made
        // through either shows in both.
        if (object.suggestedByIds != null) {
            this.suggestedByIds = object.suggestedByIds;
        }
        if (object.isFriendOrOutgoingRequest != null) {
            this.isFriendOrOutgoingRequest = object.isFriendOrOutgoingRequest;
        }
        if (object.aggregatedInnerCircle != null) {
            this.aggregatedInnerCircle = object.aggregatedInnerCircle;
        }
        // Replaces the whole AccountInfo reference; fields inside an existing account are not
        // merged one by one.
        if (object.account != null) {
            this.account = object.account;
        }
        if (object.prevServerAccount != null) {
            this.prevServerAccount = object.prevServerAccount;
        }
        if (object.accountType != null) {
            this.accountType = object.accountType;
        }
        if (object.contactState != null) {
            this.contactState = object.contactState;
        }
        if (object.onlyFriendsCanTag != null) {
            this.onlyFriendsCanTag = object.onlyFriendsCanTag;
        }
        if (object.openId != null) {
            this.openId = object.openId;
        }
        if (object.openUrl != null) {
            this.openUrl = object.openUrl;
        }
        if (object.open_account != null) {
            this.open_account = object.open_account;
        }
        if (object.isFollowing != null) {
            this.isFollowing = object.isFollowing;
        }
        if (object.followTs != null) {
            this.followTs = object.followTs;
        }
        if (object.followerCount != null) {
            this.followerCount = object.followerCount;
        }
        if (object.followingCount != null) {
            this.followingCount = object.followingCount;
        }
        if (object.momentCount != null) {
            this.momentCount = object.momentCount;
        }
        if (object.noMoreFriends != null) {
            this.noMoreFriends = object.noMoreFriends;
        }
        if (object.blocked != null) {
            this.blocked = object.blocked;
        }
    }

    /**
     * Empty here; subclasses can override it to adjust fields before a save.
     */
    public void onBeforeSave() {
    }

    /**
     * Returns the stored reference, so changes made to the returned object change this user's
     * account.
     */
    public AccountInfo getAccount() {
        return account;
    }

    /**
     * Like the other Boolean getters it may return null; assigning the result to a boolean throws
     * NullPointerException.
     */
    public Boolean getAggregatedInnerCircle() {
        return aggregatedInnerCircle;
    }

    public void setAggregatedInnerCircle(Boolean aggregatedInnerCircle) {
        this.aggregatedInnerCircle = aggregatedInnerCircle;
    }

    public Integer getCommonFriends() {
        return commonFriends;
    }

    public void setCommonFriends(Integer commonFriends) {
        this.commonFriends = commonFriends;
    }

    /**
     * Plain assignment, unlike updateNotNull, which never replaces a conversationNodeId that is
     * already set.
     */
    public void setConversationNodeId(String conversationNodeId) {
        this.conversationNodeId = conversationNodeId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * Changes the same identity field that updateNotNull overwrites whenever the incoming id is
     * non-null.
     */
    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIdle() {
        return idle;
    }

    public void setIdle(Boolean idle) {
        this.idle = idle;
    }

    public Integer getIncomingRequestCreated() {
        return incomingRequestCreated;
    }

    public void setIncomingRequestCreated(Integer incomingRequestCreated) {
        this.incomingRequestCreated = incomingRequestCreated;
    }

    public Boolean getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(Boolean isFriend) {
        this.isFriend = isFriend;
    }

    /**
     * Stored on its own; neither this setter nor setIsFriend or setIsOutgoingRequest recomputes it
     * from the other two flags.
     */
    public Boolean getIsFriendOrOutgoingRequest() {
        return isFriendOrOutgoingRequest;
    }

    public void setIsFriendOrOutgoingRequest(Boolean isFriendOrOutgoingRequest) {
        this.isFriendOrOutgoingRequest = isFriendOrOutgoingRequest;
    }

    public Boolean getIsIncomingRequest() {
        return isIncomingRequest;
    }

    public void setIsIncomingRequest(Boolean isIncomingRequest) {
        this.isIncomingRequest = isIncomingRequest;
    }

    public Boolean getIsOutgoingRequest() {
        return isOutgoingRequest;
    }

    public void setIsOutgoingRequest(Boolean isOutgoingRequest) {
        this.isOutgoingRequest = isOutgoingRequest;
    }

    /**
     * Plain assignment, so this can replace a jabberId that updateNotNull would have kept.
     */
    public void setJabberId(String jabberId) {
        this.jabberId = jabberId;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * May return null, since the no-arg and id-only constructors leave username unset.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
