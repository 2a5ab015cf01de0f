/*
 * Writes a PhotoInfo.Ios as a JSON object for Jackson whose keys differ from the getter names:
 * medium maps to 2x and small to 1x, and each has a _thumb variant.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.PhotoInfo;

public class PhotoInfo_IosSerializer extends StdSerializer {
    @Override
    public void serialize(Object obj, JsonGenerator g, SerializerProvider provider) throws IOException {
        // Any other class fails this cast with ClassCastException.
        serializeFields((PhotoInfo.Ios) obj, g, provider);
    }

    protected PhotoInfo_IosSerializer(Class clazz) {
        super(clazz);
    }

    public PhotoInfo_IosSerializer() {
        super(PhotoInfo.Ios.class);
    }

    protected PhotoInfo_IosSerializer(JavaType type) {
        super(type);
    }

    protected PhotoInfo_IosSerializer(Class clazz, boolean dummy) {
        super(clazz, dummy);
    }

    public void serializeFields(com.path.server.path.model2.PhotoInfo.Ios instance, JsonGenerator g, SerializerProvider provider) throws IOException {
        g.writeStartObject();
        // Output order is 2x_thumb, 1x_thumb, 2x, 1x, and each value is written by the generator's
        // codec only when it is non-null.
        if (instance.getMediumThumb() != null) {
            g.writeFieldName("2x_thumb");
            g.writeObject(instance.getMediumThumb());
        }

        if (instance.getSmallThumb() != null) {
            g.writeFieldName("1x_thumb");
            g.writeObject(instance.getSmallThumb());
        }

        if (instance.getMedium() != null) {
            g.writeFieldName("2x");
            g.writeObject(instance.getMedium());
        }

        // With only small and smallThumb set, the result holds just the keys 1x_thumb and then 1x,
        // in that order.
        if (instance.getSmall() != null) {
            g.writeFieldName("1x");
            g.writeObject(instance.getSmall());
        }

        g.writeEndObject();
    }
}
