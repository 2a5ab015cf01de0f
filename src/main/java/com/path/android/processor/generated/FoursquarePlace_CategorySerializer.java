/*
 * Turns the nested type FoursquarePlace.Category into a JSON object with at most two keys,
 * "parents" and "name". A key is emitted only when its getter returns non-null. parents is passed
 * to writeObject, so the codec decides how that nested value is written.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;

public class FoursquarePlace_CategorySerializer extends StdSerializer<FoursquarePlace.Category> {

    protected FoursquarePlace_CategorySerializer(Class<FoursquarePlace.Category> t) {
        super(t);
    }

    public FoursquarePlace_CategorySerializer() {
        super(FoursquarePlace.Category.class);
    }

    protected FoursquarePlace_CategorySerializer(JavaType javaType) {
        super(javaType);
    }

    protected FoursquarePlace_CategorySerializer(Class<?> aClass, boolean b) {
        super(aClass, b);
    }

    @Override
    public void serialize(FoursquarePlace.Category category, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        if (category.getParents() != null) {
            jsonGenerator.writeFieldName("parents");
            // writeObject requires the generator to have a codec able to serialize the parents
            // value.
            jsonGenerator.writeObject(category.getParents());
        }
        if (category.getName() != null) {
            jsonGenerator.writeFieldName("name");
            jsonGenerator.writeString(category.getName());
        }
        jsonGenerator.writeEndObject();
    }
}
