/*
 * Serializes Response.SeenIts to a JSON object with at most one key. serialize casts and delegates
 * to serializeFields, which writes the feed views value under a snake_case name when it is not
 * null and writes {} when it is.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.Response;

public class Response_SeenItsSerializer extends StdSerializer{

  @Override
  public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
    // Precondition: o must be a Response.SeenIts; any other type throws ClassCastException here.
    serializeFields((Response.SeenIts) o, jsonGenerator, serializerProvider);
  }

  protected Response_SeenItsSerializer(Class<Response.SeenIts> t) {
    super(t);
  }

  public Response_SeenItsSerializer() {
    super(Response.SeenIts.class);
  }

  protected Response_SeenItsSerializer(JavaType javaType) {
    super(javaType);
  }

  protected Response_SeenItsSerializer(Class<Response.SeenIts> t, boolean b) {
    super(t, b);
  }

  public void serializeFields(Response.SeenIts value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
    jgen.writeStartObject();
    if(value.getFeedViews() != null) {
      // The key is "feed_views" although the getter is getFeedViews; renaming it here changes the
      // wire format that readers expect.
      jgen.writeFieldName("feed_views");
      jgen.writeObject(value.getFeedViews());
    }
    jgen.writeEndObject();
  }

}
