/*
 * Reads one JSON object into a new Activity by walking Jackson tokens by hand, without reflection.
 * The static block builds a table from each JSON key to a case number. The deserialize loop first
 * checks a name cache for each field name. On a miss it asks that table and caches the answer. The
 * case number then picks a setter, which reads the value with a Jackson scalar accessor, a nested
 * deserializer or the parser's codec. Unmapped keys are skipped, and the shared singleton instance
 * keeps no per-call state.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Activity;
import com.path.server.path.model2.LocationSnapshot;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ActivityDeserializer extends StdDeserializer<Activity> {
    /**
     * Built during class initialisation, before the static block below assigns the maps; this
     * works only because the private constructor never reads them.
     */
    public static final ActivityDeserializer instance = new ActivityDeserializer();

    /**
     * Maps each accepted JSON key to the case label in deserialize that handles it. A key and its
     * case must carry the same number. Both snake_case ("actor_id") and camelCase ("targetUser")
     * spellings are accepted exactly as listed, and names are matched case-sensitively.
     */
    private static Map<String,Integer> valueAssignerMap;
    /**
     * Static and shared by every call. It caches the case number per field name, so
     * valueAssignerMap is consulted only the first time a name is seen.
     */
    private static InternalizedStringToIntMap internalMap;

    static {
        valueAssignerMap = new HashMap<String, Integer>();
        valueAssignerMap.put("actor_id", 0);
        valueAssignerMap.put("targetUser", 1);
        valueAssignerMap.put("actor", 2);
        valueAssignerMap.put("type", 3);
        valueAssignerMap.put("target_user_id", 4);
        valueAssignerMap.put("activity_callout", 5);
        valueAssignerMap.put("activity_description", 6);
        valueAssignerMap.put("id", 7);
        valueAssignerMap.put("title", 8);
        valueAssignerMap.put("moment_description", 9);
        valueAssignerMap.put("locationSnapshot", 10);
        valueAssignerMap.put("music_id", 11);
        valueAssignerMap.put("created", 12);
        valueAssignerMap.put("description", 13);
        valueAssignerMap.put("read", 14);
        valueAssignerMap.put("created_at", 15);
        valueAssignerMap.put("user_id", 16);
        valueAssignerMap.put("music", 17);
        valueAssignerMap.put("movie_id", 18);
        valueAssignerMap.put("urls", 19);
        valueAssignerMap.put("book_id", 20);
        valueAssignerMap.put("movie", 21);
        valueAssignerMap.put("moment_subtype", 22);
        valueAssignerMap.put("photo", 23);
        valueAssignerMap.put("url", 24);
        valueAssignerMap.put("location_id", 25);
        valueAssignerMap.put("emotion", 26);
        valueAssignerMap.put("button_1", 27);
        valueAssignerMap.put("nudge", 28);
        valueAssignerMap.put("button_2", 29);
        valueAssignerMap.put("moment_type", 30);
        valueAssignerMap.put("book", 31);
        valueAssignerMap.put("icons", 32);
        valueAssignerMap.put("user", 33);
        valueAssignerMap.put("forMe", 34);

        // Created after all puts, so it is sized to the 35 known keys, numbered 0 to 34.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    /**
     * Used only to build the singleton instance, which targets Activity.class.
     */
    private ActivityDeserializer() {
        super(Activity.class);
    }
    /**
     * The protected constructors let a subclass reuse this parsing loop for another declared value
     * type.
     */
    protected ActivityDeserializer(Class<?> vc) {
        super(vc);
    }

    protected ActivityDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        // Lets Jackson keep and reuse this deserializer. That fits because all parsing state lives
        // in locals of deserialize.
        return true;
    }

    @Override
    public Activity deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken t = jp.getCurrentToken();
        // A JSON null yields a null Activity rather than an empty one, and is handled before the
        // START_OBJECT check.
        if (t == JsonToken.VALUE_NULL) return null;

            // Callers must already have the parser on the object's first token. Nested use, such
            // as from another generated deserializer, advances to the value before calling in.
            if (t != JsonToken.START_OBJECT) {
                throw ctxt.wrongTokenException(jp, t, "ActivityDeserializer should start with START_OBJECT token");
            }
            // Properties absent from the JSON keep whatever Activity's constructor gives them; an
            // empty object {} returns such a default instance.
            Activity item = new Activity();
            while (true) {
                t = jp.nextToken();
                if (t == null) {
                    // A null token means input ended before the closing brace, so a truncated
                    // object fails instead of returning a partial Activity.
                    throw ctxt.endOfInputException(Activity.class);
                }
                switch (t){
                    case FIELD_NAME: break;
                    // The only normal exit: the object's own closing brace.
                    case END_OBJECT: return item;
                    default: throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
                }
                // -1 means the name is not cached yet; unknown names are cached as -2
                int assignerKey = internalMap.get(jp.getCurrentName());
                // Example: the first "id" misses the cache, maps to 7 and is cached as 7. The
                // first "xyz" finds no key, so it is cached as -2 and later "xyz" fields go
                // straight to the skip branch.
                if(assignerKey == -1){
                    Integer key =  valueAssignerMap.get(jp.getCurrentName());
                    assignerKey = key != null ? key : -2;
                    internalMap.put(jp.getCurrentName(), assignerKey);
                }
                // Moves onto the field's value; every case below reads from this token.
                t = jp.nextToken();
                switch (assignerKey) {
                    case 0:
                        // If a key appears twice, each setter call overwrites the earlier value,
                        // so the last occurrence wins.
                        item.setActorId(jp.getValueAsString());
                        break;
                    case 1:
                        // Nested deserializers start on the value's START_OBJECT (or VALUE_NULL).
                        // The loop relies on them leaving the parser on that value's last token,
                        // so the next nextToken lands on the following field name.
                        item.setTargetUser(UserDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 2:
                        item.setActor(UserDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 3:
                        item.setType(jp.getValueAsString());
                        break;
                    case 4:
                        item.setTargetUserId(jp.getValueAsString());
                        break;
                    case 5:
                        item.setActivityCallout(jp.getValueAsString());
                        break;
                    case 6:
                        item.setActivityDescription(jp.getValueAsString());
                        break;
                    case 7:
                        item.setId(jp.getValueAsString());
                        break;
                    case 8:
                        item.setTitle(jp.getValueAsString());
                        break;
                    case 9:
                        item.setMomentDescription(jp.getValueAsString());
                        break;
                    case 10:
                        // Goes through the parser's codec, a full Jackson type lookup, rather than
                        // a fixed generated instance; Jackson throws if the parser has no codec.
                        item.setLocationSnapshot(jp.readValueAs(LocationSnapshot.class));
                        break;
                    case 11:
                        // The JSON key "music_id" feeds setMusicMongoId; key and setter names
                        // differ, so follow valueAssignerMap, not the spelling.
                        item.setMusicMongoId(jp.getValueAsString());
                        break;
                    case 12:
                        // getValueAsLong converts numbers and numeric strings, and yields 0 for a
                        // null or non-convertible token.
                        item.setCreated(jp.getValueAsLong());
                        break;
                    case 13:
                        item.setDescription(jp.getValueAsString());
                        break;
                    case 14:
                        // getValueAsBoolean gives true for JSON true, a non-zero integer or the
                        // string "true", and false otherwise.
                        item.setRead(jp.getValueAsBoolean());
                        break;
                    case 15:
                        item.setCreatedAt(jp.getValueAsLong());
                        break;
                    case 16:
                        item.setUserId(jp.getValueAsString());
                        break;
                    case 17:
                        item.setMusic(ItunesMusicDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 18:
                        item.setMovieId(jp.getValueAsString());
                        break;
                    case 19:
                        item.setUrls(Activity_UrlsDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 20:
                        item.setBookId(jp.getValueAsString());
                        break;
                    case 21:
                        item.setMovie(MovieDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 22:
                        item.setMomentSubtype(jp.getValueAsString());
                        break;
                    case 23:
                        item.setPhoto(PhotoInfoDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 24:
                        item.setUrl(jp.getValueAsString());
                        break;
                    case 25:
                        item.setLocationId(jp.getValueAsString());
                        break;
                    case 26:
                        item.setEmotion(jp.getValueAsString());
                        break;
                    case 27:
                        item.setButton1(Activity_ButtonDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 28:
                        item.setNudge(jp.getValueAsString());
                        break;
                    case 29:
                        item.setButton2(Activity_ButtonDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 30:
                        item.setMomentType(jp.getValueAsString());
                        break;
                    case 31:
                        item.setBook(BookDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 32:
                        item.setIcons(Activity_IconDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 33:
                        item.setUser(UserDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 34:
                        item.setForMe(jp.getValueAsBoolean());
                        break;
                    // Reached for -2 (unknown names). Trace {"read":true,"xyz":[1,2]}: "read" sets
                    // true. "xyz" is on START_ARRAY, so skipChildren moves to its END_ARRAY. The
                    // next token is END_OBJECT, which returns the item. A scalar value needs no
                    // skip, since the next nextToken passes it.
                    default:
                        switch (t){
                            case END_ARRAY:
                            case END_OBJECT:{
                                // Re-enters the outer while loop at the next token.
                                continue;
                            }
                            case START_ARRAY:
                            case START_OBJECT:{
                                jp.skipChildren();
                            }
                        }
                }
                
            }
        }
    }
