/*
 * Turns an Activity into a single JSON object by writing its properties one at a time, in a fixed
 * order, each under a hard-coded key. Each reference-typed property is written only when its
 * getter returns non-null, so absent values are left out instead of written as JSON null. The read
 * flag is the one property written without a check. String values go straight to writeString,
 * while nested and non-string values are passed to writeObject and rendered by whatever
 * serialization that call resolves.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Activity;

import java.io.IOException;

public class ActivitySerializer extends StdSerializer<Activity> {
    protected ActivitySerializer(Class<Activity> t){
        super(t);
    }

    /**
     * The public no-argument form fixes the handled type to Activity; the other constructors pass
     * a caller-supplied Class or JavaType straight to StdSerializer.
     */
    public ActivitySerializer(){
        super(Activity.class);
    }

    protected ActivitySerializer(JavaType type) {
        super(type);
    }

    /**
     * The boolean only selects StdSerializer's matching two-argument constructor; this class never
     * reads it.
     */
    protected ActivitySerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    /**
     * The provider argument is never consulted. Nested values are written through jgen.writeObject
     * rather than through a serializer looked up from the provider, so per-call settings held by
     * the provider are not applied here.
     */
    @Override
    public void serialize(Activity value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        // Keys appear in exactly the order of the blocks below, and the key style mixes snake_case
        // such as actor_id with camelCase such as targetUser, so a reader of this JSON must use
        // these exact spellings.
        jgen.writeStartObject();
        // JSON keys do not always follow getter names: getActorId is written as actor_id, and
        // several other getters below are likewise renamed to snake_case keys.
        if(value.getActorId() != null) {
            jgen.writeFieldName("actor_id");
            jgen.writeString(value.getActorId());
        }
        if(value.getTargetUser() != null) {
            jgen.writeFieldName("targetUser");
            jgen.writeObject(value.getTargetUser());
        }
        if(value.getActor() != null) {
            jgen.writeFieldName("actor");
            jgen.writeObject(value.getActor());
        }
        if(value.getType() != null) {
            jgen.writeFieldName("type");
            jgen.writeObject(value.getType());
        }
        if(value.getActivityCallout() != null) {
            jgen.writeFieldName("activity_callout");
            jgen.writeString(value.getActivityCallout());
        }
        if(value.getTargetUserId() != null) {
            jgen.writeFieldName("target_user_id");
            jgen.writeString(value.getTargetUserId());
        }
        if(value.getActivityDescription() != null) {
            jgen.writeFieldName("activity_description");
            jgen.writeString(value.getActivityDescription());
        }
        if(value.getId() != null) {
            jgen.writeFieldName("id");
            jgen.writeString(value.getId());
        }
        if(value.getMomentDescription() != null) {
            jgen.writeFieldName("moment_description");
            jgen.writeString(value.getMomentDescription());
        }
        if(value.getTitle() != null) {
            jgen.writeFieldName("title");
            jgen.writeString(value.getTitle());
        }
        if(value.getLocationSnapshot() != null) {
            jgen.writeFieldName("locationSnapshot");
            jgen.writeObject(value.getLocationSnapshot());
        }
        // The getter is getMusicMongoId but the key is music_id, so renaming either side alone
        // breaks the key that readers of this output expect.
        if(value.getMusicMongoId() != null) {
            jgen.writeFieldName("music_id");
            jgen.writeString(value.getMusicMongoId());
        }
        if(value.getDetailsHtml() != null) {
            jgen.writeFieldName("detailsHtml");
            jgen.writeObject(value.getDetailsHtml());
        }
        if(value.getDescription() != null) {
            jgen.writeFieldName("description");
            jgen.writeString(value.getDescription());
        }
        // read has no null check, so it is present in every output. For example, an Activity whose
        // other getters all return null and whose isRead returns false serializes to
        // {"read":false}.
        jgen.writeFieldName("read");
        jgen.writeBoolean(value.isRead());
        if(value.getCreatedAt() != null) {
            jgen.writeFieldName("created_at");
            jgen.writeObject(value.getCreatedAt());
        }
        if(value.getUserId() != null) {
            jgen.writeFieldName("user_id");
            jgen.writeString(value.getUserId());
        }
        if(value.getTitleHtml() != null) {
            jgen.writeFieldName("titleHtml");
            jgen.writeObject(value.getTitleHtml());
        }
        if(value.getMusic() != null) {
            jgen.writeFieldName("music");
            jgen.writeObject(value.getMusic());
        }
        if(value.getMovieId() != null) {
            jgen.writeFieldName("movie_id");
            jgen.writeString(value.getMovieId());
        }
        if(value.getBookId() != null) {
            jgen.writeFieldName("book_id");
            jgen.writeString(value.getBookId());
        }
        if(value.getMovie() != null) {
            jgen.writeFieldName("movie");
            jgen.writeObject(value.getMovie());
        }
        if(value.getMomentSubtype() != null) {
            jgen.writeFieldName("moment_subtype");
            jgen.writeObject(value.getMomentSubtype());
        }
        if(value.getPhoto() != null) {
            jgen.writeFieldName("photo");
            jgen.writeObject(value.getPhoto());
        }
        if(value.getUrl() != null) {
            jgen.writeFieldName("url");
            jgen.writeString(value.getUrl());
        }
        if(value.getLocationId() != null) {
            jgen.writeFieldName("location_id");
            jgen.writeString(value.getLocationId());
        }
        if(value.getEmotion() != null) {
            jgen.writeFieldName("emotion");
            jgen.writeObject(value.getEmotion());
        }
        if(value.getButton1() != null) {
            jgen.writeFieldName("button_1");
            jgen.writeObject(value.getButton1());
        }
        if(value.getNudge() != null) {
            jgen.writeFieldName("nudge");
            jgen.writeObject(value.getNudge());
        }
        if(value.getButton2() != null) {
            jgen.writeFieldName("button_2");
            jgen.writeObject(value.getButton2());
        }
        if(value.getMomentType() != null) {
            jgen.writeFieldName("moment_type");
            jgen.writeObject(value.getMomentType());
        }
        if(value.getBook() != null) {
            jgen.writeFieldName("book");
            jgen.writeObject(value.getBook());
        }
        if(value.getIcons() != null) {
            jgen.writeFieldName("icons");
            jgen.writeObject(value.getIcons());
        }
        if(value.getUser() != null) {
            jgen.writeFieldName("user");
            jgen.writeObject(value.getUser());
        }
        if(value.getForMe() != null) {
            jgen.writeFieldName("forMe");
            jgen.writeObject(value.getForMe());
        }
        // Every block above either adds one key or skips it, so control always reaches this close
        // of the object opened at the start.
        jgen.writeEndObject();
    }
}
