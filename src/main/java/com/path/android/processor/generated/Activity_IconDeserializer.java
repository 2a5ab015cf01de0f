/*
 * Reads a JSON object into an Icon. The key android is handed to Icon_AndroidIconDeserializer and
 * its result goes to setSmallAndMedium; small and medium set plain strings; any other key is
 * skipped with its nested value. As in the sibling deserializers, one shared static instance is
 * used, and a static table gives keys small integer codes. internalMap is asked first, and
 * valueAssignerMap is consulted only when it reports -1, with the result stored back for later
 * lookups.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Activity.Icon;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Activity_IconDeserializer extends StdDeserializer<Icon> {
    private Activity_IconDeserializer(){
        super(Icon.class);
    }
    public static final Activity_IconDeserializer instance = new Activity_IconDeserializer();
    protected Activity_IconDeserializer(Class<?> t) {
        super(t);
    }

    protected Activity_IconDeserializer(JavaType valueType) {
        super(valueType);
    }
    @Override
    public boolean isCachable(){return true;}

    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;

    static {
        // The codes 0 to 2 must stay in step with the case labels in deserialize; the capacity
        // passed to internalMap below is the table's size, 3 here.
        valueAssignerMap.put("android", 0);
        valueAssignerMap.put("small", 1);
        valueAssignerMap.put("medium", 2);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }
    @Override
    public Icon deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException{
        JsonToken currentToken = jp.getCurrentToken();

        if(currentToken == JsonToken.VALUE_NULL){
            return null;
        }
        if(currentToken != JsonToken.START_OBJECT){
            throw ctxt.wrongTokenException(jp, currentToken, "Activity_IconDeserializer should start with START_OBJECT token");
        }

        Icon instance = new Icon();

        while (true){
            JsonToken tok = jp.nextToken();

            // A null token means the input ended before the closing brace.
            if(tok == null){
                throw ctxt.endOfInputException(Icon.class);
            }
            if(tok == JsonToken.FIELD_NAME){
                int assignerKey = internalMap.get(jp.getCurrentName());

                // cache the lookup result; -2 marks an unknown field
                if(assignerKey == -1){
                    Integer val = valueAssignerMap.get(jp.getCurrentName());
                    assignerKey = val != null ? val.intValue() : -2;
                    internalMap.put(jp.getCurrentName(), assignerKey);
                }

                // Advance onto the value token, which both the nested deserializer and the skip
                // logic expect to be current.
                tok = jp.nextToken();

                switch (assignerKey) {
                    case 0:
                        // The nested deserializer gets the parser on the android value's first
                        // token. It has to return with the parser on that value's last token;
                        // otherwise this loop resumes inside or past the value instead of at the
                        // next field name. Setter calls run in input order, so the relative
                        // position of android, small and medium in the JSON decides which call
                        // happens last.
                        instance.setSmallAndMedium(Icon_AndroidIconDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 1:
                        instance.setSmall(jp.getValueAsString());
                        break;
                    case 2:
                        instance.setMedium(jp.getValueAsString());
                        break;
                    default:
                        switch(tok) {
                            case START_OBJECT:
                            case START_ARRAY:
                                // Skipping a container here keeps the loop aligned on field names;
                                // unknown scalars are a single token and need nothing.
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
