/*
 * Reads a JSON object into a Button, mapping the keys title and url to its setters and skipping
 * any other key together with its nested value. Callers use one shared static instance, and a
 * static table gives each known key a small integer that picks the setter in a switch. Lookups go
 * first to internalMap and fall back to valueAssignerMap only when internalMap reports -1. The
 * outcome is then stored, so a repeated key, known or unknown, is resolved by the first map next
 * time.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Activity.Button;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Activity_ButtonDeserializer extends StdDeserializer<Button> {
    private Activity_ButtonDeserializer(){
        super(Button.class);
    }
    /**
     * Shared instance built from the private no-argument constructor; it keeps no per-call state,
     * since each deserialize call creates its own Button.
     */
    public static final Activity_ButtonDeserializer instance = new Activity_ButtonDeserializer();
    protected Activity_ButtonDeserializer(Class<?> t) {
        super(t);
    }

    protected Activity_ButtonDeserializer(JavaType valueType) {
        super(valueType);
    }
    @Override
    public boolean isCachable(){return true;}

    /**
     * Fixed key-to-code table filled once in the static block; its codes 0 and 1 must match the
     * case labels in deserialize, or a key would reach the wrong setter.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;

    static {
        valueAssignerMap.put("title", 0);
        valueAssignerMap.put("url", 1);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }
    @Override
    public Button deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException{
        JsonToken currentToken = jp.getCurrentToken();

        // A JSON null yields null rather than an empty Button.
        if(currentToken == JsonToken.VALUE_NULL){
            return null;
        }
        if(currentToken != JsonToken.START_OBJECT){
            throw ctxt.wrongTokenException(jp, currentToken, "Activity_ButtonDeserializer should start with START_OBJECT token");
        }

        Button instance = new Button();

        while (true){
            JsonToken tok = jp.nextToken();

            // A null token means the input ended before the closing brace.
            if(tok == null){
                throw ctxt.endOfInputException(Button.class);
            }
            if(tok == JsonToken.FIELD_NAME){
                int assignerKey = internalMap.get(jp.getCurrentName());

                // cache the lookup result; -2 marks an unknown field
                if(assignerKey == -1){
                    Integer val = valueAssignerMap.get(jp.getCurrentName());
                    assignerKey = val != null ? val.intValue() : -2;
                    internalMap.put(jp.getCurrentName(), assignerKey);
                }

                // Advance onto the value, so both the setters and the skip logic see the value
                // token rather than the field name.
                tok = jp.nextToken();

                switch (assignerKey) {
                    case 0:
                        instance.setTitle(jp.getValueAsString());
                        break;
                    case 1:
                        instance.setUrl(jp.getValueAsString());
                        break;
                    default:
                        switch(tok) {
                            case START_OBJECT:
                            case START_ARRAY:
                                // Containers are skipped to their matching close token, so the
                                // next nextToken lands on the following field name; a scalar is a
                                // single token and needs no skip.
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

        // The parser is left on this object's END_OBJECT, which is where a caller expects it after
        // a nested value.
        return instance;
    }
}
