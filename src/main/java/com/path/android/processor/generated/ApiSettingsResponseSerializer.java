/*
 * Writes an ApiSettingsResponse as a JSON object holding at most one entry, "api", taken directly
 * from the api field as a string. serialize hands straight to serializeFields.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.ApiSettingsResponse;

public class ApiSettingsResponseSerializer extends StdSerializer<ApiSettingsResponse> {

    public ApiSettingsResponseSerializer() {
        super(ApiSettingsResponse.class);
    }

    protected ApiSettingsResponseSerializer(Class<ApiSettingsResponse> t) {
        super(t);
    }

    protected ApiSettingsResponseSerializer(JavaType type) {
        super(type);
    }

    protected ApiSettingsResponseSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(ApiSettingsResponse object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        serializeFields(object, jsonGenerator, serializerProvider);
    }

    /**
     * An api value of "v" gives {"api":"v"}. A null api gives {}, not JSON null, and a null
     * response object fails after the opening brace.
     */
    public void serializeFields(ApiSettingsResponse object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeStartObject();
        if (null != object.api) {
            jsonGenerator.writeFieldName("api");
            jsonGenerator.writeString(object.api);
        }
        jsonGenerator.writeEndObject();
    }

}
