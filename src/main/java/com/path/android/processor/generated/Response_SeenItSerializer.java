/*
 * Serializes Response.SeenIt to a JSON object built from its fields. serialize casts and delegates
 * to serializeFields. The timestamp is written on every call, while user_id and user are added
 * only when non-null.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.Response;

public class Response_SeenItSerializer extends StdSerializer{

  @Override
  public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
    // Precondition: o must be a Response.SeenIt, or the cast throws ClassCastException.
    serializeFields((Response.SeenIt) o, jsonGenerator, serializerProvider);
  }

  protected Response_SeenItSerializer(Class<Response.SeenIt> t) {
    super(t);
  }

  public Response_SeenItSerializer() {
    super(Response.SeenIt.class);
  }

  protected Response_SeenItSerializer(JavaType javaType) {
    super(javaType);
  }

  protected Response_SeenItSerializer(Class<Response.SeenIt> t, boolean b) {
    super(t, b);
  }

  public void serializeFields(Response.SeenIt value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
    jgen.writeStartObject();
    // There is no null check here, so "timestamp" is present in every output; the value of
    // timestampInSeconds is written unchanged.
    jgen.writeFieldName("timestamp");
    jgen.writeNumber(value.timestampInSeconds);
    if(value.userId != null) {
      // userId is written directly as a string under the snake_case key "user_id".
      jgen.writeFieldName("user_id");
      jgen.writeString(value.userId);
    }
    if(value.user != null) {
      // user goes through writeObject; for example with userId null and user set the output is
      // {"timestamp":...,"user":...}.
      jgen.writeFieldName("user");
      jgen.writeObject(value.user);
    }
    jgen.writeEndObject();
  }

}
