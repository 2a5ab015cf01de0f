/*
 * Holds the five nullable fields of a feed and merges another Feed into this one field by field,
 * where null in the source means leave the field as it is. Feed adds JSON parsing, validation and
 * a real save hook; here onBeforeSave does nothing.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;

import java.io.Serializable;

public abstract class FeedBase implements JsonSerializable, SupportsUpdateNotNull<Feed>, ValidateIncoming, Serializable {
    /**
     * Fields are boxed so that null can mean a value is not set, which updateNotNull relies on
     * when deciding what to copy.
     */
    public Long localId;
    public String id;
    public Long createdMillis;
    public Long lastAccessedMillis;
    public String lastFeedMomentIdFromServer;

    public FeedBase() {
        super();
    }

    public FeedBase(Long localId) {
        this.localId = localId;
    }

    public FeedBase(Long localId, String id, Long createdMillis, Long lastAccessedMillis, String lastFeedMomentIdFromServer) {
        this.localId = localId;
        this.id = id;
        this.createdMillis = createdMillis;
        this.lastAccessedMillis = lastAccessedMillis;
        this.lastFeedMomentIdFromServer = lastFeedMomentIdFromServer;
    }

    /**
     * Copies each non-null field of that over this. Example: a Feed with only id "u_7" set changes
     * id and keeps every other field. Passing this object itself returns at once, and a null
     * argument throws NullPointerException on the first field read.
     */
    @Override
    public void updateNotNull(Feed that) {
        if (this == that)
            return;

        if (that.localId != null)
            this.localId = that.localId;

        if (that.id != null)
            this.id = that.id;

        if (that.createdMillis != null)
            this.createdMillis = that.createdMillis;

        if (that.lastAccessedMillis != null)
            this.lastAccessedMillis = that.lastAccessedMillis;

        if (that.lastFeedMomentIdFromServer != null)
            this.lastFeedMomentIdFromServer = that.lastFeedMomentIdFromServer;
    }

    public void onBeforeSave() {
    }

    public Long getCreatedMillis() {
        return createdMillis;
    }

    public void setCreatedMillis(Long createdMillis) {
        this.createdMillis = createdMillis;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getLastAccessedMillis() {
        return lastAccessedMillis;
    }

    public void setLastAccessedMillis(Long lastAccessedMillis) {
        this.lastAccessedMillis = lastAccessedMillis;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }
}
