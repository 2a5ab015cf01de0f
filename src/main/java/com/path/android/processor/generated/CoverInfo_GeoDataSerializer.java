/*
 * Writes a GeoData as a JSON object in the order lng, lat, city, reading its fields directly. The
 * numeric form of lng and lat follows the writeNumber overload that matches those fields' declared
 * type.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.GeoData;

import java.io.IOException;

/**
 * Writes GeoData. "lng" and "lat" are always written as numbers, and "city" only when it
 * is not null.
 */
public class CoverInfo_GeoDataSerializer extends StdSerializer {
    public CoverInfo_GeoDataSerializer() {
        super(GeoData.class);
    }

    protected CoverInfo_GeoDataSerializer(Class c) {
        super(c);
    }

    protected CoverInfo_GeoDataSerializer(JavaType type) {
        super(type);
    }

    protected CoverInfo_GeoDataSerializer(Class c, boolean z) {
        super(c, z);
    }

    @Override
    public void serialize(Object _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
        // The cast throws ClassCastException if the value is not GeoData.
        serializeFields((GeoData)(_valueGiven), gen0, provider);
    }

    /**
     * The value is not checked for null, so a null GeoData throws NullPointerException when lng is
     * read, after writeStartObject. For example, lng 2.5, lat 48.1 and a null city give
     * {"lng":2.5,"lat":48.1}. The provider argument is unused.
     */
    public void serializeFields(GeoData _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
                gen0.writeStartObject();
        gen0.writeFieldName("lng");
        gen0.writeNumber(_valueGiven.lng);
        gen0.writeFieldName("lat");
        gen0.writeNumber(_valueGiven.lat);
        if (_valueGiven.city != null) {
        gen0.writeFieldName("city");
        gen0.writeString(_valueGiven.city);
        }
        gen0.writeEndObject();
    }
}
