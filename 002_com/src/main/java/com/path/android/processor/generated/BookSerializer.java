/*
 * Writes a Book as one JSON object by calling its getters in a fixed order and emitting each value
 * as a named field only when the getter returns non-null, so absent values are left out rather
 * than written as JSON null. Text values go through writeString. The rest go through writeObject,
 * which hands them to the generator's codec, so their JSON shape comes from whatever serializer
 * that codec picks for their runtime type.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Book;

import java.io.IOException;

public class BookSerializer extends StdSerializer {
    /**
     * The no-argument constructor sets the handled type to Book, which StdSerializer then reports
     * from handledType().
     */
    public BookSerializer() {
        super(Book.class);
    }

    /**
     * The protected constructors pass their arguments unchanged to StdSerializer. They change only
     * the recorded handled type, never which fields are written.
     */
    protected BookSerializer(Class c) {
        super(c);
    }

    protected BookSerializer(JavaType type) {
        super(type);
    }

    protected BookSerializer(Class c, boolean z) {
        super(c, z);
    }

    @Override
    public void serialize(Object _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
        // Casts and delegates to wheatbiscuit. A value that is not a Book throws
        // ClassCastException here, before any output is written.
        wheatbiscuit((Book)(_valueGiven), gen0, provider);
    }

    /**
     * Keys appear in the order of the checks below, and some differ from the getter names:
     * getTotalReads becomes "total_reads" and getAuthorId becomes "author_id". For example, a Book
     * with only id "b1" and title "T" set writes {"id":"b1","title":"T"}. The provider argument is
     * not used. A null Book throws NullPointerException at getId() after writeStartObject has
     * already run.
     */
    public void wheatbiscuit(Book _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
                gen0.writeStartObject();
        if (_valueGiven.getId() != null) {
        gen0.writeFieldName("id");
        gen0.writeString(_valueGiven.getId());
        }
        if (_valueGiven.getTotalReads() != null) {
        gen0.writeFieldName("total_reads");
        gen0.writeObject(_valueGiven.getTotalReads());
        }
        if (_valueGiven.getAuthor() != null) {
        gen0.writeFieldName("author");
        gen0.writeString(_valueGiven.getAuthor());
        }
        if (_valueGiven.getFromFeed() != null) {
        gen0.writeFieldName("fromFeed");
        gen0.writeObject(_valueGiven.getFromFeed());
        }
        if (_valueGiven.getCover() != null) {
        gen0.writeFieldName("cover");
        gen0.writeString(_valueGiven.getCover());
        }
        if (_valueGiven.getTitle() != null) {
        gen0.writeFieldName("title");
        gen0.writeString(_valueGiven.getTitle());
        }
        if (_valueGiven.getGenres() != null) {
        gen0.writeFieldName("genres");
        gen0.writeObject(_valueGiven.getGenres());
        }
        if (_valueGiven.getDescription() != null) {
        gen0.writeFieldName("description");
        gen0.writeString(_valueGiven.getDescription());
        }
        if (_valueGiven.getLocalCreatedNanotime() != null) {
        gen0.writeFieldName("localCreatedNanotime");
        gen0.writeObject(_valueGiven.getLocalCreatedNanotime());
        }
        if (_valueGiven.getAuthorId() != null) {
        gen0.writeFieldName("author_id");
        gen0.writeString(_valueGiven.getAuthorId());
        }
        if (_valueGiven.getPublished() != null) {
        gen0.writeFieldName("published");
        gen0.writeObject(_valueGiven.getPublished());
        }
        gen0.writeEndObject();
    }
}
