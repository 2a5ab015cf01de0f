/*
 * Serializes a SearchResult to a JSON object with up to four optional keys: search term ids,
 * search terms, created and keywordAndFeed. serialize casts and delegates to serializeFields. Each
 * key is skipped when its getter returns null.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.SearchResult;

public class SearchResultSerializer extends StdSerializer{

  @Override
  public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
    // Precondition: o must be a SearchResult; any other type throws ClassCastException.
    serializeFields((SearchResult) o, jsonGenerator, serializerProvider);
  }

  protected SearchResultSerializer(Class<SearchResult> t) {
    super(t);
  }

  public SearchResultSerializer() {
    super(SearchResult.class);
  }

  protected SearchResultSerializer(JavaType javaType) {
    super(javaType);
  }

  protected SearchResultSerializer(Class<SearchResult> t, boolean b) {
    super(t, b);
  }

  public void serializeFields(SearchResult value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
    jgen.writeStartObject();
    // Keys are written in this order; for example a result with only searchTerms and created set
    // gives {"searchTerms":...,"created":...}.
    if(value.getSearchTermIds() != null) {
      jgen.writeFieldName("searchTermIds");
      jgen.writeObject(value.getSearchTermIds());
    }
    if(value.getSearchTerms() != null) {
      jgen.writeFieldName("searchTerms");
      jgen.writeObject(value.getSearchTerms());
    }
    if(value.getCreated() != null) {
      jgen.writeFieldName("created");
      // created goes through writeObject, so its JSON form depends on how the codec is set up to
      // serialize that type.
      jgen.writeObject(value.getCreated());
    }
    if(value.getKeywordAndFeed() != null) {
      jgen.writeFieldName("keywordAndFeed");
      // Unlike the other three members, keywordAndFeed is written directly as a JSON string with
      // writeString and does not pass through the codec.
      jgen.writeString(value.getKeywordAndFeed());
    }
    jgen.writeEndObject();
  }

}
