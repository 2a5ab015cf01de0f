/*
 * Writes a Book as one JSON object, and writes each property only when its getter returns
 * non-null, so a missing value leaves no key at all rather than a JSON null. String values go out
 * through writeString. Counts, flags, genre collections and timestamps go through writeObject,
 * which passes them to whatever serializer the generator's codec picks. Keys come out in a fixed
 * order and mix snake_case names such as total_reads and author_id with camelCase ones such as
 * fromFeed, so a reader must match these exact spellings.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Book;

import java.io.IOException;

public class BookSerializer extends StdSerializer<Book> {
    protected BookSerializer(Class<Book> t) {
        super(t);
    }

    /**
     * The public no-argument constructor binds the serializer to Book, so it can be created
     * without naming the type.
     */
    public BookSerializer() {
        super(Book.class);
    }

    protected BookSerializer(JavaType type) {
        super(type);
    }

    protected BookSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Book value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        // Each branch below writes a name and value pair inside this object, so the writeEndObject
        // at the end must stay paired with this call; when every property is null the output is
        // {}.
        jgen.writeStartObject();
        //id = field name
        if (value.getId() != null) {
            jgen.writeFieldName("id");
            jgen.writeString(value.getId());
        }
        //total_reads = field name
        if (value.getTotalReads() != null) {
            jgen.writeFieldName("total_reads");
            // writeObject hands the value to the codec, so a number is written in its native JSON
            // form rather than as text.
            jgen.writeObject(value.getTotalReads());
        }
        //author = field name
        if (value.getAuthor() != null) {
            jgen.writeFieldName("author");
            jgen.writeString(value.getAuthor());
        }
        //fromFeed = field name
        if (value.getFromFeed() != null) {
            jgen.writeFieldName("fromFeed");
            jgen.writeObject(value.getFromFeed());
        }
        //cover = field name
        if (value.getCover() != null) {
            jgen.writeFieldName("cover");
            jgen.writeString(value.getCover());
        }
        //title = field name
        if (value.getTitle() != null) {
            jgen.writeFieldName("title");
            jgen.writeString(value.getTitle());
        }
        //genres = field name
        if (value.getGenres() != null) {
            jgen.writeFieldName("genres");
            // The collection is serialized by the codec; an empty one is still written, as [],
            // because only null is skipped.
            jgen.writeObject(value.getGenres());
        }
        //description = field name
        if (value.getDescription() != null) {
            jgen.writeFieldName("description");
            jgen.writeString(value.getDescription());
        }
        //localCreatedNanotime = field name
        if (value.getLocalCreatedNanotime() != null) {
            jgen.writeFieldName("localCreatedNanotime");
            jgen.writeObject(value.getLocalCreatedNanotime());
        }
        //yearString = field name
        if (value.getYearString() != null) {
            jgen.writeFieldName("yearString");
            jgen.writeString(value.getYearString());
        }
        //author_id = field name
        if (value.getAuthorId() != null) {
            jgen.writeFieldName("author_id");
            jgen.writeString(value.getAuthorId());
        }
        //published = field name
        if (value.getPublished() != null) {
            jgen.writeFieldName("published");
            jgen.writeObject(value.getPublished());
        }
        jgen.writeEndObject();
    }
}
