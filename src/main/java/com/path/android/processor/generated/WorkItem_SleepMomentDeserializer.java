/*
 * Reads a JSON object into a SleepMoment. "location" is handed to LocationDeserializer.instance,
 * "isSleeping" goes through the parser's boolean conversion, and other keys are skipped along with
 * their values. Key names are resolved through a fixed static key-to-index table and a static
 * cache of names already seen, shared across calls, with unknown names cached as -2. deserialize
 * expects the parser on START_OBJECT or VALUE_NULL and returns after the matching END_OBJECT.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.services.PersistentWorkQueue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WorkItem_SleepMomentDeserializer extends StdDeserializer<PersistentWorkQueue.WorkItem.SleepMoment> {

  public static final WorkItem_SleepMomentDeserializer instance = new WorkItem_SleepMomentDeserializer();

  private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
  private static InternalizedStringToIntMap internalMap;

  static {
    // The values 0 and 1 must match the case labels in deserialize.
    valueAssignerMap.put("location", 0);
    valueAssignerMap.put("isSleeping", 1);
    internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
  }

  private WorkItem_SleepMomentDeserializer() {
    super(PersistentWorkQueue.WorkItem.SleepMoment.class);
  }

  protected WorkItem_SleepMomentDeserializer(Class<?> valueClass) {
    super(valueClass);
  }

  protected  WorkItem_SleepMomentDeserializer(JavaType valueType) {
    super(valueType);
  }

  @Override
  public boolean isCachable() {
    return true;
  }

  @Override
  public com.path.services.PersistentWorkQueue.WorkItem.SleepMoment deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
    JsonToken jt = jp.getCurrentToken();
    // A JSON null yields a null SleepMoment rather than an empty one.
    if(jt == JsonToken.VALUE_NULL) return null;

    if(jt != JsonToken.START_OBJECT) {
      throw ctxt.wrongTokenException(jp, jt, "WorkItem_SleepMomentDeserializer should start with START_OBJECT token");
    }

    PersistentWorkQueue.WorkItem.SleepMoment ret = new PersistentWorkQueue.WorkItem.SleepMoment();

    Integer assigner;
    int idx = -1;
    while (true) {
      jt = jp.nextToken();
      if (jt == null) {
        // Input that ends before the closing brace fails here, because nextToken returns null only
        // at end of input.
        throw ctxt.endOfInputException(PersistentWorkQueue.WorkItem.SleepMoment.class);
      }
      switch (jt) {
        case FIELD_NAME:
          // The code treats -1 as a first sighting of a name. It then looks the name up in the
          // fixed table and caches the index, or -2 when the name is unknown.
          idx = internalMap.get(jp.getCurrentName());
          if(idx == -1) {
            assigner = valueAssignerMap.get(jp.getCurrentName());
            idx = assigner != null ? assigner : -2;
            internalMap.put(jp.getCurrentName(), idx);
          }
          jt = jp.nextToken();
          switch (idx) {
            case 0:
              // The parser now sits on the location value and shares the same parser and context
              // with LocationDeserializer. The next nextToken in this loop assumes that call has
              // left the parser on the last token of the location value.
              ret.setLocation(LocationDeserializer.instance.deserialize(jp, ctxt));
              continue;
            case 1:
              // getValueAsBoolean converts the current token: JSON true gives true, an integer
              // such as 1 gives true, and JSON null gives false.
              ret.setSleeping(jp.getValueAsBoolean());
              continue;

            default:
              // Unknown key: scalar values are already consumed, and a nested object or array is
              // passed over by skipChildren so its inner keys are not taken as this object's keys.
              switch (jt) {
                case FIELD_NAME:
                case VALUE_EMBEDDED_OBJECT:
                case VALUE_STRING:
                case VALUE_NUMBER_INT:
                case VALUE_NUMBER_FLOAT:
                case VALUE_TRUE:
                case VALUE_FALSE:
                case VALUE_NULL:
                case END_OBJECT:
                case END_ARRAY:
                  continue;

                case START_ARRAY:
                case START_OBJECT:
                  jp.skipChildren();
                  continue;
              }
          }
          // Reached only for a value token outside the listed kinds; the loop then reads the next
          // token.
          break;
        case END_OBJECT:
          // Keys absent from the JSON leave their setters uncalled.
          return ret;
        default:
          throw ctxt.wrongTokenException(jp, jt, "this should be a field name token");
      }
    }
  }
}
