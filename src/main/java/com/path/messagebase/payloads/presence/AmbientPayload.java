/*
 * Base type for one presence payload that travels both as an Android parcel and as XML. The shared
 * state is the ambient type plus the created and expires strings; writeToParcel writes these three
 * and then calls onWriteToParcel, and readParcel reads them in the same order before calling
 * onReadFromParcel. So a subclass's own fields always follow the shared ones in the parcel.
 * creatorCreator rebuilds any subclass by reflection, and parseParentAttributes fills created and
 * expires from the parent element's attribute map.
 */
package com.path.messagebase.payloads.presence;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.common.util.Logger;
import com.path.messagebase.extensions.presence.AmbientType;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public abstract class AmbientPayload implements Parcelable, Serializable {
    public static final String CREATED = "created";
    public static final String EXPIRES = "expires";
    /**
     * Set by the constructor and replaced when a parcel is read; toString dereferences it, so it
     * must be non-null by then.
     */
    private AmbientType ambientType;
    private String expires;
    private String created;

    protected AmbientPayload(AmbientType ambientType) {
        this.ambientType = ambientType;
    }

    public AmbientType getAmbientType() {
        return ambientType;
    }

    public String getCreated() {
        return created;
    }

    public String getExpires() {
        return expires;
    }

    protected abstract void onReadFromParcel(Parcel in);
    protected abstract void onWriteToParcel(Parcel dest);

    /**
     * The order must mirror writeToParcel exactly, or every later field shifts. It is final, so
     * subclasses hook in only through onReadFromParcel, which runs after the shared fields.
     */
    protected final void readParcel(Parcel in) {
        ambientType = in.readParcelable(AmbientType.class.getClassLoader());
        created = in.readString();
        expires = in.readString();
       onReadFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ambientType, flags);
        dest.writeString(created);
        dest.writeString(expires);
        onWriteToParcel(dest);
    }

    /**
     * The class needs an accessible no-argument constructor. If instantiation throws
     * IllegalAccessException or InstantiationException, the error is logged and createFromParcel
     * returns null. newArray builds the array reflectively, so it has the subclass's runtime type;
     * for example, size 3 gives an OnlineAmbientPayload[3].
     */
    protected static <T extends AmbientPayload> Parcelable.Creator<T> creatorCreator(final Class<? extends AmbientPayload> clazz) {
        return new Parcelable.Creator<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public T createFromParcel(Parcel source) {
                try {
                    T payload = (T) clazz.newInstance();
                    payload.readParcel(source);
                    return payload;
                } catch (IllegalAccessException e) {
                    Logger.error(e, "error while creating from parcel");
                } catch (InstantiationException e) {
                    Logger.error(e, "error while creating from parcel");
                }
                return null;
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(clazz, size);
            }
        };
    }



    @Override
    public String toString() {
        return ambientType.toString();
    }

    public String getNamespace() {
        return "path:ambient:v1";
    }

    /**
     * Write the serialized contents of the payload into the passed in {@link org.xmlpull.v1.XmlSerializer}
     */
    public abstract void toXML(XmlSerializer serializer) throws IOException;

    /**
     * All required attributes are present and payload is in a valid state.
     */
    public abstract boolean validate();

    /**
     * A missing key sets the field to null and overwrites any earlier value. Overrides should call
     * super to keep these two fields.
     */
    public void parseParentAttributes(Map<String, String> attributesMap) {
        created = attributesMap.get(CREATED);
        expires = attributesMap.get(EXPIRES);
    }

    /**
     * Add attributes that this ambient payload has set for its parent node.
     */
    public abstract void addAttributesToParent(XmlSerializer serializer) throws java.io.IOException;
}
