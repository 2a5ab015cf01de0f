/*
 * Represents a message extension made of an ExtensionType, an action, optional metadata, a list of
 * payloads, a sender and two unread counts. It converts that data to XMPP XML, to a PathMessage,
 * and to and from an Android Parcel. Two type fields are kept: type is the real extension type,
 * and fakeType is what the XML reports for default actions. Both start equal in initialize, and
 * updateFakeType rewrites them when a FakeTextPayload is present. getPayload chooses among
 * payloads of the same type by version, validate relies on it, and the Parcel constructor reads
 * fields in exactly the order writeToParcel writes them.
 */
package com.path.messaging.extensions;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.common.util.Logger;
import com.path.messagebase.extensions.ActionType;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.extensions.IPathExtension;
import com.path.messagebase.helpers.XMLBuilderNode;
import com.path.messagebase.payloads.FakeTextPayload;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.pojo.PathMessage;
import com.path.messagebase.util.XmppUtilInterface;
import com.path.xml.serializer.XmlSerializerFactory;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.xmlpull.v1.XmlSerializer;

public class PathMessageExtension implements IPathExtension, ExtensionElement {
    /**
     * Android locates this field by name when unparcelling.
     */
    public static final Parcelable.Creator<PathMessageExtension> CREATOR = new PathExtensionCreator();
    private MetadataPayload metadata;
    /**
     * Holds a LinkedList when built through initialize and an ArrayList when unparcelled.
     */
    List<PathPayload> payloads;
    private ActionType actionType;
    /**
     * Written to the XML type attribute when the action is DEFAULT; it equals type unless a
     * FakeTextPayload overrides it.
     */
    private ExtensionType fakeType;
    private String from;
    private ExtensionType type;
    /**
     * Written as attribute c only when non-negative, so any negative value leaves it out.
     */
    private int unreadCount;
    private int totalUnreadCount;

    public CharSequence asXml() {
        return toXML();
    }

    public PathMessageExtension(PathMessage pathMessage) {
        // Delegates to the list constructor, which needs at least one payload.
        this(pathMessage.getMetadata(), pathMessage.getPathPayloads(), pathMessage.getActionType(), pathMessage.getUnreadCount(), pathMessage.getTotalUnreadCount());
    }

    public PathMessageExtension(MetadataPayload metadataPayload, List<PathPayload> list, ActionType actionType, int unreadCount, int totalUnreadCount) {
        // initialize must run first because it resets payloads to an empty list, which the line
        // below replaces with the given list; the first payload's type becomes the extension type,
        // and an empty list throws from get(0).
        initialize(list.get(0).getExtensionType(), actionType);
        this.metadata = metadataPayload;
        this.payloads = list;
        this.unreadCount = unreadCount;
        this.totalUnreadCount = totalUnreadCount;
        // Runs after payloads is set so a FakeTextPayload among them can adjust type and fakeType.
        updateFakeType();
    }

    public PathMessageExtension(ExtensionType extensionType, ActionType actionType, String str, int unreadCount, int totalUnreadCount) {
        initialize(extensionType, actionType);
        this.from = str;
        this.unreadCount = unreadCount;
        this.totalUnreadCount = totalUnreadCount;
        // At this point payloads is the empty list from initialize, so fakeType stays equal to
        // type.
        updateFakeType();
    }

    public PathMessageExtension(Parcel parcel) {
        // readList appends into an existing list, which is why an empty one is created first.
        this.payloads = new ArrayList(1);
        parcel.readList(this.payloads, PathPayload.class.getClassLoader());
        this.metadata = (MetadataPayload) parcel.readParcelable(MetadataPayload.class.getClassLoader());
        this.type = (ExtensionType) parcel.readParcelable(ExtensionType.class.getClassLoader());
        this.from = parcel.readString();
        this.actionType = (ActionType) parcel.readParcelable(ActionType.class.getClassLoader());
        // fakeType is restored directly, so updateFakeType is not run again.
        this.fakeType = (ExtensionType) parcel.readParcelable(ExtensionType.class.getClassLoader());
        this.unreadCount = parcel.readInt();
        this.totalUnreadCount = parcel.readInt();
    }

