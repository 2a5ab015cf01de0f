/*
 * Writes a FoursquarePlace.Location as a JSON object, using the same key names the Location
 * deserializer reads. String fields are emitted only when non-null, while lng and lat are always
 * written, so the smallest output is an object holding just those two numbers. Keys appear in the
 * fixed order of the code.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;

public  class FoursquarePlace_LocationSerializer extends StdSerializer<FoursquarePlace.Location> {

    protected FoursquarePlace_LocationSerializer(Class<FoursquarePlace.Location> t) {
        super(t);
    }

    public FoursquarePlace_LocationSerializer() {
        super(FoursquarePlace.Location.class);
    }

    protected FoursquarePlace_LocationSerializer(JavaType type) {
        super(type);
    }

    /**
     * The boolean only selects the StdSerializer overload that accepts an untyped Class.
     */
    protected FoursquarePlace_LocationSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }


    @Override
    public void serialize(FoursquarePlace.Location value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        if(value.getPostalCode() != null){
            jgen.writeFieldName("postalCode");
            // Strings are written as raw JSON text with writeString, without passing through any
            // codec.
            jgen.writeString(value.getPostalCode());
        }
        if(value.getAddress() != null){
            jgen.writeFieldName("address");
            jgen.writeString(value.getAddress());
        }
        if(value.getState() != null){
            jgen.writeFieldName("state");
            jgen.writeString(value.getState());
        }
        // Written without a null check, unlike the string fields, so "lng" and "lat" appear in
        // every output object.
        jgen.writeFieldName("lng");
        jgen.writeNumber(value.getLng());
        jgen.writeFieldName("lat");
        jgen.writeNumber(value.getLat());
        if(value.getCity() != null){
            jgen.writeFieldName("city");
            jgen.writeString(value.getCity());
        }
        if(value.getCountry() != null){
            jgen.writeFieldName("country");
            jgen.writeString(value.getCountry());
        }
        jgen.writeEndObject();
    }
}
