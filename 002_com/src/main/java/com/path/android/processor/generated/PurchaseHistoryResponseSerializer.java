/*
 * Turns a PurchaseHistoryResponse into a JSON object. serialize casts the incoming value and hands
 * it to serializeFields, which opens the object, writes its one optional key and closes it. A
 * response whose list of valid purchases is null comes out as {} and carries no null member.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.PurchaseHistoryResponse;

public class PurchaseHistoryResponseSerializer extends StdSerializer{

  @Override
  public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
    serializeFields((PurchaseHistoryResponse) o, jsonGenerator, serializerProvider);
  }

  protected PurchaseHistoryResponseSerializer(Class<PurchaseHistoryResponse> t) {
    super(t);
  }

  public PurchaseHistoryResponseSerializer() {
    super(PurchaseHistoryResponse.class);
  }

  protected PurchaseHistoryResponseSerializer(JavaType javaType) {
    super(javaType);
  }

  protected PurchaseHistoryResponseSerializer(Class<PurchaseHistoryResponse> t, boolean b) {
    super(t, b);
  }

  public void serializeFields(PurchaseHistoryResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
    jgen.writeStartObject();
    // writeObject passes the value to the generator's codec, which picks a serializer from the
    // value's runtime type, so the element shape is not fixed here.
    if(value.getValidPurchases() != null) {
      jgen.writeFieldName("validPurchases");
      jgen.writeObject(value.getValidPurchases());
    }
    jgen.writeEndObject();
  }

}
