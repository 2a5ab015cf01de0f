/*
 * Holds the stored fields of a comment with their constructors and plain accessors, and merges
 * another comment's values into this one through updateNotNull. onBeforeSave is an empty hook that
 * Comment overrides to normalise its flags and prepare its link cache.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.common.util.view.SpannableCache;
import com.path.stickers.GenericSticker;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public abstract class CommentBase implements JsonSerializable, SupportsEqualityHash, SupportsUpdateNotNull<Comment>, ValidateIncoming, Serializable {
    /*DO-NOT-MODIFY:NODE-START*/
    /** The Id. */
    public String id;

    /** The Moment id. */
    public String momentId;

    /** The Custom id. */
    public String customId;

    /** The Location id. */
    public String locationId;

    /** The User id. */
    public String userId;

    /** The Body. */
    public String body;

    /** The Location snapshot. */
    public LocationSnapshot locationSnapshot;

    /** The Link cache. */
    public SpannableCache linkCache;

    /** The created date. */
    public Date created;

    /**
     * Indicates if comment is created from this device. Otherwise false.
     */
    public Boolean createdLocally;

    /**
     * Indicates whether the comment is deleted.
     */
    public Boolean deleted;

    /** The Sticker. */
    public GenericSticker sticker;

    /** The Mentioned people. */
    public List<Mention> mentioned_people;

    /** The Url preview. */
    public UrlPreview urlPreview;

    /** The User. */
    public User user;

    /*DO-NOT-MODIFY:NODE-END*/

    public CommentBase() {

    }

    /**
     * Sets only the id; every other field stays null.
     */
    public CommentBase(String id) {
        this.id = id;
    }

    /**
     * Assigns every field exactly as given, nulls included; nothing is checked or normalised here.
     */
    public CommentBase(String id, String momentId, String customId, String locationId, String userId, String body, LocationSnapshot locationSnapshot, SpannableCache linkCache, Date created, Boolean createdLocally, Boolean deleted, GenericSticker sticker, List<Mention> mentioned_people, UrlPreview urlPreview, User user) {
        this.id = id;
        this.momentId = momentId;
        this.customId = customId;
        this.locationId = locationId;
        this.userId = userId;
        this.body = body;
        this.locationSnapshot = locationSnapshot;
        this.linkCache = linkCache;
        this.created = created;
        this.createdLocally = createdLocally;
        this.deleted = deleted;
        this.sticker = sticker;
        this.mentioned_people = mentioned_people;
        this.urlPreview = urlPreview;
        this.user = user;
    }

    /**
     * Merges srcObj into this object field by field. Most fields take the source value whenever it
     * is non-null, so a null in the source leaves the current value alone. locationSnapshot,
     * linkCache, created, sticker and urlPreview follow the opposite rule: they are filled from
     * the source only while this object's own value is null, so an existing value is kept.
     * Example: if both have a created date, this one's stays; if both have a body, the source's
     * wins.
     */
    @Override
    public void updateNotNull(Comment srcObj) {
        // Merging with itself would change nothing, so it returns at once.
        if (this == srcObj) {
            return;
        }
        if (srcObj.id != null) {
            id = srcObj.id;
        }
        if (srcObj.momentId != null) {
            momentId = srcObj.momentId;
        }
        if (srcObj.customId != null) {
            customId = srcObj.customId;
        }
        if (srcObj.locationId != null) {
            locationId = srcObj.locationId;
        }
        if (srcObj.userId != null) {
            userId = srcObj.userId;
        }
        if (srcObj.body != null) {
            body = srcObj.body;
        }
        if (locationSnapshot == null) {
            locationSnapshot = srcObj.locationSnapshot;
        }
        if (linkCache == null) {
            linkCache = srcObj.linkCache;
        }
        if (created == null) {
            created = srcObj.created;
        }
        // createdLocally and deleted are Booleans, so a false in the source is non-null and
        // overwrites a true here.
        if (srcObj.createdLocally != null) {
            createdLocally = srcObj.createdLocally;
        }
        if (srcObj.deleted != null) {
            deleted = srcObj.deleted;
        }
        if (sticker == null) {
            sticker = srcObj.sticker;
        }
        if (srcObj.mentioned_people != null) {
            mentioned_people = srcObj.mentioned_people;
        }
        if (urlPreview == null) {
            urlPreview = srcObj.urlPreview;
        }
        // The source's user replaces this one whenever the source has one.
        if (srcObj.user != null) {
            user = srcObj.user;
        }
    }

    /**
     * Empty hook run before saving; subclasses override it.
     */
    public void onBeforeSave() {

    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public LocationSnapshot getLocationSnapshot() {
        return locationSnapshot;
    }

    public void setLocationSnapshot(LocationSnapshot locationSnapshot) {
        this.locationSnapshot = locationSnapshot;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public GenericSticker getSticker() {
        return sticker;
    }

    public void setSticker(GenericSticker sticker) {
        this.sticker = sticker;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
