package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Product;

/**
 * Writes a Product with eleven optional keys. Each key is omitted when its getter returns null.
 */
public class ProductSerializer extends StdSerializer {
    @Override
    public void serialize(Object obj, JsonGenerator g, SerializerProvider provider) throws IOException {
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

    /**
     * Key order follows the order in this method: id comes first and version comes last.
     */
    public void serializeFields(Product instance, JsonGenerator g, SerializerProvider provider) throws IOException {
        g.writeStartObject();
        if (instance.getId() != null) {
            g.writeFieldName("id");
            g.writeString(instance.getId());
        }

        // Boxed values such as enabled are checked for null first, so false or 0 is still written
        // and only null is dropped.
        if (instance.getEnabled() != null) {
            g.writeFieldName("enabled");
            g.writeObject(instance.getEnabled());
        }

        if (instance.getTitle() != null) {
            g.writeFieldName("title");
            g.writeString(instance.getTitle());
        }

        // getPaymentInfo is written under the key "google_payment_info", which does not match the
        // getter name.
        if (instance.getPaymentInfo() != null) {
            g.writeFieldName("google_payment_info");
            g.writeObject(instance.getPaymentInfo());
        }

        if (instance.getImages() != null) {
            g.writeFieldName("images");
            g.writeObject(instance.getImages());
        }

        if (instance.getFeaturedInMessaging() != null) {
            g.writeFieldName("featuredInMessaging");
            g.writeObject(instance.getFeaturedInMessaging());
        }

        // getGooglePlayId is written under the key "googlePlayID", with "ID" in capitals. Readers
        // must match this exact case.
        if (instance.getGooglePlayId() != null) {
            g.writeFieldName("googlePlayID");
            g.writeString(instance.getGooglePlayId());
        }

        if (instance.getStickerPack() != null) {
            g.writeFieldName("stickerPack");
            g.writeObject(instance.getStickerPack());
        }

        if (instance.getLens() != null) {
            g.writeFieldName("lens");
            g.writeObject(instance.getLens());
        }

        if (instance.getDisplayIndex() != null) {
            g.writeFieldName("displayIndex");
            g.writeObject(instance.getDisplayIndex());
        }

        if (instance.getVersion() != null) {
            g.writeFieldName("version");
            g.writeObject(instance.getVersion());
        }

        g.writeEndObject();
    }
}
