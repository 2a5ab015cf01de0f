/*
 * Writes a Moment.VideoWithPhoto as a JSON object with photo and video keys, omitting each whose
 * value is null, so an object with neither becomes {}. Each value goes through writeObject,
 * leaving the generator's codec to pick how its type is written.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Moment;

import java.io.IOException;

public class Moment_VideoWithPhotoSerializer extends StdSerializer<Moment.VideoWithPhoto> {
    protected Moment_VideoWithPhotoSerializer(Class<Moment.VideoWithPhoto> t) {
        super(t);
    }

    public Moment_VideoWithPhotoSerializer() {
        super(Moment.VideoWithPhoto.class);
    }

    protected Moment_VideoWithPhotoSerializer(JavaType type) {
        super(type);
    }

    protected Moment_VideoWithPhotoSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Moment.VideoWithPhoto tmp, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
            jsonGenerator.writeStartObject();
            // Leaving the key out means a reader sees the property as absent; the paired
            // deserializer in this package then never calls setPhoto.
            if (tmp.getPhoto() != null) {
                jsonGenerator.writeFieldName("photo"); jsonGenerator.writeObject(tmp.getPhoto());
            }
            if (tmp.getVideo() != null) {
                jsonGenerator.writeFieldName("video"); jsonGenerator.writeObject(tmp.getVideo());
            }
            jsonGenerator.writeEndObject();
        }
}
