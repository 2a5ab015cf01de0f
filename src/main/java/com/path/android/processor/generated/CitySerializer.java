/*
 * Writes a City as a JSON object from its fields, leaving out any that are null. id, name,
 * province and country are written as strings, and leaderBoards is written through writeObject as
 * a nested value.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.City;

import java.io.IOException;

public class CitySerializer extends StdSerializer {
    public CitySerializer() {
        super(City.class);
    }

    protected CitySerializer(Class c) {
        super(c);
    }

    protected CitySerializer(JavaType type) {
        super(type);
    }

    protected CitySerializer(Class c, boolean z) {
        super(c, z);
    }

    @Override
    public void serialize(Object _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
        // Casts to City and delegates. Any other type throws ClassCastException before output
        // begins.
        serializeFields((City)(_valueGiven), gen0, provider);
    }

    /**
     * The provider argument is unused. For example, a City with only id "c1" and country "X" set
     * writes {"id":"c1","country":"X"}.
     */
    public void serializeFields(City _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
                gen0.writeStartObject();
        if (_valueGiven.id != null) {
        gen0.writeFieldName("id");
        gen0.writeString(_valueGiven.id);
        }
        if (_valueGiven.name != null) {
        gen0.writeFieldName("name");
        gen0.writeString(_valueGiven.name);
        }
        if (_valueGiven.province != null) {
        gen0.writeFieldName("province");
        gen0.writeString(_valueGiven.province);
        }
        if (_valueGiven.leaderBoards != null) {
        // The field leaderBoards is written under the lowercase key "leaderboards", and it comes
        // out before country.
        gen0.writeFieldName("leaderboards");
        gen0.writeObject(_valueGiven.leaderBoards);
        }
        if (_valueGiven.country != null) {
        gen0.writeFieldName("country");
        gen0.writeString(_valueGiven.country);
        }
        gen0.writeEndObject();
    }
}
