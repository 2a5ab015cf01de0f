/*
 * Turns Smack message stanzas into PathPayload objects and hands the valid ones to a single
 * PayloadListener. findPayload is the shared classifier. The filter from getFilter accepts a
 * stanza only when a listener is set and findPayload finds something. processPacket calls
 * findPayload again, checks isValid and the listener, and then calls onPayload. A payload comes
 * either from a direct path:message:v1 extension or from the first item of a pubsub items event.
 */
package com.path.messaging.interceptors;

import com.path.common.util.Logger;
import com.path.messaging.extensions.PathMessageExtension;
import com.path.messaging.pubsub.PubSubEventExtension;

import java.util.List;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smackx.pubsub.ItemsExtension;
import org.jivesoftware.smackx.pubsub.EventElement;
import org.jivesoftware.smackx.pubsub.NodeExtension;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.packet.PubSubNamespace;

public class PathPacketListener implements StanzaListener {
    private StanzaFilter filter;
    private PayloadListener listener;

    public PathPacketListener() {
        this.filter = null;
        this.listener = null;
    }

    public final StanzaFilter getFilter() {
        if(this.filter == null) {
            // Built once on first request; it reads the listener at call time, so setting or
            // clearing the listener later changes what it accepts.
            this.filter = stanza -> accepts(stanza);
        }

        return this.filter;
    }

    private boolean accepts(Stanza stanza) {
        return this.listener != null && this.findPayload(stanza) != null;
    }

    public void setListener(PayloadListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null unless itemExtension is a PayloadItem whose payload is a PathMessageExtension; node is
     * copied unchanged.
     */
    public static PathPayload createPayload(String node, ExtensionElement itemExtension) {
        if (!(itemExtension instanceof PayloadItem)) return null;
        PayloadItem item = (PayloadItem) itemExtension;
        ExtensionElement extension = item.getPayload();
        if(extension instanceof PathMessageExtension) {
            return new PathPayload(node, item, (PathMessageExtension)extension);
        } else {
            return null;
        }
    }

    /**
     * Any stanza type other than Message yields null, so presences and IQs never reach the
     * listener through this class.
     */
    private PathPayload findPayload(Stanza stanza) {
        if(!(stanza instanceof Message)) {
            return null;
        } else {
            // messages carrying a delay element are ignored
            ExtensionElement eePath = stanza.getExtension("x", "jabber:x:delay");
            if(eePath != null) {
                return null;
            } else {
                eePath = stanza.getExtension("delay", "urn:xmpp:delay");
                if(eePath != null) {
                    return null;
                } else {
                    // A direct path extension wins over any pubsub event. Its payload has
                    // stanza.getFrom() as sender and no node or item id.
                    eePath = stanza.getExtension("path", "path:message:v1");
                    if(eePath != null && eePath instanceof PathMessageExtension) {
                        return new PathPayload(stanza.getFrom(), (PathMessageExtension)eePath);
                    } else {
                        // The event element may arrive as Smack's EventElement or as
                        // PubSubEventExtension, and both are unwrapped to the same NodeExtension.
                        ExtensionElement ee = stanza.getExtension("event", PubSubNamespace.EVENT.getXmlns());
                        if(ee == null) {
                            return null;
                        } else {
                            NodeExtension pe = null;
                            if(ee instanceof EventElement) {
                                pe = ((EventElement)ee).getEvent();
                            } else if(ee instanceof PubSubEventExtension) {
                                pe = ((PubSubEventExtension)ee).getEvent();
                            }

                            if(pe == null) {
                                return null;
                            } else if(pe.getElementName().equals("items") && pe instanceof ItemsExtension) {
                                ItemsExtension items = (ItemsExtension)pe;
                                List<? extends ExtensionElement> itemList = items.getItems();
                                // Only the first item is examined, and only if its element name is
                                // item. For example, an items event whose first element is named
                                // retract gives null even when a later item holds a payload. The
                                // node name from the event is passed on to createPayload.
                                return itemList.size() > 0 && itemList.get(0).getElementName().equals("item")?createPayload(pe.getNode(), itemList.get(0)):null;
                            } else {
                                return null;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void processPacket(Stanza packet) {
        PathPayload payload = this.findPayload(packet);
        // Every failure branch only logs and returns without throwing. The listener is reached
        // only after a payload is found, passes isValid and a listener is set.
        if(payload == null) {
            Logger.log("intercept called but i dunno this package?");
        } else if(!payload.isValid()) {
            Logger.log("ignoring malformed path extension");
        } else if(this.listener == null) {
            Logger.log("no listeners");
        } else {
            this.listener.onPayload(packet, payload);
        }

    }
}
