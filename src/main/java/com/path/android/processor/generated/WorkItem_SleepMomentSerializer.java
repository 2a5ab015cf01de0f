/*
 * Writes a SleepMoment as a JSON object under the keys that WorkItem_SleepMomentDeserializer
 * reads. location is left out when null and otherwise goes to writeObject, so its JSON form comes
 * from the generator's codec. isSleeping is always written.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.services.PersistentWorkQueue;

import java.io.IOException;

public class WorkItem_SleepMomentSerializer extends StdSerializer<PersistentWorkQueue.WorkItem.SleepMoment> {

  protected WorkItem_SleepMomentSerializer(Class<PersistentWorkQueue.WorkItem.SleepMoment> t) {
    super(t);
  }

  public WorkItem_SleepMomentSerializer() {
    super(PersistentWorkQueue.WorkItem.SleepMoment.class);
  }

  protected WorkItem_SleepMomentSerializer(JavaType type) {
    super(type);
  }

  protected WorkItem_SleepMomentSerializer(Class<?> t, boolean dummy) {
    super(t, dummy);
  }


  @Override
  public void serialize(PersistentWorkQueue.WorkItem.SleepMoment value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
    jgen.writeStartObject();
    if (value.getLocation() != null) {
      jgen.writeFieldName("location");
      jgen.writeObject(value.getLocation());
    }

    // Written without a null check, so an object with no location still produces an "isSleeping"
    // key, for example {"isSleeping":false}.
    jgen.writeFieldName("isSleeping");
    jgen.writeBoolean(value.isSleeping());

    jgen.writeEndObject();
  }
}
