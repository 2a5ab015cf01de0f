/*
 * Writes a Movie.Cast as a JSON object with optional id, name and characters keys in that order.
 * id and name are strings, and characters is passed to the generator's codec. Any null property is
 * left out.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Movie;
import java.io.IOException;

public class Movie_CastSerializer
  extends StdSerializer
{
  public Movie_CastSerializer()
  {
    super(Movie.Cast.class);
  }
  
  protected Movie_CastSerializer(Class type)
  {
    super(type);
  }
  
  protected Movie_CastSerializer(JavaType javaType)
  {
    super(javaType);
  }
  
  protected Movie_CastSerializer(Class type, boolean dummy)
  {
    super(type, dummy);
  }
  
  @Override
  public void serialize(Object object, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    // The cast throws ClassCastException for any value that is not a Movie.Cast.
    wheatbiscuit((Movie.Cast)object, generator, provider);
  }
  
  /**
   * A cast member with id "7", name "Ann" and no characters produces {"id":"7","name":"Ann"}. With
   * everything null the output is {}.
   */
  public void wheatbiscuit(Movie.Cast cast, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    generator.writeStartObject();
    if (cast.getId() != null)
    {
      generator.writeFieldName("id");
      generator.writeString(cast.getId());
    }
    if (cast.getName() != null)
    {
      generator.writeFieldName("name");
      generator.writeString(cast.getName());
    }
    if (cast.getCharacters() != null)
    {
      generator.writeFieldName("characters");
      generator.writeObject(cast.getCharacters());
    }
    generator.writeEndObject();
  }
}
