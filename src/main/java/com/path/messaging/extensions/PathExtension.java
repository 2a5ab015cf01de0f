/*
 * Models the "path" packet extension in namespace path:message:v1, which carries a message's
 * extension type, action, sender, metadata and payloads. It can be built from a PathMessage, from
 * one payload or a payload list, or from a type and sender. toXML serialises it into the stanza,
 * writeToParcel and the Parcel constructor move it between processes, and toPathMessage turns a
 * received extension back into a PathMessage. validate checks that the type is usable and that a
 * matching payload is present.
 */
package com.path.messaging.extensions;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import com.path.messagebase.extensions.ActionType;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.extensions.IPathExtension;
import com.path.messagebase.helpers.XMLBuilderNode;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.pojo.PathMessage;
import com.path.common.util.Ln;
import com.path.messagebase.util.XmppUtilInterface;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlSerializer;

public class PathExtension implements PacketExtension, IPathExtension {
    /**
     * Every constructor except the list one creates a fresh LinkedList here. The list constructor
     * stores the caller's own list, so later addPayload calls modify that list.
     */
    List<PathPayload> payloads;
    private MetadataPayload metadata;
    /**
     * The primary extension type; getPayload() with no argument looks up the payload of this type.
     */
    private ExtensionType type;
    private String from;
    private ActionType actionType;

    public PathExtension(PathMessage pathMessage) {
        this(pathMessage.getMetadata(), pathMessage
                .getPathPayloads(), pathMessage.getActionType());
    }

    public PathExtension(MetadataPayload metadata, PathPayload payload, ActionType
            actionType) {
        // init must run first because it creates the list that the payload is added to.
        init(payload.getExtensionType(), actionType);
        this.metadata = metadata;
        payloads.add(payload);
    }

    public PathExtension(MetadataPayload metadata, List<PathPayload> payloadList, ActionType
            actionType) {
        // The type comes from the first payload, so an empty list throws
        // IndexOutOfBoundsException. The list created by init is then replaced by the caller's
        // list.
        init(payloadList.get(0).getExtensionType(), actionType);
        this.metadata = metadata;
        payloads = payloadList;
    }

    public PathExtension(ExtensionType extensionType, ActionType actionType, String from) {
        // Leaves metadata null and the payload list empty until setMetadata or addPayload are
        // called.
        init(extensionType, actionType);
        this.from = from;
    }

    public void setMetadata(MetadataPayload metadata) {
        this.metadata = metadata;
    }

    private void init(ExtensionType extensionType, ActionType actionType) {
        this.type = extensionType;
        // A null action is stored as DEFAULT, so toXML writes it as a plain typed message.
        this.actionType = actionType != null ? actionType : ActionType.DEFAULT;
        payloads = new LinkedList<>();
    }

