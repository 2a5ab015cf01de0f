/*
 * Turns a SearchSuggestion into one JSON object for Jackson. serialize forwards straight to
 * serializeFields, which opens the object, writes whichever of terms and displayName are non-null,
 * and closes it. A null property leaves its key out instead of writing JSON null, so a suggestion
 * with neither property set becomes {}.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.SearchSuggestion;

public class SearchSuggestionSerializer extends StdSerializer<SearchSuggestion> {
    public SearchSuggestionSerializer() {
        super(SearchSuggestion.class);
    }

    /**
     * The protected constructors only pass a class or JavaType on to StdSerializer, which records
     * it as the handled type; the public no-argument constructor fixes that type to
     * SearchSuggestion.
     */
    protected SearchSuggestionSerializer(Class<SearchSuggestion> t) {
        super(t);
    }

    protected SearchSuggestionSerializer(JavaType type) {
        super(type);
    }

    protected SearchSuggestionSerializer(Class<?> t, boolean dummy) {
        super(t,dummy);
    }

    @Override
    public void serialize(SearchSuggestion object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields(object, jgen, provider);
    }

    /**
     * Writes the enclosing braces itself, so calling it directly yields a complete object rather
     * than fields to splice into an object that is already open.
     */
    public void serializeFields(SearchSuggestion object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();
        if(object.getTerms() != null) {
            jgen.writeFieldName("terms");
            // terms goes through writeObject, so its JSON form comes from the serializer that the
            // generator's codec picks for that value.
            jgen.writeObject(object.getTerms());
        }
        if(object.getDisplayName() != null) {
            jgen.writeFieldName("displayName");
            jgen.writeString(object.getDisplayName());
        }
        jgen.writeEndObject();
    }

}
