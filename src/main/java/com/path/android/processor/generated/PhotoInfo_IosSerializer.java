/*
 * Writes a PhotoInfo.Ios as a JSON object with the keys "2x_thumb", "1x_thumb", "2x" and "1x", the
 * same names PhotoInfo_IosDeserializer reads back into the matching setters, leaving out any key
 * whose getter returns null.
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
public class PhotoInfo_IosSerializer extends StdSerializer<PhotoInfo.Ios> {

  protected PhotoInfo_IosSerializer(Class<PhotoInfo.Ios> t) {
    super(t);
  }

  public PhotoInfo_IosSerializer() {
    super(PhotoInfo.Ios.class);
  }

  protected PhotoInfo_IosSerializer(JavaType type) {
    super(type);
  }

  /**
   * Passes the boolean through to the StdSerializer constructor that takes an unchecked Class.
   */
  protected PhotoInfo_IosSerializer(Class<?> t, boolean dummy) {
    super(t, dummy);
  }

  @Override
  public void serialize(PhotoInfo.Ios value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
    jgen.writeStartObject();
    if (value.getMediumThumb() != null) {
      jgen.writeFieldName("2x_thumb");
      // Nested values go through writeObject, so the generator's codec picks their serializer.
      jgen.writeObject(value.getMediumThumb());
    }
    if (value.getSmallThumb() != null) {
      jgen.writeFieldName("1x_thumb");
      jgen.writeObject(value.getSmallThumb());
    }
    if (value.getMedium() != null) {
      jgen.writeFieldName("2x");
      jgen.writeObject(value.getMedium());
    }
    if (value.getSmall() != null) {
      jgen.writeFieldName("1x");
      jgen.writeObject(value.getSmall());
    }
    jgen.writeEndObject();
  }
}
