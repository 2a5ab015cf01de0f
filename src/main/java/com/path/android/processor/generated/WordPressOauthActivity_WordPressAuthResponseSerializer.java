/*
 * Writes a WordPressAuthResponse as a JSON object under the same four keys that
 * WordPressOauthActivity_WordPressAuthResponseDeserializer reads, so the output can be read back.
 * Each string is written only when it is non-null, so a response holding only an access token
 * becomes an object with just the "access_token" key.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.activities.oauth.WordPressOauthActivity;

import java.io.IOException;

public class WordPressOauthActivity_WordPressAuthResponseSerializer extends StdSerializer<WordPressOauthActivity.WordPressAuthResponse> {

  protected WordPressOauthActivity_WordPressAuthResponseSerializer(Class<WordPressOauthActivity.WordPressAuthResponse> t) {
    super(t);
  }

  /**
   * Public no-arg constructor that sets the handled type to WordPressAuthResponse.
   */
  public WordPressOauthActivity_WordPressAuthResponseSerializer() {
    super(WordPressOauthActivity.WordPressAuthResponse.class);
  }

  protected WordPressOauthActivity_WordPressAuthResponseSerializer(JavaType type) {
    super(type);
  }

  protected WordPressOauthActivity_WordPressAuthResponseSerializer(Class<?> t, boolean dummy) {
    super(t, dummy);
  }


  @Override
  public void serialize(com.path.activities.oauth.WordPressOauthActivity.WordPressAuthResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
    jgen.writeStartObject();
    // A null field is left out instead of being written as JSON null, so on reading back the
    // deserializer never calls that setter.
    if (value.getBlogId() != null) {
      jgen.writeFieldName("blog_id");
      jgen.writeString(value.getBlogId());
    }
    if (value.getBlogUrl() != null) {
      jgen.writeFieldName("blog_url");
      jgen.writeString(value.getBlogUrl());
    }
    if (value.getTokenType() != null) {
      jgen.writeFieldName("token_type");
      jgen.writeString(value.getTokenType());
    }
    if (value.getAccessToken() != null) {
      jgen.writeFieldName("access_token");
      jgen.writeString(value.getAccessToken());
    }

    // Closes the object opened at the start; every path writes both the start and the end.
    jgen.writeEndObject();
  }
}
