package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Workout;

import java.io.IOException;

/**
 * Writes Workout.GeoMarker as a JSON object with the names its own parser reads: X under "lng",
 * Y under "lat". Null strings and a null type are left out.
 */
public class Workout_GeoMarkerSerializer extends StdSerializer<Workout.GeoMarker> {

    protected Workout_GeoMarkerSerializer(Class<Workout.GeoMarker> t) {
        super(t);
    }
    public Workout_GeoMarkerSerializer() {
        super(Workout.GeoMarker.class);
    }

    protected  Workout_GeoMarkerSerializer(JavaType t) {
        super(t);
    }
    protected  Workout_GeoMarkerSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Workout.GeoMarker value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        if (value.headline != null) {
            jgen.writeFieldName("headline");
            jgen.writeString(value.headline);
        }
        if (value.subheadline != null) {
            jgen.writeFieldName("subheadline");
            jgen.writeString(value.subheadline);
        }
        jgen.writeFieldName("lng");
        jgen.writeNumber(value.getGeoX());
        jgen.writeFieldName("lat");
        jgen.writeNumber(value.getGeoY());
        jgen.writeFieldName("number");
        jgen.writeNumber(value.getNumber());
        if (value.getType() != null) {
            jgen.writeFieldName("type");
            jgen.writeString(value.getType().name());
        }
        jgen.writeEndObject();
    }

}
