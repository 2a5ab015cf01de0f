/*
 * Writes a Moment.Photo as a JSON object with one optional key, photo, whose value the generator's
 * codec serializes.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Moment;
import java.io.IOException;

public class Moment_PhotoSerializer
  extends StdSerializer
{
  public Moment_PhotoSerializer()
  {
    super(Moment.Photo.class);
  }
  
  protected Moment_PhotoSerializer(Class type)
  {
    super(type);
  }
  
  protected Moment_PhotoSerializer(JavaType javaType)
  {
    super(javaType);
  }
  
  protected Moment_PhotoSerializer(Class type, boolean dummy)
  {
    super(type, dummy);
  }
  
  @Override
  public void serialize(Object object, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    // The cast throws ClassCastException for any value that is not a Moment.Photo.
    wheatbiscuit((Moment.Photo)object, generator, provider);
  }
  
  /**
   * The inner photo value is nested under its own photo key, giving {"photo":{...}} when set and
   * {} when getPhoto returns null.
   */
  public void wheatbiscuit(Moment.Photo photo, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    generator.writeStartObject();
    if (photo.getPhoto() != null)
    {
      generator.writeFieldName("photo");
      generator.writeObject(photo.getPhoto());
    }
    generator.writeEndObject();
  }
}
