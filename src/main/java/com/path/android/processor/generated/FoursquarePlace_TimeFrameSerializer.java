/*
 * Writes a TimeFrame as a JSON object with "days" and "open" keys, the same names the matching
 * deserializer reads. Any key whose value is null is left out. Values go through writeObject, so
 * the generator's codec renders the arrays.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;

public class FoursquarePlace_TimeFrameSerializer extends StdSerializer<FoursquarePlace.TimeFrame> {

    protected FoursquarePlace_TimeFrameSerializer(Class<FoursquarePlace.TimeFrame> t) {
        super(t);
    }

    public FoursquarePlace_TimeFrameSerializer() { super(FoursquarePlace.TimeFrame.class); }

    protected FoursquarePlace_TimeFrameSerializer(JavaType type) {
        super(type);
    }

    protected FoursquarePlace_TimeFrameSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(FoursquarePlace.TimeFrame tmp, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        // A null array is omitted rather than written as JSON null, so a TimeFrame with both
        // arrays null becomes {} and reads back with neither setter called.
        if(tmp.getDays()!=null){
            jsonGenerator.writeFieldName("days");
            jsonGenerator.writeObject(tmp.getDays());
        }
        if(tmp.getOpenHours()!=null){
            jsonGenerator.writeFieldName("open");
            // Open hours go under "open", the key the deserializer routes to setOpenHours.
            jsonGenerator.writeObject(tmp.getOpenHours());
        }
        jsonGenerator.writeEndObject();
    }

}
