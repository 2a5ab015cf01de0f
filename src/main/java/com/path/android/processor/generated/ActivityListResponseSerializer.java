/*
 * Writes an ActivityListResponse as one JSON object, emitting a fixed set of 18 properties in a
 * fixed order. A property whose getter returns null is left out entirely rather than written as
 * JSON null. Nested values go through the generator's writeObject, and so through its codec; the
 * moment id is the only property written directly as a string.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.ActivityListResponse;

import java.io.IOException;

public class ActivityListResponseSerializer extends StdSerializer<ActivityListResponse> {
    /**
     * All constructors pass through to the matching StdSerializer constructor; only the public
     * no-arg one fixes the handled type to ActivityListResponse.
     */
    protected ActivityListResponseSerializer(Class<ActivityListResponse> clazz) {
        super(clazz);
    }

    public ActivityListResponseSerializer() {
        super(ActivityListResponse.class);
    }

    protected ActivityListResponseSerializer(JavaType type) {
        super(type);
    }

    /**
     * The boolean is only forwarded, to select StdSerializer's constructor for an untyped Class.
     */
    protected ActivityListResponseSerializer(Class<?> clazz, boolean dummy) {
        super(clazz, dummy);
    }

    @Override
    public void serialize(ActivityListResponse obj, JsonGenerator json, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        // Output order follows the statements below, not the order in which the fields were read.
        json.writeStartObject();
        // Properties not listed in this method, such as users or books, are never written whatever
        // their value.
        if(obj.getInvite() != null) {
            json.writeFieldName("invite");
            // writeObject hands the value to the generator's codec, which Jackson requires to be
            // set, so nested types use whatever serializers that codec finds.
            json.writeObject(obj.getInvite());
        }
        if(obj.getMusic() != null) {
            json.writeFieldName("music");
            json.writeObject(obj.getMusic());
        }
        if(obj.getPlaces() != null) {
            json.writeFieldName("places");
            json.writeObject(obj.getPlaces());
        }
        if(obj.getMoments() != null) {
            json.writeFieldName("moments");
            json.writeObject(obj.getMoments());
        }
        if(obj.getSortedUserIds() != null) {
            json.writeFieldName("sortedUserIds");
            json.writeObject(obj.getSortedUserIds());
        }
        if(obj.getArtists() != null) {
            json.writeFieldName("artists");
            json.writeObject(obj.getArtists());
        }
        if(obj.getAuthors() != null) {
            json.writeFieldName("authors");
            json.writeObject(obj.getAuthors());
        }
        if(obj.getCover() != null) {
            json.writeFieldName("cover");
            json.writeObject(obj.getCover());
        }
        if(obj.getDeletedMoments() != null) {
            json.writeFieldName("deletedMoments");
            json.writeObject(obj.getDeletedMoments());
        }
        if(obj.getCities() != null) {
            json.writeFieldName("cities");
            json.writeObject(obj.getCities());
        }
        if(obj.getSearch() != null) {
            json.writeFieldName("search");
            json.writeObject(obj.getSearch());
        }
        if(obj.getLocations() != null) {
            json.writeFieldName("locations");
            json.writeObject(obj.getLocations());
        }
        if(obj.getUserIds() != null) {
            json.writeFieldName("userIds");
            json.writeObject(obj.getUserIds());
        }
        if(obj.getActors() != null) {
            json.writeFieldName("actors");
            json.writeObject(obj.getActors());
        }
        if(obj.getActivities() != null) {
            json.writeFieldName("activities");
            json.writeObject(obj.getActivities());
        }
        if(obj.getFriendListMap() != null) {
            json.writeFieldName("friendListMap");
            json.writeObject(obj.getFriendListMap());
        }
        if(obj.getMomentId() != null) {
            json.writeFieldName("moment_id");
            // Written straight as a JSON string, so no codec lookup is needed for this field.
            json.writeString(obj.getMomentId());
        }
        if(obj.getUser() != null) {
            json.writeFieldName("user");
            json.writeObject(obj.getUser());
        }
        // Closes the object even when every property was null, giving {}.
        json.writeEndObject();
    }
}
