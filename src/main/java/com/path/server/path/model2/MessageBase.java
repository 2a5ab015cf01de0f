/*
 * Abstract base holding a chat message's shared fields: ids, conversation, payload, read state,
 * location, timestamps and cached read-receipt data. updateNotNull merges another message into
 * this one by copying only its non-null fields. onBeforeSave is an empty hook that subclasses can
 * override.
 */
package com.path.server.path.model2;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.PathPayload;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public abstract class MessageBase implements SupportsUpdateNotNull<Message>, ValidateIncoming, Serializable, Comparable {
    public String id;

    public String fromJabberId;
    public RecordStatus recordStatus;

    public Long convId;

    public PathPayload payload;
    public ExtensionType extensionType;

    public Boolean read;
    public String location;
    public String city;

    public Date timestamp;
    public String timestampString;

    /* Cached values */
    public String cachedWhoReadString;

    /**
     * Keyed by String with MetadataPayload values.
     */
    public Map<String,MetadataPayload> readReceiptMap;
    public Boolean mine;
    public Boolean contentPlayed;

    public MessageBase() {}

    public MessageBase(String id) {
        this.id = id;
    }

    public MessageBase(String id, String fromJabberId, RecordStatus recordStatus, Long convId,
                       PathPayload payload, ExtensionType extensionType, Boolean read, String location,
                       String city, Date timestamp, String timestampString, String cachedWhoReadString,
                       Map<String, MetadataPayload> readReceiptMap, Boolean mine, Boolean contentPlayed) {
        this.id = id;
        this.fromJabberId = fromJabberId;
        this.recordStatus = recordStatus;
        this.convId = convId;
        this.payload = payload;
        this.extensionType = extensionType;
        this.read = read;
        this.location = location;
        this.city = city;
        this.timestamp = timestamp;
        this.timestampString = timestampString;
        this.cachedWhoReadString = cachedWhoReadString;
        this.readReceiptMap = readReceiptMap;
        this.mine = mine;
        this.contentPlayed = contentPlayed;
    }

    /**
     * Empty by default.
     */
    public void onBeforeSave() {}

    @Override
    public void updateNotNull(Message other) {
        // Merging an object into itself would change nothing, so it returns early.
        if (this == other) {
            return;
        }
        if (other.id != null) {
            this.id = other.id;
        }
        if (other.fromJabberId != null) {
            this.fromJabberId = other.fromJabberId;
        }
        if (other.recordStatus != null) {
            this.recordStatus = other.recordStatus;
        }
        if (other.convId != null) {
            this.convId = other.convId;
        }
        if (other.payload != null) {
            this.payload = other.payload;
        }
        if (other.extensionType != null) {
            this.extensionType = other.extensionType;
        }
        if (other.read != null) {
            this.read = other.read;
        }
        if (other.location != null) {
            this.location = other.location;
        }
        if (other.city != null) {
            this.city = other.city;
        }
        if (other.timestamp != null) {
            this.timestamp = other.timestamp;
        }
        if (other.timestampString != null) {
            this.timestampString = other.timestampString;
        }
        if (other.cachedWhoReadString != null) {
            this.cachedWhoReadString = other.cachedWhoReadString;
        }
        if (other.readReceiptMap != null) {
            this.readReceiptMap = other.readReceiptMap;
        }
        if (other.mine != null) {
            this.mine = other.mine;
        }
        if (other.contentPlayed != null) {
            this.contentPlayed = other.contentPlayed;
        }
    }
}
