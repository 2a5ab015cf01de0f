/*
 * Writes a PhotoInfo as a JSON object for Jackson that carries at most the grayscaleBitmap
 * property; serialize casts the value and delegates to serializeFields.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.PhotoInfo;

public class PhotoInfoSerializer extends StdSerializer {
    @Override
    public void serialize(Object obj, JsonGenerator g, SerializerProvider provider) throws IOException {
        // Any other class fails this cast with ClassCastException.
        serializeFields((PhotoInfo) obj, g, provider);
    }

    protected PhotoInfoSerializer(Class clazz) {
        super(clazz);
    }

    public PhotoInfoSerializer() {
        super(PhotoInfo.class);
    }

    protected PhotoInfoSerializer(JavaType type) {
        super(type);
    }

    protected PhotoInfoSerializer(Class clazz, boolean dummy) {
        super(clazz, dummy);
    }

    public void serializeFields(com.path.server.path.model2.PhotoInfo instance, JsonGenerator g, SerializerProvider provider) throws IOException {
        g.writeStartObject();
        // When grayscaleBitmap is null the output is the empty object {}; otherwise the value is
        // written by the generator's codec, so that codec must know how to serialize its type.
        if (instance.getGrayscaleBitmap() != null) {
            g.writeFieldName("grayscaleBitmap");
            g.writeObject(instance.getGrayscaleBitmap());
        }

        g.writeEndObject();
    }
}
