/*
 * Reads a FeedPurchase from a JSON object: id, product_id and product_name become strings, while
 * product is bound to FeedPurchase.FeedProduct through the parser's codec. Names map to case
 * numbers through valueAssignerMap, and internalMap caches each name once resolved, using -2 for
 * names outside the table, so later objects skip the HashMap. deserialize expects the parser on
 * START_OBJECT or VALUE_NULL, returns on the closing END_OBJECT, and throws on early end of input
 * or a stray token.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.response2.FeedPurchase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FeedPurchaseDeserializer extends StdDeserializer<FeedPurchase> {
public static final FeedPurchaseDeserializer instance;

private static Map<String, Integer> valueAssignerMap;

private static InternalizedStringToIntMap internalMap;

static {
    valueAssignerMap = new HashMap<String, Integer>();
    valueAssignerMap.put("id", 0);
        valueAssignerMap.put("product", 1);
        valueAssignerMap.put("product_id", 2);
        valueAssignerMap.put("product_name", 3);
    // Sized from the four entries above, so it must follow them; shared by every call to instance.
    internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    instance = new FeedPurchaseDeserializer();
}

private FeedPurchaseDeserializer() {
    super(FeedPurchase.class);
}

protected FeedPurchaseDeserializer(Class<?> vc) {
    super(vc);
}

protected FeedPurchaseDeserializer(JavaType valueType) {
    super(valueType);
}

/**
 * Lets Jackson cache and reuse this deserializer.
 */
@Override public boolean isCachable() { return true; }

@Override public FeedPurchase deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
    JsonToken currentToken = jp.getCurrentToken();
        // A JSON null yields a null purchase rather than an empty one.
        if (currentToken == JsonToken.VALUE_NULL) {
      return null;
    }
    if (currentToken != JsonToken.START_OBJECT) {
        throw deserializationContext.wrongTokenException(jp, currentToken, "FeedPurchaseDeserializer should start with START_OBJECT token");
    }
    FeedPurchase tmp = new FeedPurchase();
        while (true) {
        currentToken = jp.nextToken();
        if (currentToken == null) {
          // A null token means the input ended inside the object.
          throw deserializationContext.endOfInputException(FeedPurchase.class);
        }
        if (currentToken == JsonToken.FIELD_NAME) {
                  // Example: the first "product_id" gives -1, then 2 from valueAssignerMap, and 2
                  // is cached; a later "product_id" hits the cache directly.
                  int key = internalMap.get(jp.getCurrentName());
                  if (key == -1) {
                        Integer i = valueAssignerMap.get(jp.getCurrentName());
                        key = (i != null) ? i.intValue() : -2;
                        internalMap.put(jp.getCurrentName(), key);
                  }
          // Moves onto the value so the cases read from its first token.
          currentToken = jp.nextToken();
          switch (key) {
                      case 0:
                                        // getValueAsString returns the text of a scalar, so a
                                        // numeric id 42 becomes "42", and JSON null gives null.
                                        tmp.setId(jp.getValueAsString());
                                              break;
                                      case 1:
                                        // readValueAs binds the whole nested value through the
                                        // parser's codec and leaves the parser on its last token,
                                        // so the next nextToken reaches the following field.
                                        tmp.setProduct(jp.readValueAs(FeedPurchase.FeedProduct.class));
                                              break;
                                      case 2:
                                        tmp.setProductId(jp.getValueAsString());
                                              break;
                                      case 3:
                                        tmp.setProductName(jp.getValueAsString());
                                              break;
                                      default:
                                         // Unknown names skip nested arrays and objects to their
                                         // close; scalars are passed over by the next nextToken.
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
            // Only field names or END_OBJECT may appear at this level.
            throw deserializationContext.wrongTokenException(jp, currentToken, "this should be a field name token");
        }
    }
}

}
