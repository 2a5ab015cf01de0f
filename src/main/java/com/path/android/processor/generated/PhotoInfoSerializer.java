/*
 * Writes a PhotoInfo as a JSON object holding only localImageFile and grayscaleBitmap. Each is
 * omitted when null, so an object with both null becomes {}. Both values go through writeObject,
 * so the generator's codec must be able to serialize their types.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.PhotoInfo;

import java.io.IOException;

public class PhotoInfoSerializer extends StdSerializer<PhotoInfo> {
    protected PhotoInfoSerializer(Class<PhotoInfo> t) {
        super(t);
    }

    public PhotoInfoSerializer() {
        super(PhotoInfo.class);
    }

    protected PhotoInfoSerializer(JavaType type) {
        super(type);
    }

    protected PhotoInfoSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(PhotoInfo tmp, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        if(tmp.getLocalImageFile() != null) {
            jsonGenerator.writeFieldName("localImageFile");
            jsonGenerator.writeObject(tmp.getLocalImageFile());
        }

        if(tmp.getGrayscaleBitmap() != null) {
            jsonGenerator.writeFieldName("grayscaleBitmap");
            jsonGenerator.writeObject(tmp.getGrayscaleBitmap());
        }

        jsonGenerator.writeEndObject();
    }
}
