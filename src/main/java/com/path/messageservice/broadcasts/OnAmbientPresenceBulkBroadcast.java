/*
 * Carries a list of AmbientPresencePacket objects under the "ambientPresenceList" extra, written
 * as a parcelable ArrayList and read back the same way; senders use the list constructor and
 * createFromIntent uses the empty one before readFromBundle.
 */
package com.path.messageservice.broadcasts;

import android.content.Intent;
import android.os.Bundle;

import com.path.messagebase.pojo.AmbientPresencePacket;

import java.util.ArrayList;
import java.util.List;

public class OnAmbientPresenceBulkBroadcast extends BaseIncomingBroadcast {
    private ArrayList<AmbientPresencePacket> ambientPresenceList;

    public OnAmbientPresenceBulkBroadcast(ArrayList<AmbientPresencePacket> ambientPresenceList) {
        this();
        this.ambientPresenceList = ambientPresenceList;
    }

    public OnAmbientPresenceBulkBroadcast() {
        super(Method.onAmbientPresenceBulk);
    }

    public List<AmbientPresencePacket> getAmbientPresenceList() {
        return ambientPresenceList;
    }

    @Override
    void writeToBundle(Intent intent) {
        intent.putParcelableArrayListExtra("ambientPresenceList", ambientPresenceList);
    }

    @Override
    void readFromBundle(Bundle bundle) {
        ambientPresenceList = bundle.getParcelableArrayList("ambientPresenceList");
    }

    @Override
    boolean validate() {
        // An empty list is rejected as well as a missing one, so a receiver that gets this
        // broadcast always has at least one packet.
        return ambientPresenceList !=null && ambientPresenceList.size()>0;
    }
}
