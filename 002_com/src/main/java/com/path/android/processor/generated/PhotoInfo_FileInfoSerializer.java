/*
 * Writes a PhotoInfo.FileInfo as a JSON object for Jackson with numeric height and width and an
 * optional file string; serialize casts the value and delegates to serializeFields.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.PhotoInfo;

public class PhotoInfo_FileInfoSerializer extends StdSerializer {
    @Override
    public void serialize(Object obj, JsonGenerator g, SerializerProvider provider) throws IOException {
        // Any other class fails this cast with ClassCastException.
        serializeFields((PhotoInfo.FileInfo) obj, g, provider);
    }

    protected PhotoInfo_FileInfoSerializer(Class clazz) {
        super(clazz);
    }

    public PhotoInfo_FileInfoSerializer() {
        super(PhotoInfo.FileInfo.class);
    }

    protected PhotoInfo_FileInfoSerializer(JavaType type) {
        super(type);
    }

    protected PhotoInfo_FileInfoSerializer(Class clazz, boolean dummy) {
        super(clazz, dummy);
    }

    public void serializeFields(com.path.server.path.model2.PhotoInfo.FileInfo instance, JsonGenerator g, SerializerProvider provider) throws IOException {
        g.writeStartObject();
        // height and width have no null check and are written as numbers, so both keys appear
        // whenever serialization succeeds.
        g.writeFieldName("height");
        g.writeNumber(instance.getHeight());
        // Only file can be omitted: a 640 by 480 entry with a null file gives
        // {"height":480,"width":640}.
        if (instance.getFile() != null) {
            g.writeFieldName("file");
            g.writeString(instance.getFile());
        }

        g.writeFieldName("width");
        g.writeNumber(instance.getWidth());
        g.writeEndObject();
    }
}
