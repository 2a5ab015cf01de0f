/*
 * Serializes Product.PaymentInfo to a JSON object by reading its fields directly rather than
 * through getters. serialize casts and delegates to serializeFields. price is written on every
 * call, and store_id and type are written only when non-null.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Product;

public class Product_PaymentInfoSerializer extends StdSerializer{

  @Override
  public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
    // Precondition: o must be a Product.PaymentInfo; any other type throws ClassCastException.
    serializeFields((Product.PaymentInfo) o, jsonGenerator, serializerProvider);
  }

  protected Product_PaymentInfoSerializer(Class<Product.PaymentInfo> t) {
    super(t);
  }

  public Product_PaymentInfoSerializer() {
    super(Product.PaymentInfo.class);
  }

  protected Product_PaymentInfoSerializer(JavaType javaType) {
    super(javaType);
  }

  protected Product_PaymentInfoSerializer(Class<Product.PaymentInfo> t, boolean b) {
    super(t, b);
  }

  public void serializeFields(Product.PaymentInfo value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
    jgen.writeStartObject();
    // price has no null check, so the key is present in every output; for example with storeId and
    // type both null the result is {"price":...}.
    jgen.writeFieldName("price");
    jgen.writeNumber(value.price);
    if(value.storeId != null) {
      // The snake_case key "store_id" differs from the field name storeId, and the value is
      // written as a plain string.
      jgen.writeFieldName("store_id");
      jgen.writeString(value.storeId);
    }
    if(value.type != null) {
      jgen.writeFieldName("type");
      jgen.writeObject(value.type);
    }
    jgen.writeEndObject();
  }

}