    // Only the first fake text payload is taken into account.
    private void updateFakeType() {
        for (PathPayload pathPayload : this.payloads) {
            if (pathPayload instanceof FakeTextPayload) {
                // If the fake extension equals the current type, type switches to the payload's
                // own type. For example, type A plus a FakeTextPayload with fake extension A and
                // own type B gives type B and fakeType A, so the default-action XML still says A.
                this.fakeType = ((FakeTextPayload) pathPayload).getFakeExtension();
                if (this.type == this.fakeType) {
                    this.type = pathPayload.getExtensionType();
                }
                break;
            }
        }
    }

    @Override
    public void setMetadata(MetadataPayload metadataPayload) {
        this.metadata = metadataPayload;
    }

    /**
     * Shared setup for the non-Parcel constructors: both type fields start equal, a null action
     * becomes DEFAULT, and payloads is reset to an empty LinkedList.
     */
    private void initialize(ExtensionType extensionType, ActionType actionType) {
        this.type = extensionType;
        this.fakeType = this.type;
        if (actionType == null) {
            actionType = ActionType.DEFAULT;
        }
        this.actionType = actionType;
        this.payloads = new LinkedList();
    }

    @Override
    public void addPayload(PathPayload pathPayload) {
        this.payloads.add(pathPayload);
        // Rescans from the start; because the new payload is appended at the end, an earlier
        // FakeTextPayload keeps precedence.
        updateFakeType();
    }

    @Override
    public String getFrom() {
        return this.from;
    }

    @Override
    public void setFrom(String str) {
        this.from = str;
    }

    @Override
    public ExtensionType getType() {
        return this.type;
    }

    @Override
    public List<PathPayload> getPayloads() {
        return this.payloads;
    }

    @Override
    public MetadataPayload getMetadata() {
        return this.metadata;
    }

    @Override
    public <T> T getPayload() {
        // Looks up the real type, not fakeType.
        return getPayload(this.type);
    }

    /** Picks the payload of the given type, preferring a newer known version over an earlier match. */
    @Override
    public <T> T getPayload(ExtensionType extensionType) {
        PathPayload selectedPayload = null;
        for (PathPayload pathPayload : this.payloads) {
            if (pathPayload.getExtensionType() == extensionType) {
                if (selectedPayload != null) {
                    // A later match replaces the current pick only if its version ordinal is no
                    // higher than its own max known version and strictly higher than the pick's.
                    // For example, ordinals 0, 2, 1 with a max of 2 select 2, while ordinal 3 with
                    // a max of 2 is skipped.
                    if (!(pathPayload.getVersion().ordinal() <= pathPayload.getMaxKnownVersion().ordinal() && pathPayload.getVersion().ordinal() > selectedPayload.getVersion().ordinal())) {
                        continue;
                    }
                }
                selectedPayload = pathPayload;
            }
        }
        // Returns null when nothing matches; the unchecked cast means a wrong T fails only where
        // the caller uses the result.
        return (T) selectedPayload;
    }

    @Override
    public ActionType getActionType() {
        // setActionType can store null, which reads back here as DEFAULT.
        return this.actionType == null ? ActionType.DEFAULT : this.actionType;
    }

