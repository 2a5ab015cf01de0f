/*
 * Writes a SearchResponse as a JSON object with a single optional key, "bookmarks". The key is
 * written only when getBookmarks() is non-null, and its value is passed to writeObject so the
 * generator's codec serializes it. A null value yields an empty object.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.SearchResponse;

import java.io.IOException;

public class SearchResponseSerializer extends StdSerializer<SearchResponse> {

    protected SearchResponseSerializer(Class<SearchResponse> t) {
        super(t);
    }
    /**
     * Public no-arg form binds the handled type to SearchResponse.class.
     */
    public SearchResponseSerializer() {super(SearchResponse.class);}
    protected SearchResponseSerializer(JavaType t){super(t);}
    protected SearchResponseSerializer(Class<?> t, boolean dc) {
        super(t, dc);
    }

    @Override
    public void serialize(SearchResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException,
            JsonGenerationException {
        jgen.writeStartObject();
        
        // A null value means no "bookmarks" key at all rather than an explicit JSON null.
        if (value.getBookmarks() != null) {
            jgen.writeFieldName("bookmarks");
            jgen.writeObject(value.getBookmarks());
        }
        
        
        jgen.writeEndObject();
    }

}
