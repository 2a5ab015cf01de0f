/*
 * Writes a CoverInfo as a JSON object with the keys weather and geo_data, the same names that
 * CoverInfoDeserializer reads. Either key is left out when its getter returns null. Both values go
 * through writeObject, so their shape comes from the serializers that the generator's codec finds
 * for those types.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.CoverInfo;

import java.io.IOException;

public class CoverInfoSerializer extends StdSerializer<CoverInfo> {
    protected CoverInfoSerializer(Class<CoverInfo> clazz) {
        super(clazz);
    }

    public CoverInfoSerializer() {
        super(CoverInfo.class);
    }

    protected CoverInfoSerializer(JavaType type) {
        super(type);
    }

    protected CoverInfoSerializer(Class<?> clazz, boolean raw) {
        super(clazz, raw);
    }

    @Override
    public void serialize(CoverInfo value, JsonGenerator jGen, SerializerProvider provider) throws IOException, JsonGenerationException {

        // A CoverInfo with both properties null is written as {}; with only geo_data set, the
        // output holds just that key.
        jGen.writeStartObject();
        if (value.getWeather() != null) {
            jGen.writeFieldName("weather");
            jGen.writeObject(value.getWeather());
        }
        if (value.getGeoData() != null) {
            jGen.writeFieldName("geo_data");
            jGen.writeObject(value.getGeoData());
        }

        jGen.writeEndObject();
    }
}
