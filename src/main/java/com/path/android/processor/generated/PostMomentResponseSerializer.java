/*
 * Writes a PostMomentResponse as {"moment_id": "..."} using the key PostMomentResponseDeserializer
 * reads, or as {} when getMomentId returns null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.PostMomentResponse;

import java.io.IOException;

@SuppressWarnings("all")
public class PostMomentResponseSerializer extends StdSerializer<PostMomentResponse> {

  protected PostMomentResponseSerializer(Class<PostMomentResponse> t) {
    super(t);
  }

  /**
   * Public no-argument constructor binding the handled type to PostMomentResponse.
   */
  public PostMomentResponseSerializer() {
    super(PostMomentResponse.class);
  }

  protected PostMomentResponseSerializer(JavaType type) {
    super(type);
  }

  protected PostMomentResponseSerializer(Class<?> t, boolean dummy) {
    super(t, dummy);
  }

  @Override
  public void serialize(PostMomentResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
    jgen.writeStartObject();
    // The key is written only for a non-null id, so no JSON null is emitted for it.
    if (value.getMomentId() != null) {
      jgen.writeFieldName("moment_id");
      jgen.writeString(value.getMomentId());
    }
    jgen.writeEndObject();
  }
}
