package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.services.PersistentWorkQueue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PersistentWorkQueue_WorkItemDeserializer extends StdDeserializer<PersistentWorkQueue.WorkItem> {
    /**
     * Single shared instance built with the private constructor. Each deserialize call keeps its
     * state in locals, and only the static name tables are shared between calls.
     */
    public final static PersistentWorkQueue_WorkItemDeserializer instance = new PersistentWorkQueue_WorkItemDeserializer();

    /**
     * Returning true lets Jackson cache and reuse this deserializer instead of building a new one
     * for each lookup.
     */
    @Override
    public boolean isCachable() {
        return true;
    }

    /**
     * Fixed table from JSON key to slot number. The numbers must match the case labels in
     * deserialize, so a new key needs both an entry here and a matching case.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();

    static {
        valueAssignerMap.put("lastAttemptTime", 0);
        valueAssignerMap.put("invites", 1);
        valueAssignerMap.put("friendSuggestionsData", 2);
        valueAssignerMap.put("lifeImportTokens", 3);
        valueAssignerMap.put("attemptCount", 4);
        valueAssignerMap.put("momentData", 5);
        valueAssignerMap.put("friendRequestIds", 6);
        valueAssignerMap.put("uploaded", 7);
        valueAssignerMap.put("sleepMoment", 8);
        valueAssignerMap.put("acceptRequestId", 9);
    }

    /**
     * Sized from valueAssignerMap, so it must be declared after the static block that fills that
     * map; static initializers run in text order, and declared earlier it would see a size of
     * zero.
     */
    private static InternalizedStringToIntMap internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());

    private PersistentWorkQueue_WorkItemDeserializer() {
        super(PersistentWorkQueue.WorkItem.class);
    }

    protected PersistentWorkQueue_WorkItemDeserializer(Class<?> vc) {
        super(vc);
    }

    protected PersistentWorkQueue_WorkItemDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public PersistentWorkQueue.WorkItem deserialize(JsonParser jp, DeserializationContext deserializationContext) throws IOException {
        // The caller must leave the parser on the value's first token. VALUE_NULL yields null, and
        // any token other than START_OBJECT fails.
        JsonToken token = jp.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            return null;
        }
        if (token != JsonToken.START_OBJECT) {
            throw deserializationContext.wrongTokenException(jp, token, "PersistentWorkQueue_WorkItemDeserializer should start with START_OBJECT token");
        }

        JsonToken currentToken = null;
        PersistentWorkQueue.WorkItem tmp = new PersistentWorkQueue.WorkItem();
        // Each pass reads one field name and its value. A null token means the input ended before
        // the closing brace, and control falls through to the end-of-input exception below.
        while((currentToken = jp.nextToken()) != null) {
            if(currentToken == JsonToken.END_OBJECT) {
                return tmp;
            }
            if(currentToken != JsonToken.FIELD_NAME) {
                throw deserializationContext.wrongTokenException(jp, currentToken, "this should be a field name token");
            } else {
                // A result of -1 is treated as a name not yet cached. The name is then looked up
                // in valueAssignerMap, unknown names get -2, and the result is stored in
                // internalMap for later reads.
                int assignerKey = internalMap.get(jp.getCurrentName());
                if (assignerKey == -1) {
                    Integer key = valueAssignerMap.get(jp.getCurrentName());
                    assignerKey = key != null ? key : -2;
                    internalMap.put(jp.getCurrentName(), assignerKey);
                }

                // Advance onto the value so the readers below, and nested deserializers that check
                // for START_OBJECT or VALUE_NULL, start at its first token.
                currentToken = jp.nextToken();

                // Each case uses continue to jump back to the while loop and bypass the skip step
                // below. Only -2 or another unmatched slot reaches that step.
                switch (assignerKey) {
                    case 0:
                        tmp.setLastAttemptTime(jp.getValueAsLong());
                        continue;
                    case 1:
                        tmp.setInvites(PathJsonInvitesDeserializer.instance.deserialize(jp, deserializationContext));
                        continue;
                    case 2:
                        tmp.setFriendSuggestionsData(FriendSuggestionPeoplePicker_SubmitDataDeserializer.instance.deserialize(jp, deserializationContext));
                        continue;
                    case 3:
                        // These helpers are also given currentToken, the value's first token,
                        // which has already been read.
                        tmp.setLifeImportTokens(AutoGeneratedModule.deserialize_java_lang_String_java_lang_String__Map(jp, deserializationContext, currentToken));
                        continue;
                    case 4:
                        tmp.setAttemptCount(jp.getValueAsInt());
                        continue;
                    case 5:
                        tmp.setMomentData(MomentDataDeserializer.instance.deserialize(jp, deserializationContext));
                        continue;
                    case 6:
                        tmp.setFriendRequestIds(AutoGeneratedModule.deserialize_java_lang_String_List(jp, deserializationContext, currentToken));
                        continue;
                    case 7:
                        tmp.setUploaded(jp.getValueAsBoolean());
                        continue;
                    case 8:
                        tmp.setSleepMoment(WorkItem_SleepMomentDeserializer.instance.deserialize(jp, deserializationContext));
                        continue;
                    case 9:
                        tmp.setAcceptRequestId(jp.getValueAsString());
                        continue;
                }
                // Skips the value of an unknown name. For {"extra":[1,2],"attemptCount":3},
                // "extra" maps to -2 and skipChildren moves to the matching END_ARRAY. The next
                // pass then reads attemptCount as slot 4 and sets 3. Scalar values need no
                // skipping because the loop's next nextToken moves past them.
                switch(currentToken) {
                    case START_ARRAY:
                    case START_OBJECT:
                        jp.skipChildren();
                        break;
                }
            }
        }
        throw deserializationContext.endOfInputException(PersistentWorkQueue.WorkItem.class);
    }

}
