/*
 * Holds ambient presence data as an ordered list of ambient types plus a map from each type to its
 * list of payloads. It converts that data between three forms: an AmbientPresencePacket, XMPP XML
 * for Smack, and an Android Parcel. addPayload keeps both collections in step, appending a type to
 * the priority list the first time it appears, so the priority order is the order of first
 * insertion. toXML walks the priority list and looks each type up in the payload map.
 * writeToParcel and the Parcel constructor must handle the Bundle and the two strings in the same
 * order.
 */
package com.path.messaging.extensions;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.path.common.util.Logger;
import com.path.messagebase.extensions.presence.AmbientType;
import com.path.messagebase.extensions.presence.IAmbientExtension;
import com.path.messagebase.helpers.XMLBuilderNode;
import com.path.messagebase.payloads.presence.AmbientPayload;
import com.path.messagebase.pojo.AmbientPresencePacket;
import com.path.messagebase.util.XmppUtilInterface;
import com.path.xml.serializer.XmlSerializerFactory;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.xmlpull.v1.XmlSerializer;

public class AmbientPresenceExtension implements IAmbientExtension, ExtensionElement {
    /**
     * The Parcelable contract requires this field, and Android finds it by this exact name when
     * rebuilding instances.
     */
    public static final Parcelable.Creator<AmbientPresenceExtension> CREATOR = new AmbientExtensionCreator();
    /**
     * Sets the order of the stat children in toXML, which iterates this list and fetches each
     * entry's payloads from the map.
     */
    private final ArrayList<AmbientType> typePriorities;
    /**
     * Kept as a HashMap so writeToParcel can store it in the Bundle as a Serializable.
     */
    private final HashMap<AmbientType, List<AmbientPayload>> payloads;
    private String from;
    private String serverTime;

    /**
     * Delegates to toXML, so it yields null whenever serialization fails.
     */
    public CharSequence asXml() {
        return toXML();
    }

    public AmbientPresenceExtension(Parcel parcel) {
        this.typePriorities = new ArrayList();
        this.payloads = new HashMap();
        Bundle bundle = parcel.readBundle();
        // The loader must be set before any read so the Bundle can unmarshal the AmbientType
        // parcelables inside it.
        bundle.setClassLoader(AmbientType.class.getClassLoader());
        this.typePriorities.addAll(bundle.getParcelableArrayList("typePriority"));
        this.payloads.putAll((Map) bundle.getSerializable("payloads"));
        // The two strings follow the Bundle, in the order writeToParcel wrote them.
        this.from = parcel.readString();
        this.serverTime = parcel.readString();
    }

    public AmbientPresenceExtension(AmbientPresencePacket ambientPresencePacket) {
        this.typePriorities = new ArrayList();
        this.payloads = new HashMap();
        this.from = ambientPresencePacket.getFrom();
        this.serverTime = ambientPresencePacket.getServerTime();
        // Entries are copied into this object's own containers, but putAll copies map values by
        // reference, so the per-type payload lists are still shared with the packet's map.
        this.typePriorities.addAll(ambientPresencePacket.getAmbientTypePriorityList());
        this.payloads.putAll(ambientPresencePacket.getAmbientPayloads());
    }

    /**
     * Starts empty with only the server time set; from stays null until setFrom, and payloads
     * arrive through addPayload.
     */
    public AmbientPresenceExtension(String str) {
        this.typePriorities = new ArrayList();
        this.payloads = new HashMap();
        this.serverTime = str;
    }

