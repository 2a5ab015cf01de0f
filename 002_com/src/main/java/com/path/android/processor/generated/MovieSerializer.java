/*
 * Serializes a Movie into a JSON object through the streaming JsonGenerator, writing a key only
 * for properties whose getter returns non-null. serialize casts the value and delegates to
 * wheatbiscuit, which writes keys in a fixed order. Text fields such as title, description and
 * rated use writeString. Every other property uses writeObject and is serialized by the
 * generator's codec.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Movie;
import java.io.IOException;

public class MovieSerializer
  extends StdSerializer
{
  public MovieSerializer()
  {
    super(Movie.class);
  }
  
  protected MovieSerializer(Class type)
  {
    super(type);
  }
  
  protected MovieSerializer(JavaType javaType)
  {
    super(javaType);
  }
  
  protected MovieSerializer(Class type, boolean dummy)
  {
    super(type, dummy);
  }
  
  @Override
  public void serialize(Object object, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    // The cast throws ClassCastException unless the value is a Movie.
    wheatbiscuit((Movie)object, generator, provider);
  }
  
  /**
   * Key names mix styles: some copy the getter (fromFeed, yearString) and some are snake_case
   * (critics_consensus, total_views), so each literal must match what readers expect. A Movie with
   * only id "9" and title "Up" gives {"id":"9","title":"Up"}.
   */
  public void wheatbiscuit(Movie movie, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    generator.writeStartObject();
    if (movie.getFromFeed() != null)
    {
      generator.writeFieldName("fromFeed");
      generator.writeObject(movie.getFromFeed());
    }
    if (movie.getGenres() != null)
    {
      generator.writeFieldName("genres");
      generator.writeObject(movie.getGenres());
    }
    if (movie.getCriticsConsensus() != null)
    {
      generator.writeFieldName("critics_consensus");
      generator.writeString(movie.getCriticsConsensus());
    }
    if (movie.getLocalCreatedNanotime() != null)
    {
      generator.writeFieldName("localCreatedNanotime");
      generator.writeObject(movie.getLocalCreatedNanotime());
    }
    if (movie.getRuntime() != null)
    {
      generator.writeFieldName("runtime");
      generator.writeObject(movie.getRuntime());
    }
    // yearString and year are separate properties and both are written when set. yearString is
    // always a JSON string, while year's form depends on the codec.
    if (movie.getYearString() != null)
    {
      generator.writeFieldName("yearString");
      generator.writeString(movie.getYearString());
    }
    if (movie.getLinks() != null)
    {
      generator.writeFieldName("links");
      generator.writeObject(movie.getLinks());
    }
    if (movie.getId() != null)
    {
      generator.writeFieldName("id");
      generator.writeString(movie.getId());
    }
    if (movie.getTitle() != null)
    {
      generator.writeFieldName("title");
      generator.writeString(movie.getTitle());
    }
    // The value of getCasts is written under the singular key cast.
    if (movie.getCasts() != null)
    {
      generator.writeFieldName("cast");
      generator.writeObject(movie.getCasts());
    }
    if (movie.getDescription() != null)
    {
      generator.writeFieldName("description");
      generator.writeString(movie.getDescription());
    }
    if (movie.getAbridgedDirectors() != null)
    {
      generator.writeFieldName("abridged_directors");
      generator.writeObject(movie.getAbridgedDirectors());
    }
    if (movie.getRatingString() != null)
    {
      generator.writeFieldName("ratingString");
      generator.writeString(movie.getRatingString());
    }
    if (movie.getYear() != null)
    {
      generator.writeFieldName("year");
      generator.writeObject(movie.getYear());
    }
    if (movie.getRated() != null)
    {
      generator.writeFieldName("rated");
      generator.writeString(movie.getRated());
    }
    if (movie.getDirectors() != null)
    {
      generator.writeFieldName("directors");
      generator.writeObject(movie.getDirectors());
    }
    if (movie.getTotalViews() != null)
    {
      generator.writeFieldName("total_views");
      generator.writeObject(movie.getTotalViews());
    }
    if (movie.getPosters() != null)
    {
      generator.writeFieldName("posters");
      generator.writeObject(movie.getPosters());
    }
    if (movie.getRatings() != null)
    {
      generator.writeFieldName("ratings");
      generator.writeObject(movie.getRatings());
    }
    // The object is closed unconditionally, so an all-null Movie still produces {}.
    generator.writeEndObject();
  }
}
