/*
 * Writes a SearchSuggestion as one JSON object with at most two keys, terms and displayName. Each
 * key is written only when its getter returns non-null, so a missing value is left out rather than
 * written as JSON null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.SearchSuggestion;

import java.io.IOException;

@SuppressWarnings("unchecked")
public class SearchSuggestionSerializer  extends StdSerializer<SearchSuggestion> {
	protected SearchSuggestionSerializer(Class<SearchSuggestion> t) {
		super(t);
	}
	
	public SearchSuggestionSerializer() {
		super(SearchSuggestion.class);
	}
	
	protected SearchSuggestionSerializer(JavaType type) {
		super(type);
	}
	
	protected SearchSuggestionSerializer(Class<?> t, boolean dummy) {
		super(t, dummy);
	}
	@Override
	public void serialize(SearchSuggestion _searchsuggestion, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
		jgen.writeStartObject();
		
		if(_searchsuggestion.getTerms() != null) {
			jgen.writeFieldName("terms");
			// terms goes through writeObject, so how it is encoded depends on the generator's
			// codec and on the serializer that codec finds for its type.
			jgen.writeObject(_searchsuggestion.getTerms());
		}
		
		if(_searchsuggestion.getDisplayName() != null) {
			jgen.writeFieldName("displayName");
			jgen.writeString(_searchsuggestion.getDisplayName());
		}
		
		jgen.writeEndObject();
	}
}
