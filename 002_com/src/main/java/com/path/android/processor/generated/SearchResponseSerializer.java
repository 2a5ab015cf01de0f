/*
 * Writes each SearchResponse as the empty JSON object {}. serialize casts the value and delegates
 * to serializeFields, which opens and closes an object without reading any member of the value.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.SearchResponse;

public class SearchResponseSerializer extends StdSerializer{

  @Override
  public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
    // Precondition: o must be a SearchResponse or null; any other type throws ClassCastException.
    serializeFields((SearchResponse) o, jsonGenerator, serializerProvider);
  }

  protected SearchResponseSerializer(Class<SearchResponse> t) {
    super(t);
  }

  public SearchResponseSerializer() {
    super(SearchResponse.class);
  }

  protected SearchResponseSerializer(JavaType javaType) {
    super(javaType);
  }

  protected SearchResponseSerializer(Class<SearchResponse> t, boolean b) {
    super(t, b);
  }

  public void serializeFields(SearchResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
    // The value is never dereferenced, so even a null value yields {}.
    jgen.writeStartObject();
    jgen.writeEndObject();
  }

}
