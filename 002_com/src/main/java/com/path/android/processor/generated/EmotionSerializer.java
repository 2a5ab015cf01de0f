/*
 * Turns an Emotion into a JSON object for Jackson: serialize casts the incoming value and hands it
 * to serializeFields, which writes the braces and the keys in a fixed order. timestampMs is always
 * written, while userId, momentId and user are written only when non-null, so absent values drop
 * out instead of becoming JSON null.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Emotion;

public class EmotionSerializer extends StdSerializer {
    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // A value of another class fails here with ClassCastException; a null value passes the
        // cast but then fails at the first getter call in serializeFields.
        serializeFields((Emotion)value, jgen, provider);
    }

    protected EmotionSerializer(Class t) {
        super(t);
    }

    public EmotionSerializer() {
        super(Emotion.class);
    }

    protected EmotionSerializer(JavaType type) {
        super(type);
    }

    protected EmotionSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    
    


    public void serializeFields(com.path.server.path.model2.Emotion value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        jgen.writeFieldName("timestampMs");
        jgen.writeObject(value.getTimestampMs());
        if (value.getUserId()!=null) {
            jgen.writeFieldName("userId");
            jgen.writeString(value.getUserId());
			   
        }

        if (value.getMomentId()!=null) {
            jgen.writeFieldName("momentId");
            jgen.writeString(value.getMomentId());
			   
        }

        if (value.getUser()!=null) {
            jgen.writeFieldName("user");
            jgen.writeObject(value.getUser());
			   
        }

        jgen.writeEndObject(); 
    }
}
