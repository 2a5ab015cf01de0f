/*
 * Writes an ItunesMusic as a flat JSON object of up to twelve keys. serialize casts the argument
 * and calls writeFields. writeFields checks each getter for null, skips the null ones, and writes
 * the rest in a fixed order from ixdavan_cover_width to country. The two cover dimensions go
 * through writeObject and the generator's codec; every other value is written as a string.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.ItunesMusic;
import java.io.IOException;

/**
 * Writes ItunesMusic. Key names are mixed case by design: ixdavan_* keys are snake_case, the
 * rest camelCase, and several differ from their getter names.
 */
public class ItunesMusicSerializer extends StdSerializer {
    @Override
    public void serialize(Object o, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // A value of any other type makes this cast throw ClassCastException.
        writeFields((ItunesMusic) o, jgen, provider);
    }

    protected ItunesMusicSerializer(Class t) {
        super(t);
    }

    public ItunesMusicSerializer() {
        super(ItunesMusic.class);
    }

    protected ItunesMusicSerializer(JavaType type) {
        super(type);
    }

    protected ItunesMusicSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    /**
     * Only non-null values appear, in the order of the checks below. A track with trackName "Song"
     * and artistName "Band" set and all else null becomes
     * {"trackName":"Song","artistName":"Band"}.
     */
    public void writeFields(ItunesMusic o, JsonGenerator jgen,
            SerializerProvider provider) throws IOException {
            jgen.writeStartObject();
            if (o.getIxdavanCoverWidth() != null)
                {
                    jgen.writeFieldName("ixdavan_cover_width");
                    jgen.writeObject(o.getIxdavanCoverWidth());
                }
            if (o.getTrackId() != null)
                {
                    jgen.writeFieldName("trackId");
                    jgen.writeString(o.getTrackId());
                }
            if (o.getArtistId() != null)
                {
                    jgen.writeFieldName("artistId");
                    jgen.writeString(o.getArtistId());
                }
            // getGenre is written under primaryGenreName, so code reading this JSON must look for
            // that key and not for "genre".
            if (o.getGenre() != null)
                {
                    jgen.writeFieldName("primaryGenreName");
                    jgen.writeString(o.getGenre());
                }
            if (o.getIxdavanCoverUrl() != null)
                {
                    jgen.writeFieldName("ixdavan_cover_url");
                    jgen.writeString(o.getIxdavanCoverUrl());
                }
            if (o.getTrackName() != null)
                {
                    jgen.writeFieldName("trackName");
                    jgen.writeString(o.getTrackName());
                }
            // The height check sits between trackName and artistName rather than next to the
            // width. This affects only the key order in the output.
            if (o.getIxdavanCoverHeight() != null)
                {
                    jgen.writeFieldName("ixdavan_cover_height");
                    jgen.writeObject(o.getIxdavanCoverHeight());
                }
            if (o.getArtistName() != null)
                {
                    jgen.writeFieldName("artistName");
                    jgen.writeString(o.getArtistName());
                }
            // The thumbnail URL lands under artworkUrl100. Changing this wire name changes what
            // readers of the JSON find.
            if (o.getThumbnailUrl() != null)
                {
                    jgen.writeFieldName("artworkUrl100");
                    jgen.writeString(o.getThumbnailUrl());
                }
            if (o.getCollectionName() != null)
                {
                    jgen.writeFieldName("collectionName");
                    jgen.writeString(o.getCollectionName());
                }
            if (o.getPreviewUrl() != null)
                {
                    jgen.writeFieldName("previewUrl");
                    jgen.writeString(o.getPreviewUrl());
                }
            if (o.getCountry() != null)
                {
                    jgen.writeFieldName("country");
                    jgen.writeString(o.getCountry());
                }
            jgen.writeEndObject();
        }
}
