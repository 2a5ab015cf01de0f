/*
 * Rebuilds all ambient presence state from the packets of an UpdateAmbientPresenceJob, and is run
 * inside a database transaction. It clears the stored presences and seeds a map from the model. It
 * then turns each packet into presences with the job's buildPresences, saves them and records the
 * first one per sender. Last, it replaces the controller's whole contents with that map.
 */
package com.path.talk.jobs.messaging;

import com.path.common.util.guava.Maps;
import com.path.messagebase.pojo.AmbientPresencePacket;
import com.path.server.path.model2.AmbientPresence;
import com.path.talk.cache.AmbientPresenceModel;
import com.path.talk.controllers.AmbientPresenceController;

import java.util.List;
import java.util.Map;

class PresenceRefreshTask implements Runnable {
    final UpdateAmbientPresenceJob job;
    PresenceRefreshTask(UpdateAmbientPresenceJob job) {
        this.job = job;
    }

    @Override
    public void run() {
        final Map<String, AmbientPresence> presenceMap = Maps.newHashMap();
        refreshCache(presenceMap);

        for (AmbientPresencePacket statusPacket : job.ambientPresencePackets) {
            final String jabberId = statusPacket.getFrom();
            final List<AmbientPresence> presences = job.buildPresences(jabberId, statusPacket);
            if (presences.size() > 0) {
                // Only the first presence (priority 0) per sender goes to the controller, and a
                // later packet from the same sender overwrites the earlier map entry.
                presenceMap.put(jabberId, presences.get(0));
                AmbientPresenceModel.getInstance().saveAll(presences);
            }
        }

        // Cleared before putAll, so any sender missing from the map loses its controller entry.
        AmbientPresenceController.getInstance().clearAll();
        AmbientPresenceController.getInstance().putAll(presenceMap);
    }

    private void refreshCache(Map<String, AmbientPresence> presenceMap) {
        AmbientPresenceModel.getInstance().clearAll();
        presenceMap.putAll(AmbientPresenceModel.getInstance().getPresenceMap());
    }

}
