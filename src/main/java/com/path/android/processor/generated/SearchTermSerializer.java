/*
 * Writes a SearchTerm as a JSON object with fifteen possible keys, and each key is written only
 * when its getter returns non-null. String values go through writeString. The rest go through
 * writeObject, which leaves their encoding to the generator's codec. Key names mix styles:
 * search_string, display_string, story_id, item_id and sub_type are snake_case, and the others are
 * camelCase. SearchTermDeserializer reads only some of these keys, so keys such as holidayType,
 * seasonType or momentType are skipped when the output is read back by it.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.SearchTerm;

import java.io.IOException;

@SuppressWarnings("unchecked")
public class SearchTermSerializer  extends StdSerializer<SearchTerm> {
	protected SearchTermSerializer(Class<SearchTerm> t) {
		super(t);
	}
	
	public SearchTermSerializer() {
		super(SearchTerm.class);
	}
	
	protected SearchTermSerializer(JavaType type) {
		super(type);
	}
	
	protected SearchTermSerializer(Class<?> t, boolean dummy) {
		super(t, dummy);
	}
	@Override
	public void serialize(SearchTerm searchterm, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
		jgen.writeStartObject();
		
		if(searchterm.getHolidayType() != null) {
			jgen.writeFieldName("holidayType");
			jgen.writeObject(searchterm.getHolidayType());
		}
		
		if(searchterm.getSeasonType() != null) {
			jgen.writeFieldName("seasonType");
			jgen.writeObject(searchterm.getSeasonType());
		}
		
		if(searchterm.getSearchString() != null) {
			jgen.writeFieldName("search_string");
			jgen.writeString(searchterm.getSearchString());
		}
		
		if(searchterm.getWeatherType() != null) {
			jgen.writeFieldName("weatherType");
			jgen.writeObject(searchterm.getWeatherType());
		}
		
		if(searchterm.getType() != null) {
			jgen.writeFieldName("type");
			jgen.writeObject(searchterm.getType());
		}
		
		if(searchterm.getStoryType() != null) {
			jgen.writeFieldName("storyType");
			jgen.writeObject(searchterm.getStoryType());
		}
		
		if(searchterm.getTimeType() != null) {
			jgen.writeFieldName("timeType");
			jgen.writeObject(searchterm.getTimeType());
		}
		
		if(searchterm.getDisplayString() != null) {
			// The key is written as display_string, but SearchTermDeserializer also accepts
			// displayString for the same property.
			jgen.writeFieldName("display_string");
			jgen.writeString(searchterm.getDisplayString());
		}
		
		if(searchterm.getTermId() != null) {
			jgen.writeFieldName("termId");
			// termId is written with writeObject, and SearchTermDeserializer reads the same key
			// back with getValueAsLong.
			jgen.writeObject(searchterm.getTermId());
		}
		
		if(searchterm.getStoryId() != null) {
			jgen.writeFieldName("story_id");
			jgen.writeObject(searchterm.getStoryId());
		}
		
		if(searchterm.getEmotionType() != null) {
			jgen.writeFieldName("emotionType");
			jgen.writeObject(searchterm.getEmotionType());
		}
		
		if(searchterm.getMomentType() != null) {
			jgen.writeFieldName("momentType");
			jgen.writeObject(searchterm.getMomentType());
		}
		
		if(searchterm.getItemId() != null) {
			jgen.writeFieldName("item_id");
			jgen.writeString(searchterm.getItemId());
		}
		
		if(searchterm.getLocationType() != null) {
			jgen.writeFieldName("locationType");
			jgen.writeObject(searchterm.getLocationType());
		}
		
		if(searchterm.getSubType() != null) {
			jgen.writeFieldName("sub_type");
			jgen.writeString(searchterm.getSubType());
		}
		
		// Keys appear in the order of these checks, so this block sets the property order of the
		// output.
		jgen.writeEndObject();
	}
}
