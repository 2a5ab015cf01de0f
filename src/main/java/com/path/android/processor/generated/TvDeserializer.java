/*
 * Builds a Tv from one JSON object by turning each field name into a case number and calling the
 * matching setter, and skips fields it does not know. A static table maps the known names to
 * numbers. A second static map is checked first and is filled as names are met in the input. The
 * parser must be on START_OBJECT or VALUE_NULL when deserialize is called, and the method returns
 * once the object's END_OBJECT is read.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Tv;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TvDeserializer extends StdDeserializer<Tv> {

  public static final TvDeserializer instance = new TvDeserializer();
  /**
   * Each number here must match its case in the switch in deserialize; several JSON names feed
   * setters with other names, such as collectionId going to setItunesId.
   */
  private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
  static {
      valueAssignerMap.put("genre", 0);
      valueAssignerMap.put("collectionType", 1);
      valueAssignerMap.put("collectionId", 2);
      valueAssignerMap.put("countryCode", 3);
      valueAssignerMap.put("collectionViewUrl", 4);
      valueAssignerMap.put("localCreatedTimeMillis", 5);
      valueAssignerMap.put("id", 6);
      valueAssignerMap.put("title", 7);
      valueAssignerMap.put("season", 8);
      valueAssignerMap.put("longDescription", 9);
      valueAssignerMap.put("artworkUrlLarge", 10);
      valueAssignerMap.put("year", 11);
      valueAssignerMap.put("contentAdvisoryRating", 12);
      valueAssignerMap.put("artworkUrl100", 13);
      valueAssignerMap.put("collectionName", 14);
  }

  /**
   * Sized to the number of known names; deserialize treats a get result of -1 as a name not yet
   * cached.
   */
  private static InternalizedStringToIntMap internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());

  private TvDeserializer() {
      super(Tv.class);
  }

  protected TvDeserializer(Class<?> vc){
      super(vc);
  }

  protected TvDeserializer(JavaType valueType) {
      super(valueType);
  }

  /**
   * Returning true lets Jackson cache this deserializer and reuse it.
   */
  @Override
  public boolean isCachable() { return true; }

  @Override
  public Tv deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
    JsonToken t = jp.getCurrentToken();
    JsonToken token;
    int assignerKey;
    // A JSON null gives a null Tv, not an empty one.
    if(t == JsonToken.VALUE_NULL) return null;
    if (t != JsonToken.START_OBJECT) {
      throw ctxt.wrongTokenException(jp, t, "TvDeserializer should start with START_OBJECT token");
    }
    Tv r = new Tv();
    while ((token = jp.nextToken()) != null) {
      if (token == JsonToken.FIELD_NAME) {
        assignerKey = internalMap.get(jp.getCurrentName());
        // On a cache miss the full table is checked, and an unknown name such as "foo" is cached
        // as -2, which later lands in the default branch.
        if (assignerKey == -1){
          Integer key = valueAssignerMap.get(jp.getCurrentName());
          if (key != null) assignerKey = key;
          else assignerKey = -2;
          // to improve performance, only put keys which are in parser to internalMap
          internalMap.put(jp.getCurrentName(), assignerKey);
        }
        // Moves to the field's value so the setter reads it; t keeps the value's token type for
        // the default branch.
        t = jp.nextToken();
        switch (assignerKey){
          case 0:
            r.setGenre(jp.getValueAsString());
            break;
          case 1:
            r.setType(jp.getValueAsString());
            break;
          case 2:
            r.setItunesId(jp.getValueAsString());
            break;
          case 3:
            r.setCountryCode(jp.getValueAsString());
            break;
          case 4:
            r.setSeasonUrl(jp.getValueAsString());
            break;
          case 5:
            r.setLocalCreatedTimeMillis(jp.getValueAsLong());
            break;
          case 6:
            r.setId(jp.getValueAsString());
            break;
          case 7:
            r.setShowName(jp.getValueAsString());
            break;
          case 8:
            r.setSeasonNumber(jp.getValueAsString());
            break;
          case 9:
            r.setDescription(jp.getValueAsString());
            break;
          case 10:
            r.setLargestThumbnailUrl(jp.getValueAsString());
            break;
          case 11:
            r.setYear(jp.getValueAsString());
            break;
          case 12:
            r.setRated(jp.getValueAsString());
            break;
          case 13:
            r.setThumbnailUrl(jp.getValueAsString());
            break;
          case 14:
            r.setSeasonName(jp.getValueAsString());
            break;
          // A nested array or object is skipped to its matching end so the loop resumes at the
          // next field name; a scalar value was already consumed above.
          default:
            switch(t){
              case START_ARRAY:       case START_OBJECT:          jp.skipChildren();     break;
            }
        }
      } else if (token == JsonToken.END_OBJECT) {
          // Nested values are skipped whole, so this END_OBJECT closes the object that started the
          // call.
          return r;
      } else {
         throw ctxt.wrongTokenException(jp, token, "this should be a field name token");
      }
    }
    // The input ran out before the object closed.
    throw ctxt.endOfInputException(Tv.class);
  }
}
