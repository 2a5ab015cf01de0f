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
 * Deserializer for the nested Application.Icons object, which has only the "feed" key.
 */
public class Application_IconsDeserializer extends StdDeserializer<Application.Icons> {

    public static final Application_IconsDeserializer instance = new Application_IconsDeserializer();

    // Known field names mapped to their setter index.
    private static Map<String,Integer> valueAssignerMap = new HashMap<String, Integer>();

    // Cache of field names already looked up, mapped to their index (-2 for unknown).
    private static InternalizedStringToIntMap internalMap;
    static {
        // Register the known field names.
        valueAssignerMap.put("feed", 0);
        // The cache size follows the single registered name.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private Application_IconsDeserializer()
    {
        super(Application.Icons.class);
    }


    protected Application_IconsDeserializer(Class<?> vc) {
        super(vc);
    }

    protected Application_IconsDeserializer(JavaType valueType) {
        super(valueType);
    }


    @Override
    public boolean isCachable()
    {
        return true;
    }

    @Override
    public Application.Icons deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        JsonToken t;
        Application.Icons retVal = null;

        t = jp.getCurrentToken();
        // A null value returns null rather than an empty Icons instance.
        if(t != JsonToken.VALUE_NULL)
        {
            // we expect first token should be START_OBJECT
            if(t != JsonToken.START_OBJECT)
            {
                throw ctxt.wrongTokenException(jp, t, "Application_IconsDeserializer should start with START_OBJECT token");
            }
            // ok, we can parse.
            retVal = new Application.Icons();

            while(true)
            {
                t = jp.nextToken();
                if(t==null)
                {
                    // we should have seen END_OBJECT, not EOF:
                    throw ctxt.endOfInputException(Application.Icons.class);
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
                // -1 means not yet looked up; the result, including -2 for unknown names, is
                // cached so each name is resolved only once.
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
                        // The "feed" key fills the feedIcon property through
                        // PhotoInfoDeserializer.
                        retVal.setFeedIcon(PhotoInfoDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    }


                    // default is: just skip the subtree.
                    default:
                    {
                        // If current token is either Object or List start, simply jump to last after the start.
                        switch(t)
                        {
                            // Unknown container values are skipped as a whole so the loop resumes
                            // at the next field name.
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
