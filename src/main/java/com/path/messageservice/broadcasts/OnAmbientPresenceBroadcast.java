/*
 * Carries one AmbientPresencePacket under the "ambientPresence" extra; senders use the
 * one-argument constructor, while createFromIntent uses the empty one and lets readFromBundle fill
 * the field.
 */
package com.path.messageservice.broadcasts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.path.messagebase.pojo.AmbientPresencePacket;

public class OnAmbientPresenceBroadcast extends BaseIncomingBroadcast {
    private AmbientPresencePacket ambientPresence;

    public OnAmbientPresenceBroadcast(AmbientPresencePacket ambientPresence) {
        this();
        this.ambientPresence = ambientPresence;
    }

    public OnAmbientPresenceBroadcast() {
        super(Method.onAmbientPresence);
    }

    public AmbientPresencePacket getAmbientPresence() {
        return ambientPresence;
    }

    @Override
    void writeToBundle(Intent intent) {
        intent.putExtra("ambientPresence", (Parcelable) ambientPresence);
    }

    @Override
    void readFromBundle(Bundle bundle) {
        ambientPresence = bundle.getParcelable("ambientPresence");
    }

    @Override
    boolean validate() {
        // A missing extra leaves the field null, so such a broadcast is logged and dropped by
        // createFromIntent.
        return ambientPresence !=null;
    }
}
