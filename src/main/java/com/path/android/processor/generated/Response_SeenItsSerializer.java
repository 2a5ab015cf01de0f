/*
 * Writes a SeenIts as a JSON object with at most one field, "feed_views". The field is written
 * only when non-null, and its value goes through the generator's generic writeObject, so the codec
 * picks the serializer. A null field is left out as an absent key rather than written as JSON
 * null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.Response.SeenIts;

import java.io.IOException;

public class Response_SeenItsSerializer extends StdSerializer<SeenIts> {

    protected Response_SeenItsSerializer(Class<SeenIts> t) {
        super(t);
    }
    /**
     * Public no-arg form binds the handled type to SeenIts.class.
     */
    public Response_SeenItsSerializer() {super(SeenIts.class);}
    protected Response_SeenItsSerializer(JavaType t){super(t);}
    protected Response_SeenItsSerializer(Class<?> t, boolean dc) {
        super(t, dc);
    }

    @Override
    public void serialize(SeenIts value, JsonGenerator jgen, SerializerProvider provider) throws IOException,
            JsonGenerationException {
        jgen.writeStartObject();
        
        // With feedViews null the output is just "{}".
        if (value.getFeedViews() != null) {
            jgen.writeFieldName("feed_views");
            jgen.writeObject(value.getFeedViews());
        }
        
        
        jgen.writeEndObject();
    }

}
