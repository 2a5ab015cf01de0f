/*
 * Writes a SearchContactsResponse as a JSON object whose only possible key is "non-users", holding
 * the not-matched client ids. The key is omitted entirely when the ids are null. The value goes
 * through writeObject, so the generator's codec decides how the collection is rendered.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response.SearchContactsResponse;

import java.io.IOException;

public class SearchContactsResponseSerializer extends StdSerializer<SearchContactsResponse> {

    protected SearchContactsResponseSerializer(Class<SearchContactsResponse> t) {
        super(t);
    }
    /**
     * Public no-arg form binds the handled type to SearchContactsResponse.class.
     */
    public SearchContactsResponseSerializer() {super(SearchContactsResponse.class);}
    protected SearchContactsResponseSerializer(JavaType t){super(t);}
    protected SearchContactsResponseSerializer(Class<?> t, boolean dc) {
        super(t, dc);
    }

    @Override
    public void serialize(SearchContactsResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException,
            JsonGenerationException {
        jgen.writeStartObject();
        
        if (value.getNotMatchedClientIds() != null) {
            // The JSON key is the hyphenated "non-users", not the getter's name, so readers of
            // this output must expect this exact string.
            jgen.writeFieldName("non-users");
            jgen.writeObject(value.getNotMatchedClientIds());
        }
        
        
        // When the ids are null the result is "{}".
        jgen.writeEndObject();
    }

}
