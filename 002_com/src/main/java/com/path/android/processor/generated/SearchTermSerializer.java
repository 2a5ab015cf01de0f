/*
 * Writes a SearchTerm as a single JSON object. serialize hands off to serializeFields, which emits
 * the start brace, then each of fifteen properties in a fixed order when its getter returns
 * non-null, then the end brace. Keys are spelled per property and mix styles: some are snake_case,
 * such as search_string and item_id, and others are camelCase, such as holidayType. The key text,
 * not the getter name, is what the JSON carries.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.SearchTerm;

public class SearchTermSerializer extends StdSerializer<SearchTerm> {
    public SearchTermSerializer() {
        super(SearchTerm.class);
    }

    protected SearchTermSerializer(Class<SearchTerm> t) {
        super(t);
    }

    protected SearchTermSerializer(JavaType type) {
        super(type);
    }

    protected SearchTermSerializer(Class<?> t, boolean dummy) {
        super(t,dummy);
    }

    @Override
    public void serialize(SearchTerm object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields(object, jgen, provider);
    }

    /**
     * The object is dereferenced at every check, so it must not be null. Each check drops its key
     * entirely, so a term whose only set property is a search string of "cafe" yields
     * {"search_string":"cafe"}, with no other keys and no JSON nulls.
     */
    public void serializeFields(SearchTerm object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();
        if(object.getHolidayType() != null) {
            jgen.writeFieldName("holidayType");
            // The Type properties, termId and story_id use writeObject, which passes the value to
            // the generator's codec to serialize. The string properties use writeString and are
            // emitted directly as JSON strings.
            jgen.writeObject(object.getHolidayType());
        }
        if(object.getSeasonType() != null) {
            jgen.writeFieldName("seasonType");
            jgen.writeObject(object.getSeasonType());
        }
        if(object.getSearchString() != null) {
            // getSearchString maps to the snake_case key search_string, so renaming this key
            // changes what a reader of the JSON has to look for.
            jgen.writeFieldName("search_string");
            jgen.writeString(object.getSearchString());
        }
        if(object.getWeatherType() != null) {
            jgen.writeFieldName("weatherType");
            jgen.writeObject(object.getWeatherType());
        }
        if(object.getType() != null) {
            jgen.writeFieldName("type");
            jgen.writeObject(object.getType());
        }
        if(object.getStoryType() != null) {
            jgen.writeFieldName("storyType");
            jgen.writeObject(object.getStoryType());
        }
        if(object.getTimeType() != null) {
            jgen.writeFieldName("timeType");
            jgen.writeObject(object.getTimeType());
        }
        if(object.getDisplayString() != null) {
            jgen.writeFieldName("display_string");
            jgen.writeString(object.getDisplayString());
        }
        if(object.getTermId() != null) {
            jgen.writeFieldName("termId");
            jgen.writeObject(object.getTermId());
        }
        // getStoryId is stored under story_id, while getTermId above keeps the camelCase key
        // termId; each key is chosen separately, property by property.
        if(object.getStoryId() != null) {
            jgen.writeFieldName("story_id");
            jgen.writeObject(object.getStoryId());
        }
        if(object.getEmotionType() != null) {
            jgen.writeFieldName("emotionType");
            jgen.writeObject(object.getEmotionType());
        }
        if(object.getMomentType() != null) {
            jgen.writeFieldName("momentType");
            jgen.writeObject(object.getMomentType());
        }
        if(object.getItemId() != null) {
            jgen.writeFieldName("item_id");
            jgen.writeString(object.getItemId());
        }
        if(object.getLocationType() != null) {
            jgen.writeFieldName("locationType");
            jgen.writeObject(object.getLocationType());
        }
        if(object.getSubType() != null) {
            jgen.writeFieldName("sub_type");
            jgen.writeString(object.getSubType());
        }
        jgen.writeEndObject();
    }

}
