/*
 * Reads a JSON object into a new PhotoInfo.UserPhotoSpec, keeping only the "url" field and
 * skipping all others. Names resolve to a case number through the static internalMap cache,
 * falling back to valueAssignerMap when it returns -1 and storing the result, -2 for unknown
 * names. The parser must be on START_OBJECT or a null token on entry and is left on the matching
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
public class PhotoInfo_UserPhotoSpecDeserializer extends StdDeserializer<PhotoInfo.UserPhotoSpec> {

  /**
   * Single shared instance; Jackson may keep it because isCachable returns true.
   */
  public static final PhotoInfo_UserPhotoSpecDeserializer instance = new PhotoInfo_UserPhotoSpecDeserializer();

  /**
   * Only one known name, "url", mapped to case 0.
   */
  private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
  private static InternalizedStringToIntMap internalMap;

  static {
    valueAssignerMap.put("url", 0);

    internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
  }

  private PhotoInfo_UserPhotoSpecDeserializer() {
    super(PhotoInfo.UserPhotoSpec.class);
  }

  protected PhotoInfo_UserPhotoSpecDeserializer(Class<?> vc) {
    super(vc);
  }

  protected PhotoInfo_UserPhotoSpecDeserializer(JavaType valueType) {
    super(valueType);
  }

  @Override
  public boolean isCachable() { return true; }

  @Override
  public PhotoInfo.UserPhotoSpec deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
    Integer assigner;
    JsonToken jsonToken;
    PhotoInfo.UserPhotoSpec value = null;

    jsonToken = jp.getCurrentToken();
    // A JSON null becomes a null result.
    if (jsonToken == JsonToken.VALUE_NULL) {
      return null;
    }

    if (jsonToken != JsonToken.START_OBJECT) {
      throw ctxt.wrongTokenException(jp, jsonToken, "PhotoInfo_UserPhotoSpecDeserializer should start with START_OBJECT token");
    }

    value = new PhotoInfo.UserPhotoSpec();

    // Loops field by field until END_OBJECT; a null token means input ended inside the object and
    // is reported as such.
    while (true) {
      jsonToken = jp.nextToken();
      if (jsonToken == null) {
        throw ctxt.endOfInputException(PhotoInfo.UserPhotoSpec.class);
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

        // Step onto the value before dispatch.
        jsonToken = jp.nextToken();

        switch (assigner) {
          case 0:
            // getValueAsString gives the text of a string value, and renders a scalar such as 42
            // as "42".
            value.setUrl(jp.getValueAsString());
            break;
          default:
            // For an unknown field like "size":{"w":1}, case -2 lands here and skipChildren moves
            // past the nested object; scalar values need no work since the value token is already
            // consumed.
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
