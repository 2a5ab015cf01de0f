/*
 * Reads a JSON object into a WordPressAuthResponse. The four keys blog_id, blog_url, token_type
 * and access_token go to their string setters, and any other key is skipped together with its
 * value. Each key name is resolved to a small integer in two steps: a fixed static table gives the
 * index, and a second static map, shared by every call, remembers each name already resolved,
 * including unknown names. deserialize must be called with the parser on START_OBJECT or
 * VALUE_NULL, and it returns once the object's END_OBJECT is read.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.activities.oauth.WordPressOauthActivity;
import com.path.android.processor.helpers.InternalizedStringToIntMap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WordPressOauthActivity_WordPressAuthResponseDeserializer extends StdDeserializer<WordPressOauthActivity.WordPressAuthResponse> {

  /**
   * Shared instance; the private no-arg constructor sets its handled type to
   * WordPressAuthResponse.
   */
  public static final WordPressOauthActivity_WordPressAuthResponseDeserializer instance = new WordPressOauthActivity_WordPressAuthResponseDeserializer();

  /**
   * Fixed table from JSON key to the case number used in deserialize, so the values 0 to 3 must
   * stay in step with the case labels there.
   */
  private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
  private static InternalizedStringToIntMap internalMap;

  static {
    valueAssignerMap.put("blog_id", 0);
    valueAssignerMap.put("blog_url", 1);
    valueAssignerMap.put("token_type", 2);
    valueAssignerMap.put("access_token", 3);
    // Sized from the table's entry count and left to fill as deserialize meets names.
    internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
  }

  private WordPressOauthActivity_WordPressAuthResponseDeserializer() {
    super(WordPressOauthActivity.WordPressAuthResponse.class);
  }

  protected WordPressOauthActivity_WordPressAuthResponseDeserializer(Class<?> valueClass) {
    super(valueClass);
  }

  protected  WordPressOauthActivity_WordPressAuthResponseDeserializer(JavaType valueType) {
    super(valueType);
  }

  @Override
  public boolean isCachable() {
    return true;
  }

  @Override
  public WordPressOauthActivity.WordPressAuthResponse deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
    JsonToken jt = jp.getCurrentToken();
    // A JSON null yields a null result rather than an empty response.
    if(jt == JsonToken.VALUE_NULL) return null;

    if(jt != JsonToken.START_OBJECT) {
      throw ctxt.wrongTokenException(jp, jt, "WordPressOauthActivity_WordPressAuthResponseDeserializer should start with START_OBJECT token");
    }

    WordPressOauthActivity.WordPressAuthResponse ret = new WordPressOauthActivity.WordPressAuthResponse();

    Integer assigner;
    int idx = -1;
    while (true) {
      jt = jp.nextToken();
      // nextToken returns null only at end of input, so an object cut off before its closing brace
      // fails here.
      if (jt == null) {
        throw ctxt.endOfInputException(WordPressOauthActivity.WordPressAuthResponse.class);
      }
      switch (jt) {
        case FIELD_NAME:
          // The code treats -1 as a name not yet seen. On that miss it consults the fixed table
          // and caches the result, so a key such as "expires_in" is stored as -2 and every later
          // occurrence goes straight to the default branch.
          idx = internalMap.get(jp.getCurrentName());
          if(idx == -1) {
            assigner = valueAssignerMap.get(jp.getCurrentName());
            idx = assigner != null ? assigner : -2;
            internalMap.put(jp.getCurrentName(), idx);
          }
          // Moves onto the field's value, which each setter below reads. getValueAsString turns a
          // scalar into text, so a numeric blog_id of 42 is stored as "42", and a JSON null gives
          // null.
          jt = jp.nextToken();
          switch (idx) {
            case 0:
              ret.setBlogId(jp.getValueAsString());
              // continue restarts the loop, whose next token should be another FIELD_NAME or the
              // closing END_OBJECT.
              continue;
            case 1:
              ret.setBlogUrl(jp.getValueAsString());
              continue;
            case 2:
              ret.setTokenType(jp.getValueAsString());
              continue;
            case 3:
              ret.setAccessToken(jp.getValueAsString());
              continue;

            default:
              // For an unknown key, a scalar value was already consumed by the nextToken above.
              // Only a nested object or array needs skipChildren, which moves to its matching end
              // token so its inner keys are not read as keys of this object.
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
          // Reached only when the value token is none of the kinds listed above; the loop then
          // carries on with the next token.
          break;
        case END_OBJECT:
          // Keys that never appeared leave their setters uncalled on the returned object.
          return ret;
        default:
          // At this level only a key or the closing brace is accepted, so a stray value token ends
          // the read with an error.
          throw ctxt.wrongTokenException(jp, jt, "this should be a field name token");
      }
    }
  }

}
