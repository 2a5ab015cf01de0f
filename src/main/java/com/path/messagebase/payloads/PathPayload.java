/*
 * Base class for message payloads that carry an extension type and a protocol version, and can be
 * written to a Parcel or as XML. A parcel holds the extension type, then the version's ordinal,
 * then whatever the subclass writes. readParcel reads them back in that same order, so a
 * subclass's onReadFromParcel and onWriteToParcel must mirror each other. The creator from
 * creatorCreator builds a subclass through its no-argument constructor and then calls readParcel.
 * Namespace strings map to versions and versions map back to namespaces, so an incoming namespace
 * picks the version and the version picks the namespace written out.
 */
package com.path.messagebase.payloads;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.path.common.util.Logger;
import com.path.messagebase.extensions.ExtensionType;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

@SuppressLint("ParcelCreator")
public abstract class PathPayload implements Parcelable, Serializable {

    public static enum Version {
        V1, V2, UNKNOWN
    }

    /**
     * Defaults to V1, matching how a null or empty namespace is read.
     */
    private Version version = Version.V1;
    private ExtensionType extensionType;

    protected PathPayload(ExtensionType extensionType) {
        this.extensionType = extensionType;
    }

    public ExtensionType getExtensionType() {
        return extensionType;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersionFromNamespace(String namespace) {
        // Example: "path:message:v2" gives V2; null, "" or the v1 namespace give V1; any other
        // string gives UNKNOWN.
        if("path:message:v2".equals(namespace)) {
            setVersion(Version.V2);
        } else if("path:message:v1".equals(namespace) || namespace == null || "".equals(namespace)){
            setVersion(Version.V1);
        } else {
            setVersion(Version.UNKNOWN);
        }
    }

    @Override
    public String toString() {
        return extensionType.toXML();
    }

    /* << Parcel Start */
    protected abstract void onReadFromParcel(Parcel parcel);
    protected abstract void onWriteToParcel(Parcel parcel);
    @Override
    public final int describeContents() {
        return 0;
    }

    protected final void readParcel(Parcel parcel) {
        extensionType = parcel.readParcelable(ExtensionType.class.getClassLoader());
        try {
            // An ordinal outside Version's range throws and is recorded as UNKNOWN, so the whole
            // read does not fail; reordering the constants would change what stored ordinals mean.
            version = Version.values()[parcel.readInt()];
        } catch (Throwable t) {
            version = Version.UNKNOWN;
        }
        onReadFromParcel(parcel);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(extensionType, flags);
        parcel.writeInt(version.ordinal());
        onWriteToParcel(parcel);
    }

    protected static final <T extends PathPayload> Creator<T> creatorCreator(final Class<? extends PathPayload> klass) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel parcel) {
                try {
                    // Needs an accessible no-argument constructor; if instantiation fails, the
                    // error is logged and null is returned.
                    PathPayload payload = klass.newInstance();
                    payload.readParcel(parcel);
                    return (T) payload;
                } catch (IllegalAccessException e) {
                    Logger.error(e, "error while creating from parcel");
                } catch (InstantiationException e) {
                    Logger.error(e, "error while creating from parcel");
                }
                return null;
            }

            @Override
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(klass, size);
            }
        };
    }
    /* Parcel End >> */

    public abstract boolean validate();

    public static String getNamespaceForVersion(Version version) {
        switch (version) {
            case V1:
                return "path:message:v1";
            case V2:
                return "path:message:v2";
            // UNKNOWN gets the empty namespace, as getNamespaceForVersion's counterpart to reading
            // "" as V1 does not hold for it.
            default:
                return "";
        }
    }

    public abstract void parseParentAttributes(Map<String, String> xmlAttributes);
    public abstract void addAttributesToParent(XmlSerializer xmlSerializer);
    public abstract void toXML(XmlSerializer xmlSerializer) throws IOException;

    public abstract Version getMaxKnownVersion();
}
