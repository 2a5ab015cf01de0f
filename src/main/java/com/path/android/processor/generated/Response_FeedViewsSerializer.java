/*
 * Writes a Response.FeedViews as a JSON object whose only possible field is users, sent through
 * the generator's codec and left out when getUsers returns null, so the output may be just {}. The
 * public no-argument constructor binds the serializer to Response.FeedViews, and the others pass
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

public class Response_FeedViewsSerializer extends StdSerializer<Response.FeedViews> {
    protected Response_FeedViewsSerializer(Class<Response.FeedViews> t) {
        super(t);
    }

    public Response_FeedViewsSerializer() {
        this(Response.FeedViews.class);
    }

    protected Response_FeedViewsSerializer(JavaType type) {
        super(type);
    }

    protected Response_FeedViewsSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Response.FeedViews value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();

        if(value.getUsers() != null) {
            jgen.writeFieldName("users");
            jgen.writeObject(value.getUsers());
        }


        jgen.writeEndObject();
    }
}
