/*
 * Serializes Product.ProductImageSet to a JSON object with up to five optional keys. serialize
 * casts and delegates to serializeFields. artistPhoto, background and pack are read as fields,
 * while the base URL and preview images come from getters. Each member is skipped when null.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Product;

public class Product_ProductImageSetSerializer extends StdSerializer{

  @Override
  public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
    // Precondition: o must be a Product.ProductImageSet, or the cast throws ClassCastException.
    serializeFields((Product.ProductImageSet) o, jsonGenerator, serializerProvider);
  }

  protected Product_ProductImageSetSerializer(Class<Product.ProductImageSet> t) {
    super(t);
  }

  public Product_ProductImageSetSerializer() {
    super(Product.ProductImageSet.class);
  }

  protected Product_ProductImageSetSerializer(JavaType javaType) {
    super(javaType);
  }

  /**
   * The boolean is passed straight through to the matching StdSerializer constructor.
   */
  protected Product_ProductImageSetSerializer(Class<Product.ProductImageSet> t, boolean b) {
    super(t, b);
  }

  public void serializeFields(Product.ProductImageSet value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
    jgen.writeStartObject();
    // Output order follows these checks: artistPhoto, background, baseURL, previewImages, pack.
    if(value.artistPhoto != null) {
      jgen.writeFieldName("artistPhoto");
      jgen.writeObject(value.artistPhoto);
    }
    if(value.background != null) {
      jgen.writeFieldName("background");
      jgen.writeObject(value.background);
    }
    if(value.getBaseUrl() != null) {
      // The key is spelled "baseURL" while the getter is getBaseUrl; the value is written directly
      // as a JSON string.
      jgen.writeFieldName("baseURL");
      jgen.writeString(value.getBaseUrl());
    }
    if(value.getPreviewImages() != null) {
      jgen.writeFieldName("previewImages");
      jgen.writeObject(value.getPreviewImages());
    }
    // For example, with only pack set the output is {"pack":...}.
    if(value.pack != null) {
      jgen.writeFieldName("pack");
      jgen.writeObject(value.pack);
    }
    jgen.writeEndObject();
  }

}
