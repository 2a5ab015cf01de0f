/*
 * Reads a Feed from a JSON object, setting id as a string and createdMillis, localId and
 * lastAccessedMillis as longs. Field names resolve to case numbers through valueAssignerMap, and
 * internalMap caches every resolved name, with -2 for names outside the table, so repeated keys
 * avoid the HashMap. deserialize must start with the parser on START_OBJECT or VALUE_NULL and
 * returns once the matching END_OBJECT is read; unknown fields are skipped.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Feed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FeedDeserializer extends StdDeserializer<Feed> {
public static final FeedDeserializer instance;

private static Map<String, Integer> valueAssignerMap;

private static InternalizedStringToIntMap internalMap;

static {
    valueAssignerMap = new HashMap<String, Integer>();
    valueAssignerMap.put("id", 0);
        valueAssignerMap.put("createdMillis", 1);
        valueAssignerMap.put("localId", 2);
        valueAssignerMap.put("lastAccessedMillis", 3);
    // Built after the four entries so its size matches the table; the cache is shared by every
    // call to instance.
    internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    // Created last so both tables are ready before the singleton can be reached.
    instance = new FeedDeserializer();
}

private FeedDeserializer() {
    super(Feed.class);
}

protected FeedDeserializer(Class<?> vc) {
    super(vc);
}

protected FeedDeserializer(JavaType valueType) {
    super(valueType);
}

/**
 * Lets Jackson cache and reuse this deserializer.
 */
@Override public boolean isCachable() { return true; }

@Override public Feed deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
    JsonToken currentToken = jp.getCurrentToken();
        // A JSON null yields a null Feed rather than an empty one.
        if (currentToken == JsonToken.VALUE_NULL) {
      return null;
    }
    if (currentToken != JsonToken.START_OBJECT) {
        throw deserializationContext.wrongTokenException(jp, currentToken, "FeedDeserializer should start with START_OBJECT token");
    }
    Feed tmp = new Feed();
        while (true) {
        currentToken = jp.nextToken();
        if (currentToken == null) {
          throw deserializationContext.endOfInputException(Feed.class);
        }
        if (currentToken == JsonToken.FIELD_NAME) {
                  // Worked case: the first "localId" returns -1, valueAssignerMap gives 2 and 2 is
                  // cached; the first "foo" caches -2 and falls to the default branch.
                  int key = internalMap.get(jp.getCurrentName());
                  if (key == -1) {
                        Integer i = valueAssignerMap.get(jp.getCurrentName());
                        key = (i != null) ? i.intValue() : -2;
                        internalMap.put(jp.getCurrentName(), key);
                  }
          // Advances to the value token that the chosen case reads.
          currentToken = jp.nextToken();
          switch (key) {
                      case 0:
                                        tmp.setId(jp.getValueAsString());
                                              break;
                                      case 1:
                                        // getValueAsLong converts numeric text to a long and gives
                                        // 0 for null or non-numeric values, so "createdMillis":
                                        // null sets 0.
                                        tmp.setCreatedMillis(jp.getValueAsLong());
                                              break;
                                      case 2:
                                        tmp.setLocalId(jp.getValueAsLong());
                                              break;
                                      case 3:
                                        tmp.setLastAccessedMillis(jp.getValueAsLong());
                                              break;
                                      default:
                                         // Only containers need skipping; skipChildren jumps to
                                         // their close so the loop resumes at the next field name.
                                         switch (currentToken) {
                                          case START_ARRAY:
                                          case START_OBJECT:
                                            jp.skipChildren();
                                                break;
                                          }
                          }
        } else if (currentToken == JsonToken.END_OBJECT) {
            return tmp;
        } else {
            // Any token other than a field name or END_OBJECT at this level is rejected as
            // malformed.
            throw deserializationContext.wrongTokenException(jp, currentToken, "this should be a field name token");
        }
    }
}

}
