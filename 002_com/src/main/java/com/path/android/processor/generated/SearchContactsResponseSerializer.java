/*
 * Serializes a SearchContactsResponse to a JSON object with at most one key. serialize casts and
 * delegates to serializeFields, which writes the unmatched client ids when they are non-null and
 * leaves the object empty otherwise.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response.SearchContactsResponse;

public class SearchContactsResponseSerializer extends StdSerializer{

  @Override
  public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
    // Precondition: o must be a SearchContactsResponse, or the cast throws ClassCastException.
    serializeFields((SearchContactsResponse) o, jsonGenerator, serializerProvider);
  }

  protected SearchContactsResponseSerializer(Class<SearchContactsResponse> t) {
    super(t);
  }

  public SearchContactsResponseSerializer() {
    super(SearchContactsResponse.class);
  }

  protected SearchContactsResponseSerializer(JavaType javaType) {
    super(javaType);
  }

  protected SearchContactsResponseSerializer(Class<SearchContactsResponse> t, boolean b) {
    super(t, b);
  }

  public void serializeFields(SearchContactsResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
    jgen.writeStartObject();
    if(value.getNotMatchedClientIds() != null) {
      // The JSON key is the hyphenated "non-users", not a name derived from
      // getNotMatchedClientIds; for example a list of two ids comes out as {"non-users":[...]}, so
      // readers must look up that exact key.
      jgen.writeFieldName("non-users");
      jgen.writeObject(value.getNotMatchedClientIds());
    }
    jgen.writeEndObject();
  }

}
