/*
 * Writes a Workout as a JSON object with up to three keys, markers, cheers and points, each
 * included only when its getter returns non-null. The values go through writeObject, so their JSON
 * form comes from the codec attached to the generator, which writeObject needs.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Workout;

import java.io.IOException;

public class WorkoutSerializer extends StdSerializer<Workout> {

  protected WorkoutSerializer(Class<Workout> t) {
    super(t);
  }

  /**
   * Public no-arg constructor that sets the handled type to Workout.
   */
  public WorkoutSerializer() {
    super(Workout.class);
  }

  protected WorkoutSerializer(JavaType type) {
    super(type);
  }

  protected WorkoutSerializer(Class<?> t, boolean dummy) {
    super(t, dummy);
  }


  @Override
  public void serialize(Workout value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
    jgen.writeStartObject();
    // A null value is left out entirely rather than written as JSON null; the same rule applies to
    // cheers and points below.
    if (value.getMarkers() != null) {
      jgen.writeFieldName("markers");
      jgen.writeObject(value.getMarkers());
    }

    if (value.getCheers() != null) {
      jgen.writeFieldName("cheers");
      jgen.writeObject(value.getCheers());
    }

    if (value.getPoints() != null) {
      jgen.writeFieldName("points");
      jgen.writeObject(value.getPoints());
    }

    // Closes the object opened at the start, whichever keys were written.
    jgen.writeEndObject();
  }
}
