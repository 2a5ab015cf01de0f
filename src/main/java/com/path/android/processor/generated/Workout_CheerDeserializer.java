/*
 * Reads a JSON object into a Workout.Cheer: "created" becomes a double timestamp through
 * setTimestampInFractionalSeconds, "user_id" becomes a string, and other keys are skipped with
 * their values. Key names are resolved by a fixed static key-to-index table and a static cache of
 * names already seen, shared by every call, with unknown names cached as -2. deserialize expects
 * the parser on START_OBJECT or VALUE_NULL and returns after the matching END_OBJECT.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Workout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Workout_CheerDeserializer extends StdDeserializer<Workout.Cheer> {

  public static final Workout_CheerDeserializer instance = new Workout_CheerDeserializer();

  private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
  private static InternalizedStringToIntMap internalMap;

  static {
    // The JSON key "created" feeds the fractional-seconds timestamp. The values 0 and 1 must match
    // the case labels in deserialize.
    valueAssignerMap.put("created", 0);
    valueAssignerMap.put("user_id", 1);
    internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
  }

  private Workout_CheerDeserializer() {
    super(Workout.Cheer.class);
  }

  protected Workout_CheerDeserializer(Class<?> valueClass) {
    super(valueClass);
  }

  protected  Workout_CheerDeserializer(JavaType valueType) {
    super(valueType);
  }

  @Override
  public boolean isCachable() {
    return true;
  }

  @Override
  public com.path.server.path.model2.Workout.Cheer deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
    JsonToken jt = jp.getCurrentToken();
    // A JSON null yields a null Cheer.
    if(jt == JsonToken.VALUE_NULL) return null;

    if(jt != JsonToken.START_OBJECT) {
      throw ctxt.wrongTokenException(jp, jt, "Workout_CheerDeserializer should start with START_OBJECT token");
    }

    Workout.Cheer ret = new Workout.Cheer();

    Integer assigner;
    int idx = -1;
    while (true) {
      jt = jp.nextToken();
      if (jt == null) {
        // Input that ends before the closing brace fails here.
        throw ctxt.endOfInputException(Workout.Cheer.class);
      }
      switch (jt) {
        case FIELD_NAME:
          // The code treats -1 as a name not yet cached; it then resolves the name from the fixed
          // table and stores the result, with unknown names stored as -2.
          idx = internalMap.get(jp.getCurrentName());
          if(idx == -1) {
            assigner = valueAssignerMap.get(jp.getCurrentName());
            idx = assigner != null ? assigner : -2;
            internalMap.put(jp.getCurrentName(), idx);
          }
          jt = jp.nextToken();
          switch (idx) {
            case 0:
              // getValueAsDouble converts the current value: a number such as 12.5 stays 12.5, an
              // integer 12 becomes 12.0, and a JSON null gives 0.0.
              ret.setTimestampInFractionalSeconds(jp.getValueAsDouble());
              continue;
            case 1:
              // A JSON null gives null, and a number such as 7 is stored as the string "7".
              ret.setUserId(jp.getValueAsString());
              continue;

            default:
              // Unknown key: scalars are already consumed, while a nested object or array is
              // passed over by skipChildren.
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
          // Reached only for a value token outside the listed kinds; reading then continues with
          // the next token.
          break;
        case END_OBJECT:
          // Keys that never appeared leave their setters uncalled.
          return ret;
        default:
          throw ctxt.wrongTokenException(jp, jt, "this should be a field name token");
      }
    }
  }
}
