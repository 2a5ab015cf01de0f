/*
 * Writes a Moment.VideoWithPhoto as a JSON object with optional photo and video keys. Both values
 * go through the generator's codec, and either is left out when null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Moment;
import java.io.IOException;

public class Moment_VideoWithPhotoSerializer
  extends StdSerializer
{
  public Moment_VideoWithPhotoSerializer()
  {
    super(Moment.VideoWithPhoto.class);
  }
  
  protected Moment_VideoWithPhotoSerializer(Class type)
  {
    super(type);
  }
  
  protected Moment_VideoWithPhotoSerializer(JavaType javaType)
  {
    super(javaType);
  }
  
  protected Moment_VideoWithPhotoSerializer(Class type, boolean dummy)
  {
    super(type, dummy);
  }
  
  @Override
  public void serialize(Object object, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    // The cast throws ClassCastException for any value that is not a Moment.VideoWithPhoto.
    wheatbiscuit((Moment.VideoWithPhoto)object, generator, provider);
  }
  
  /**
   * photo always precedes video when both are set. With only a video the output has just the video
   * key, and with neither it is {}.
   */
  public void wheatbiscuit(Moment.VideoWithPhoto videoWithPhoto, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    generator.writeStartObject();
    if (videoWithPhoto.getPhoto() != null)
    {
      generator.writeFieldName("photo");
      generator.writeObject(videoWithPhoto.getPhoto());
    }
    if (videoWithPhoto.getVideo() != null)
    {
      generator.writeFieldName("video");
      generator.writeObject(videoWithPhoto.getVideo());
    }
    generator.writeEndObject();
  }
}
