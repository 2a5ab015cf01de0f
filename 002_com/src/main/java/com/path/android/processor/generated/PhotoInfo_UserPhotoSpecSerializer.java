/*
 * Writes a PhotoInfo.UserPhotoSpec as a JSON object for Jackson with a single optional url string;
 * serialize casts the value and delegates to serializeFields.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.PhotoInfo;

public class PhotoInfo_UserPhotoSpecSerializer extends StdSerializer {
    @Override
    public void serialize(Object obj, JsonGenerator g, SerializerProvider provider) throws IOException {
        // Any other class fails this cast with ClassCastException.
        serializeFields((PhotoInfo.UserPhotoSpec) obj, g, provider);
    }

    protected PhotoInfo_UserPhotoSpecSerializer(Class clazz) {
        super(clazz);
    }

    /**
     * Binds the serializer to PhotoInfo.UserPhotoSpec; the protected constructors forward to
     * StdSerializer.
     */
    public PhotoInfo_UserPhotoSpecSerializer() {
        super(PhotoInfo.UserPhotoSpec.class);
    }

    protected PhotoInfo_UserPhotoSpecSerializer(JavaType type) {
        super(type);
    }

    protected PhotoInfo_UserPhotoSpecSerializer(Class clazz, boolean dummy) {
        super(clazz, dummy);
    }

    public void serializeFields(com.path.server.path.model2.PhotoInfo.UserPhotoSpec instance, JsonGenerator g, SerializerProvider provider) throws IOException {
        g.writeStartObject();
        // A null url yields {} rather than {"url":null}; a url of "x" yields {"url":"x"}.
        if (instance.getUrl() != null) {
            g.writeFieldName("url");
            g.writeString(instance.getUrl());
        }

        g.writeEndObject();
    }
}
