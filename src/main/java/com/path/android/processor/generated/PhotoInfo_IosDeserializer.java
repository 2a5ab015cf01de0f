/*
 * Reads a JSON object into a new PhotoInfo.Ios, sending the four image entries to
 * PhotoInfo_FileInfoDeserializer and skipping any other field. Each field name resolves to a case
 * number through internalMap first, falling back to valueAssignerMap when that returns -1 and
 * caching the outcome. Both static maps are therefore shared by every call. deserialize expects
 * the parser on the object's START_OBJECT, or on a null token, and returns with it on the matching
 * END_OBJECT.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.PhotoInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public class PhotoInfo_IosDeserializer extends StdDeserializer<PhotoInfo.Ios> {

  /**
   * Single shared instance, built with the private no-argument constructor.
   */
  public static final PhotoInfo_IosDeserializer instance = new PhotoInfo_IosDeserializer();

  /**
   * Fixed table from JSON field name to case number for the switch in deserialize; for example
   * "2x" maps to 2, which calls setMedium.
   */
  private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
  /**
   * Lookup cache sized to the number of known names; deserialize treats a get result of -1 as not
   * yet cached and stores -2 for names that match no case.
   */
  private static InternalizedStringToIntMap internalMap;

  static {
    valueAssignerMap.put("2x_thumb", 0);
    valueAssignerMap.put("1x_thumb", 1);
    valueAssignerMap.put("2x", 2);
    valueAssignerMap.put("1x", 3);

    internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
  }

  private PhotoInfo_IosDeserializer() {
    super(PhotoInfo.Ios.class);
  }

  protected PhotoInfo_IosDeserializer(Class<?> vc) {
    super(vc);
  }

  protected PhotoInfo_IosDeserializer(JavaType valueType) {
    super(valueType);
  }

  /**
   * Returning true lets Jackson cache and reuse this deserializer.
   */
  @Override
  public boolean isCachable() { return true; }

  @Override
  public PhotoInfo.Ios deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
    Integer assigner;
    JsonToken jsonToken;
    PhotoInfo.Ios value = null;

    jsonToken = jp.getCurrentToken();
    // A JSON null yields null rather than an empty object.
    if (jsonToken == JsonToken.VALUE_NULL) {
      return null;
    }

    if (jsonToken != JsonToken.START_OBJECT) {
      throw ctxt.wrongTokenException(jp, jsonToken, "PhotoInfo_IosDeserializer should start with START_OBJECT token");
    }

    value = new PhotoInfo.Ios();

    // Each pass consumes one field name and its value; only END_OBJECT leaves the loop, and
    // running out of tokens raises an end-of-input error.
    while (true) {
      jsonToken = jp.nextToken();
      if (jsonToken == null) {
        throw ctxt.endOfInputException(PhotoInfo.Ios.class);
      }

      if (jsonToken == JsonToken.FIELD_NAME) {
        assigner = internalMap.get(jp.getCurrentName());

        if (assigner == -1) {
          assigner = valueAssignerMap.get(jp.getCurrentName());
          if (assigner == null) {
            assigner = -2;
          }

          //cache the lookup for this field name, -2 marks an unknown field
          internalMap.put(jp.getCurrentName(), assigner);
        }

        // Advance onto the value so each setter or the skip logic starts at the value's first
        // token.
        jsonToken = jp.nextToken();

        switch (assigner) {
          case 0:
            value.setMediumThumb(PhotoInfo_FileInfoDeserializer.instance.deserialize(jp, ctxt));
            break;
          case 1:
            value.setSmallThumb(PhotoInfo_FileInfoDeserializer.instance.deserialize(jp, ctxt));
            break;
          case 2:
            value.setMedium(PhotoInfo_FileInfoDeserializer.instance.deserialize(jp, ctxt));
            break;
          case 3:
            value.setSmall(PhotoInfo_FileInfoDeserializer.instance.deserialize(jp, ctxt));
            break;
          default:
            // For an unknown field, a scalar value was already consumed by the nextToken above,
            // while an array or object is skipped through its matching end so the next pass lands
            // on a field name. For {"2x":{...},"extra":[1,2]}, "2x" resolves to 2 and reaches
            // setMedium, while "extra" resolves to -2, is cached as such, and its array is
            // skipped.
            switch (jsonToken) {
              case START_ARRAY:
              case START_OBJECT:
                jp.skipChildren();
                break;
              default://no op
            }
        }

      } else if (jsonToken == JsonToken.END_OBJECT) {
        break;
      } else {
        // Anything other than a field name or END_OBJECT inside the object is rejected.
        throw ctxt.wrongTokenException(jp, jsonToken, "this should be a field name token");
      }
    }
    return value;
  }
}
