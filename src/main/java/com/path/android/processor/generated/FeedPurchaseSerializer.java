/*
 * Turns a FeedPurchase into one JSON object through Jackson's streaming generator, and serialize
 * is the only method with logic. Each of the four properties is written only when its getter
 * returns non-null, so an absent value is left out instead of being written as JSON null. When
 * every getter returns null the output is just {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.FeedPurchase;

import java.io.IOException;

public class FeedPurchaseSerializer extends StdSerializer<FeedPurchase> {

    protected FeedPurchaseSerializer(Class<FeedPurchase> t) {
        super(t);
    }

    /**
     * The no-argument constructor binds the handled type to FeedPurchase, and the protected
     * overloads only forward their arguments to StdSerializer.
     */
    public FeedPurchaseSerializer() {
        super(FeedPurchase.class);
    }

    protected FeedPurchaseSerializer(JavaType javaType) {
        super(javaType);
    }

    protected FeedPurchaseSerializer(Class<?> aClass, boolean b) {
        super(aClass, b);
    }

    @Override
    public void serialize(FeedPurchase feedPurchase, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        // Start and end calls must stay paired, and each writeFieldName must be followed by
        // exactly one value write, or the generator raises JsonGenerationException.
        jsonGenerator.writeStartObject();
        if (feedPurchase.getId() != null) {
            jsonGenerator.writeFieldName("id");
            jsonGenerator.writeString(feedPurchase.getId());
        }
        if (feedPurchase.getProduct() != null) {
            jsonGenerator.writeFieldName("product");
            // product goes through writeObject, so the generator's codec picks the serializer for
            // the nested value instead of this method writing a string.
            jsonGenerator.writeObject(feedPurchase.getProduct());
        }
        if (feedPurchase.getProductId() != null) {
            // Output keys here are snake_case ("product_id") even though the getters are
            // camelCase.
            jsonGenerator.writeFieldName("product_id");
            jsonGenerator.writeString(feedPurchase.getProductId());
        }
        if (feedPurchase.getProductName() != null) {
            jsonGenerator.writeFieldName("product_name");
            jsonGenerator.writeString(feedPurchase.getProductName());
        }
        jsonGenerator.writeEndObject();
    }
}
