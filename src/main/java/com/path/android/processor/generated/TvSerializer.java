/*
 * Writes a Tv model as a single JSON object through Jackson, emitting each non-null property under
 * a JSON key that often differs from its getter (getType becomes "collectionType", getShowName
 * becomes "title", getItunesId becomes "collectionId"). Null properties are left out entirely
 * rather than written as JSON null. The public no-argument constructor binds the serializer to Tv,
 * and the protected constructors pass their arguments straight to StdSerializer.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Tv;

import java.io.IOException;

public class TvSerializer extends StdSerializer<Tv> {
    protected TvSerializer(Class<Tv> clazz) {
        super(clazz);
    }

    /**
     * Needs no caller-supplied type because the handled type is fixed to Tv here.
     */
    public TvSerializer() {
        super(Tv.class);
    }

    protected TvSerializer(JavaType type) {
        super(type);
    }

    /**
     * The boolean goes to StdSerializer unchanged; this class never reads it.
     */
    protected TvSerializer(Class<?> clazz, boolean dummy) {
        super(clazz, dummy);
    }

    /**
     * Keys come out in the fixed order below, each at most once, so a Tv whose getters all return
     * null yields {}. The model itself must be non-null, since every getter is called on it.
     */
    @Override
    public void serialize(Tv model, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
            // This start must stay paired with the end-object call at the bottom; any field
            // written outside the pair would break the JSON.
            jgen.writeStartObject();
            if(model.getGenre() != null) {
                jgen.writeFieldName("genre");
                jgen.writeString(model.getGenre());
            }
            if(model.getType() != null) {
                jgen.writeFieldName("collectionType");
                jgen.writeString(model.getType());
            }
            if(model.getCountryCode() != null) {
                jgen.writeFieldName("countryCode");
                jgen.writeString(model.getCountryCode());
            }
            if(model.getSeasonUrl() != null) {
                jgen.writeFieldName("collectionViewUrl");
                jgen.writeString(model.getSeasonUrl());
            }
            // This value goes through writeObject instead of writeString, so the generator's
            // object writing decides its JSON form rather than forcing a string.
            if(model.getLocalCreatedTimeMillis() != null) {
                jgen.writeFieldName("localCreatedTimeMillis");
                jgen.writeObject(model.getLocalCreatedTimeMillis());
            }
            if(model.getId() != null) {
                jgen.writeFieldName("id");
                jgen.writeString(model.getId());
            }
            if(model.getSubTitle() != null) {
                jgen.writeFieldName("subTitle");
                jgen.writeString(model.getSubTitle());
            }
            if(model.getShowName() != null) {
                jgen.writeFieldName("title");
                jgen.writeString(model.getShowName());
            }
            // Season and year are written as JSON strings, for example "season":"2", not as
            // numbers.
            if(model.getSeasonNumber() != null) {
                jgen.writeFieldName("season");
                jgen.writeString(model.getSeasonNumber());
            }
            if(model.getDescription() != null) {
                jgen.writeFieldName("longDescription");
                jgen.writeString(model.getDescription());
            }
            if(model.getLargestThumbnailUrl() != null) {
                jgen.writeFieldName("artworkUrlLarge");
                jgen.writeString(model.getLargestThumbnailUrl());
            }
            if(model.getYear() != null) {
                jgen.writeFieldName("year");
                jgen.writeString(model.getYear());
            }
            if(model.getItunesId() != null) {
                jgen.writeFieldName("collectionId");
                jgen.writeString(model.getItunesId());
            }
            if(model.getRated() != null) {
                jgen.writeFieldName("contentAdvisoryRating");
                jgen.writeString(model.getRated());
            }
            if(model.getThumbnailUrl() != null) {
                jgen.writeFieldName("artworkUrl100");
                jgen.writeString(model.getThumbnailUrl());
            }
            if(model.getSeasonName() != null) {
                jgen.writeFieldName("collectionName");
                jgen.writeString(model.getSeasonName());
            }
        // Runs whatever fields were skipped, closing the object opened at the top.
        jgen.writeEndObject();
    }
}
