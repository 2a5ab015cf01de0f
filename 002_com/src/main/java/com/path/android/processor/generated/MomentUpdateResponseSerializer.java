/*
 * Turns a MomentUpdateResponse into a JSON object with optional nudges and emotions keys.
 * serialize casts the value and passes it to wheatbiscuit, which writes each key only when its
 * value is non-null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.MomentUpdateResponse;
import java.io.IOException;

public class MomentUpdateResponseSerializer
  extends StdSerializer
{
  /**
   * The public constructor binds the serializer to MomentUpdateResponse. The protected ones
   * forward to the matching StdSerializer constructors for subclasses.
   */
  public MomentUpdateResponseSerializer()
  {
    super(MomentUpdateResponse.class);
  }
  
  protected MomentUpdateResponseSerializer(Class type)
  {
    super(type);
  }
  
  protected MomentUpdateResponseSerializer(JavaType javaType)
  {
    super(javaType);
  }
  
  protected MomentUpdateResponseSerializer(Class type, boolean dummy)
  {
    super(type, dummy);
  }
  
  @Override
  public void serialize(Object object, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    wheatbiscuit((MomentUpdateResponse)object, generator, provider);
  }
  
  /**
   * Both values go through writeObject, so their JSON shape comes from whatever serializer the
   * generator's codec resolves for their types. A response with neither value set becomes {}.
   */
  public void wheatbiscuit(MomentUpdateResponse response, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    generator.writeStartObject();
    if (response.getNudges() != null)
    {
      generator.writeFieldName("nudges");
      generator.writeObject(response.getNudges());
    }
    if (response.getEmotions() != null)
    {
      generator.writeFieldName("emotions");
      generator.writeObject(response.getEmotions());
    }
    generator.writeEndObject();
  }
}
