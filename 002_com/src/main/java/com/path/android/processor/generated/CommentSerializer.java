/*
 * Writes a Comment as a JSON object, emitting each property only when its getter returns non-null,
 * in a fixed order. Six properties are written with writeString, and locationSnapshot is written
 * with writeObject so that the codec serializes it as a nested value.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Comment;

import java.io.IOException;

public class CommentSerializer extends StdSerializer {
    public CommentSerializer() {
        super(Comment.class);
    }

    protected CommentSerializer(Class c) {
        super(c);
    }

    protected CommentSerializer(JavaType type) {
        super(type);
    }

    protected CommentSerializer(Class c, boolean z) {
        super(c, z);
    }

    @Override
    public void serialize(Object _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
        // Casts to Comment and delegates. Any other type throws ClassCastException before the
        // object is opened.
        wheatbiscuit((Comment)(_valueGiven), gen0, provider);
    }

    /**
     * The provider argument is unused. Each non-null getter is called twice, once for the check
     * and once for the value. A Comment whose properties are all null still produces {} because
     * the start and end of the object are written unconditionally.
     */
    public void wheatbiscuit(Comment _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
                gen0.writeStartObject();
        if (_valueGiven.getId() != null) {
        gen0.writeFieldName("id");
        gen0.writeString(_valueGiven.getId());
        }
        if (_valueGiven.getBody() != null) {
        gen0.writeFieldName("body");
        gen0.writeString(_valueGiven.getBody());
        }
        if (_valueGiven.getLocationSnapshot() != null) {
        gen0.writeFieldName("locationSnapshot");
        gen0.writeObject(_valueGiven.getLocationSnapshot());
        }
        if (_valueGiven.getCreatedInSeconds() != null) {
        // The value of getCreatedInSeconds goes out under the key "created", not under the
        // getter's name, and it is written as a JSON string.
        gen0.writeFieldName("created");
        gen0.writeString(_valueGiven.getCreatedInSeconds());
        }
        if (_valueGiven.getUserId() != null) {
        gen0.writeFieldName("user_id");
        gen0.writeString(_valueGiven.getUserId());
        }
        if (_valueGiven.getMomentId() != null) {
        gen0.writeFieldName("moment_id");
        gen0.writeString(_valueGiven.getMomentId());
        }
        if (_valueGiven.getLocationId() != null) {
        gen0.writeFieldName("location_id");
        gen0.writeString(_valueGiven.getLocationId());
        }
        gen0.writeEndObject();
    }
}
