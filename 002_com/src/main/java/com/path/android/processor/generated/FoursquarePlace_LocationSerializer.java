/*
 * Writes a FoursquarePlace.Location as a JSON object. serialize casts its argument and delegates
 * to writeFields. writeFields writes postalCode, address, state, city and country as strings only
 * when they are non-null, but it writes lng and lat as numbers with no check. A Location whose
 * string getters all return null therefore still yields an object holding just lng and lat.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.FoursquarePlace;

import java.io.IOException;

public class FoursquarePlace_LocationSerializer extends StdSerializer {

    public
    @Override
    void serialize(Object modelObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Any other type throws ClassCastException.
        writeFields((FoursquarePlace.Location) modelObject, jgen, provider);
    }

    protected FoursquarePlace_LocationSerializer(Class t) {
        super(t);
    }

    public FoursquarePlace_LocationSerializer() {
        // The handled type is FoursquarePlace.Location.
        super(FoursquarePlace.Location.class);
    }

    protected FoursquarePlace_LocationSerializer(JavaType type) {
        super(type);
    }

    protected FoursquarePlace_LocationSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }

    public void writeFields(FoursquarePlace.Location input, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();


        // "postalCode"
        if (input.getPostalCode() != null) {
            // Key order in the output follows these statements: postalCode, address, state, lng,
            // lat, city, country.
            jgen.writeFieldName("postalCode");
            jgen.writeString(input.getPostalCode());
        }
        // "address"
        if (input.getAddress() != null) {
            jgen.writeFieldName("address");
            jgen.writeString(input.getAddress());
        }

        // "state"
        if (input.getState() != null) {
            jgen.writeFieldName("state");
            jgen.writeString(input.getState());
        }

        // "lng"
        jgen.writeFieldName("lng");
        // There is no null check, so the longitude is written on every call, between state and
        // city.
        jgen.writeNumber(input.getLng());

        // "lat"
        jgen.writeFieldName("lat");
        // Like lng, lat is never omitted.
        jgen.writeNumber(input.getLat());

        // "city"
        if (input.getCity() != null) {
            jgen.writeFieldName("city");
            jgen.writeString(input.getCity());
        }

        // "country"
        if (input.getCountry() != null) {
            jgen.writeFieldName("country");
            jgen.writeString(input.getCountry());
        }

        // Closes the object; all the writes above fall between this call and writeStartObject.
        jgen.writeEndObject();
    }
}
