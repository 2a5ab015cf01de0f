/*
 * Writes a Product.Description as a JSON object for Jackson, with body and heading read as public
 * fields and platforms read through its getter; serialize casts the value and delegates to
 * serializeFields.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Product;

public class Product_DescriptionSerializer extends StdSerializer {
    @Override
    public void serialize(Object obj, JsonGenerator g, SerializerProvider provider) throws IOException {
        // Any other class fails this cast with ClassCastException.
        serializeFields((Product.Description) obj, g, provider);
    }

    protected Product_DescriptionSerializer(Class clazz) {
        super(clazz);
    }

    public Product_DescriptionSerializer() {
        super(Product.Description.class);
    }

    protected Product_DescriptionSerializer(JavaType type) {
        super(type);
    }

    protected Product_DescriptionSerializer(Class clazz, boolean dummy) {
        super(clazz, dummy);
    }

    public void serializeFields(Product.Description instance, JsonGenerator g, SerializerProvider provider) throws IOException {
        g.writeStartObject();
        // Null values are left out; a description with only heading "New" gives {"heading":"New"}.
        if (instance.body != null) {
            g.writeFieldName("body");
            g.writeString(instance.body);
        }

        if (instance.getPlatforms() != null) {
            g.writeFieldName("platforms");
            // platforms is written by the generator's codec and sits between body and heading in
            // the output.
            g.writeObject(instance.getPlatforms());
        }

        if (instance.heading != null) {
            g.writeFieldName("heading");
            g.writeString(instance.heading);
        }

        g.writeEndObject();
    }
}
