/*
 * Serializes a Moment.SeenIts into a JSON object holding a total count and, when present, the
 * users value. serialize casts the value and delegates to wheatbiscuit.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Moment;
import java.io.IOException;

public class Moment_SeenItsSerializer
  extends StdSerializer
{
  public Moment_SeenItsSerializer()
  {
    super(Moment.SeenIts.class);
  }
  
  protected Moment_SeenItsSerializer(Class type)
  {
    super(type);
  }
  
  protected Moment_SeenItsSerializer(JavaType javaType)
  {
    super(javaType);
  }
  
  protected Moment_SeenItsSerializer(Class type, boolean dummy)
  {
    super(type, dummy);
  }
  
  @Override
  public void serialize(Object object, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    // The cast throws ClassCastException unless the value is a Moment.SeenIts.
    wheatbiscuit((Moment.SeenIts)object, generator, provider);
  }
  
  public void wheatbiscuit(Moment.SeenIts seenIts, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    // total is written first and has no null check, so every output carries it. users is checked
    // and may be missing. A SeenIts with total 3 and no users gives {"total":3}.
    generator.writeStartObject();
    generator.writeFieldName("total");
    generator.writeNumber(seenIts.getTotal());
    if (seenIts.getUsers() != null)
    {
      generator.writeFieldName("users");
      generator.writeObject(seenIts.getUsers());
    }
    generator.writeEndObject();
  }
}
