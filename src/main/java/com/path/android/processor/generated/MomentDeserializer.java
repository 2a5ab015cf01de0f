package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Nudge;
import com.path.server.path.model2.ServerProcessingState;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MomentDeserializer extends StdDeserializer<Moment> {
    /**
     * Single shared instance made with the private constructor, the same way this class reaches
     * other deserializers such as LocationDeserializer.instance.
     */
    public static final MomentDeserializer instance =  new MomentDeserializer();
    /**
     * Maps each JSON field name to its case number in deserialize, so the numbers must stay in
     * step with the case labels. Two names can lead to one setter: "visibility" (case 3, kept as a
     * string) and "visibilityType" (case 32, parsed as an enum) both call setVisibilityType. A
     * name with no entry reaches the default branch and its value is skipped.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    static {
        valueAssignerMap.put("headline", 0);
        valueAssignerMap.put("seen_its", 1);
        valueAssignerMap.put("location", 2);
        valueAssignerMap.put("visibility", 3);
        valueAssignerMap.put("state", 4);
        valueAssignerMap.put("currentNudgeType", 5);
        valueAssignerMap.put("seenItsTotal", 6);
        valueAssignerMap.put("type", 7);
        valueAssignerMap.put("ambient", 8);
        valueAssignerMap.put("people", 9);
        valueAssignerMap.put("private", 10);
        valueAssignerMap.put("id", 11);
        valueAssignerMap.put("nudges", 12);
        valueAssignerMap.put("music_id", 13);
        valueAssignerMap.put("created", 14);
        valueAssignerMap.put("emotions", 15);
        valueAssignerMap.put("api", 16);
        valueAssignerMap.put("currentEmotionType", 17);
        valueAssignerMap.put("user_id", 18);
        valueAssignerMap.put("subheadline", 19);
        valueAssignerMap.put("place", 20);
        valueAssignerMap.put("video", 21);
        valueAssignerMap.put("music", 22);
        valueAssignerMap.put("template", 23);
        valueAssignerMap.put("place_id", 24);
        valueAssignerMap.put("seenItsByUserId", 25);
        valueAssignerMap.put("movie_id", 26);
        valueAssignerMap.put("visible_ts", 27);
        valueAssignerMap.put("book_id", 28);
        valueAssignerMap.put("movie", 29);
        valueAssignerMap.put("photo", 30);
        valueAssignerMap.put("custom_id", 31);
        valueAssignerMap.put("visibilityType", 32);
        valueAssignerMap.put("book", 33);
        valueAssignerMap.put("allowed_user_ids", 34);
        valueAssignerMap.put("app_id", 35);
        valueAssignerMap.put("comments", 36);
        valueAssignerMap.put("workout", 37);
    }

    /**
     * Sized from valueAssignerMap, so it must stay below the static block. Java runs static
     * initializers in text order, and placed above the block it would see size() of 0 instead of
     * 38. Being static and filled while parsing, it is shared by every deserialize call.
     */
    private static InternalizedStringToIntMap internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());

    private MomentDeserializer() {
        super(Moment.class);
    }

    protected MomentDeserializer(Class<?> vc) {
        super(vc);
    }

    protected MomentDeserializer(JavaType valueType) {
        super(valueType);
    }

    /**
     * Lets Jackson keep and reuse this deserializer; the Moment being built is a local of each
     * deserialize call, not a field.
     */
    @Override
    public boolean isCachable(){
        return true;
    }

    @Override
    public Moment deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // A JSON null for the whole moment yields null rather than an empty Moment; any token
        // other than START_OBJECT is rejected.
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.VALUE_NULL) {
            return null;
        }
        if (t != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, t, "MomentDeserializer should start with START_OBJECT token");
        }

        Moment result = new Moment();
        // Each pass consumes one field name and its value. A null token means the input ran out
        // before END_OBJECT, and the loop then falls through to the endOfInputException below.
        while ((t = jp.nextToken()) != null) {
            if (t == JsonToken.FIELD_NAME) {
                // -1 from internalMap is treated as not yet seen. The name is then looked up in
                // valueAssignerMap, and the answer is stored back, including -2 for an unknown
                // name. Example: a first "headline" misses, finds 0 and caches it; a first "foo"
                // finds nothing, is cached as -2 and matches no case.
                int valueAssignerId = internalMap.get(jp.getCurrentName());
                if(valueAssignerId == -1) {
                    Integer assignerId = valueAssignerMap.get(jp.getCurrentName());
                    if(assignerId != null) {
                        valueAssignerId = assignerId;
                    } else {
                        valueAssignerId = -2;
                    }
                    internalMap.put(jp.getCurrentName(), valueAssignerId);
                }
                // Moves onto the value so every case starts on its first token; t keeps that token
                // for the default branch and for the list helpers, which receive it as their third
                // argument.
                t = jp.nextToken();
                switch(valueAssignerId) {
                    case 0:
                        // headline string
                        result.setHeadline(jp.getValueAsString());
                        break;
                    case 1:
                        // Nested deserializers are called with the parser on the value's first
                        // token. For this loop to keep its place, each must leave the parser on
                        // the value's last token, so that the next nextToken lands on a field name
                        // or END_OBJECT.
                        result.setSeenIts(Moment_SeenItsDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 2:
                        result.setLocation(LocationDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 3:
                        // visibilityType string
                        result.setVisibilityType(jp.getValueAsString());
                        break;
                    case 4:
                        // state com.path.server.path.model2.ServerProcessingState
                        try {
                            // valueOf throws for a string that names no constant, and for null,
                            // which getValueAsString gives for a JSON null. The catch swallows
                            // either, so "state": "UNKNOWN" leaves the state unset and parsing
                            // goes on; the other enum cases work the same way.
                            result.setState(ServerProcessingState.valueOf(jp.getValueAsString()));
                        } catch(Throwable e) {
                            // ignore
                        }
                        break;
                    case 5:
                        // currentNudgeType com.path.server.path.model2.Nudge$NudgeType
                        try {
                            result.setCurrentNudgeType(Nudge.NudgeType.valueOf(jp.getValueAsString()));
                        } catch(Throwable e) {
                            // ignore
                        }
                        break;
                    case 6:
                        // seenItsTotal int
                        result.setSeenItsTotal(jp.getValueAsInt());
                        break;
                    case 7:
                        // type com.path.server.path.model2.Moment$MomentType
                        try {
                            result.setType(Moment.MomentType.valueOf(jp.getValueAsString()));
                        } catch(Throwable e) {
                            // ignore
                        }
                        break;
                    case 8:
                        result.setAmbient(AmbientDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 9:
                        // people java.util.List
                        result.setPeopleMetadata(AutoGeneratedModule.deserialize_com_path_server_path_model2_PersonMetadata_List(jp, ctxt, t));
                        break;
                    case 10:
                        // private boolean
                        result.setIsPrivate(jp.getValueAsBoolean());
                        break;
                    case 11:
                        // id string
                        result.setId(jp.getValueAsString());
                        break;
                    case 12:
                        result.setNudges(Moment_NudgesDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 13:
                        // musicId string
                        result.setMusicId(jp.getValueAsString());
                        break;
                    case 14:
                        // createdInSeconds string
                        result.setCreated(jp.getValueAsString());
                        break;
                    case 15:
                        result.setEmotions(Moment_EmotionsDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 16:
                        result.setApi(Moment_ApiDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 17:
                        // currentEmotionType com.path.server.path.model2.EmotionType
                        try {
                            result.setCurrentEmotionType(EmotionType.valueOf(jp.getValueAsString()));
                        } catch(Throwable e) {
                            // ignore
                        }
                        break;
                    case 18:
                        // userId string
                        result.setUserId(jp.getValueAsString());
                        break;
                    case 19:
                        // subheadline string
                        result.setSubheadline(jp.getValueAsString());
                        break;
                    case 20:
                        // "place", "music", "movie" and "book" all use
                        // Moment_IdHolderDeserializer; only the case decides which holder on
                        // Moment receives the result.
                        result.setFoursquarePlaceIdHolder(Moment_IdHolderDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 21:
                        result.setServerVideoData(Moment_VideoWithPhotoDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 22:
                        result.setMusicIdHolder(Moment_IdHolderDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 23:
                        // template com.path.server.path.model2.Moment$TemplateType
                        try {
                            result.setTemplate(Moment.TemplateType.valueOf(jp.getValueAsString()));
                        } catch(Throwable e) {
                            // ignore
                        }
                        break;
                    case 24:
                        // placeId string
                        result.setPlaceId(jp.getValueAsString());
                        break;
                    case 25:
                        // seenItsByUserId java.util.List
                        result.setSeenItsByUserId(AutoGeneratedModule.deserialize_java_lang_String_List(jp, ctxt, t));
                        break;
                    case 26:
                        // movieId string
                        result.setMovieId(jp.getValueAsString());
                        break;
                    case 27:
                        // createdOnServerInSeconds string
                        result.setCreatedOnServer(jp.getValueAsString());
                        break;
                    case 28:
                        // bookId string
                        result.setBookId(jp.getValueAsString());
                        break;
                    case 29:
                        result.setMovieIdHolder(Moment_IdHolderDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 30:
                        result.setServerPhotoData(Moment_PhotoDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 31:
                        // customId string
                        result.setCustomId(jp.getValueAsString());
                        break;
                    case 32:
                        // visibilityType com.path.server.path.model2.Moment$VisibilityType
                        try {
                            result.setVisibilityType(Moment.VisibilityType.valueOf(jp.getValueAsString()));
                        } catch(Throwable e) {
                            // ignore
                        }
                        break;
                    case 33:
                        result.setBookIdHolder(Moment_IdHolderDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 34:
                        // allowedUserIds java.util.List
                        result.setAllowedUserIds(AutoGeneratedModule.deserialize_java_lang_String_List(jp, ctxt, t));
                        break;
                    case 35:
                        // appId string
                        result.setAppId(jp.getValueAsString());
                        break;
                    case 36:
                        // comments java.util.List
                        result.setComments(AutoGeneratedModule.deserialize_com_path_server_path_model2_Comment_List(jp, ctxt, t));
                        break;
                    case 37:
                        result.setWorkout(WorkoutDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    default:
                        // unknown field: skip its value
                        switch(t) {
                            case START_OBJECT:
                            case START_ARRAY:
                                jp.skipChildren();
                        }
                        break;
                }
            } else if(t == JsonToken.END_OBJECT) {
                return result;
            } else {
                // Anything other than a field name or END_OBJECT at this level means the input
                // isn't a well-formed object body.
                throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
            }
        }
        throw ctxt.endOfInputException(Moment.class);
    }
}
