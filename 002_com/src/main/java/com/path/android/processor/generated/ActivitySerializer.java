/*
 * Turns an Activity into a single JSON object through the Jackson streaming generator, writing
 * each non-null property under a fixed key in a fixed order. Jackson calls serialize, which passes
 * straight to wheatbiscuit. That method opens the object, checks each getter for null, skips both
 * key and value when it is null, and then closes the object. Text properties go out through
 * writeString. Every other property goes to writeObject, so the generator's codec chooses the
 * serializer for the nested value. The instance keeps no state beyond the handled type given to
 * its constructor.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Activity;

/**
 * StdSerializer supplies handledType() and the surrounding serializer plumbing; this subclass
 * overrides only serialize.
 */
public class ActivitySerializer extends StdSerializer<Activity> {

    /**
     * The no-argument constructor fixes handledType() to Activity.class, so the serializer can
     * report the type it covers without being told.
     */
    public ActivitySerializer() {
        super(Activity.class);
    }

    /**
     * The protected constructors pass a Class or JavaType to StdSerializer unchanged; only this
     * package and subclasses can call them.
     */
    protected ActivitySerializer(Class<Activity> t) {
        super(t);
    }

    protected ActivitySerializer(JavaType type) {
        super(type);
    }

    /**
     * The boolean is forwarded unchanged. StdSerializer's (Class<?>, boolean) form accepts a class
     * whose generic type is not Activity without a cast.
     */
    protected ActivitySerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    /**
     * Adds no output of its own; everything comes from wheatbiscuit, which code holding its own
     * generator can also call directly.
     */
    @Override
    public void serialize(Activity object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        wheatbiscuit(object, jsonGenerator, serializerProvider);
    }

