/*
 * Writes a Features.Messaging as a JSON object by reading its fields directly.
 * max_number_of_participants and send_typing are written on every call. ping_interval appears only
 * when the pingInterval field is non-null. serialize casts its argument and delegates to
 * writeFields.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Features;

import java.io.IOException;

public class Features_MessagingSerializer extends StdSerializer {

    public
    @Override
    void serialize(Object modelObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Other types throw ClassCastException.
        writeFields((Features.Messaging) modelObject, jgen, provider);
    }

    protected Features_MessagingSerializer(Class t) {
        super(t);
    }

    public Features_MessagingSerializer() {
        // The handled type is Features.Messaging.
        super(Features.Messaging.class);
    }

    protected Features_MessagingSerializer(JavaType type) {
        super(type);
    }

    protected Features_MessagingSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }

    public void writeFields(Features.Messaging input, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();


        // "max_number_of_participants"
        jgen.writeFieldName("max_number_of_participants");
        // Written with no null check, so the key is present in every output.
        jgen.writeNumber(input.maxNumberOfParticipants);


        // "ping_interval"
        if (input.pingInterval != null) {
            jgen.writeFieldName("ping_interval");
            // writeObject hands the value to the generator's codec; when the field is null, the
            // key is left out entirely rather than written as null.
            jgen.writeObject(input.pingInterval);

        }
        // "send_typing"
        jgen.writeFieldName("send_typing");
        // Key order ends here: max_number_of_participants, then ping_interval if present, then
        // send_typing.
        jgen.writeBoolean(input.sendTyping);

        jgen.writeEndObject();
    }
}
