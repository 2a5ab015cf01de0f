package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Cover;
import com.path.server.path.response2.ActivityListResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ActivityListResponseDeserializer extends StdDeserializer<ActivityListResponse> {
    /**
     * Shared singleton, built before the static block runs; the constructor does not touch the
     * maps.
     */
    public static final ActivityListResponseDeserializer instance = new ActivityListResponseDeserializer();

    /**
     * JSON key to case number in deserialize. Several pairs differ only in spelling
     * ("seen_its"/"seenIts", "friend_lists"/"friendListMap") and go to different setters, so both
     * spellings are accepted independently.
     */
    private static Map<String,Integer> valueAssignerMap;
    /**
     * Shared static cache of case numbers per field name, filled lazily on first sight of each
     * name.
     */
    private static InternalizedStringToIntMap internalMap;

    static {
        valueAssignerMap = new HashMap<String, Integer>();
        valueAssignerMap.put("friend_lists", 0);
        valueAssignerMap.put("users", 1);
        valueAssignerMap.put("seen_its", 2);
        valueAssignerMap.put("movies", 3);
        valueAssignerMap.put("seenIts", 4);
        valueAssignerMap.put("authors", 5);
        valueAssignerMap.put("cover", 6);
        valueAssignerMap.put("search", 7);
        valueAssignerMap.put("users_recent_moment_types", 8);
        valueAssignerMap.put("locations", 9);
        valueAssignerMap.put("unseen_moment_counts", 10);
        valueAssignerMap.put("actors", 11);
        valueAssignerMap.put("applications", 12);
        valueAssignerMap.put("activities", 13);
        valueAssignerMap.put("friendListMap", 14);
        valueAssignerMap.put("products", 15);
        valueAssignerMap.put("music", 16);
        valueAssignerMap.put("invite", 17);
        valueAssignerMap.put("purchases", 18);
        valueAssignerMap.put("books", 19);
        valueAssignerMap.put("places", 20);
        valueAssignerMap.put("sorted_user_ids", 21);
        valueAssignerMap.put("deleted_moments", 22);
        valueAssignerMap.put("moments", 23);
        valueAssignerMap.put("artists", 24);
        valueAssignerMap.put("cities", 25);
        valueAssignerMap.put("moment_id", 26);
        valueAssignerMap.put("user", 27);
        valueAssignerMap.put("comments", 28);

        // Sized after all puts, to the 29 keys numbered 0 to 28.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    /**
     * Private so that outside code uses the shared instance for ActivityListResponse.
     */
    private ActivityListResponseDeserializer() {
        super(ActivityListResponse.class);
    }
    /**
     * Protected constructors let subclasses reuse this loop for another declared value type.
     */
    protected ActivityListResponseDeserializer(Class<?> vc) {
        super(vc);
    }

    protected ActivityListResponseDeserializer(JavaType valueType) {
        super(valueType);
    }

    @Override
    public boolean isCachable() {
        // Safe for Jackson to cache, since the per-call state is local to deserialize.
        return true;
    }

    @Override
    public ActivityListResponse deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken t = jp.getCurrentToken();

            // A JSON null gives a null response, checked before the START_OBJECT requirement.
            if (t == JsonToken.VALUE_NULL) return null;

            if (t != JsonToken.START_OBJECT) {
                throw ctxt.wrongTokenException(jp, t, "ActivityListResponseDeserializer should start with START_OBJECT token");
            }
            // Properties missing from the JSON keep the ActivityListResponse defaults; {} returns
            // such an instance.
            ActivityListResponse item = new ActivityListResponse();
            while (true) {
                t = jp.nextToken();
                if (t == null) {
                    // Input ending inside the object is an error, not a partial response.
                    throw ctxt.endOfInputException(ActivityListResponse.class);
                }
                switch (t){
                    case FIELD_NAME: break;
                    // Normal exit on the object's closing brace.
                    case END_OBJECT: return item;
                    default: throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
                }
                // -1 means the name is not cached yet; unknown names are cached as -2
                int assignerKey = internalMap.get(jp.getCurrentName());
                // Cache miss: resolve through valueAssignerMap once, then store the result, -2 if
                // unknown, so later lookups skip the HashMap.
                if(assignerKey == -1){
                    Integer key =  valueAssignerMap.get(jp.getCurrentName());
                    assignerKey = key != null ? key : -2;
                    internalMap.put(jp.getCurrentName(), assignerKey);
                }
                t = jp.nextToken();
                switch (assignerKey) {
                    case 0:
                        // "friend_lists" and "friendListMap" (case 14) decode the same way but go
                        // to different setters, so the last one present does not overwrite the
                        // other.
                        item.setFriendLists(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_response2_FriendGroup__Map(jp, ctxt, t));
                        break;
                    case 1:
                        item.setUsers(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_User__Map(jp, ctxt, t));
                        break;
                    case 2:
                        // "seen_its" is read by a dedicated object deserializer, while "seenIts"
                        // (case 4) is read as a list; the two keys fill different properties.
                        item.setSeenits(Response_SeenItsDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 3:
                        item.setMovies(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_Movie__Map(jp, ctxt, t));
                        break;
                    case 4:
                        item.setSeenIts(AutoGeneratedModule.deserialize_com_path_server_path_response2_BaseResponse_SeenIt_List(jp, ctxt, t));
                        break;
                    case 5:
                        item.setAuthors(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_Author__Map(jp, ctxt, t));
                        break;
                    case 6:
                        // Resolved through the parser's codec by a full Jackson type lookup;
                        // Jackson throws if the parser has no codec.
                        item.setCover(jp.readValueAs(Cover.class));
                        break;
                    case 7:
                        item.setSearch(Response_SearchDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 8:
                        item.setUsersRecentMomentTypes(AutoGeneratedModule.deserialize_java_lang_String_java_util_List_java_lang_String___Map(jp, ctxt, t));
                        break;
                    case 9:
                        item.setLocations(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_LocationSnapshot__Map(jp, ctxt, t));
                        break;
                    case 10:
                        item.setUnseenMomentCounts(AutoGeneratedModule.deserialize_java_lang_String_java_lang_Integer__Map(jp, ctxt, t));
                        break;
                    case 11:
                        item.setActors(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_Actor__Map(jp, ctxt, t));
                        break;
                    case 12:
                        item.setApplications(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_Application__Map(jp, ctxt, t));
                        break;
                    case 13:
                        item.setActivities(AutoGeneratedModule.deserialize_com_path_server_path_model2_Activity_List(jp, ctxt, t));
                        break;
                    case 14:
                        item.setFriendListMap(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_response2_FriendGroup__Map(jp, ctxt, t));
                        break;
                    case 15:
                        // The key "products" fills setFeedProducts, and "purchases" (case 18)
                        // fills setFeedPurchases.
                        item.setFeedProducts(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_response2_FeedPurchase_FeedProduct__Map(jp, ctxt, t));
                        break;
                    case 16:
                        item.setMusic(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_ItunesMusic__Map(jp, ctxt, t));
                        break;
                    case 17:
                        item.setInvite(InviteDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 18:
                        item.setFeedPurchases(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_response2_FeedPurchase__Map(jp, ctxt, t));
                        break;
                    case 19:
                        item.setBooks(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_Book__Map(jp, ctxt, t));
                        break;
                    case 20:
                        item.setPlaces(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_FoursquarePlace__Map(jp, ctxt, t));
                        break;
                    case 21:
                        // "sorted_user_ids" and "deleted_moments" (case 22) share the same String
                        // list helper.
                        item.setSortedUserIds(AutoGeneratedModule.deserialize_java_lang_String_List(jp, ctxt, t));
                        break;
                    case 22:
                        item.setDeletedMoments(AutoGeneratedModule.deserialize_java_lang_String_List(jp, ctxt, t));
                        break;
                    case 23:
                        item.setMoments(AutoGeneratedModule.deserialize_com_path_server_path_model2_Moment_List(jp, ctxt, t));
                        break;
                    case 24:
                        item.setArtists(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_Artist__Map(jp, ctxt, t));
                        break;
                    case 25:
                        item.setCities(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_City__Map(jp, ctxt, t));
                        break;
                    case 26:
                        // getValueAsString yields null for a JSON null, so an explicit null clears
                        // the moment id.
                        item.setMomentId(jp.getValueAsString());
                        break;
                    case 27:
                        // Repeated keys call the setter again, so the last occurrence wins.
                        item.setUser(UserDeserializer.instance.deserialize(jp, ctxt));
                        break;
                    case 28:
                        item.setComments(AutoGeneratedModule.deserialize_java_lang_String_java_util_List_com_path_server_path_model2_Comment___Map(jp, ctxt, t));
                        break;
                    default:
                        // For -2 keys, a START_ARRAY or START_OBJECT value is skipped to its
                        // matching end; a scalar is passed over by the next nextToken.
                        switch (t){
                            case END_ARRAY:
                            case END_OBJECT:{
                                // Goes back to the top of the while loop for the next field name
                                // or the closing brace.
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
