/*
 * Reads a JSON object into a new Product.BaseProductImageSet, accepting two spellings each for the
 * base URL and the purchased-feed image, with each spelling sent to its own setter. The two image
 * fields are parsed by PhotoInfo_FileInfoDeserializer, the URL fields as strings, and any other
 * field is skipped. Name lookups go through the shared internalMap cache, falling back to
 * valueAssignerMap when it answers -1 and caching -2 for unknown names. The parser must be on
 * START_OBJECT or a null token on entry.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Product;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public class Product_BaseProductImageSetDeserializer extends StdDeserializer<Product.BaseProductImageSet> {

  public static final Product_BaseProductImageSetDeserializer instance = new Product_BaseProductImageSetDeserializer();

  /**
   * Maps "feed_purchased" and "base_url" to cases 0 and 2, and "feedPurchased" and "baseURL" to 3
   * and 1; the snake_case names reach the FromFeed setters.
   */
  private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
  private static InternalizedStringToIntMap internalMap;

  static {
    valueAssignerMap.put("feed_purchased", 0);
    valueAssignerMap.put("baseURL", 1);
    valueAssignerMap.put("base_url", 2);
    valueAssignerMap.put("feedPurchased", 3);

    // Cache capacity matches the four known names.
    internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
  }

  private Product_BaseProductImageSetDeserializer() {
    super(Product.BaseProductImageSet.class);
  }

  protected Product_BaseProductImageSetDeserializer(Class<?> vc) {
    super(vc);
  }

  protected Product_BaseProductImageSetDeserializer(JavaType valueType) {
    super(valueType);
  }

  @Override
  public boolean isCachable() { return true; }

  @Override
  public Product.BaseProductImageSet deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
    Integer assigner;
    JsonToken jsonToken;
    Product.BaseProductImageSet value = null;

    jsonToken = jp.getCurrentToken();
    if (jsonToken == JsonToken.VALUE_NULL) {
      return null;
    }

    if (jsonToken != JsonToken.START_OBJECT) {
      throw ctxt.wrongTokenException(jp, jsonToken, "Product_BaseProductImageSetDeserializer should start with START_OBJECT token");
    }

    value = new Product.BaseProductImageSet();

    while (true) {
      jsonToken = jp.nextToken();
      // Reaching end of input before END_OBJECT is reported as an error for this type.
      if (jsonToken == null) {
        throw ctxt.endOfInputException(Product.BaseProductImageSet.class);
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

        // Move to the value token so the nested deserializer or getValueAsString reads from its
        // start.
        jsonToken = jp.nextToken();

        switch (assigner) {
          case 0:
            // Hands the parser, positioned on the value's first token, to the shared file-info
            // deserializer.
            value.setFeedPurchasedFromFeed(PhotoInfo_FileInfoDeserializer.instance.deserialize(jp, ctxt));
            break;
          case 1:
            // Input {"baseURL":"a","base_url":"b"} calls setBaseUrl("a") and then
            // setBaseUrlFromFeed("b"), each through its own case.
            value.setBaseUrl(jp.getValueAsString());
            break;
          case 2:
            value.setBaseUrlFromFeed(jp.getValueAsString());
            break;
          case 3:
            value.setFeedPurchased(PhotoInfo_FileInfoDeserializer.instance.deserialize(jp, ctxt));
            break;
          default:
            // Unknown values are dropped: nested containers are skipped whole, and scalars are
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
