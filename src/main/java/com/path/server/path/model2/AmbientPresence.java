/*
 * Adds time checks and payload access on top of the base presence fields. Every check takes "now"
 * as System.nanoTime converted to milliseconds through TimeUtil. The local-time Dates must
 * therefore hold values on that same clock for isExpired, isFresh and getAliveTimeMs to mean
 * anything. The methods read the base fields without null checks, so run validate first.
 */
package com.path.server.path.model2;

import com.path.base.App;
import com.path.base.util.TimeUtil;
import com.path.messagebase.extensions.presence.AmbientType;
import com.path.messagebase.payloads.presence.AmbientPayload;
import com.path.messagebase.payloads.presence.OnlineAmbientPayload;
import com.path.talk.controllers.AmbientPresenceController;
import com.path.talk.controllers.message.MessageController;

import java.util.Date;

import static com.path.common.util.guava.Preconditions.checkNotNull;

public class AmbientPresence extends AmbientPresenceBase {
	public static final boolean DEBUG_AMBIENT_POPOVER = false;

	/**
	 * 300000 ms is five minutes. If now is 1,200,000 ms, the cutoff is 900,000, so a presence
	 * created at 1,000,000 is fresh.
	 */
	private static final long FRESH_THRESHOLD_MS = 300000L;

	private transient String title;

	public AmbientPresence() {
	}

	public AmbientPresence(Long id) {
		super(id);
	}

	public AmbientPresence(Long id, String fromJabberId, Integer priority, Date serverTime, Date createdAtServerTime, Date expiresAtServerTime, Long serverTimeDelta, Date createdAtLocalTime, Date expiresAtLocalTime, AmbientType type, AmbientPayload payload) {
		super(id, fromJabberId, priority, serverTime, createdAtServerTime, expiresAtServerTime, serverTimeDelta, createdAtLocalTime, expiresAtLocalTime, type, payload);
	}

	public boolean isExpired() {
		// The comparison is strict, so a presence is not expired at the exact millisecond it
		// expires. A null expiresAtLocalTime throws NullPointerException.
		return expiresAtLocalTime.getTime() < TimeUtil.nanosToMillis(System.nanoTime());
	}

	public long getAliveTimeMs() {
		return TimeUtil.nanosToMillis(System.nanoTime()) - createdAtLocalTime.getTime();
	}

	public boolean isOnlinePayloadInThreshold() {
		// Applies only to ONLINE presences that carry a threshold. The parsed threshold is moved
		// onto the local clock by adding serverTimeDelta. For example, a threshold of 10,000 with
		// a delta of 500 stays true while now is below 10,500.
		if (type == AmbientType.ONLINE && getPayloadAsOnline().getThreshold() != null) {
			return TimeUtil.nanosToMillis(System.nanoTime()) < AmbientPresenceController.parseTimestamp(getPayloadAsOnline().getThreshold()).getTime() + serverTimeDelta;
		} else {
			return false;
		}
	}

	public boolean isFresh() {
		long ts = TimeUtil.nanosToMillis(System.nanoTime()) - FRESH_THRESHOLD_MS;
		return this.createdAtLocalTime.getTime() > ts;
	}

	private AmbientPresenceController getAmbientPresenceController() {
		return AmbientPresenceController.getInstance();
	}

	private MessageController getMessageController() {
		return MessageController.getInstance();
	}

	public OnlineAmbientPayload getPayloadAsOnline() {
		// The cast throws ClassCastException for any other payload class.
		// isOnlinePayloadInThreshold checks that the type is ONLINE before it calls this.
		return (OnlineAmbientPayload) payload;
	}

	@Override
	public boolean validate() {
		try {
			checkNotNull(fromJabberId);
			checkNotNull(serverTime);
			checkNotNull(createdAtServerTime);
			checkNotNull(expiresAtServerTime);
			checkNotNull(serverTimeDelta);
			checkNotNull(createdAtLocalTime);
			checkNotNull(expiresAtLocalTime);
			checkNotNull(priority);
			checkNotNull(type);
			checkNotNull(payload);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	public String getTitle() {
		// Returns null whenever no title is cached, whatever the type.
		if (title == null) {
			App.getAppContext();
			switch (type) {
				case ONLINE:
					return null;
				default:
					return null;
			}
		} else {
			return title;
		}
	}

	public boolean isAmbientPossible() {
		// Only ONLINE presences qualify.
		return type == AmbientType.ONLINE;
	}

}
