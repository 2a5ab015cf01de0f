/*
 * Serializes a SearchPeopleResponse to a JSON object with at most one key. serialize casts and
 * delegates to serializeFields, which reads the peopleList field directly and writes it through
 * the generator's codec when it is not null.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.SearchPeopleResponse;

public class SearchPeopleResponseSerializer extends StdSerializer{

  @Override
  public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
    // Precondition: o must be a SearchPeopleResponse, or the cast throws ClassCastException.
    serializeFields((SearchPeopleResponse) o, jsonGenerator, serializerProvider);
  }

  protected SearchPeopleResponseSerializer(Class<SearchPeopleResponse> t) {
    super(t);
  }

  public SearchPeopleResponseSerializer() {
    super(SearchPeopleResponse.class);
  }

  protected SearchPeopleResponseSerializer(JavaType javaType) {
    super(javaType);
  }

  protected SearchPeopleResponseSerializer(Class<SearchPeopleResponse> t, boolean b) {
    super(t, b);
  }

  public void serializeFields(SearchPeopleResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
    jgen.writeStartObject();
    if(value.peopleList != null) {
      // The key is "people", not the field name peopleList; for example a list of two people gives
      // {"people":[...]}, and a null list gives {}.
      jgen.writeFieldName("people");
      jgen.writeObject(value.peopleList);
    }
    jgen.writeEndObject();
  }

}
