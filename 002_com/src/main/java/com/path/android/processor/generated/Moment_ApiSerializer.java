/*
 * Writes a Moment.Api as a JSON object with at most one key, subtype, which is left out when
 * getSubtype returns null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Moment;
import java.io.IOException;

public class Moment_ApiSerializer
  extends StdSerializer
{
  public Moment_ApiSerializer()
  {
    super(Moment.Api.class);
  }
  
  protected Moment_ApiSerializer(Class type)
  {
    super(type);
  }
  
  protected Moment_ApiSerializer(JavaType javaType)
  {
    super(javaType);
  }
  
  protected Moment_ApiSerializer(Class type, boolean dummy)
  {
    super(type, dummy);
  }
  
  @Override
  public void serialize(Object object, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    // The cast throws ClassCastException for any value that is not a Moment.Api.
    wheatbiscuit((Moment.Api)object, generator, provider);
  }
  
  /**
   * The subtype goes through writeObject, so the generator's codec decides its JSON form. With no
   * subtype the output is {}.
   */
  public void wheatbiscuit(Moment.Api api, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    generator.writeStartObject();
    if (api.getSubtype() != null)
    {
      generator.writeFieldName("subtype");
      generator.writeObject(api.getSubtype());
    }
    generator.writeEndObject();
  }
}