    @Override
    public void addPayload(AmbientType ambientType, AmbientPayload ambientPayload) {
        // The contains check stores each type once and fixes its priority at first insertion, so
        // adding A, B, A gives priorities [A, B].
        if (!this.typePriorities.contains(ambientType)) {
            this.typePriorities.add(ambientType);
        }
        if (!this.payloads.containsKey(ambientType)) {
            // The list is created on the first use of a type, so the add below always has a
            // target.
            this.payloads.put(ambientType, new ArrayList(1));
        }
        ((List) this.payloads.get(ambientType)).add(ambientPayload);
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers alter what toXML emits.
     */
    public ArrayList<AmbientType> getTypePriorities() {
        return this.typePriorities;
    }

    @Override
    public Map<AmbientType, List<AmbientPayload>> getPayloads() {
        return this.payloads;
    }

    public String getServerTime() {
        return this.serverTime;
    }

    @Override
    public void setFrom(String str) {
        this.from = str;
    }

    @Override
    public String getFrom() {
        return this.from;
    }

    /** Every payload list must hold at least one payload of the type it is stored under. */
    @Override
    public boolean validate() {
        boolean valid = true;
        try {
            // An empty map passes, because the loop is skipped and valid stays true.
            if (this.payloads.size() > 0) {
                for (Map.Entry<AmbientType, List<AmbientPayload>> entry : this.payloads.entrySet()) {
                    boolean hasMatchingPayload = false;
                    for (AmbientPayload ambientPayload : entry.getValue()) {
                        // AmbientType is compared by identity; a key A whose list holds only
                        // type-B payloads makes the whole check return false.
                        if (ambientPayload.getAmbientType() == entry.getKey()) {
                            hasMatchingPayload = true;
                            break;
                        }
                    }
                    if (!hasMatchingPayload) {
                        return false;
                    }
                }
            }
            return valid;
        } catch (Throwable e) {
            // Any exception, such as one from a null list or a null payload, counts as invalid.
            Logger.error(e, "no ambient payloads found", new Object[0]);
            return false;
        }
    }

    @Override
    public AmbientPresencePacket toAmbientPresencePacket(String str) {
        // The packet receives the live list and map rather than copies, and its from comes from
        // the argument passed through jidToBareJid, not from this object's from field.
        AmbientPresencePacket ambientPresencePacket = new AmbientPresencePacket(getTypePriorities(), getPayloads(), getServerTime());
        ambientPresencePacket.setFrom(XmppUtilInterface.jidToBareJid(str));
        return ambientPresencePacket;
    }

    @Override
    public String toXML() {
        StringWriter stringWriter = null;
        try {
            XmlSerializer xmlSerializer = XmlSerializerFactory.newSerializer();
            stringWriter = new StringWriter();
            xmlSerializer.setOutput(stringWriter);
            XMLBuilderNode xMLBuilderNode = new XMLBuilderNode(xmlSerializer, getElementName());
            xMLBuilderNode.attr("xmlns", getNamespace());
            for (AmbientType ambientType : this.typePriorities) {
                // Adds one child per priority entry, with its type attribute taken from
                // AmbientType.toXML.
                XMLBuilderNode child = xMLBuilderNode.child(getChildElementName());
                child.attr(getTypeAttributeName(), ambientType.toXML());
                // All payload attributes are written first and their elements in a second pass,
                // because an XmlPull serializer accepts attributes only before any content of the
                // open tag.
                for (AmbientPayload ambientPayload : this.payloads.get(ambientType)) {
                    ambientPayload.addAttributesToParent(xmlSerializer);
                }
                for (AmbientPayload ambientPayload : this.payloads.get(ambientType)) {
                    ambientPayload.toXML(xmlSerializer);
                }
                child.end();
            }
            xMLBuilderNode.end();
            // The flush pushes any buffered output into the StringWriter before it is read.
            xmlSerializer.flush();
            return stringWriter.toString();
        } catch (Exception e) {
            Logger.error(e, "error", new Object[0]);
            e.printStackTrace();
            // Returns null to signal failure, including to asXml.
            return null;
        } finally {
            if (stringWriter != null) {
                try {
                    stringWriter.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Bundle bundle = new Bundle();
        // These keys must match the reads in the Parcel constructor, and because the map goes in
        // as a Serializable, its lists and payloads must be serializable too.
        bundle.putParcelableArrayList("typePriority", this.typePriorities);
        bundle.putSerializable("payloads", this.payloads);
        parcel.writeBundle(bundle);
        parcel.writeString(this.from);
        parcel.writeString(this.serverTime);
    }

    /**
     * An overridable hook that sets the per-type child element name toXML uses.
     */
    protected String getChildElementName() {
        return "stat";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * An overridable hook that sets the attribute name carrying each AmbientType in toXML.
     */
    protected String getTypeAttributeName() {
        return "type";
    }

    @Override
    public String getElementName() {
        return "ambient";
    }

    @Override
    public String getNamespace() {
        return "path:ambient";
    }
}
