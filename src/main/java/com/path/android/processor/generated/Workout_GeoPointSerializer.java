/*
 * Writes a Workout.GeoPoint as a JSON object holding "longitude", "time" and "latitude" in that
 * fixed order, taken from X, the seconds value and Y. These are the same names the matching
 * deserializer maps to the same setters, so this output reads back into the same fields.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Workout;

import java.io.IOException;

public class Workout_GeoPointSerializer extends StdSerializer<Workout.GeoPoint> {

    protected Workout_GeoPointSerializer(Class<Workout.GeoPoint> t) {
        super(t);
    }
    public Workout_GeoPointSerializer() {
        super(Workout.GeoPoint.class);
    }

    protected  Workout_GeoPointSerializer(JavaType t) {
        super(t);
    }
    protected  Workout_GeoPointSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Workout.GeoPoint value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        // The deserializer looks fields up by name, so this order is not needed to read the object
        // back; the names, though, must stay in step with its valueAssignerMap.
        jgen.writeStartObject();
        jgen.writeFieldName("longitude");
        jgen.writeNumber(value.getX());
        jgen.writeFieldName("time");
        jgen.writeNumber(value.getTimeInSeconds());
        jgen.writeFieldName("latitude");
        jgen.writeNumber(value.getY());
        jgen.writeEndObject();
    }

}
