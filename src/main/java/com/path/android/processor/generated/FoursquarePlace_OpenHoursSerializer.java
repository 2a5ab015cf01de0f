/*
 * Writes a FoursquarePlace.OpenHours as a JSON object with end and then start as string fields,
 * the names the matching deserializer maps to slots 0 and 1.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;

public class FoursquarePlace_OpenHoursSerializer extends StdSerializer<FoursquarePlace.OpenHours> {
    protected FoursquarePlace_OpenHoursSerializer(Class<FoursquarePlace.OpenHours> t) {
        super(t);
    }

    public FoursquarePlace_OpenHoursSerializer() {
        super(FoursquarePlace.OpenHours.class);
    }

    protected FoursquarePlace_OpenHoursSerializer(JavaType type) {
        super(type);
    }

    protected FoursquarePlace_OpenHoursSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(final FoursquarePlace.OpenHours openHours, final JsonGenerator jgen, final SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        // Each field is written only when it is non-null, so an OpenHours with both unset
        // serializes as {} and one with only start set as {"start":...}. Reading that back leaves
        // the missing field null.
        if (openHours.getEnd() != null) {
            jgen.writeFieldName("end");
            jgen.writeString(openHours.getEnd());
        }
        if (openHours.getStart() != null) {
            jgen.writeFieldName("start");
            jgen.writeString(openHours.getStart());
        }
        jgen.writeEndObject();
    }
}
