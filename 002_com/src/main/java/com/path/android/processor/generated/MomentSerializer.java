/*
 * Turns a Moment into a JSON object using Jackson's streaming JsonGenerator. A property is written
 * only when its getter returns non-null, so absent values are left out rather than written as JSON
 * null. Jackson calls serialize, which casts the value and hands it to wheatbiscuit. wheatbiscuit
 * opens the object, writes each key before its value, and closes the object. Text properties go
 * through writeString. Every other property goes through writeObject, which passes the value to
 * the generator's codec for serialization.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Moment;
import java.io.IOException;

public class MomentSerializer
  extends StdSerializer
{
  /**
   * The only public constructor. It binds the serializer to Moment, so StdSerializer reports
   * Moment as the handled type.
   */
  public MomentSerializer()
  {
    super(Moment.class);
  }
  
  /**
   * The protected constructors pass their arguments unchanged to the matching StdSerializer
   * constructor, so a subclass can target another Class or JavaType.
   */
  protected MomentSerializer(Class type)
  {
    super(type);
  }
  
  protected MomentSerializer(JavaType javaType)
  {
    super(javaType);
  }
  
  /**
   * The boolean is not read here; it only selects the StdSerializer overload that takes a raw
   * Class.
   */
  protected MomentSerializer(Class type, boolean dummy)
  {
    super(type, dummy);
  }
  
  /**
   * Jackson's entry point. The cast throws ClassCastException for any value that is not a Moment,
   * so the serializer only works when registered for Moment or its subtypes.
   */
  @Override
  public void serialize(Object object, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    wheatbiscuit((Moment)object, generator, provider);
  }
  
  /**
   * Keys come out in the order of the checks below, and a null property is skipped with its key.
   * For example, a Moment with only id "m1" and headline "Hi" produces
   * {"headline":"Hi","id":"m1"}, and an all-null Moment produces {}.
   */
  public void wheatbiscuit(Moment moment, JsonGenerator generator, SerializerProvider provider)
    throws IOException
  {
    // writeStartObject must come first and writeEndObject last. Each writeFieldName must be
    // followed by exactly one value write, or the generator rejects the next call.
    generator.writeStartObject();
    if (moment.getHeadline() != null)
    {
      generator.writeFieldName("headline");
      generator.writeString(moment.getHeadline());
    }
    if (moment.getInnerCircle() != null)
    {
      generator.writeFieldName("inner_circle");
      generator.writeObject(moment.getInnerCircle());
    }
    if (moment.getSeenItsByUserId() != null)
    {
      generator.writeFieldName("seen_its");
      generator.writeObject(moment.getSeenItsByUserId());
    }
    if (moment.getLocation() != null)
    {
      generator.writeFieldName("location");
      generator.writeObject(moment.getLocation());
    }
    if (moment.getState() != null)
    {
      generator.writeFieldName("state");
      generator.writeObject(moment.getState());
    }
    if (moment.getCurrentNudgeType() != null)
    {
      generator.writeFieldName("currentNudgeType");
      generator.writeObject(moment.getCurrentNudgeType());
    }
    if (moment.getType() != null)
    {
      generator.writeFieldName("type");
      generator.writeObject(moment.getType());
    }
    if (moment.getAmbient() != null)
    {
      generator.writeFieldName("ambient");
      generator.writeObject(moment.getAmbient());
    }
    if (moment.getPeopleMetadata() != null)
    {
      generator.writeFieldName("people");
      generator.writeObject(moment.getPeopleMetadata());
    }
    if (moment.getIsPrivate() != null)
    {
      generator.writeFieldName("private");
      generator.writeObject(moment.getIsPrivate());
    }
    if (moment.getId() != null)
    {
      generator.writeFieldName("id");
      generator.writeString(moment.getId());
    }
    if (moment.getMusicId() != null)
    {
      generator.writeFieldName("music_id");
      generator.writeString(moment.getMusicId());
    }
    // The creation time goes through writeString, so it appears in the JSON as a string, not a
    // number.
    if (moment.getCreatedInSeconds() != null)
    {
      generator.writeFieldName("created");
      generator.writeString(moment.getCreatedInSeconds());
    }
    if (moment.getApi() != null)
    {
      generator.writeFieldName("api");
      generator.writeObject(moment.getApi());
    }
    if (moment.getCurrentEmotionType() != null)
    {
      generator.writeFieldName("currentEmotionType");
      generator.writeObject(moment.getCurrentEmotionType());
    }
    if (moment.getUserId() != null)
    {
      generator.writeFieldName("user_id");
      generator.writeString(moment.getUserId());
    }
    if (moment.getSubheadline() != null)
    {
      generator.writeFieldName("subheadline");
      generator.writeString(moment.getSubheadline());
    }
    if (moment.getVideo() != null)
    {
      generator.writeFieldName("video");
      generator.writeObject(moment.getVideo());
    }
    if (moment.getSeenItsByUserId() != null)
    {
      generator.writeFieldName("seenItsByUserId");
      generator.writeObject(moment.getSeenItsByUserId());
    }
    if (moment.getPlaceId() != null)
    {
      generator.writeFieldName("place_id");
      generator.writeString(moment.getPlaceId());
    }
    if (moment.getMovieId() != null)
    {
      generator.writeFieldName("movie_id");
      generator.writeString(moment.getMovieId());
    }
    // The server-side creation time is written under the key visible_ts, which does not match the
    // getter name. Like created, it is written as a string.
    if (moment.getCreatedOnServerInSeconds() != null)
    {
      generator.writeFieldName("visible_ts");
      generator.writeString(moment.getCreatedOnServerInSeconds());
    }
    if (moment.getSharedUserIds() != null)
    {
      generator.writeFieldName("shared_user_ids");
      generator.writeObject(moment.getSharedUserIds());
    }
    if (moment.getBookId() != null)
    {
      generator.writeFieldName("book_id");
      generator.writeString(moment.getBookId());
    }
    if (moment.getPhoto() != null)
    {
      generator.writeFieldName("photo");
      generator.writeObject(moment.getPhoto());
    }
    if (moment.getCustomId() != null)
    {
      generator.writeFieldName("custom_id");
      generator.writeString(moment.getCustomId());
    }
    if (moment.getWorkout() != null)
    {
      generator.writeFieldName("workout");
      generator.writeObject(moment.getWorkout());
    }
    // This runs even when no property was written, so the object is always closed.
    generator.writeEndObject();
  }
}
