/*
 * Routes incoming Smack stanzas that carry ambient data to one registered AmbientPresenceListener.
 * getFilter lazily builds a filter that accepts a stanza only while a listener is set and the
 * stanza is either an AmbientResultIq or a Presence holding an AmbientPresenceExtension under
 * element ambient, namespace path:ambient. processPacket repeats that classification. A result IQ
 * yields one batch of validated extensions and a presence yields one validated extension. Any
 * other stanza, and any extension that fails validation, is only logged.
 */
package com.path.messaging.interceptors;

import com.path.common.util.Logger;
import com.path.messaging.ambient.AmbientResultIq;
import com.path.messaging.extensions.AmbientPresenceExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.StanzaListener;

public class AmbientPresencePacketListener implements StanzaListener {
    private StanzaFilter filter;
    private AmbientPresenceListener listener;

    public AmbientPresencePacketListener() {
        this.filter = null;
        this.listener = null;
    }

    public final StanzaFilter getFilter() {
        if (this.filter == null) {
            // The filter is created once and reads the listener each time it runs, so a listener
            // set after getFilter still takes effect.
            this.filter = stanza -> accepts(stanza);
        }

        return this.filter;
    }

    private boolean accepts(Stanza packet) {
        return this.listener != null && (packet instanceof AmbientResultIq || this.findAmbientExtension(packet) != null);
    }

    public void setListener(AmbientPresenceListener listener) {
        this.listener = listener;
    }

    private AmbientPresenceExtension findAmbientExtension(Stanza stanza) {
        if(!(stanza instanceof Presence)) {
            return null;
        } else {
            ExtensionElement ee = stanza.getExtension("ambient", "path:ambient");
            // An element that matches by name and namespace but is not an AmbientPresenceExtension
            // instance is treated as absent.
            return ee != null && ee instanceof AmbientPresenceExtension? (AmbientPresenceExtension)ee : null;
        }
    }

    @Override
    public void processPacket(Stanza packet) {
        // processPacket does not rely on the filter having run, so the listener is checked again
        // and nothing is delivered without one.
        if(this.listener == null) {
            Logger.log("no listeners");
        } else if(packet instanceof AmbientResultIq) {
            List<AmbientPresenceExtension> presences = new ArrayList<>();
            Iterator iterator = packet.getExtensions().iterator();

            // The inner loop skips null and non-ambient elements, and the outer loop keeps only
            // extensions whose validate() passes. When the iterator runs out, the listener is
            // called once, and only if at least one extension survived. For example, three ambient
            // extensions with one invalid deliver a list of two, and zero survivors produce no
            // call.
            scan:
            while(true) {
                ExtensionElement e;
                AmbientPresenceExtension presence;
                do {
                    if(!iterator.hasNext()) {
                        if(presences.size() > 0) {
                            this.listener.onAmbientPresences(packet, presences);
                        }
                        break scan;
                    }

                    e = (ExtensionElement)iterator.next();
                } while(e == null || !(e instanceof AmbientPresenceExtension));

                presence = (AmbientPresenceExtension)e;
                if(presence.validate()) {
                    presences.add(presence);
                }
            }
        } else {
            AmbientPresenceExtension ambientPresence = this.findAmbientExtension(packet);
            if(ambientPresence == null) {
                Logger.log("intercept called but i dunno this package?");
            } else if(!ambientPresence.validate()) {
                Logger.log("ignoring malformed ambient extension");
            } else {
                this.listener.onAmbientPresence(packet, ambientPresence);
            }
        }

    }
}
