/*
 * Serializes Product.Lens to a JSON object with an optional title and an optional description.
 * serialize casts and delegates to serializeFields, which skips each member that is null.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Product;

public class Product_LensSerializer extends StdSerializer{

  @Override
  public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
    // Precondition: o must be a Product.Lens; any other type throws ClassCastException here.
    serializeFields((Product.Lens) o, jsonGenerator, serializerProvider);
  }

  protected Product_LensSerializer(Class<Product.Lens> t) {
    super(t);
  }

  public Product_LensSerializer() {
    super(Product.Lens.class);
  }

  protected Product_LensSerializer(JavaType javaType) {
    super(javaType);
  }

  protected Product_LensSerializer(Class<Product.Lens> t, boolean b) {
    super(t, b);
  }

  public void serializeFields(Product.Lens value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
    jgen.writeStartObject();
    if(value.getTitle() != null) {
      jgen.writeFieldName("title");
      // title is written as a JSON string directly rather than through the codec.
      jgen.writeString(value.getTitle());
    }
    if(value.getDescriptions() != null) {
      // The key is the singular "description" while the getter is getDescriptions; the value
      // passes through writeObject, so for example a list comes out as {"description":[...]}.
      jgen.writeFieldName("description");
      jgen.writeObject(value.getDescriptions());
    }
    jgen.writeEndObject();
  }

}
