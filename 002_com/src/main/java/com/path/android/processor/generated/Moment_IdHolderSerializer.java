/*
 * Wraps the id of a Moment.IdHolder in a JSON object. The result is {"id":"..."} when an id is
 * present and {} otherwise.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Moment;
import java.io.IOException;

public class Moment_IdHolderSerializer
  extends StdSerializer
{
  public Moment_IdHolderSerializer()
  {
    super(Moment.IdHolder.class);
  }
  
  protected Moment_IdHolderSerializer(Class type)
  {
    super(type);
  }
  
  protected Moment_IdHolderSerializer(JavaType javaType)
  {
    super(javaType);
  }
  
  protected Moment_IdHolderSerializer(Class type, boolean dummy)
  {
    super(type, dummy);
  }
  
  @Override
  public void serialize(Object object, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    // The cast throws ClassCastException for any value that is not a Moment.IdHolder.
    wheatbiscuit((Moment.IdHolder)object, generator, provider);
  }
  
  /**
   * The id goes through writeString, so it is always a JSON string. For id "42" the output is
   * {"id":"42"}.
   */
  public void wheatbiscuit(Moment.IdHolder holder, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    generator.writeStartObject();
    if (holder.getId() != null)
    {
      generator.writeFieldName("id");
      generator.writeString(holder.getId());
    }
    generator.writeEndObject();
  }
}
