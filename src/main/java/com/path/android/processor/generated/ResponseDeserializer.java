package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Cover;
import com.path.server.path.response2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ResponseDeserializer extends StdDeserializer<Response> {
    /**
     * Single shared instance, reached the same way deserialize reaches UserDeserializer.instance
     * and Response_SearchDeserializer.instance.
     */
    public static final ResponseDeserializer instance = new ResponseDeserializer();
    /**
     * Fixed table from JSON field name to switch key, filled once in the static block and only
     * read afterwards; its numbers must stay in step with the case labels in deserialize.
     */
    private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
    /**
     * Lookup cache consulted before valueAssignerMap; deserialize adds to it, including -2 for
     * names that have no case.
     */
    private static InternalizedStringToIntMap internalMap;

    static {
        // friend_lists and friendListMap (13) are read with the same map helper but go to
        // different setters, and seen_its (2) and seenIts (4) are separate fields with different
        // readers.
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
        valueAssignerMap.put("friendListMap", 13);
        valueAssignerMap.put("products", 14);
        valueAssignerMap.put("music", 15);
        valueAssignerMap.put("purchases", 16);
        valueAssignerMap.put("invite", 17);
        valueAssignerMap.put("books", 18);
        valueAssignerMap.put("places", 19);
        valueAssignerMap.put("sorted_user_ids", 20);
        valueAssignerMap.put("deleted_moments", 21);
        valueAssignerMap.put("moments", 22);
        valueAssignerMap.put("artists", 23);
        valueAssignerMap.put("cities", 24);
        valueAssignerMap.put("moment_id", 25);
        valueAssignerMap.put("user", 26);
        valueAssignerMap.put("comments", 27);

        // Sized from the 28 known names; entries are added through put in deserialize.
        internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
    }

    private ResponseDeserializer() {
        super(Response.class);
    }

    protected ResponseDeserializer(Class<?> vc) {
        super(vc);
    }

    protected ResponseDeserializer(JavaType valueType) {
        super(valueType);
    }


    /**
     * Lets Jackson cache and reuse this deserializer rather than look one up again for each use.
     */
    @Override
    public boolean isCachable() {
        return true;
    }

    @Override
    public Response deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException{
        // The parser must already be on the value's first token; a JSON null yields a null
        // Response, not an empty one.
        JsonToken curr = jp.getCurrentToken();
        if(curr == JsonToken.VALUE_NULL) {
            return null;
        }
        if (curr != JsonToken.START_OBJECT) {
            throw ctxt.wrongTokenException(jp, curr, "ResponseDeserializer should start with START_OBJECT token");
        }

        // Used for general deserialization
        Response result = new Response();
        while (true) {
            curr = jp.nextToken();
            // A null token means the input ended inside the object, reported as an end-of-input
            // error for Response.
            if(curr == null){
                throw ctxt.endOfInputException(Response.class);
            }
            // Only a field name or the closing brace is valid here; END_OBJECT returns the filled
            // Response, so {} yields a Response on which no setter was called.
            if(curr != JsonToken.FIELD_NAME){
                if(curr == JsonToken.END_OBJECT)
                    return result;
                throw ctxt.wrongTokenException(jp, curr, "this should be a field name token");
            }

            // The code treats -1 from internalMap as a name not yet seen. For example, the first
            // "moments" misses, gets 22 from valueAssignerMap and caches 22. A first unknown "foo"
            // gets null, becomes -2 and is cached, so later objects skip the second lookup.
            Integer valueAssignerKey = internalMap.get(jp.getCurrentName());
            if(valueAssignerKey == -1){
                valueAssignerKey = valueAssignerMap.get(jp.getCurrentName());
                if(valueAssignerKey == null)
                    valueAssignerKey = -2;
                internalMap.put(jp.getCurrentName(), valueAssignerKey);
            }

            curr = jp.nextToken();
            // A repeated field name runs its case again, so the setter receives the later value.
            switch (valueAssignerKey) {
                case 0:
                 {
                    result.setFriendLists(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_response2_FriendGroup__Map(jp, ctxt, curr));
                }
                break;
                case 1:
                 {
                    result.setUsers(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_User__Map(jp, ctxt, curr));
                }
                break;
                case 2:
                 {
                    result.setSeenits(Response_SeenItsDeserializer.instance.deserialize(jp, ctxt));
                }
                break;
                case 3:
                 {
                    result.setMovies(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_Movie__Map(jp, ctxt, curr));
                }
                break;
                case 4:
                 {
                    result.setSeenIts(AutoGeneratedModule.deserialize_com_path_server_path_response2_BaseResponse_SeenIt_List(jp, ctxt, curr));
                }
                break;
                case 5:
                 {
                    result.setAuthors(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_Author__Map(jp, ctxt, curr));
                }
                break;
                case 6:
                 {
                    // Cover goes through the parser's codec with readValueAs, so it uses whatever
                    // deserializer that codec resolves for Cover instead of a generated singleton.
                    result.setCover(jp.readValueAs(Cover.class));
                }
                break;
                case 7:
                 {
                    // Response_SearchDeserializer expects the parser on START_OBJECT or a null
                    // token, which the nextToken above provides; "search": null sets search to
                    // null.
                    result.setSearch(Response_SearchDeserializer.instance.deserialize(jp, ctxt));
                }
                break;
                case 8:
                 {
                    result.setUsersRecentMomentTypes(AutoGeneratedModule.deserialize_java_lang_String_java_util_List_java_lang_String___Map(jp, ctxt, curr));
                }
                break;
                case 9:
                 {
                    result.setLocations(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_LocationSnapshot__Map(jp, ctxt, curr));
                }
                break;
                case 10:
                 {
                    result.setUnseenMomentCounts(AutoGeneratedModule.deserialize_java_lang_String_java_lang_Integer__Map(jp, ctxt, curr));
                }
                break;
                case 11:
                 {
                    result.setActors(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_Actor__Map(jp, ctxt, curr));
                }
                break;
                case 12:
                 {
                    result.setApplications(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_Application__Map(jp, ctxt, curr));
                }
                break;
                case 13:
                 {
                    result.setFriendListMap(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_response2_FriendGroup__Map(jp, ctxt, curr));
                }
                break;
                case 14:
                 {
                    // The JSON names products and purchases feed setFeedProducts and
                    // setFeedPurchases.
                    result.setFeedProducts(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_response2_FeedPurchase_FeedProduct__Map(jp, ctxt, curr));
                }
                break;
                case 15:
                 {
                    result.setMusic(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_ItunesMusic__Map(jp, ctxt, curr));
                }
                break;
                case 16:
                 {
                    result.setFeedPurchases(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_response2_FeedPurchase__Map(jp, ctxt, curr));
                }
                break;
                case 17:
                 {
                    result.setInvite(InviteDeserializer.instance.deserialize(jp, ctxt));
                }
                break;
                case 18:
                 {
                    result.setBooks(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_Book__Map(jp, ctxt, curr));
                }
                break;
                case 19:
                 {
                    result.setPlaces(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_FoursquarePlace__Map(jp, ctxt, curr));
                }
                break;
                case 20:
                 {
                    result.setSortedUserIds(AutoGeneratedModule.deserialize_java_lang_String_List(jp, ctxt, curr));
                }
                break;
                case 21:
                 {
                    result.setDeletedMoments(AutoGeneratedModule.deserialize_java_lang_String_List(jp, ctxt, curr));
                }
                break;
                case 22:
                 {
                    result.setMoments(AutoGeneratedModule.deserialize_com_path_server_path_model2_Moment_List(jp, ctxt, curr));
                }
                break;
                case 23:
                 {
                    result.setArtists(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_Artist__Map(jp, ctxt, curr));
                }
                break;
                case 24:
                 {
                    result.setCities(AutoGeneratedModule.deserialize_java_lang_String_com_path_server_path_model2_City__Map(jp, ctxt, curr));
                }
                break;
                case 25:
                 {
                    // getValueAsString gives the text of a scalar, so a numeric moment_id is
                    // stored as its text and a JSON null gives null.
                    result.setMomentId(jp.getValueAsString());
                }
                break;
                case 26:
                 {
                    result.setUser(UserDeserializer.instance.deserialize(jp, ctxt));
                }
                break;
                case 27:
                 {
                    result.setComments(AutoGeneratedModule.deserialize_java_lang_String_java_util_List_com_path_server_path_model2_Comment___Map(jp, ctxt, curr));
                }
                break;

                // Keys with no case, including -2 for unknown names, discard the value. An object
                // or array is skipped to its closing token so the next nextToken reads the
                // following field name, and a scalar or null needs nothing more.
                default:
                    switch (curr) {
                        case START_ARRAY:
                        case START_OBJECT:
                            jp.skipChildren();
                            break;
                        default:
                            break;
                    }
            }
        }
    }
}
