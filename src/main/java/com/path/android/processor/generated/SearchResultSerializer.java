/*
 * Writes a SearchResult as a JSON object with up to four keys in a fixed order: searchTermIds,
 * searchTerms, created, keywordAndFeed. Each key is written only when its getter returns non-null.
 * The first three values go through the codec via writeObject, while keywordAndFeed is written
 * directly as a JSON string.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.SearchResult;

import java.io.IOException;

public class SearchResultSerializer extends StdSerializer<SearchResult> {

    protected SearchResultSerializer(Class<SearchResult> t) {
        super(t);
    }
    /**
     * Public no-arg form binds the handled type to SearchResult.class.
     */
    public SearchResultSerializer() {super(SearchResult.class);}
    protected SearchResultSerializer(JavaType t){super(t);}
    protected SearchResultSerializer(Class<?> t, boolean dc) {
        super(t, dc);
    }

    @Override
    public void serialize(SearchResult value, JsonGenerator jgen, SerializerProvider provider) throws IOException,
            JsonGenerationException {
        // If all four values are null the output is "{}".
        jgen.writeStartObject();
        
        if (value.getSearchTermIds() != null) {
            jgen.writeFieldName("searchTermIds");
            jgen.writeObject(value.getSearchTermIds());
        }
        
        
        if (value.getSearchTerms() != null) {
            jgen.writeFieldName("searchTerms");
            jgen.writeObject(value.getSearchTerms());
        }
        
        
        // The created value is rendered by whatever serializer the codec picks for its type.
        if (value.getCreated() != null) {
            jgen.writeFieldName("created");
            jgen.writeObject(value.getCreated());
        }
        
        
        if (value.getKeywordAndFeed() != null) {
            jgen.writeFieldName("keywordAndFeed");
            // writeString emits the value as a plain JSON string without a codec lookup.
            jgen.writeString(value.getKeywordAndFeed());
        }
        
        
        jgen.writeEndObject();
    }

}
