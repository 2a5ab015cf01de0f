/*
 * Writes a Location as a JSON object whose keys match those the Location deserializer reads, so
 * the output can be read back field by field. String fields are written only when non-null. The
 * distance, lng and lat numbers are written whatever their value.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Location;

import java.io.IOException;

public class LocationSerializer extends StdSerializer<Location> {

    protected LocationSerializer(Class<Location> t) {
        super(t);
    }

    public LocationSerializer() {
        super(Location.class);
    }

    protected LocationSerializer(JavaType type) {
        super(type);
    }

    protected LocationSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Location location, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        // Every field write has to fall between this call and writeEndObject, so a new field must
        // be added before the closing call.
        jsonGenerator.writeStartObject();

        // Leaving out null strings means a missing key on read leaves that field as new Location()
        // starts it.
        if (location.getCityId() != null) {
            jsonGenerator.writeFieldName("city_id");

            jsonGenerator.writeString(location.getCityId());
        }
        
        // Distance has no null check and is always emitted, even when it was never set.
        jsonGenerator.writeFieldName("distance");
        jsonGenerator.writeNumber(location.getDistance());
        if (location.getProvinceName() != null) {
            jsonGenerator.writeFieldName("province_name");

            jsonGenerator.writeString(location.getProvinceName());
        }
        
        if (location.getCounty() != null) {
            jsonGenerator.writeFieldName("county");

            jsonGenerator.writeString(location.getCounty());
        }
        
        if (location.getNeighborhood() != null) {
            jsonGenerator.writeFieldName("neighborhood");

            jsonGenerator.writeString(location.getNeighborhood());
        }
        
        if (location.getProvince() != null) {
            jsonGenerator.writeFieldName("province");

            jsonGenerator.writeString(location.getProvince());
        }
        
        // Longitude and latitude are also written unconditionally; their order does not matter to
        // the reader, which matches keys by name.
        jsonGenerator.writeFieldName("lng");
        jsonGenerator.writeNumber(location.getLng());
        jsonGenerator.writeFieldName("lat");
        jsonGenerator.writeNumber(location.getLat());
        if (location.getCity() != null) {
            jsonGenerator.writeFieldName("city");

            jsonGenerator.writeString(location.getCity());
        }
        
        if (location.getCountry() != null) {
            jsonGenerator.writeFieldName("country");

            jsonGenerator.writeString(location.getCountry());
        }
        
        jsonGenerator.writeEndObject();
    }
}
