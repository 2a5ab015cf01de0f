/*
 * Writes a PhotoInfo.UserPhotoSpec as a JSON object holding "url" as a string, or as an empty
 * object {} when getUrl returns null; the key matches the name PhotoInfo_UserPhotoSpecDeserializer
 * reads.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.PhotoInfo;

import java.io.IOException;

@SuppressWarnings("all")
public class PhotoInfo_UserPhotoSpecSerializer extends StdSerializer<PhotoInfo.UserPhotoSpec> {

  protected PhotoInfo_UserPhotoSpecSerializer(Class<PhotoInfo.UserPhotoSpec> t) {
    super(t);
  }

  public PhotoInfo_UserPhotoSpecSerializer() {
    super(PhotoInfo.UserPhotoSpec.class);
  }

  protected PhotoInfo_UserPhotoSpecSerializer(JavaType type) {
    super(type);
  }

  /**
   * Forwards to the StdSerializer constructor for an unchecked Class; the flag is only passed
   * through here.
   */
  protected PhotoInfo_UserPhotoSpecSerializer(Class<?> t, boolean dummy) {
    super(t, dummy);
  }

  @Override
  public void serialize(PhotoInfo.UserPhotoSpec value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
    jgen.writeStartObject();
    if (value.getUrl() != null) {
      jgen.writeFieldName("url");
      jgen.writeString(value.getUrl());
    }
    jgen.writeEndObject();
  }
}
