/*
 * Writes a FriendSuggestionPeoplePicker.SubmitData as a JSON object of userId, written as a
 * string, and suggestIds, written through writeObject. Each is skipped when null. serialize casts
 * its argument and passes it to writeFields, which brackets the fields with the start-object and
 * end-object calls. With userId "u1" and suggestIds null, the output is {"userId":"u1"}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.activities.FriendSuggestionPeoplePicker;

import java.io.IOException;

public class FriendSuggestionPeoplePicker_SubmitDataSerializer extends StdSerializer {

    public
    @Override
    void serialize(Object modelObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Input that is not a SubmitData throws ClassCastException.
        writeFields((FriendSuggestionPeoplePicker.SubmitData) modelObject, jgen, provider);
    }

    protected FriendSuggestionPeoplePicker_SubmitDataSerializer(Class t) {
        super(t);
    }

    public FriendSuggestionPeoplePicker_SubmitDataSerializer() {
        // The handled type is the nested SubmitData class.
        super(FriendSuggestionPeoplePicker.SubmitData.class);
    }

    protected FriendSuggestionPeoplePicker_SubmitDataSerializer(JavaType type) {
        super(type);
    }

    protected FriendSuggestionPeoplePicker_SubmitDataSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }

    public void writeFields(FriendSuggestionPeoplePicker.SubmitData input, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        // "userId"
        if (input.getUserId() != null) {
            jgen.writeFieldName("userId");
            jgen.writeString(input.getUserId());
        }

        // "suggestIds"
        if (input.getSuggestIds() != null) {
            jgen.writeFieldName("suggestIds");
            // The ids value is serialized by the generator's codec, not by this class.
            jgen.writeObject(input.getSuggestIds());

        }

        jgen.writeEndObject();
    }
}
