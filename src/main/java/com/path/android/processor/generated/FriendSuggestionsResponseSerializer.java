/*
 * Wraps a friend-suggestions response as a JSON object whose only possible member is
 * friendSuggestions; when the getter returns null the output is an empty object {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.FriendSuggestionsResponse;

import java.io.IOException;

public class FriendSuggestionsResponseSerializer extends StdSerializer<FriendSuggestionsResponse> {
    protected FriendSuggestionsResponseSerializer(Class<FriendSuggestionsResponse> t) {
        super(t);
    }

    public FriendSuggestionsResponseSerializer() {
        super(FriendSuggestionsResponse.class);
    }

    protected FriendSuggestionsResponseSerializer(JavaType t) {
        super(t);
    }

    protected FriendSuggestionsResponseSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(FriendSuggestionsResponse obj, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        // The collection is passed to writeObject, so writing each element is left to the
        // generator's codec instead of being done in this class.
        if(obj.getFriendSuggestions() != null) {
            jsonGenerator.writeFieldName("friendSuggestions");
            jsonGenerator.writeObject(obj.getFriendSuggestions());
        }
        jsonGenerator.writeEndObject();
    }
}
