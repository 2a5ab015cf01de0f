/*
 * Writes a PhotoInfo.FileInfo as a JSON object using the keys PhotoInfo_FileInfoDeserializer
 * reads. height and width are written as numbers on every call. file is omitted when null, and the
 * reader then leaves file as a new FileInfo has it. For height 480, file null and width 640, the
 * output is {"height":480,"width":640}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.PhotoInfo;

import java.io.IOException;

public class PhotoInfo_FileInfoSerializer extends StdSerializer<PhotoInfo.FileInfo> {
    protected PhotoInfo_FileInfoSerializer(Class<PhotoInfo.FileInfo> t) {
        super(t);
    }

    public PhotoInfo_FileInfoSerializer() {
        super(PhotoInfo.FileInfo.class);
    }

    protected PhotoInfo_FileInfoSerializer(JavaType type) {
        super(type);
    }

    protected PhotoInfo_FileInfoSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(PhotoInfo.FileInfo tmp, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        jsonGenerator.writeFieldName("height");
        jsonGenerator.writeNumber(tmp.getHeight());

        if(tmp.getFile() != null) {
            jsonGenerator.writeFieldName("file");
            jsonGenerator.writeString(tmp.getFile());
        }

        jsonGenerator.writeFieldName("width");
        jsonGenerator.writeNumber(tmp.getWidth());

        jsonGenerator.writeEndObject();
    }
}
