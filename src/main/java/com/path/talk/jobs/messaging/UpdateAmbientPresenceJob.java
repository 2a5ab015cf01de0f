/*
 * Turns incoming ambient presence packets into AmbientPresence rows inside a database transaction.
 * It publishes them both to AmbientPresenceModel storage and to the in-memory
 * AmbientPresenceController. One packet updates only its sender; any other count, zero included,
 * goes through PresenceRefreshTask, which clears and rebuilds all state. Both paths use
 * buildPresences, which converts server times into local times with a computed offset.
 */
package com.path.talk.jobs.messaging;

import com.path.base.util.TimeUtil;
import com.path.base.util.database.DatabaseHelper;
import com.path.common.util.guava.Lists;
import com.path.messagebase.extensions.presence.AmbientType;
import com.path.messagebase.payloads.presence.AmbientPayload;
import com.path.messagebase.pojo.AmbientPresencePacket;
import com.path.server.path.model2.AmbientPresence;
import com.path.talk.cache.AmbientPresenceModel;
import com.path.talk.controllers.AmbientPresenceController;
import com.path.talk.controllers.message.MessageControllerApi;

import java.util.Date;
import java.util.List;

public class UpdateAmbientPresenceJob extends ChatJob {
    /**
     * Read by PresenceRefreshTask on the multi-packet path.
     */
    final List<AmbientPresencePacket> ambientPresencePackets;

    public UpdateAmbientPresenceJob(AmbientPresencePacket statusPacket) {
        this(Lists.newArrayList(statusPacket));
    }

    public UpdateAmbientPresenceJob(List<AmbientPresencePacket> statusPackets) {
        super(Priority.LOW);
        this.ambientPresencePackets = statusPackets;
    }

    @Override
    void execute(MessageControllerApi api) {
        // Exactly one packet replaces only that sender's rows; zero or several packets take the
        // full-refresh path.
        if (ambientPresencePackets.size() == 1) {
            AmbientPresencePacket statusPacket = ambientPresencePackets.get(0);
            final String jabberId = statusPacket.getFrom();
            final List<AmbientPresence> presences = buildPresences(jabberId, statusPacket);
            DatabaseHelper.getInstance().runInTransaction(() -> publishPresence(jabberId, presences));
        } else {
            DatabaseHelper.getInstance().runInTransaction(new PresenceRefreshTask(this));
        }
    }

    private static void publishPresence(String jabberId, List<AmbientPresence> presences) {
        // The sender's existing rows are removed first, so an empty result leaves the sender with
        // no stored presence and a null controller entry.
        AmbientPresenceModel.getInstance().removeByJabberId(jabberId);
        if (presences.size() > 0) {
            AmbientPresenceModel.getInstance().saveAll(presences);
            AmbientPresenceController.getInstance().put(jabberId, presences.get(0));
        } else {
            AmbientPresenceController.getInstance().put(jabberId, null);
        }
    }

    /**
     * Keeps only ONLINE types from the packet's priority list, in list order. priority counts kept
     * entries from 0, so the first ONLINE type gets 0 even when other types come before it.
     */
    List<AmbientPresence> buildPresences(String jabberId, AmbientPresencePacket statusPacket) {
        List<AmbientType> priorityList = statusPacket.getAmbientTypePriorityList();
        final List<AmbientPresence> presences = Lists.newArrayListWithCapacity(priorityList.size());
        int priority = 0;
        for (AmbientType type : priorityList) {
            if (type != AmbientType.ONLINE) continue;
            AmbientPayload payload = statusPacket.getPayloadForType(type);
            AmbientPresence presence = new AmbientPresence();
            presence.type = type;
            presence.payload = payload;
            presence.fromJabberId = jabberId;
            presence.priority = priority++;
            presence.serverTime = AmbientPresenceController.parseTimestamp(statusPacket.getServerTime());
            presence.createdAtServerTime = AmbientPresenceController.parseTimestamp(payload.getCreated());
            presence.expiresAtServerTime = AmbientPresenceController.parseTimestamp(payload.getExpires());

            // Offset from server time to the local nanoTime reading in milliseconds. For example,
            // a local value of 10,000 ms and a serverTime of 7,000 ms give a delta of 3,000, so a
            // payload created at server time 6,500 gets a createdAtLocalTime of 9,500.
            long serverTimeDelta = TimeUtil.nanosToMillis(System.nanoTime()) - presence.serverTime.getTime();
            presence.serverTimeDelta = serverTimeDelta;
            presence.createdAtLocalTime = new Date(presence.createdAtServerTime.getTime() + serverTimeDelta);
            presence.expiresAtLocalTime = new Date(presence.expiresAtServerTime.getTime() + serverTimeDelta);

            presences.add(presence);
        }
        return presences;
    }

    @Override
    boolean shouldBackOff() {
        return false;
    }

    @Override
    void onRejected() {

    }
}
