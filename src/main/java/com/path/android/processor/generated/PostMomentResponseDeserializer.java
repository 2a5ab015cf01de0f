/*
 * Reads a JSON object into a new PostMomentResponse, taking the "moment_id" field as a string and
 * ignoring every other field. Field names map to a case number via internalMap, with
 * valueAssignerMap consulted only when the cache returns -1. The answer, or -2 for unknown names,
 * is stored back for later calls. On entry the parser must be on START_OBJECT or a null token; on
 * return it sits on the object's END_OBJECT.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.response2.PostMomentResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public class PostMomentResponseDeserializer extends StdDeserializer<PostMomentResponse> {

  public static final PostMomentResponseDeserializer instance = new PostMomentResponseDeserializer();

  /**
   * Name-to-case table; "moment_id" is case 0, and any other name ends up as -2 in the cache.
   */
  private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
  private static InternalizedStringToIntMap internalMap;

  static {
    valueAssignerMap.put("moment_id", 0);

    internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
  }

  private PostMomentResponseDeserializer() {
    super(PostMomentResponse.class);
  }

  protected PostMomentResponseDeserializer(Class<?> vc) {
    super(vc);
  }

  protected PostMomentResponseDeserializer(JavaType valueType) {
    super(valueType);
  }

  /**
   * Tells Jackson this deserializer may be cached and reused.
   */
  @Override
  public boolean isCachable() { return true; }

  @Override
  public PostMomentResponse deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
    Integer assigner;
    JsonToken jsonToken;
    PostMomentResponse value = null;

    jsonToken = jp.getCurrentToken();
    if (jsonToken == JsonToken.VALUE_NULL) {
      return null;
    }

    if (jsonToken != JsonToken.START_OBJECT) {
      // Any other start token, such as a bare string, is an error.
      throw ctxt.wrongTokenException(jp, jsonToken, "PostMomentResponseDeserializer should start with START_OBJECT token");
    }

    value = new PostMomentResponse();

    while (true) {
      jsonToken = jp.nextToken();
      if (jsonToken == null) {
        throw ctxt.endOfInputException(PostMomentResponse.class);
      }

      if (jsonToken == JsonToken.FIELD_NAME) {
        // The second and later occurrences of a name are answered from the cache without touching
        // valueAssignerMap.
        assigner = internalMap.get(jp.getCurrentName());

        if (assigner == -1) {
          assigner = valueAssignerMap.get(jp.getCurrentName());
          if (assigner == null) {
            assigner = -2;
          }

          //cache the lookup for this field name, -2 marks an unknown field
          internalMap.put(jp.getCurrentName(), assigner);
        }

        jsonToken = jp.nextToken();

        switch (assigner) {
          case 0:
            // A numeric id such as 123 is read as the text "123".
            value.setMomentId(jp.getValueAsString());
            break;
          default:
            // Skip an unknown value: arrays and objects via skipChildren, while scalars are
            // already consumed.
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
        throw ctxt.wrongTokenException(jp, jsonToken, "this should be a field name token");
      }
    }
    return value;
  }
}
