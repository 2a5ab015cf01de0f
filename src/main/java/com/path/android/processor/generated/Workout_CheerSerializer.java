/*
 * Writes a Workout.Cheer as a JSON object under the keys that Workout_CheerDeserializer reads.
 * "created" holds the fractional-seconds timestamp as a number, and "user_id" holds the user id as
 * a string when that id is present.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Workout;

import java.io.IOException;

public class Workout_CheerSerializer extends StdSerializer<Workout.Cheer> {

  protected Workout_CheerSerializer(Class<Workout.Cheer> t) {
    super(t);
  }

  public Workout_CheerSerializer() {
    super(Workout.Cheer.class);
  }

  protected Workout_CheerSerializer(JavaType type) {
    super(type);
  }

  protected Workout_CheerSerializer(Class<?> t, boolean dummy) {
    super(t, dummy);
  }


  @Override
  public void serialize(com.path.server.path.model2.Workout.Cheer value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
    jgen.writeStartObject();
    // Written with no null check, so "created" always appears; a timestamp of 12.5 is written as
    // the number 12.5.
    jgen.writeFieldName("created");
    jgen.writeNumber(value.getTimestampInFractionalSeconds());

    // A null user id is left out rather than written as JSON null.
    if (value.getUserId() != null) {
      jgen.writeFieldName("user_id");
      jgen.writeString(value.getUserId());
    }
    jgen.writeEndObject();
  }
}
