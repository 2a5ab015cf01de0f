/*
 * Writes a MomentData as a JSON object of up to nineteen keys. serialize casts its argument and
 * calls writeFields, which writes the keys in a fixed order. Two keys, createdTimeInMillis and
 * isPrivate, are written on every call; each of the others appears only when its getter returns
 * non-null. Strings go through writeString and isPrivate through writeBoolean. Nested values such
 * as music, people or place go through writeObject and the generator's codec.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.request.MomentData;
import java.io.IOException;

public class MomentDataSerializer extends StdSerializer {
    @Override
    public void serialize(Object o, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // A value that is not a MomentData makes this cast throw ClassCastException.
        writeFields((MomentData) o, jgen, provider);
    }

    protected MomentDataSerializer(Class t) {
        super(t);
    }

    public MomentDataSerializer() {
        super(MomentData.class);
    }

    protected MomentDataSerializer(JavaType type) {
        super(type);
    }

    protected MomentDataSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    /**
     * Example: thought "hi", createdTimeInMillis 1000, isPrivate false and every other getter null
     * give {"createdTimeInMillis":1000,"thought":"hi","isPrivate":false}.
     */
    public void writeFields(MomentData o, JsonGenerator jgen,
            SerializerProvider provider) throws IOException {
            jgen.writeStartObject();
            if (o.getNetworks() != null)
                {
                    jgen.writeFieldName("networks");
                    jgen.writeObject(o.getNetworks());
                }
            if (o.getMusic() != null)
                {
                    jgen.writeFieldName("music");
                    jgen.writeObject(o.getMusic());
                }
            if (o.getCustomId() != null)
                {
                    jgen.writeFieldName("customId");
                    jgen.writeString(o.getCustomId());
                }
            // createdTimeInMillis has no null check and uses writeObject. The key is always
            // present, and the codec renders its value.
            jgen.writeFieldName("createdTimeInMillis");
            jgen.writeObject(o.getCreatedTimeInMillis());
            if (o.getLocation() != null)
                {
                    jgen.writeFieldName("location");
                    jgen.writeObject(o.getLocation());
                }
            if (o.getMovie() != null)
                {
                    jgen.writeFieldName("movie");
                    jgen.writeObject(o.getMovie());
                }
            if (o.getThought() != null)
                {
                    jgen.writeFieldName("thought");
                    jgen.writeString(o.getThought());
                }
            if (o.getFilterName() != null)
                {
                    jgen.writeFieldName("filterName");
                    jgen.writeString(o.getFilterName());
                }
            if (o.getPeople() != null)
                {
                    jgen.writeFieldName("people");
                    jgen.writeObject(o.getPeople());
                }
            // people, privatelySharedPeople and sharedUserIds are checked independently, so any
            // combination of the three can appear together.
            if (o.getPrivatelySharedPeople() != null)
                {
                    jgen.writeFieldName("privatelySharedPeople");
                    jgen.writeObject(o.getPrivatelySharedPeople());
                }
            if (o.getMomentType() != null)
                {
                    jgen.writeFieldName("momentType");
                    jgen.writeObject(o.getMomentType());
                }
            if (o.getLocalVideoUri() != null)
                {
                    jgen.writeFieldName("localVideoUri");
                    jgen.writeString(o.getLocalVideoUri());
                }
            // isPrivate is read through an is-getter and written with writeBoolean, so every
            // object holds it as true or false.
            jgen.writeFieldName("isPrivate");
            jgen.writeBoolean(o.isPrivate());
            // innerCircleOnly, unlike isPrivate, is null-checked and goes through writeObject, so
            // it can be absent.
            if (o.getInnerCircleOnly() != null)
                {
                    jgen.writeFieldName("innerCircleOnly");
                    jgen.writeObject(o.getInnerCircleOnly());
                }
            if (o.getLocalImageUri() != null)
                {
                    jgen.writeFieldName("localImageUri");
                    jgen.writeString(o.getLocalImageUri());
                }
            if (o.getBook() != null)
                {
                    jgen.writeFieldName("book");
                    jgen.writeObject(o.getBook());
                }
            if (o.getPlace() != null)
                {
                    jgen.writeFieldName("place");
                    jgen.writeObject(o.getPlace());
                }
            if (o.getComment() != null)
                {
                    jgen.writeFieldName("comment");
                    jgen.writeString(o.getComment());
                }
            if (o.getSharedUserIds() != null)
                {
                    jgen.writeFieldName("sharedUserIds");
                    jgen.writeObject(o.getSharedUserIds());
                }
            jgen.writeEndObject();
        }
}