    @Override
    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    @Override
    public String toXML() {
        StringWriter stringWriter = null;
        try {
            XmlSerializer xmlSerializer = XmlSerializerFactory.newSerializer();
            stringWriter = new StringWriter();
            xmlSerializer.setOutput(stringWriter);
            XMLBuilderNode xMLBuilderNode = new XMLBuilderNode(xmlSerializer, "path");
            xMLBuilderNode.attr("xmlns", getNamespace());
            // A non-default action puts the action in type and the real extension type in
            // updateType or deleteType, while a default action puts fakeType in type.
            if (getActionType() != ActionType.DEFAULT) {
                xMLBuilderNode.attr("type", this.actionType.toXML());
                switch (this.actionType) {
                    case UPDATE:
                        xMLBuilderNode.attr("updateType", this.type.toXML());
                        break;
                    case DELETE:
                        xMLBuilderNode.attr("deleteType", this.type.toXML());
                        break;
                    default:
                        Logger.debug("Path extension, unknown status");
                        break;
                }
            } else {
                xMLBuilderNode.attr("type", this.fakeType.toXML());
            }
            xMLBuilderNode.attr("from", this.from);
            // Only non-negative counts are written, so unreadCount 3 with totalUnreadCount -1
            // yields c="3" and no tc.
            if (this.unreadCount > -1) {
                xMLBuilderNode.attr("c", this.unreadCount);
            }
            if (this.totalUnreadCount > -1) {
                xMLBuilderNode.attr("tc", this.totalUnreadCount);
            }
            if (this.metadata != null) {
                // Metadata attributes come before every payload's, and all attributes precede any
                // child element, as the serializer requires.
                this.metadata.addAttributesToParent(xmlSerializer);
                this.metadata.toXML(xmlSerializer);
            }
            if (this.payloads != null) {
                // A second two-pass write, so every payload attribute lands on the root before the
                // first payload element.
                for (PathPayload pathPayload : this.payloads) {
                    pathPayload.addAttributesToParent(xmlSerializer);
                }
                for (PathPayload pathPayload : this.payloads) {
                    pathPayload.toXML(xmlSerializer);
                }
            }
            xMLBuilderNode.end();
            xmlSerializer.flush();
            return stringWriter.toString();
        } catch (Exception e) {
            Logger.error(e, "error", new Object[0]);
            // Returns null on any serialization error, which asXml passes along.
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
    public PathMessage toPathMessage(String str, Boolean bool) {
        // Built with the real type, not fakeType; the sender is from passed through jidToBareJid,
        // and the delayed flag comes from the caller.
        PathMessage pathMessage = new PathMessage(str, this.type, getMetadata(), getPayloads());
        pathMessage.setActionType(getActionType());
        pathMessage.setFrom(XmppUtilInterface.jidToBareJid(getFrom()));
        pathMessage.setDelayed(bool);
        pathMessage.setUnreadCount(this.unreadCount);
        pathMessage.setTotalUnreadCount(this.totalUnreadCount);
        return pathMessage;
    }

    @Override
    public boolean validate() {
        boolean hasPayload = false;
        // A null or INVALID type fails before any payload lookup.
        if (getType() == null || getType() == ExtensionType.INVALID) {
            return false;
        }
        try {
            // OK needs no payload; any other type needs at least one payload of the real type.
            if (this.type == ExtensionType.OK) {
                return true;
            }
            if (getPayload(this.type) != null) {
                hasPayload = true;
            }
            return hasPayload;
        } catch (Throwable e) {
            // Any exception raised while searching the payloads makes the extension invalid.
            Logger.error(e, "invalid path extension", new Object[0]);
            return false;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order fixes the read order in the Parcel constructor (payloads, metadata, type,
        // from, action, fakeType, then both counts), so the two sides must change together.
        parcel.writeList(this.payloads);
        parcel.writeParcelable(this.metadata, i);
        parcel.writeParcelable(this.type, i);
        parcel.writeString(this.from);
        parcel.writeParcelable(this.actionType, i);
        parcel.writeParcelable(this.fakeType, i);
        parcel.writeInt(this.unreadCount);
        parcel.writeInt(this.totalUnreadCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getElementName() {
        return "path";
    }

    @Override
    public String getNamespace() {
        return "path:message:v1";
    }
}
