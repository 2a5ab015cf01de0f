/*
 * Writes a CoverInfo as a JSON object with up to two nested fields, weather and geo_data. Each is
 * included only when its getter returns non-null, and each is written through writeObject, so its
 * nested form comes from the codec's serializer for that value.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.CoverInfo;

import java.io.IOException;

public class CoverInfoSerializer extends StdSerializer {
    public CoverInfoSerializer() {
        super(CoverInfo.class);
    }

    protected CoverInfoSerializer(Class c) {
        super(c);
    }

    protected CoverInfoSerializer(JavaType type) {
        super(type);
    }

    protected CoverInfoSerializer(Class c, boolean z) {
        super(c, z);
    }

    @Override
    public void serialize(Object _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
        // Casts to CoverInfo and delegates. Any other type throws ClassCastException before output
        // begins.
        wheatbiscuit((CoverInfo)(_valueGiven), gen0, provider);
    }

    /**
     * The provider argument is unused. If both getters return null, the output is {}.
     */
    public void wheatbiscuit(CoverInfo _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
                gen0.writeStartObject();
        if (_valueGiven.getWeather() != null) {
        gen0.writeFieldName("weather");
        gen0.writeObject(_valueGiven.getWeather());
        }
        if (_valueGiven.getGeoData() != null) {
        // The value of getGeoData is written under the snake_case key "geo_data".
        gen0.writeFieldName("geo_data");
        gen0.writeObject(_valueGiven.getGeoData());
        }
        gen0.writeEndObject();
    }
}
