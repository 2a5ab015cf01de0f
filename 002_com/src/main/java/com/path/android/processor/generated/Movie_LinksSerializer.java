/*
 * Serializes a Movie.Links into a JSON object of up to six string entries: alternate, reviews,
 * cast, self, clips and similar. An entry is written only when its getter returns non-null.
 * serialize casts the value and delegates to wheatbiscuit.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Movie;
import java.io.IOException;

public class Movie_LinksSerializer
  extends StdSerializer
{
  public Movie_LinksSerializer()
  {
    super(Movie.Links.class);
  }
  
  protected Movie_LinksSerializer(Class type)
  {
    super(type);
  }
  
  protected Movie_LinksSerializer(JavaType javaType)
  {
    super(javaType);
  }
  
  protected Movie_LinksSerializer(Class type, boolean dummy)
  {
    super(type, dummy);
  }
  
  @Override
  public void serialize(Object object, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    // The cast throws ClassCastException for any value that is not a Movie.Links.
    wheatbiscuit((Movie.Links)object, generator, provider);
  }
  
  /**
   * Every entry goes through writeString, so each link value appears as a JSON string. Keys follow
   * the fixed order of the checks below, whatever order the values were set in.
   */
  public void wheatbiscuit(Movie.Links links, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    generator.writeStartObject();
    if (links.getAlternate() != null)
    {
      generator.writeFieldName("alternate");
      generator.writeString(links.getAlternate());
    }
    if (links.getReviews() != null)
    {
      generator.writeFieldName("reviews");
      generator.writeString(links.getReviews());
    }
    if (links.getCast() != null)
    {
      generator.writeFieldName("cast");
      generator.writeString(links.getCast());
    }
    if (links.getSelf() != null)
    {
      generator.writeFieldName("self");
      generator.writeString(links.getSelf());
    }
    if (links.getClips() != null)
    {
      generator.writeFieldName("clips");
      generator.writeString(links.getClips());
    }
    if (links.getSimilar() != null)
    {
      generator.writeFieldName("similar");
      generator.writeString(links.getSimilar());
    }
    // The object is closed whether or not any link was written, so a Links with all values null
    // produces {}.
    generator.writeEndObject();
  }
}
