/*
 * Builds a MomentData from a JSON object with the same token loop as the Location deserializer. A
 * key is turned into a slot number through a shared cache and a static table, and the slot picks
 * how the value is read. Scalars come straight from the parser and nested objects go to the
 * matching nested deserializer instances. The network set and the moment type go through
 * readValueAs, and both people lists go through one shared list helper. A null token returns null,
 * unknown keys are skipped, and bad structure or early end of input raises an error.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.base.activities.composers.MomentTypeStub;
import com.path.server.path.request.MomentData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MomentDataDeserializer extends StdDeserializer<MomentData> {
    public static final MomentDataDeserializer instance = new MomentDataDeserializer();
    /**
     * Keys mix snake_case and camelCase exactly as they appear in the JSON; they must match the
     * serializer's keys for a value to round-trip.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    private static InternalizedStringToIntMap internalMap;
    static {
        valueAssignerMap.put("music", 0);
        valueAssignerMap.put("networks", 1);
        valueAssignerMap.put("mediaSource", 2);
        valueAssignerMap.put("createdTimeInMillis", 3);
        valueAssignerMap.put("privately_shared_people", 4);
        valueAssignerMap.put("location", 5);
        valueAssignerMap.put("thought", 6);
        valueAssignerMap.put("movie", 7);
        valueAssignerMap.put("filterName", 8);
        valueAssignerMap.put("is_from_repath", 9);
        valueAssignerMap.put("people", 10);
        valueAssignerMap.put("momentType", 11);
        valueAssignerMap.put("isPrivate", 12);
        valueAssignerMap.put("localVideoUri", 13);
        valueAssignerMap.put("innerCircleOnly", 14);
        valueAssignerMap.put("localImageUri", 15);
        valueAssignerMap.put("book", 16);
        valueAssignerMap.put("foursquare_request_id", 17);
        valueAssignerMap.put("comment", 18);
        valueAssignerMap.put("place", 19);
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private MomentDataDeserializer(){
        super(MomentData.class);
    }

    protected MomentDataDeserializer(Class<?> vc) {
        super(vc);
    }

    protected MomentDataDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public MomentData deserialize(JsonParser jParser, DeserializationContext jDeserializationContext) throws IOException {
        MomentData resultPojo;
        // The parser must already sit on the object's first token; nested callers meet this by
        // advancing to the value before calling in.
        JsonToken jNextToken = jParser.getCurrentToken();
        if (jNextToken == JsonToken.VALUE_NULL) {
                return null;
        } else if (jNextToken == JsonToken.START_OBJECT) {

            resultPojo = new MomentData();

        } else {
            throw jDeserializationContext.wrongTokenException(jParser, jNextToken, "MomentDataDeserializer should start with START_OBJECT token");
        }

        while (true) {
            jNextToken = jParser.nextToken();
            if (jNextToken == null) {
                throw jDeserializationContext.endOfInputException(MomentData.class);
            } else if (jNextToken == JsonToken.FIELD_NAME) {
                // cache the field index per name; -2 marks unknown fields
                int i = internalMap.get(jParser.getCurrentName());
                // -1 marks a name not yet cached. Example: the first "thought" gets 6 from the
                // table and caches it, while "customId", which the serializer writes but the table
                // lacks, is cached as -2 and skipped.
                if (i == -1) {
                    Integer index = valueAssignerMap.get(jParser.getCurrentName());
                    i = index != null ? index : -2;
                    internalMap.put(jParser.getCurrentName(),i);
                }
                // This advance has to come before the switch, because nested deserializers read
                // getCurrentToken and expect the value's first token, START_OBJECT or VALUE_NULL.
                jNextToken = jParser.nextToken();
                switch (i) {

                    case 0:
                        resultPojo.setMusic(ItunesMusicDeserializer.instance.deserialize(jParser, jDeserializationContext));
                        break;
                    case 1:
                        // readValueAs needs a codec on the parser and uses the type reference to
                        // keep the Set's element type; the cast is unchecked.
                        resultPojo.setNetworks((Set<MomentData.Network>) jParser.readValueAs(AutoGeneratedModule.TypeReference_java_util_Set_com_path_server_path_request_MomentData_Network__));
                        break;
                    case 2:
                        try {
                            // valueOf matches the constant name exactly, case included; a JSON
                            // null gives a null name, which valueOf also rejects, and that failure
                            // is swallowed too, leaving mediaSource unset.
                            resultPojo.setMediaSource(MomentData.MediaSource.valueOf(jParser.getValueAsString()));
                        } catch (Throwable t) {
                            // unknown media sources are ignored
                        }
                        break;
                    case 3:
                        // getValueAsLong converts numbers or numeric text and falls back to 0 for
                        // values it cannot convert.
                        resultPojo.setCreatedTimeInMillis(jParser.getValueAsLong());
                        break;
                    case 4:
                        // The helper gets the value's first token, already read by the advance
                        // above; the people key at slot 10 uses the same helper.
                        resultPojo.setPrivatelySharedPeople(AutoGeneratedModule.deserialize_com_path_server_path_model2_PeopleDatum_List(jParser,jDeserializationContext,jNextToken));
                        break;
                    case 5:
                        // LocationDeserializer returns with the parser on its END_OBJECT or on the
                        // null, so the next turn's nextToken moves on to the following key.
                        resultPojo.setLocation(LocationDeserializer.instance.deserialize(jParser, jDeserializationContext));
                        break;
                    case 6:
                        resultPojo.setThought(jParser.getValueAsString());
                        break;
                    case 7:
                        resultPojo.setMovie(MovieDeserializer.instance.deserialize(jParser, jDeserializationContext));
                        break;
                    case 8:
                        resultPojo.setFilterName(jParser.getValueAsString());
                        break;
                    case 9:
                        // getValueAsBoolean yields false for tokens it cannot read as a boolean,
                        // so a bad value looks the same as false.
                        resultPojo.setIsFromRepath(jParser.getValueAsBoolean());
                        break;
                    case 10:
                        resultPojo.setPeople(AutoGeneratedModule.deserialize_com_path_server_path_model2_PeopleDatum_List(jParser,jDeserializationContext,jNextToken));
                        break;
                    case 11:
                        // The moment type is resolved through whatever deserializer the parser's
                        // codec has for MomentTypeStub.
                        resultPojo.setMomentType((MomentTypeStub) jParser.readValueAs(MomentTypeStub.class));
                        break;
                    case 12:
                        resultPojo.setPrivate(jParser.getValueAsBoolean());
                        break;
                    case 13:
                        resultPojo.setLocalVideoUri(jParser.getValueAsString());
                        break;
                    case 14:
                        resultPojo.setInnerCircleOnly(jParser.getValueAsBoolean());
                        break;
                    case 15:
                        resultPojo.setLocalImageUri(jParser.getValueAsString());
                        break;
                    case 16:
                        resultPojo.setBook(BookDeserializer.instance.deserialize(jParser, jDeserializationContext));
                        break;
                    case 17:
                        resultPojo.setFoursquareRequestId(jParser.getValueAsString());
                        break;
                    case 18:
                        resultPojo.setComment(jParser.getValueAsString());
                        break;
                    case 19:
                        resultPojo.setPlace(FoursquarePlaceDeserializer.instance.deserialize(jParser, jDeserializationContext));
                        break;
                    default:
                        // Values of unknown keys are passed over: containers are skipped to their
                        // matching end token, and a scalar needs no action.
                        switch(jNextToken){
                            case START_ARRAY:
                            case START_OBJECT:
                                jParser.skipChildren();
                            default:
                                break;
                        }
                        break;
                }
            }
            else if (jNextToken == JsonToken.END_OBJECT) {
                break;
            }
            else {
                throw jDeserializationContext.wrongTokenException(jParser, jNextToken, "this should be a field name token");
            }
        }
        return resultPojo;
    }
}
