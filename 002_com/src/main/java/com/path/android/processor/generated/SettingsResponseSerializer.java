/*
 * Serializes a SettingsResponse into a JSON object whose only possible key is settings. serialize
 * forwards to serializeFields, which writes the braces and, when getSettings is non-null, the
 * nested settings value. With no settings the output is {}.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.SettingsResponse;

public class SettingsResponseSerializer extends StdSerializer<SettingsResponse> {
    public SettingsResponseSerializer() {
        super(SettingsResponse.class);
    }

    protected SettingsResponseSerializer(Class<SettingsResponse> t) {
        super(t);
    }

    protected SettingsResponseSerializer(JavaType type) {
        super(type);
    }

    protected SettingsResponseSerializer(Class<?> t, boolean dummy) {
        super(t,dummy);
    }

    @Override
    public void serialize(SettingsResponse object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields(object, jgen, provider);
    }

    public void serializeFields(SettingsResponse object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();
        if(object.getSettings() != null) {
            jgen.writeFieldName("settings");
            // writeObject defers to the generator's codec for the nested value, so the settings
            // object is written by the serializer the codec picks for its runtime type, not by
            // this class.
            jgen.writeObject(object.getSettings());
        }
        jgen.writeEndObject();
    }

}
