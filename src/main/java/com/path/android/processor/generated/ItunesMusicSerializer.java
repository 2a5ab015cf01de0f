/*
 * Writes an ItunesMusic as a JSON object using the same keys that ItunesMusicDeserializer reads.
 * Each property is written as a string, and only when it is non-null. The key order is fixed:
 * trackId, releaseDate, artistId, primaryGenreName, trackName, artistName, artworkUrl100,
 * collectionName, previewUrl, country.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.ItunesMusic;

import java.io.IOException;

public class ItunesMusicSerializer extends StdSerializer<ItunesMusic>{
    protected ItunesMusicSerializer(Class<ItunesMusic> t) {
        super(t);
    }

    public ItunesMusicSerializer() {
        super(ItunesMusic.class);
    }

    protected ItunesMusicSerializer(JavaType type) {
        super(type);
    }

    protected ItunesMusicSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    public void serialize(final ItunesMusic object, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        // trackTimeMillis is not written: the model keeps only the formatted time, which its own
        // unparse leaves out too.
        if (object.getTrackId() != null) {
            jgen.writeFieldName("trackId");
            jgen.writeString(object.getTrackId());
        }
        // This reads the public releaseYear field directly instead of a getter, and writes it
        // under the releaseDate key.
        if (object.releaseYear != null) {
            jgen.writeFieldName("releaseDate");
            jgen.writeString(object.releaseYear);
        }
        if (object.getArtistId() != null) {
            jgen.writeFieldName("artistId");
            jgen.writeString(object.getArtistId());
        }
        // The model's genre goes out as primaryGenreName, the key the deserializer sends to
        // setGenre.
        if (object.getGenre() != null) {
            jgen.writeFieldName("primaryGenreName");
            jgen.writeString(object.getGenre());
        }
        if (object.getTrackName() != null) {
            jgen.writeFieldName("trackName");
            jgen.writeString(object.getTrackName());
        }
        if (object.getArtistName() != null) {
            jgen.writeFieldName("artistName");
            jgen.writeString(object.getArtistName());
        }
        // The thumbnail URL is written under artworkUrl100, the key the deserializer sends to
        // setThumbnailUrl.
        if (object.getThumbnailUrl() != null) {
            jgen.writeFieldName("artworkUrl100");
            jgen.writeString(object.getThumbnailUrl());
        }
        if (object.getCollectionName() != null) {
            jgen.writeFieldName("collectionName");
            jgen.writeString(object.getCollectionName());
        }
        if (object.getPreviewUrl() != null) {
            jgen.writeFieldName("previewUrl");
            jgen.writeString(object.getPreviewUrl());
        }
        if (object.getCountry() != null) {
            jgen.writeFieldName("country");
            jgen.writeString(object.getCountry());
        }
        jgen.writeEndObject();
    }
}
