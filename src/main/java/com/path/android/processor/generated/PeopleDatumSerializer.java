/*
 * Writes a PeopleDatum as a JSON object for Jackson by reading its fields directly rather than
 * through getters. serialize casts the value and delegates to serializeFields, which writes five
 * string fields and a type value in a fixed order.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.PeopleDatum;

public class PeopleDatumSerializer extends StdSerializer {
    @Override
    public void serialize(Object obj, JsonGenerator g, SerializerProvider provider) throws IOException {
        // Any other class fails this cast with ClassCastException.
        serializeFields((PeopleDatum) obj, g, provider);
    }

    protected PeopleDatumSerializer(Class clazz) {
        super(clazz);
    }

    public PeopleDatumSerializer() {
        super(PeopleDatum.class);
    }

    protected PeopleDatumSerializer(JavaType type) {
        super(type);
    }

    protected PeopleDatumSerializer(Class clazz, boolean dummy) {
        super(clazz, dummy);
    }

    public void serializeFields(com.path.server.path.model2.PeopleDatum instance, JsonGenerator g, SerializerProvider provider) throws IOException {
        g.writeStartObject();
        // Because these fields are read from another package, they must stay public; each null
        // field is left out of the object.
        if (instance.id != null) {
            g.writeFieldName("id");
            g.writeString(instance.id);
        }

        if (instance.firstName != null) {
            // firstName and lastName use the snake_case keys first_name and last_name, while the
            // other keys match their field names.
            g.writeFieldName("first_name");
            g.writeString(instance.firstName);
        }

        if (instance.phone != null) {
            g.writeFieldName("phone");
            g.writeString(instance.phone);
        }

        if (instance.email != null) {
            g.writeFieldName("email");
            g.writeString(instance.email);
        }

        if (instance.lastName != null) {
            g.writeFieldName("last_name");
            g.writeString(instance.lastName);
        }

        if (instance.type != null) {
            g.writeFieldName("type");
            // type goes through writeObject and the generator's codec; the other five are plain
            // strings.
            g.writeObject(instance.type);
        }

        g.writeEndObject();
    }
}
