/*
 * Turns a JSON object into a FamilyFriendsResponse by walking the parser token by token, filling
 * "friends" and "family" through the PeopleBlock deserializer and "status" as a string. Field
 * names map to small case numbers through two static tables: valueAssignerMap holds the fixed
 * name-to-number list, and internalMap caches each name once resolved, unknown ones included, so
 * repeated names skip the HashMap lookup. The shared instance is the entry point; it expects the
 * parser on START_OBJECT or VALUE_NULL and returns after reading the matching END_OBJECT.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.response2.FamilyFriendsResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FamilyFriendsResponseDeserializer extends StdDeserializer<FamilyFriendsResponse> {
/**
 * Singleton assigned in the static block only after both tables exist, so deserialize never finds
 * them unset.
 */
public static final FamilyFriendsResponseDeserializer instance;

private static Map<String, Integer> valueAssignerMap;

private static InternalizedStringToIntMap internalMap;

static {
    valueAssignerMap = new HashMap<String, Integer>();
    valueAssignerMap.put("friends", 0);
        valueAssignerMap.put("status", 1);
        valueAssignerMap.put("family", 2);
    // Sized from valueAssignerMap, so the three puts above must run first; this cache is shared by
    // every call to instance.
    internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    instance = new FamilyFriendsResponseDeserializer();
}

private FamilyFriendsResponseDeserializer() {
    super(FamilyFriendsResponse.class);
}

protected FamilyFriendsResponseDeserializer(Class<?> vc) {
    super(vc);
}

protected FamilyFriendsResponseDeserializer(JavaType valueType) {
    super(valueType);
}

/**
 * Tells Jackson the deserializer holds no per-type state, so it may be cached and reused.
 */
@Override public boolean isCachable() { return true; }

@Override public FamilyFriendsResponse deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
    JsonToken currentToken = jp.getCurrentToken();
        // A JSON null yields a null response rather than an empty object.
        if (currentToken == JsonToken.VALUE_NULL) {
      return null;
    }
    if (currentToken != JsonToken.START_OBJECT) {
        throw deserializationContext.wrongTokenException(jp, currentToken, "FamilyFriendsResponseDeserializer should start with START_OBJECT token");
    }
    FamilyFriendsResponse tmp = new FamilyFriendsResponse();
        while (true) {
        currentToken = jp.nextToken();
        // A null token means the input ended before the object's closing brace.
        if (currentToken == null) {
          throw deserializationContext.endOfInputException(FamilyFriendsResponse.class);
        }
        if (currentToken == JsonToken.FIELD_NAME) {
                  // The code treats -1 as a name not cached yet: the first "status" misses, finds
                  // 1 in valueAssignerMap and caches 1, while an unknown "extra" caches -2 and
                  // lands in the default branch from then on.
                  int key = internalMap.get(jp.getCurrentName());
                  if (key == -1) {
                        Integer i = valueAssignerMap.get(jp.getCurrentName());
                        key = (i != null) ? i.intValue() : -2;
                        internalMap.put(jp.getCurrentName(), key);
                  }
          // Moves onto the value token so each case below starts reading at the field's value.
          currentToken = jp.nextToken();
          switch (key) {
                      case 0:
                                        // Hands the parser, positioned on the value, to the
                                        // PeopleBlock deserializer; case 2 does the same for
                                        // "family".
                                        tmp.setFriends(FamilyFriendsResponse_PeopleBlockDeserializer.instance.deserialize(jp, deserializationContext));
                                              break;
                                      case 1:
                                        tmp.setStatus(jp.getValueAsString());
                                              break;
                                      case 2:
                                        tmp.setFamily(FamilyFriendsResponse_PeopleBlockDeserializer.instance.deserialize(jp, deserializationContext));
                                              break;
                                      default:
                                         // Arrays and objects of unknown fields are skipped to
                                         // their closing token; a scalar needs no action because
                                         // the next nextToken moves past it.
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
            // At this level only a field name or END_OBJECT is valid, so any other token is
            // rejected.
            throw deserializationContext.wrongTokenException(jp, currentToken, "this should be a field name token");
        }
    }
}

}
