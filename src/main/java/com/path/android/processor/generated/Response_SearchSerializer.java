/*
 * Writes a Response.Search as a JSON object with the single field num_total_results as a number.
 * The public no-argument constructor binds the serializer to Response.Search, and the others pass
 * type information to StdSerializer.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.Response;

import java.io.IOException;

public class Response_SearchSerializer extends StdSerializer<Response.Search> {
    protected Response_SearchSerializer(Class<Response.Search> t) {
        super(t);
    }

    public Response_SearchSerializer() {
        this(Response.Search.class);
    }

    protected Response_SearchSerializer(JavaType type) {
        super(type);
    }

    protected Response_SearchSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Response.Search value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();

        // Unlike the optional fields in the other serializers, this field has no null check and is
        // written on every call.
        jgen.writeFieldName("num_total_results");
        jgen.writeNumber(value.getNumTotalResults());


        jgen.writeEndObject();
    }
}
