/*
 * Writes a Product.BaseProductImageSet as a JSON object with the camelCase keys "baseURL" and
 * "feedPurchased", omitting each when null. The snake_case names the matching deserializer also
 * accepts are never produced here, so a round trip only reaches setBaseUrl and setFeedPurchased.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Product;

import java.io.IOException;

@SuppressWarnings("all")
public class Product_BaseProductImageSetSerializer extends StdSerializer<Product.BaseProductImageSet> {

  protected Product_BaseProductImageSetSerializer(Class<Product.BaseProductImageSet> t) {
    super(t);
  }

  public Product_BaseProductImageSetSerializer() {
    super(Product.BaseProductImageSet.class);
  }

  protected Product_BaseProductImageSetSerializer(JavaType type) {
    super(type);
  }

  protected Product_BaseProductImageSetSerializer(Class<?> t, boolean dummy) {
    super(t, dummy);
  }

  @Override
  public void serialize(Product.BaseProductImageSet value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
    jgen.writeStartObject();
    if (value.getBaseUrl() != null) {
      jgen.writeFieldName("baseURL");
      jgen.writeString(value.getBaseUrl());
    }
    if (value.getFeedPurchased() != null) {
      jgen.writeFieldName("feedPurchased");
      // The file-info value is serialized through writeObject and the generator's codec.
      jgen.writeObject(value.getFeedPurchased());
    }
    jgen.writeEndObject();
  }
}
