/*
 * Serializes a Moment.Emotions into a JSON object with optional users and current keys, in that
 * order. Each value is written through the generator's codec and left out when null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Moment;
import java.io.IOException;

public class Moment_EmotionsSerializer
  extends StdSerializer
{
  public Moment_EmotionsSerializer()
  {
    super(Moment.Emotions.class);
  }
  
  protected Moment_EmotionsSerializer(Class type)
  {
    super(type);
  }
  
  protected Moment_EmotionsSerializer(JavaType javaType)
  {
    super(javaType);
  }
  
  protected Moment_EmotionsSerializer(Class type, boolean dummy)
  {
    super(type, dummy);
  }
  
  @Override
  public void serialize(Object object, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    // The cast throws ClassCastException unless the value is a Moment.Emotions.
    wheatbiscuit((Moment.Emotions)object, generator, provider);
  }
  
  /**
   * Each key is independent. If users is set and current is null, only users is written. If both
   * are null, the output is {}. If both are set, users always precedes current.
   */
  public void wheatbiscuit(Moment.Emotions emotions, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    generator.writeStartObject();
    if (emotions.getUsers() != null)
    {
      generator.writeFieldName("users");
      generator.writeObject(emotions.getUsers());
    }
    if (emotions.getCurrent() != null)
    {
      generator.writeFieldName("current");
      generator.writeObject(emotions.getCurrent());
    }
    generator.writeEndObject();
  }
}
