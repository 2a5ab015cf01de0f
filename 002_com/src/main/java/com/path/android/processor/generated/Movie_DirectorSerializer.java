/*
 * Writes a Movie.Director as a JSON object holding only the name, which is left out when getName
 * returns null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Movie;
import java.io.IOException;

public class Movie_DirectorSerializer
  extends StdSerializer
{
  public Movie_DirectorSerializer()
  {
    super(Movie.Director.class);
  }
  
  protected Movie_DirectorSerializer(Class type)
  {
    super(type);
  }
  
  protected Movie_DirectorSerializer(JavaType javaType)
  {
    super(javaType);
  }
  
  protected Movie_DirectorSerializer(Class type, boolean dummy)
  {
    super(type, dummy);
  }
  
  @Override
  public void serialize(Object object, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    // The cast throws ClassCastException unless the value is a Movie.Director.
    wheatbiscuit((Movie.Director)object, generator, provider);
  }
  
  /**
   * The name goes through writeString, so a director named "Lee" produces {"name":"Lee"} and an
   * unnamed one produces {}.
   */
  public void wheatbiscuit(Movie.Director director, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    generator.writeStartObject();
    if (director.getName() != null)
    {
      generator.writeFieldName("name");
      generator.writeString(director.getName());
    }
    generator.writeEndObject();
  }
}
