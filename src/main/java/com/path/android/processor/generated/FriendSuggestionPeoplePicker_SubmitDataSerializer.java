/*
 * Writes a friend-suggestion picker submission as a JSON object with at most two members, userId
 * and suggestIds. Each member is emitted only when its getter returns non-null, so a missing value
 * leaves the key out instead of writing JSON null, and a submission with both null becomes {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.activities.FriendSuggestionPeoplePicker;

import java.io.IOException;

/**
 * NOTE: this is a generated class. Please do not change this class as all the changes will be gone when compiled again.
 */
public class FriendSuggestionPeoplePicker_SubmitDataSerializer extends StdSerializer<FriendSuggestionPeoplePicker.SubmitData> {
    protected FriendSuggestionPeoplePicker_SubmitDataSerializer(Class<FriendSuggestionPeoplePicker.SubmitData> t) {
        super(t);
    }

    /**
     * The no-argument form fixes the handled type to the submission class, so the serializer can
     * be created without passing a type.
     */
    public FriendSuggestionPeoplePicker_SubmitDataSerializer() {
        super(FriendSuggestionPeoplePicker.SubmitData.class);
    }

    protected FriendSuggestionPeoplePicker_SubmitDataSerializer(JavaType t) {
        super(t);
    }

    protected FriendSuggestionPeoplePicker_SubmitDataSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(FriendSuggestionPeoplePicker.SubmitData obj, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        if(obj.getUserId() != null) {
            jsonGenerator.writeFieldName("userId");
            jsonGenerator.writeString(obj.getUserId());
        }
        // suggestIds goes through writeObject, so its contents are written by the generator's
        // codec rather than here; userId above is written directly as a string.
        if(obj.getSuggestIds() != null) {
            jsonGenerator.writeFieldName("suggestIds");
            jsonGenerator.writeObject(obj.getSuggestIds());
        }
        jsonGenerator.writeEndObject();
    }
}
