/*
 * Writes a Moment as one JSON object and emits a field only when its getter returns non-null, so
 * absent values are left out rather than written as null. Strings go out through writeString.
 * Enums, lists, the privacy flag and nested objects go through writeObject, which hands them to
 * whatever serializer the generator's codec finds for that type. Fields are written in a fixed
 * order, and the object is closed even when every getter returns null, giving {}.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Moment;

import java.io.IOException;

public class MomentSerializer extends StdSerializer<Moment> {

    protected MomentSerializer(Class<Moment> t) {
        super(t);
    }

    /**
     * Public no-argument constructor for registration; the protected ones pass a class or JavaType
     * through to StdSerializer for subclasses.
     */
    public MomentSerializer() {
        super(Moment.class);
    }

    protected MomentSerializer(JavaType type) {
        super(type);
    }

    protected MomentSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Moment value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        // value must be non-null, since every getter below is called on it without a check.
        jgen.writeStartObject();
        if(value.getHeadline() != null) {
            jgen.writeFieldName("headline");
            jgen.writeString(value.getHeadline());
        }
        if(value.getSeenItsByUserId() != null) {
            jgen.writeFieldName("seen_its");
            jgen.writeObject(value.getSeenItsByUserId());
        }
        if(value.getLocation() != null) {
            jgen.writeFieldName("location");
            jgen.writeObject(value.getLocation());
        }
        if(value.getState() != null) {
            jgen.writeFieldName("state");
            jgen.writeObject(value.getState());
        }
        if(value.getCurrentNudgeType() != null) {
            jgen.writeFieldName("currentNudgeType");
            jgen.writeObject(value.getCurrentNudgeType());
        }
        if(value.getType() != null) {
            jgen.writeFieldName("type");
            jgen.writeObject(value.getType());
        }
        if(value.getAmbient() != null) {
            jgen.writeFieldName("ambient");
            jgen.writeObject(value.getAmbient());
        }
        if(value.getPeopleMetadata() != null) {
            jgen.writeFieldName("people");
            jgen.writeObject(value.getPeopleMetadata());
        }
        // The null check means unset privacy is omitted rather than written as false.
        if(value.getIsPrivate() != null) {
            jgen.writeFieldName("private");
            jgen.writeObject(value.getIsPrivate());
        }
        if(value.getId() != null) {
            jgen.writeFieldName("id");
            jgen.writeString(value.getId());
        }
        if(value.getMusicId() != null) {
            jgen.writeFieldName("music_id");
            jgen.writeString(value.getMusicId());
        }
        // Written under "created", the key MomentDeserializer sends to setCreated; in the same way
        // getCreatedOnServerInSeconds goes out as "visible_ts".
        if(value.getCreatedInSeconds() != null) {
            jgen.writeFieldName("created");
            jgen.writeString(value.getCreatedInSeconds());
        }
        if(value.getApi() != null) {
            jgen.writeFieldName("api");
            jgen.writeObject(value.getApi());
        }
        if(value.getCurrentEmotionType() != null) {
            jgen.writeFieldName("currentEmotionType");
            jgen.writeObject(value.getCurrentEmotionType());
        }
        if(value.getUserId() != null) {
            jgen.writeFieldName("user_id");
            jgen.writeString(value.getUserId());
        }
        // "seenItTotalString" and "stableUniqueId" have no entry in MomentDeserializer's table, so
        // if it reads them back their values are skipped.
        if(value.getSeenItTotalString() != null) {
            jgen.writeFieldName("seenItTotalString");
            jgen.writeString(value.getSeenItTotalString());
        }
        if(value.getSubheadline() != null) {
            jgen.writeFieldName("subheadline");
            jgen.writeString(value.getSubheadline());
        }
        if(value.getServerVideoData() != null) {
            jgen.writeFieldName("video");
            jgen.writeObject(value.getServerVideoData());
        }
        if(value.getTemplate() != null) {
            jgen.writeFieldName("template");
            jgen.writeObject(value.getTemplate());
        }
        if(value.getPlaceId() != null) {
            jgen.writeFieldName("place_id");
            jgen.writeString(value.getPlaceId());
        }
        if(value.getSeenItsByUserId() != null) {
            jgen.writeFieldName("seenItsByUserId");
            jgen.writeObject(value.getSeenItsByUserId());
        }
        if(value.getMovieId() != null) {
            jgen.writeFieldName("movie_id");
            jgen.writeString(value.getMovieId());
        }
        if(value.getCreatedOnServerInSeconds() != null) {
            jgen.writeFieldName("visible_ts");
            jgen.writeString(value.getCreatedOnServerInSeconds());
        }
        if(value.getBookId() != null) {
            jgen.writeFieldName("book_id");
            jgen.writeString(value.getBookId());
        }
        if(value.getServerPhotoData() != null) {
            jgen.writeFieldName("photo");
            jgen.writeObject(value.getServerPhotoData());
        }
        if(value.getCustomId() != null) {
            jgen.writeFieldName("custom_id");
            jgen.writeString(value.getCustomId());
        }
        if(value.getVisibilityType() != null) {
            jgen.writeFieldName("visibilityType");
            jgen.writeObject(value.getVisibilityType());
        }
        if(value.getStableUniqueId() != null) {
            jgen.writeFieldName("stableUniqueId");
            jgen.writeString(value.getStableUniqueId());
        }
        if(value.getAppId() != null) {
            jgen.writeFieldName("app_id");
            jgen.writeString(value.getAppId());
        }
        if(value.getAllowedUserIds() != null) {
            jgen.writeFieldName("allowed_user_ids");
            jgen.writeObject(value.getAllowedUserIds());
        }
        if(value.getWorkout() != null) {
            jgen.writeFieldName("workout");
            jgen.writeObject(value.getWorkout());
        }
        // Closes the object opened at the start; nothing here catches IOException, so a failure
        // part-way through leaves the object unclosed.
        jgen.writeEndObject();
    }
}