    /**
     * The object must not be null, because every getter is called on it directly. A null Activity
     * fails on the first getter after the opening brace is already written. Key names are not
     * derived from getter names: getMusicMongoId writes "music_id", getButton1 writes "button_1",
     * and keys mix snake_case with camelCase such as "targetUser". Renaming a key changes the JSON
     * that every consumer receives.
     */
    public void wheatbiscuit(Activity object, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeStartObject();
        if (null != object.getActorId()) {
            jsonGenerator.writeFieldName("actor_id");
            jsonGenerator.writeString(object.getActorId());
        }
        if (null != object.getTargetUser()) {
            jsonGenerator.writeFieldName("targetUser");
            jsonGenerator.writeObject(object.getTargetUser());
        }
        if (null != object.getActor()) {
            jsonGenerator.writeFieldName("actor");
            jsonGenerator.writeObject(object.getActor());
        }
        if (null != object.getType()) {
            jsonGenerator.writeFieldName("type");
            jsonGenerator.writeObject(object.getType());
        }
        if (null != object.getActivityCallout()) {
            jsonGenerator.writeFieldName("activity_callout");
            jsonGenerator.writeString(object.getActivityCallout());
        }
        if (null != object.getTargetUserId()) {
            jsonGenerator.writeFieldName("target_user_id");
            jsonGenerator.writeString(object.getTargetUserId());
        }
        if (null != object.getActivityDescription()) {
            jsonGenerator.writeFieldName("activity_description");
            jsonGenerator.writeString(object.getActivityDescription());
        }
        if (null != object.getId()) {
            jsonGenerator.writeFieldName("id");
            jsonGenerator.writeString(object.getId());
        }
        if (null != object.getMomentDescription()) {
            jsonGenerator.writeFieldName("moment_description");
            jsonGenerator.writeString(object.getMomentDescription());
        }
        if (null != object.getTitle()) {
            jsonGenerator.writeFieldName("title");
            jsonGenerator.writeString(object.getTitle());
        }
        if (null != object.getLocationSnapshot()) {
            jsonGenerator.writeFieldName("locationSnapshot");
            jsonGenerator.writeObject(object.getLocationSnapshot());
        }
        if (null != object.getMusicMongoId()) {
            // The key is "music_id", not a name built from the getter.
            jsonGenerator.writeFieldName("music_id");
            jsonGenerator.writeString(object.getMusicMongoId());
        }
        if (null != object.getDetailsHtml()) {
            jsonGenerator.writeFieldName("detailsHtml");
            jsonGenerator.writeObject(object.getDetailsHtml());
        }
        if (null != object.getDescription()) {
            jsonGenerator.writeFieldName("description");
            jsonGenerator.writeString(object.getDescription());
        }
        // "read" is the only entry written without a null check. An Activity with only id "a1" set
        // and isRead() false produces {"id":"a1","read":false}, and one with nothing set still
        // produces {"read":false}.
        jsonGenerator.writeFieldName("read");
        jsonGenerator.writeBoolean(object.isRead());
        if (null != object.getCreatedAt()) {
            jsonGenerator.writeFieldName("created_at");
            jsonGenerator.writeObject(object.getCreatedAt());
        }
        if (null != object.getUserId()) {
            jsonGenerator.writeFieldName("user_id");
            jsonGenerator.writeString(object.getUserId());
        }
        if (null != object.getTitleHtml()) {
            jsonGenerator.writeFieldName("titleHtml");
            jsonGenerator.writeObject(object.getTitleHtml());
        }
        if (null != object.getMusic()) {
            jsonGenerator.writeFieldName("music");
            jsonGenerator.writeObject(object.getMusic());
        }
        if (null != object.getMovieId()) {
            jsonGenerator.writeFieldName("movie_id");
            jsonGenerator.writeString(object.getMovieId());
        }
        if (null != object.getBookId()) {
            jsonGenerator.writeFieldName("book_id");
            jsonGenerator.writeString(object.getBookId());
        }
        if (null != object.getMovie()) {
            jsonGenerator.writeFieldName("movie");
            jsonGenerator.writeObject(object.getMovie());
        }
        if (null != object.getMomentSubtype()) {
            jsonGenerator.writeFieldName("moment_subtype");
            jsonGenerator.writeObject(object.getMomentSubtype());
        }
        if (null != object.getPhoto()) {
            jsonGenerator.writeFieldName("photo");
            jsonGenerator.writeObject(object.getPhoto());
        }
        if (null != object.getUrl()) {
            jsonGenerator.writeFieldName("url");
            jsonGenerator.writeString(object.getUrl());
        }
        if (null != object.getLocationId()) {
            jsonGenerator.writeFieldName("location_id");
            jsonGenerator.writeString(object.getLocationId());
        }
        if (null != object.getEmotion()) {
            jsonGenerator.writeFieldName("emotion");
            jsonGenerator.writeObject(object.getEmotion());
        }
        if (null != object.getButton1()) {
            jsonGenerator.writeFieldName("button_1");
            jsonGenerator.writeObject(object.getButton1());
        }
        if (null != object.getNudge()) {
            jsonGenerator.writeFieldName("nudge");
            jsonGenerator.writeObject(object.getNudge());
        }
        if (null != object.getButton2()) {
            jsonGenerator.writeFieldName("button_2");
            jsonGenerator.writeObject(object.getButton2());
        }
        if (null != object.getMomentType()) {
            jsonGenerator.writeFieldName("moment_type");
            jsonGenerator.writeObject(object.getMomentType());
        }
        if (null != object.getBook()) {
            jsonGenerator.writeFieldName("book");
            jsonGenerator.writeObject(object.getBook());
        }
        if (null != object.getIcons()) {
            jsonGenerator.writeFieldName("icons");
            jsonGenerator.writeObject(object.getIcons());
        }
        if (null != object.getUser()) {
            jsonGenerator.writeFieldName("user");
            jsonGenerator.writeObject(object.getUser());
        }
        if (null != object.getForMe()) {
            jsonGenerator.writeFieldName("forMe");
            jsonGenerator.writeObject(object.getForMe());
        }
        // Skipped properties leave no key behind, so the object holds one entry per non-null
        // property, plus "read".
        jsonGenerator.writeEndObject();
    }

}
