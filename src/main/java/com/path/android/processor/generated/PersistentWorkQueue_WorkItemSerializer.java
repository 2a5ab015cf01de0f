/*
 * Writes a PersistentWorkQueue.WorkItem as one JSON object, using keys that
 * PersistentWorkQueue_WorkItemDeserializer also reads. lastAttemptTime and attemptCount are
 * written on every call. Each other property is written only when its getter returns non-null, so
 * the reader sees the key missing rather than null and keeps the value a new WorkItem starts with.
 * Keys appear in a different order than the reader's table, which is harmless because the reader
 * matches keys by name in any order.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.services.PersistentWorkQueue;

import java.io.IOException;

public class PersistentWorkQueue_WorkItemSerializer extends StdSerializer<PersistentWorkQueue.WorkItem> {
    protected PersistentWorkQueue_WorkItemSerializer(Class<PersistentWorkQueue.WorkItem> t) {
        super(t);
    }

    public PersistentWorkQueue_WorkItemSerializer() {
        super(PersistentWorkQueue.WorkItem.class);
    }

    protected PersistentWorkQueue_WorkItemSerializer(JavaType type) {
        super(type);
    }

    /**
     * Passes the dummy flag through to StdSerializer's (Class, boolean) constructor, which accepts
     * an untyped Class.
     */
    protected PersistentWorkQueue_WorkItemSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(PersistentWorkQueue.WorkItem tmp, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        jsonGenerator.writeFieldName("lastAttemptTime");
        // writeObject hands the value to the generator's codec rather than calling a type-specific
        // write method.
        jsonGenerator.writeObject(tmp.getLastAttemptTime());

        if(tmp.getInvites() != null) {
            jsonGenerator.writeFieldName("invites");
            // Nested values such as invites go through writeObject, so the generator needs a codec
            // that can serialize their types.
            jsonGenerator.writeObject(tmp.getInvites());
        }

        if(tmp.getFriendSuggestionsData() != null) {
            jsonGenerator.writeFieldName("friendSuggestionsData");
            jsonGenerator.writeObject(tmp.getFriendSuggestionsData());
        }

        jsonGenerator.writeFieldName("attemptCount");
        jsonGenerator.writeNumber(tmp.getAttemptCount());

        if(tmp.getLifeImportTokens() != null) {
            jsonGenerator.writeFieldName("lifeImportTokens");
            jsonGenerator.writeObject(tmp.getLifeImportTokens());
        }

        if(tmp.getMomentData() != null) {
            jsonGenerator.writeFieldName("momentData");
            jsonGenerator.writeObject(tmp.getMomentData());
        }

        if(tmp.getFriendRequestIds() != null) {
            jsonGenerator.writeFieldName("friendRequestIds");
            jsonGenerator.writeObject(tmp.getFriendRequestIds());
        }

        if(tmp.getSleepMoment() != null) {
            jsonGenerator.writeFieldName("sleepMoment");
            jsonGenerator.writeObject(tmp.getSleepMoment());
        }

        if(tmp.getAcceptRequestId() != null) {
            jsonGenerator.writeFieldName("acceptRequestId");
            // Written as a plain string, which matches the reader's getValueAsString for this key.
            jsonGenerator.writeString(tmp.getAcceptRequestId());
        }

        jsonGenerator.writeEndObject();
    }
}
