/*
 * Writes a MomentUpdateResponse as a JSON object holding its nudges and emotions, each only when
 * non-null; with both null the output is {}. Both values go through writeObject, so their format
 * comes from the serializers the generator's codec finds for them.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.MomentUpdateResponse;

import java.io.IOException;

public class MomentUpdateResponseSerializer extends StdSerializer<MomentUpdateResponse> {

    protected MomentUpdateResponseSerializer(Class<MomentUpdateResponse> t) {
        super(t);
    }

    /**
     * Public no-argument constructor for registration; the others pass a class or JavaType through
     * to StdSerializer.
     */
    public MomentUpdateResponseSerializer() {
        super(MomentUpdateResponse.class);
    }

    protected MomentUpdateResponseSerializer(JavaType type) {
        super(type);
    }

    protected MomentUpdateResponseSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(MomentUpdateResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        // value must be non-null, since both getters are called on it without a check.
        jgen.writeStartObject();
        if(value.getNudges() != null) {
            jgen.writeFieldName("nudges");
            jgen.writeObject(value.getNudges());
        }
        if(value.getEmotions() != null) {
            jgen.writeFieldName("emotions");
            jgen.writeObject(value.getEmotions());
        }
        jgen.writeEndObject();
    }
}
