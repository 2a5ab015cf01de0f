/*
 * Serializes a Purchase to a JSON object with up to four optional keys read from its fields.
 * serialize casts and delegates to serializeFields. id and productId are written as plain strings,
 * status and created go through the codec, and each is omitted when null.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Purchase;

public class PurchaseSerializer extends StdSerializer{

  @Override
  public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
    // Precondition: o must be a Purchase; any other type throws ClassCastException at this cast.
    serializeFields((Purchase) o, jsonGenerator, serializerProvider);
  }

  protected PurchaseSerializer(Class<Purchase> t) {
    super(t);
  }

  public PurchaseSerializer() {
    super(Purchase.class);
  }

  protected PurchaseSerializer(JavaType javaType) {
    super(javaType);
  }

  protected PurchaseSerializer(Class<Purchase> t, boolean b) {
    super(t, b);
  }

  public void serializeFields(Purchase value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
    jgen.writeStartObject();
    // Keys come out in the order id, product_id, status, created; for example a purchase with only
    // id and status set gives {"id":...,"status":...}.
    if(value.id != null) {
      jgen.writeFieldName("id");
      jgen.writeString(value.id);
    }
    if(value.productId != null) {
      // The snake_case key "product_id" is what readers of this JSON see, not the field name
      // productId.
      jgen.writeFieldName("product_id");
      jgen.writeString(value.productId);
    }
    if(value.status != null) {
      jgen.writeFieldName("status");
      jgen.writeObject(value.status);
    }
    if(value.created != null) {
      jgen.writeFieldName("created");
      // created is handed to writeObject, so its JSON form depends on how the codec is set up for
      // its type.
      jgen.writeObject(value.created);
    }
    jgen.writeEndObject();
  }

}
