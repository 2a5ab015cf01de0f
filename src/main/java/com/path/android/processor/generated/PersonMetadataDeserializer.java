/*
 * Builds a PersonMetadata from a JSON object with two keys, id and type, and skips any other key.
 * Field names use a two-level lookup: the static internalMap cache first, then valueAssignerMap,
 * with -2 marking unknown names. id is read as text. type is also read as text and then turned
 * into a Person.Network constant by name.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model.Person;
import com.path.server.path.model2.PersonMetadata;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PersonMetadataDeserializer extends StdDeserializer<PersonMetadata> {
    public final static PersonMetadataDeserializer instance = new PersonMetadataDeserializer();

    @Override
    public boolean isCachable() {
        return true;
    }

    /**
     * Slot numbers 0 and 1 must stay in step with the case labels in deserialize.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();

    static {
        valueAssignerMap.put("id", 0);
        valueAssignerMap.put("type", 1);
    }

    /**
     * Declared after the static block, so valueAssignerMap already holds its two entries when its
     * size is read.
     */
    private static InternalizedStringToIntMap internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());

    private PersonMetadataDeserializer() {
        super(PersonMetadata.class);
    }

    protected PersonMetadataDeserializer(Class<?> vc) {
        super(vc);
    }

    protected PersonMetadataDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public PersonMetadata deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
        // Null input yields a null PersonMetadata, and any token other than START_OBJECT is
        // rejected.
        JsonToken token = jp.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            return null;
        }
        if (token != JsonToken.START_OBJECT) {
            throw deserializationContext.wrongTokenException(jp, token, "PersonMetadataDeserializer should start with START_OBJECT token");
        }

        JsonToken currentToken = null;
        PersonMetadata tmp = new PersonMetadata();
        while((currentToken = jp.nextToken()) != null) {
            if(currentToken == JsonToken.END_OBJECT) {
                return tmp;
            }
            if(currentToken != JsonToken.FIELD_NAME) {
                throw deserializationContext.wrongTokenException(jp, currentToken, "this should be a field name token");
            } else {
                int assignerKey = internalMap.get(jp.getCurrentName());
                if (assignerKey == -1) {
                    Integer key = valueAssignerMap.get(jp.getCurrentName());
                    assignerKey = key != null ? key : -2;
                    internalMap.put(jp.getCurrentName(), assignerKey);
                }

                // Move onto the value so getValueAsString reads it rather than the field name.
                currentToken = jp.nextToken();

                switch (assignerKey) {
                    case 0:
                        tmp.setId(jp.getValueAsString());
                        continue;
                    case 1:
                        // valueOf matches constant names exactly and is case-sensitive. A name
                        // with no match, or a JSON null read as a null string, makes it throw, and
                        // the empty catch leaves type as the new PersonMetadata set it. For
                        // "type":"unknownnet" the object is still returned, just without a type.
                        try {
                            tmp.setType(Person.Network.valueOf(jp.getValueAsString()));
                        } catch(Throwable t) {}
                        continue;
                }
                // Reached only for unknown names. Arrays and objects are skipped whole, and
                // scalars need no step.
                switch(currentToken) {
                    case START_ARRAY:
                    case START_OBJECT:
                        jp.skipChildren();
                        break;
                }
            }
        }
        // Reached when the parser runs out of tokens before the closing END_OBJECT.
        throw deserializationContext.endOfInputException(PersonMetadata.class);
    }

}