    public void addPayload(PathPayload payload) {
        this.payloads.add(payload);
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public ExtensionType getType() {
        return type;
    }

    public List<PathPayload> getPayloads() {
        return payloads;
    }

    public MetadataPayload getMetadata() {
        return metadata;
    }

    public <T> T getPayload() {
        return getPayload(type);
    }

    public <T> T getPayload(ExtensionType type) {
        // Linear scan that returns the first payload of the given type, or null. The cast is
        // unchecked, so a mismatched T fails only where the result is used.
        Iterator<PathPayload> it = payloads.iterator();
        PathPayload payload;
        while (it.hasNext()) {
            payload = it.next();
            if (payload.getExtensionType() == type) {
                return (T) payload;
            }
        }
        return null;
    }

    @Override
    public String getElementName() {
        return "path";
    }

    @Override
    public String getNamespace() {
        return "path:message:v1";
    }

    public ActionType getActionType() {
        // Guards again, because setActionType and the Parcel constructor can store null.
        return actionType != null ? actionType : ActionType.DEFAULT;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public static void fromPacketExtension(PacketExtension packetExtension) {
    }

    public String toXML() {
        // Returns the serialised path element, or null after logging if serialisation throws.
        StringWriter writer = null;
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            XMLBuilderNode pathNode = new XMLBuilderNode(xmlSerializer, "path");
            pathNode.attr("xmlns", getNamespace());

            // For UPDATE or DELETE, the type attribute holds the action and the extension type
            // moves to updateType or deleteType. Any other non-default action writes only the
            // action and logs an error.
            if (getActionType() != ActionType.DEFAULT) {
                pathNode.attr("type", actionType.toXML());

                switch (actionType) {
                    case UPDATE:
                        pathNode.attr("updateType", type.toXML());
                        break;
                    case DELETE:
                        pathNode.attr("deleteType", type.toXML());
                        break;
                    default:
                        Ln.e("Path extension, unknown status");
                }

            } else {
                pathNode.attr("type", type.toXML());
            }

            pathNode.attr("from", from);

            if (metadata != null) {
                metadata.addAttributesToParent(xmlSerializer);
                metadata.toXML(xmlSerializer);
            }

            // XmlSerializer requires every attribute before any child content, so all payloads add
            // their attributes to the path element before any payload writes its body. Merging the
            // two loops would break this.
            if (payloads != null) {
                for (PathPayload payload : payloads) {
                    payload.addAttributesToParent(xmlSerializer);
                }

                for (PathPayload payload : payloads) {
                    payload.toXML(xmlSerializer);
                }
            }
            // The element must be closed before flush, so that the writer holds the complete text.
            pathNode.end();

            xmlSerializer.flush();
            return writer.toString();
        } catch (Exception e) {
            Ln.e(e, "error");
        } finally {
            if (writer != null) {
                // Closing a StringWriter has no effect, so any error from it is ignored.
                try {
                    writer.close();
                } catch (Throwable ignored) {
                }
            }
        }

        return null;
    }

    /**
     * Rebuilds instances through the Parcel constructor, which must read fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<PathExtension> CREATOR = new Parcelable
            .Creator<PathExtension>() {
        public PathExtension createFromParcel(Parcel in) {
            return new PathExtension(in);
        }

        public PathExtension[] newArray(int size) {
            return new PathExtension[size];
        }
    };

    /**
     * The caller chooses the id: XmppClient passes the item id for node messages and the message
     * id for direct ones. The sender is converted with jidToBareJid.
     */
    public PathMessage toPathMessage(String id, Boolean delayed) {
        PathMessage pathMessage = new PathMessage(id, getType(), getMetadata(), getPayloads());
        pathMessage.setType(getType());
        pathMessage.setActionType(getActionType());
        pathMessage.setFrom(XmppUtilInterface.jidToBareJid(getFrom()));
        pathMessage.setDelayed(delayed);
        return pathMessage;
    }

    private void setFromJid(String from) {
        this.from = from;
    }

    public boolean validate() {
        try {
            // A null or INVALID type is rejected outright. Otherwise a payload of the same type
            // must exist, except for OK. For example, an OK extension with no payloads is valid.
            // Any exception during the check also counts as invalid.
            if (type == null || type == ExtensionType.INVALID) {
                return false;
            }
            if (type != ExtensionType.OK) {
                if (getPayload(type) == null) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            Ln.e(e, "invalid path extension");
        }
        return false;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Write order (payloads, metadata, type, sender, action) must match the reads in the
        // Parcel constructor.
        dest.writeList(payloads);
        dest.writeParcelable(metadata, flags);
        dest.writeParcelable(type, flags);
        dest.writeString(from);
        dest.writeParcelable(actionType, flags);
    }

    public PathExtension(Parcel in) {
        // readList appends into an existing list, so a fresh one is created first; payloads is
        // therefore non-null after unparcelling.
        this.payloads = new ArrayList<>(1);
        in.readList(this.payloads, PathPayload.class.getClassLoader());
        this.metadata = in.readParcelable(MetadataPayload.class.getClassLoader());
        this.type = in.readParcelable(ExtensionType.class.getClassLoader());
        this.from = in.readString();
        this.actionType = in.readParcelable(ActionType.class.getClassLoader());
    }
}
