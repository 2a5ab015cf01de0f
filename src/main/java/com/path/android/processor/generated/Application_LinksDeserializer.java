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
 * Deserializer for Application.Links with the keys "website" and "download".
 */
public class Application_LinksDeserializer extends StdDeserializer<Application.Links> {

    public static final Application_LinksDeserializer instance = new Application_LinksDeserializer();

    // Known field names mapped to their setter index.
    private static Map<String,Integer> valueAssignerMap = new HashMap<String, Integer>();

    // Cache of field names already looked up, mapped to their index (-2 for unknown).
    private static InternalizedStringToIntMap internalMap;
    static {
        // Register the known field names.
        valueAssignerMap.put("website", 0);
        valueAssignerMap.put("download", 1);
        // The cache is sized after both names are registered.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private Application_LinksDeserializer()
    {
        super(Application.Links.class);
    }


    protected Application_LinksDeserializer(Class<?> vc) {
        super(vc);
    }

    protected Application_LinksDeserializer(JavaType valueType) {
        super(valueType);
    }


    @Override
    public boolean isCachable()
    {
        return true;
    }

    @Override
    public Application.Links deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        JsonToken t;
        Application.Links retVal = null;

        t = jp.getCurrentToken();
        // A JSON null gives a null Links.
        if(t != JsonToken.VALUE_NULL)
        {
            // we expect first token should be START_OBJECT
            if(t != JsonToken.START_OBJECT)
            {
                throw ctxt.wrongTokenException(jp, t, "Application_LinksDeserializer should start with START_OBJECT token");
            }
            // ok, we can parse.
            retVal = new Application.Links();

            while(true)
            {
                t = jp.nextToken();
                if(t==null)
                {
                    // we should have seen END_OBJECT, not EOF:
                    throw ctxt.endOfInputException(Application.Links.class);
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
                // -1 is an uncached name; the looked-up index, or -2 when unknown, is stored for
                // later calls.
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
                        retVal.setWebsite(jp.getValueAsString());
                        break;
                    }
                    case 1: {
                        // Download is a nested object handled by its own deserializer, which
                        // starts at this START_OBJECT.
                        retVal.setDownload(Links_DownloadDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    }


                    // default is: just skip the subtree.
                    default:
                    {
                        // If current token is either Object or List start, simply jump to last after the start.
                        switch(t)
                        {
                            // Containers under unknown keys are skipped to their matching end
                            // token; scalars need no extra step.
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
