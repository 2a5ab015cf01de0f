/*
 * Writes a FoursquarePlace.Hours as a JSON object whose only possible field is timeframes, the
 * same name the matching deserializer maps to slot 0.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;

public class FoursquarePlace_HoursSerializer extends StdSerializer<FoursquarePlace.Hours> {
    protected FoursquarePlace_HoursSerializer(Class<FoursquarePlace.Hours> t) {
        super(t);
    }

    public FoursquarePlace_HoursSerializer() {
        super(FoursquarePlace.Hours.class);
    }

    protected FoursquarePlace_HoursSerializer(JavaType type) {
        super(type);
    }

    protected FoursquarePlace_HoursSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(final FoursquarePlace.Hours hours, final JsonGenerator jgen, final SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        // A null timeframes is left out rather than written as null, so the output is {} and
        // reading it back leaves the field unset. Otherwise writeObject passes the array to the
        // provider's serializers.
        if (hours.getTimeframes() != null) {
            jgen.writeFieldName("timeframes");
            jgen.writeObject(hours.getTimeframes());
        }
        jgen.writeEndObject();
    }
}
