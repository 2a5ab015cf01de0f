package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Application;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Streaming deserializer for Application that maps each known key to a setter by index and skips
 * unknown keys with their values.
 */
public class ApplicationDeserializer extends StdDeserializer<Application> {

    /**
     * Shared single instance; the lookup tables are static, so every instance reads the same maps.
     */
    public static final ApplicationDeserializer instance = new ApplicationDeserializer();

    // Known field names mapped to their setter index.
    private static Map<String,Integer> valueAssignerMap = new HashMap<String, Integer>();

    // Cache of field names already looked up, mapped to their index (-2 for unknown).
    private static InternalizedStringToIntMap internalMap;
    static {
        // Register the known field names.
        valueAssignerMap.put("id", 0);
        valueAssignerMap.put("color", 1);
        valueAssignerMap.put("name", 2);
        valueAssignerMap.put("links", 3);
        valueAssignerMap.put("icons", 4);
        // The cache is sized from the registered name count, so new names must be put into the map
        // before this line.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private ApplicationDeserializer()
    {
        super(Application.class);
    }


    protected ApplicationDeserializer(Class<?> vc) {
        super(vc);
    }

    protected ApplicationDeserializer(JavaType valueType) {
        super(valueType);
    }


    @Override
    public boolean isCachable()
    {
        // Cachable because the deserializer holds no per-call state; all tables are fixed static
        // maps.
        return true;
    }

    @Override
    public Application deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        JsonToken t;
        Application retVal = null;

        t = jp.getCurrentToken();
        // A JSON null yields a null Application instead of an empty object.
        if(t != JsonToken.VALUE_NULL)
        {
            // we expect first token should be START_OBJECT
            if(t != JsonToken.START_OBJECT)
            {
                throw ctxt.wrongTokenException(jp, t, "ApplicationDeserializer should start with START_OBJECT token");
            }
            // ok, we can parse.
            retVal = new Application();

            while(true)
            {
                t = jp.nextToken();
                if(t==null)
                {
                    // we should have seen END_OBJECT, not EOF:
                    throw ctxt.endOfInputException(Application.class);
                }
                if(t != JsonToken.FIELD_NAME)
                {
                    // end-object finishes the value
                    if(t==JsonToken.END_OBJECT) {
                        break;
                    }
                    // anything else is wrong; exception
                    throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
                }

                // fast matching. use InternalizedStringToIntMap for matching to integer.
                int idx = internalMap.get(jp.getCurrentName());
                // A result of -1 means the name is not cached yet; -2 is cached as unknown, so it
                // must not collide with a real index.
                if(idx == -1)
                {
                    // Not cached yet: look the name up once and remember the result.
                    Integer autoUnboxed = valueAssignerMap.get(jp.getCurrentName());
                    if(autoUnboxed != null)
                        idx = autoUnboxed;
                    else
                        idx = -2;
                    internalMap.put(jp.getCurrentName(), idx);
                }
                // advance to value token, etc.
                t = jp.nextToken();

                // Then switch on the index.
                switch (idx) {
                    case 0: {
                        retVal.setId(jp.getValueAsString());
                        break;
                    }
                    case 1: {
                        // Color is read with getValueAsInt, so a non-numeric value gives the
                        // parser's default instead of an error.
                        retVal.setColor(jp.getValueAsInt());
                        break;
                    }
                    case 2: {
                        retVal.setName(jp.getValueAsString());
                        break;
                    }
                    case 3: {
                        // Nested deserializers start on the current START_OBJECT token and leave
                        // the parser on its END_OBJECT.
                        retVal.setLinks(Application_LinksDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    }
                    case 4: {
                        retVal.setIcons(Application_IconsDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    }


                    // default is: just skip the subtree.
                    default:
                    {
                        // If current token is either Object or List start, simply jump to last after the start.
                        switch(t)
                        {
                            // Scalars of unknown keys are already used up by nextToken; only
                            // containers need skipChildren to reach their closing token.
                            case START_OBJECT:
                            case START_ARRAY:
                            {
                                jp.skipChildren();
                                break;
                            }

                        }
                    }
                }
            }
        }
        return retVal;
    }
}
