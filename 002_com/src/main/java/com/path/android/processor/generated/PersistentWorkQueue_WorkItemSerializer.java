/*
 * Writes a PersistentWorkQueue.WorkItem as a JSON object for Jackson. serialize casts the value
 * and delegates to serializeFields. That method writes lastAttemptTime and attemptCount on every
 * call and each other property only when it is non-null, all in a fixed order.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.services.PersistentWorkQueue;

public class PersistentWorkQueue_WorkItemSerializer extends StdSerializer {
    @Override
    public void serialize(Object obj, JsonGenerator g, SerializerProvider provider) throws IOException {
        // Any other class fails this cast with ClassCastException before output starts.
        serializeFields((PersistentWorkQueue.WorkItem) obj, g, provider);
    }

    protected PersistentWorkQueue_WorkItemSerializer(Class clazz) {
        super(clazz);
    }

    public PersistentWorkQueue_WorkItemSerializer() {
        super(PersistentWorkQueue.WorkItem.class);
    }

    protected PersistentWorkQueue_WorkItemSerializer(JavaType type) {
        super(type);
    }

    protected PersistentWorkQueue_WorkItemSerializer(Class clazz, boolean dummy) {
        super(clazz, dummy);
    }

    public void serializeFields(PersistentWorkQueue.WorkItem instance, JsonGenerator g, SerializerProvider provider) throws IOException {
        g.writeStartObject();
        // lastAttemptTime has no null check; through writeObject a null value comes out as JSON
        // null, so the key is present even when unset.
        g.writeFieldName("lastAttemptTime");
        g.writeObject(instance.getLastAttemptTime());
        // Each optional property is dropped when null; an item with null lastAttemptTime,
        // attemptCount 2 and only momentData set gives
        // {"lastAttemptTime":null,"attemptCount":2,"momentData":...}.
        if (instance.getInvites() != null) {
            g.writeFieldName("invites");
            g.writeObject(instance.getInvites());
        }

        if (instance.getFriendSuggestionsData() != null) {
            g.writeFieldName("friendSuggestionsData");
            g.writeObject(instance.getFriendSuggestionsData());
        }

        g.writeFieldName("attemptCount");
        g.writeNumber(instance.getAttemptCount());
        if (instance.getLifeImportTokens() != null) {
            g.writeFieldName("lifeImportTokens");
            g.writeObject(instance.getLifeImportTokens());
        }

        if (instance.getMomentData() != null) {
            g.writeFieldName("momentData");
            g.writeObject(instance.getMomentData());
        }

        if (instance.getFriendRequestIds() != null) {
            g.writeFieldName("friendRequestIds");
            g.writeObject(instance.getFriendRequestIds());
        }

        if (instance.getSleepMoment() != null) {
            g.writeFieldName("sleepMoment");
            g.writeObject(instance.getSleepMoment());
        }

        // acceptRequestId is the only property here written as a plain string; attemptCount is a
        // number and the rest go through the generator's codec.
        if (instance.getAcceptRequestId() != null) {
            g.writeFieldName("acceptRequestId");
            g.writeString(instance.getAcceptRequestId());
        }

        g.writeEndObject();
    }
}
