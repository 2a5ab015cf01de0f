/*
 * Serializes Response.FeedViews to a JSON object whose only possible key is "users". serialize
 * casts the value and delegates to serializeFields, which writes the users value through the
 * generator's codec when it is present.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.Response;

public class Response_FeedViewsSerializer extends StdSerializer{

  @Override
  public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
    serializeFields((Response.FeedViews) o, jsonGenerator, serializerProvider);
  }

  protected Response_FeedViewsSerializer(Class<Response.FeedViews> t) {
    super(t);
  }

  public Response_FeedViewsSerializer() {
    super(Response.FeedViews.class);
  }

  protected Response_FeedViewsSerializer(JavaType javaType) {
    super(javaType);
  }

  protected Response_FeedViewsSerializer(Class<Response.FeedViews> t, boolean b) {
    super(t, b);
  }

  public void serializeFields(Response.FeedViews value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
    jgen.writeStartObject();
    // Example: users null gives {}; users set gives {"users":...}, with the nested shape left to
    // the codec's serializer for that value.
    if(value.getUsers() != null) {
      jgen.writeFieldName("users");
      jgen.writeObject(value.getUsers());
    }
    jgen.writeEndObject();
  }

}
