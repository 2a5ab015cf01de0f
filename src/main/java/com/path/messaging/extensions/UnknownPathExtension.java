/*
 * Holds an incoming extension the client does not recognise, keeping only what its parcel carries:
 * element name, namespace, sender, type, action type, metadata and a payload list. It is rebuilt
 * from a Parcel and written back in the same field order. Every setter and addPayload ignores its
 * argument, so after construction the object does not change. The type and action getters report
 * fixed values rather than the stored fields, toXML yields empty text, and toPathMessage wraps the
 * stored metadata and payloads into a PathMessage addressed to the given recipient.
 */
package com.path.messaging.extensions;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.common.util.guava.Lists;
import com.path.messagebase.extensions.ActionType;
import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.extensions.IPathExtension;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.pojo.PathMessage;
import com.path.messagebase.util.XmppUtilInterface;

import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;

public class UnknownPathExtension implements IPathExtension, ExtensionElement {
    public static final Parcelable.Creator<UnknownPathExtension> CREATOR = new UnknownPathExtensionCreator();
    private final String elementName;
    private final String namespace;
    private final String from;

    private final ExtensionType type;
    private final ActionType actionType;
    private final MetadataPayload metadata;
    private final List<PathPayload> payloads;

    public CharSequence asXml() {
        return toXML();
    }

    /**
     * The read order must match writeToParcel exactly: three strings, then three parcelables, then
     * the list.
     */
    public UnknownPathExtension(Parcel in) {
        elementName = in.readString();
        namespace = in.readString();
        from = in.readString();
        type = in.readParcelable(ExtensionType.class.getClassLoader());
        actionType = in.readParcelable(ActionType.class.getClassLoader());
        metadata = in.readParcelable(MetadataPayload.class.getClassLoader());
        // Capacity 1 because both payload getters read only index 0; readList appends the
        // parcelled items into this list.
        payloads = Lists.newArrayListWithCapacity(1);
        in.readList(payloads, PathPayload.class.getClassLoader());
    }

    @Override
    public void setMetadata(MetadataPayload payload) {

    }

    @Override
    public void addPayload(PathPayload payload) {

    }

    @Override
    public String getFrom() {
        return from;
    }

    @Override
    public void setFrom(String from) {

    }

    @Override
    public ExtensionType getType() {
        return ExtensionType.INVALID;
    }

    @Override
    public List<PathPayload> getPayloads() {
        return payloads;
    }

    @Override
    public MetadataPayload getMetadata() {
        return this.metadata;
    }

    /**
     * Both getPayload overloads return the first payload cast to the caller's type and ignore any
     * requested type. An empty list throws IndexOutOfBoundsException, and a mismatched T fails
     * with ClassCastException where the caller assigns the result.
     */
    @Override
    public <T> T getPayload() {
        return (T)payloads.get(0);
    }

    @Override
    public <T> T getPayload(ExtensionType type) {
        return (T)payloads.get(0);
    }

    @Override
    public ActionType getActionType() {
        return ActionType.DEFAULT;
    }

    @Override
    public void setActionType(ActionType actionType) {

    }

    @Override
    public PathMessage toPathMessage(String to, Boolean delayed) {
        // The message is built through the getters, so it carries type INVALID and action DEFAULT
        // rather than the values read from the parcel.
        PathMessage pathMessage = new PathMessage(to, getType(), getMetadata(), getPayloads());
        pathMessage.setActionType(getActionType());
        // The stored sender is reduced to its bare JID, dropping any resource part.
        pathMessage.setFrom(XmppUtilInterface.jidToBareJid(getFrom()));
        pathMessage.setDelayed(delayed);
        return pathMessage;
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public String toXML() {
        // Serialises to an empty string, so asXml() also yields empty text.
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This must mirror the Parcel constructor's read order field for field.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(elementName);
        out.writeString(namespace);
        out.writeString(from);
        out.writeParcelable(type, flags);
        out.writeParcelable(actionType, flags);
        out.writeParcelable(metadata, flags);
        out.writeList(payloads);
    }
}
