/*
 * Writes a Product as a JSON object for Jackson, reading mostly public fields and stickerPack
 * through its getter. serialize casts the value and delegates to serializeFields, which writes
 * each non-null property in a fixed order.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Product;

public class ProductSerializer extends StdSerializer {
    @Override
    public void serialize(Object obj, JsonGenerator g, SerializerProvider provider) throws IOException {
        // Any other class fails this cast with ClassCastException.
        serializeFields((Product) obj, g, provider);
    }

    protected ProductSerializer(Class clazz) {
        super(clazz);
    }

    public ProductSerializer() {
        super(Product.class);
    }

    protected ProductSerializer(JavaType type) {
        super(type);
    }

    protected ProductSerializer(Class clazz, boolean dummy) {
        super(clazz, dummy);
    }

    public void serializeFields(Product instance, JsonGenerator g, SerializerProvider provider) throws IOException {
        g.writeStartObject();
        // Every property here is optional, so a product with all values null serializes to {}; the
        // fields are read from another package and must stay public.
        if (instance.id != null) {
            g.writeFieldName("id");
            g.writeString(instance.id);
        }

        if (instance.enabled != null) {
            g.writeFieldName("enabled");
            // enabled and the other non-string values go through writeObject, so the generator's
            // codec decides their JSON shape.
            g.writeObject(instance.enabled);
        }

        if (instance.title != null) {
            g.writeFieldName("title");
            g.writeString(instance.title);
        }

        if (instance.paymentInfo != null) {
            // paymentInfo is written under a key that differs from its field name, and
            // googlePlayId below uses different capitalization in its key; the keys are literals,
            // so renaming a field does not change the output.
            g.writeFieldName("google_payment_info");
            g.writeObject(instance.paymentInfo);
        }

        if (instance.images != null) {
            g.writeFieldName("images");
            g.writeObject(instance.images);
        }

        if (instance.featuredInMessaging != null) {
            g.writeFieldName("featuredInMessaging");
            g.writeObject(instance.featuredInMessaging);
        }

        if (instance.googlePlayId != null) {
            g.writeFieldName("googlePlayID");
            g.writeString(instance.googlePlayId);
        }

        // stickerPack is the one property read through a getter rather than a field, so whatever
        // that getter does runs during serialization.
        if (instance.getStickerPack() != null) {
            g.writeFieldName("stickerPack");
            g.writeObject(instance.getStickerPack());
        }

        if (instance.lens != null) {
            g.writeFieldName("lens");
            g.writeObject(instance.lens);
        }

        if (instance.displayIndex != null) {
            g.writeFieldName("displayIndex");
            g.writeObject(instance.displayIndex);
        }

        if (instance.version != null) {
            g.writeFieldName("version");
            g.writeObject(instance.version);
        }

        g.writeEndObject();
    }
}
