/*
 * Writes a FriendGroup as a JSON object whose keys do not all match the getters: "v" comes from
 * getLastVersion, "list" from getUids and "available" from getAvailableSpace. serialize casts its
 * argument and delegates to writeFields. limit, count, list and available are omitted when null,
 * while v is written on every call. A group with only lastVersion set produces an object holding
 * just "v".
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.FriendGroup;

import java.io.IOException;

public class FriendGroupSerializer extends StdSerializer {

    public
    @Override
    void serialize(Object modelObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Input that is not a FriendGroup throws ClassCastException.
        writeFields((FriendGroup) modelObject, jgen, provider);
    }

    protected FriendGroupSerializer(Class t) {
        super(t);
    }

    public FriendGroupSerializer() {
        // The handled type is FriendGroup.
        super(FriendGroup.class);
    }

    protected FriendGroupSerializer(JavaType type) {
        super(type);
    }

    protected FriendGroupSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }

    public void writeFields(FriendGroup input, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        if (input.getLimit() != null) {
        // "limit"
            jgen.writeFieldName("limit");
            // The value is passed to the generator's codec, so the limit value's own type decides
            // its JSON form.
            jgen.writeObject(input.getLimit());

        }


        // "v"
        jgen.writeFieldName("v");
        // The version goes out on every call, with no null check, under the one-letter key v.
        jgen.writeNumber(input.getLastVersion());

        if (input.getCount() != null) {
        // "count"
            jgen.writeFieldName("count");
            jgen.writeObject(input.getCount());

        }

        if (input.getUids() != null) {
        // "list"
            jgen.writeFieldName("list");
            // The uids value is stored under "list", so readers looking for "uids" will not find
            // it.
            jgen.writeObject(input.getUids());

        }

        if (input.getAvailableSpace() != null) {
        // "available"
            jgen.writeFieldName("available");
            // Stored under "available" rather than under the getter's name.
            jgen.writeObject(input.getAvailableSpace());

        }

        jgen.writeEndObject();
    }
}
