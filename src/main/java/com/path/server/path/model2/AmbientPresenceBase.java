/*
 * Keeps the fields of an ambient presence as public nullable values so that they can be set from
 * several sources. updateNotNull merges another presence into this one field by field and copies
 * only values that are set. A partial update therefore never clears existing data. The three
 * constructors cover an empty instance, an id only, and every field.
 */
package com.path.server.path.model2;

import com.path.messagebase.extensions.presence.AmbientType;
import com.path.messagebase.payloads.presence.AmbientPayload;

import java.io.Serializable;
import java.util.Date;

public abstract class AmbientPresenceBase implements SupportsUpdateNotNull<AmbientPresence>, ValidateIncoming, Serializable {

    public Long id;
    public String fromJabberId;
    public Integer priority;
    public Date serverTime;
    public Date createdAtServerTime;
    public Date expiresAtServerTime;
    /**
     * Added to server-side timestamps to bring them onto the local clock.
     * AmbientPresence.isOnlinePayloadInThreshold adds it to the parsed threshold before comparing
     * with now.
     */
    public Long serverTimeDelta;
    public Date createdAtLocalTime;
    public Date expiresAtLocalTime;
    public AmbientType type;
    public AmbientPayload payload;


    public AmbientPresenceBase() {
	}
    public AmbientPresenceBase(Long id) {
        this.id = id;
    }
	public AmbientPresenceBase(Long id, String fromJabberId, Integer priority, Date serverTime, Date createdAtServerTime, Date expiresAtServerTime, Long serverTimeDelta, Date createdAtLocalTime, Date expiresAtLocalTime, AmbientType type, AmbientPayload payload) {
        this.id = id;
        this.fromJabberId = fromJabberId;
        this.priority = priority;
        this.serverTime = serverTime;
        this.createdAtServerTime = createdAtServerTime;
        this.expiresAtServerTime = expiresAtServerTime;
        this.serverTimeDelta = serverTimeDelta;
        this.createdAtLocalTime = createdAtLocalTime;
        this.expiresAtLocalTime = expiresAtLocalTime;
        this.type = type;
        this.payload = payload;
    }

	@Override
	public void updateNotNull(AmbientPresence other) {
		if (this == other) {return;}
		if (other.id != null) {
			this.id = other.id;
		}
		if (other.fromJabberId != null) {
			this.fromJabberId = other.fromJabberId;
		}
		if (other.priority != null) {
			this.priority = other.priority;
		}
		if (other.serverTime != null) {
			this.serverTime = other.serverTime;
		}
		if (other.createdAtServerTime != null) {
			this.createdAtServerTime = other.createdAtServerTime;
		}
		if (other.expiresAtServerTime != null) {
			this.expiresAtServerTime = other.expiresAtServerTime;
		}
		if (other.serverTimeDelta != null) {
			this.serverTimeDelta = other.serverTimeDelta;
		}
		if (other.createdAtLocalTime != null) {
			this.createdAtLocalTime = other.createdAtLocalTime;
		}
		if (other.expiresAtLocalTime != null) {
			this.expiresAtLocalTime = other.expiresAtLocalTime;
		}
		if (other.type != null) {
			this.type = other.type;
		}
		if (other.payload != null) {
			this.payload = other.payload;
		}
	}

	/**
	 * Empty hook that a subclass can override. The base class does nothing before a save.
	 */
	public void onBeforeSave() {

	}
}
