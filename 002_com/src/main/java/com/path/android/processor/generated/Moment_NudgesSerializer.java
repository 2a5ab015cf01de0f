/*
 * Writes a Moment.Nudges as a JSON object whose single optional entry holds the value of
 * getNudges, serialized by the generator's codec.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Moment;
import java.io.IOException;

public class Moment_NudgesSerializer
  extends StdSerializer
{
  public Moment_NudgesSerializer()
  {
    super(Moment.Nudges.class);
  }
  
  protected Moment_NudgesSerializer(Class type)
  {
    super(type);
  }
  
  protected Moment_NudgesSerializer(JavaType javaType)
  {
    super(javaType);
  }
  
  protected Moment_NudgesSerializer(Class type, boolean dummy)
  {
    super(type, dummy);
  }
  
  @Override
  public void serialize(Object object, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    // The cast throws ClassCastException unless the value is a Moment.Nudges.
    wheatbiscuit((Moment.Nudges)object, generator, provider);
  }
  
  /**
   * The value from getNudges is stored under the key users, and whatever reads this JSON must look
   * there. When getNudges returns null the output is {}.
   */
  public void wheatbiscuit(Moment.Nudges nudges, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    generator.writeStartObject();
    if (nudges.getNudges() != null)
    {
      generator.writeFieldName("users");
      generator.writeObject(nudges.getNudges());
    }
    generator.writeEndObject();
  }
}
