/*
 * Writes the Location class from the model2 package as a JSON object of up to ten keys. serialize
 * casts the value and calls writeFields. The three numeric keys, distance, lng and lat, are
 * written with writeNumber and no null check, so they appear in every object. The seven string
 * keys appear only when non-null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Location;
import java.io.IOException;

public class LocationSerializer_1 extends StdSerializer {
    @Override
    public void serialize(Object o, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // This Location is a different type from the one LocationSerializer handles. A value of
        // that other type throws ClassCastException here.
        writeFields((Location) o, jgen, provider);
    }

    protected LocationSerializer_1(Class t) {
        super(t);
    }

    public LocationSerializer_1() {
        super(Location.class);
    }

    protected LocationSerializer_1(JavaType type) {
        super(type);
    }

    protected LocationSerializer_1(Class t, boolean dummy) {
        super(t, dummy);
    }
    public void writeFields(Location o, JsonGenerator jgen,
            SerializerProvider provider) throws IOException {
            jgen.writeStartObject();
            // city_id and province_name are snake_case keys taken from camelCase getters; county,
            // neighborhood, province, city and country keep their names.
            if (o.getCityId() != null)
                {
                    jgen.writeFieldName("city_id");
                    jgen.writeString(o.getCityId());
                }
            jgen.writeFieldName("distance");
            jgen.writeNumber(o.getDistance());
            if (o.getProvinceName() != null)
                {
                    jgen.writeFieldName("province_name");
                    jgen.writeString(o.getProvinceName());
                }
            if (o.getCounty() != null)
                {
                    jgen.writeFieldName("county");
                    jgen.writeString(o.getCounty());
                }
            if (o.getNeighborhood() != null)
                {
                    jgen.writeFieldName("neighborhood");
                    jgen.writeString(o.getNeighborhood());
                }
            if (o.getProvince() != null)
                {
                    jgen.writeFieldName("province");
                    jgen.writeString(o.getProvince());
                }
            // lng is written before lat. A location with all strings null becomes
            // {"distance":d,"lng":x,"lat":y}, in exactly that order.
            jgen.writeFieldName("lng");
            jgen.writeNumber(o.getLng());
            jgen.writeFieldName("lat");
            jgen.writeNumber(o.getLat());
            if (o.getCity() != null)
                {
                    jgen.writeFieldName("city");
                    jgen.writeString(o.getCity());
                }
            if (o.getCountry() != null)
                {
                    jgen.writeFieldName("country");
                    jgen.writeString(o.getCountry());
                }
            jgen.writeEndObject();
        }
}
