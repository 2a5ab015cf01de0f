/*
 * Reads a JSON object into a Urls value. It keeps only the key android, passed to setAndroid, and
 * skips every other key along with any nested object or array. One shared static instance is used.
 * As in the sibling deserializers, a key's code comes from internalMap first, and valueAssignerMap
 * is consulted only when internalMap reports -1, with the result cached back.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Activity.Urls;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Activity_UrlsDeserializer extends StdDeserializer<Urls> {
    private Activity_UrlsDeserializer(){
        super(Urls.class);
    }
    public static final Activity_UrlsDeserializer instance = new Activity_UrlsDeserializer();
    protected Activity_UrlsDeserializer(Class<?> t) {
        super(t);
    }

    protected Activity_UrlsDeserializer(JavaType valueType) {
        super(valueType);
    }
    @Override
    public boolean isCachable(){return true;}

    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;

    static {
        // android is the only known key, code 0; any other key ends up cached as -2 and goes to
        // the default branch. The capacity passed to internalMap is therefore 1.
        valueAssignerMap.put("android", 0);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }
    @Override
    public Urls deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException{
        JsonToken currentToken = jp.getCurrentToken();

        if(currentToken == JsonToken.VALUE_NULL){
            // A JSON null yields null rather than an empty Urls.
            return null;
        }
        if(currentToken != JsonToken.START_OBJECT){
            throw ctxt.wrongTokenException(jp, currentToken, "Activity_UrlsDeserializer should start with START_OBJECT token");
        }

        Urls instance = new Urls();

        while (true){
            JsonToken tok = jp.nextToken();

            // A null token means the input ended before the closing brace.
            if(tok == null){
                throw ctxt.endOfInputException(Urls.class);
            }
            if(tok == JsonToken.FIELD_NAME){
                int assignerKey = internalMap.get(jp.getCurrentName());

                // cache the lookup result; -2 marks an unknown field
                if(assignerKey == -1){
                    Integer val = valueAssignerMap.get(jp.getCurrentName());
                    assignerKey = val != null ? val.intValue() : -2;
                    internalMap.put(jp.getCurrentName(), assignerKey);
                }

                // Move onto the value so that getValueAsString or the skip logic sees the value
                // token and not the field name.
                tok = jp.nextToken();

                switch (assignerKey) {
                    case 0:
                        instance.setAndroid(jp.getValueAsString());
                        break;
                    default:
                        switch(tok) {
                            case START_OBJECT:
                            case START_ARRAY:
                                // Skipping nested containers keeps the next nextToken on a field
                                // name or the closing brace; scalars need no skip.
                                jp.skipChildren();
                            default:
                        }
                }
            }else if(tok == JsonToken.END_OBJECT){
                break;
            }else{
                throw ctxt.wrongTokenException(jp, tok, "this should be a field name token");
            }
        }

        return instance;
    }
}
