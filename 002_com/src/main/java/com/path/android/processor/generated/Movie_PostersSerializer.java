/*
 * Writes a Movie.Posters value as a JSON object for Jackson: serialize casts the value and hands
 * it to serializeFields, which writes up to four string properties in a fixed order.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Movie;

public class Movie_PostersSerializer extends StdSerializer {
    @Override
    public void serialize(Object obj, JsonGenerator g, SerializerProvider provider) throws IOException {
        // Any value that is not a Movie.Posters fails this cast with ClassCastException before
        // anything is written.
        serializeFields((Movie.Posters) obj, g, provider);
    }

    protected Movie_PostersSerializer(Class clazz) {
        super(clazz);
    }

    /**
     * The public no-argument form binds the serializer to Movie.Posters; the protected ones pass
     * their arguments to the matching StdSerializer constructor.
     */
    public Movie_PostersSerializer() {
        super(Movie.Posters.class);
    }

    protected Movie_PostersSerializer(JavaType type) {
        super(type);
    }

    protected Movie_PostersSerializer(Class clazz, boolean dummy) {
        super(clazz, dummy);
    }

    public void serializeFields(com.path.server.path.model2.Movie.Posters instance, JsonGenerator g, SerializerProvider provider) throws IOException {
        g.writeStartObject();
        // A null property is left out rather than written as JSON null, so a poster with only
        // thumbnail "a.jpg" becomes {"thumbnail":"a.jpg"}.
        if (instance.getThumbnail() != null) {
            g.writeFieldName("thumbnail");
            g.writeString(instance.getThumbnail());
        }

        if (instance.getDetailed() != null) {
            g.writeFieldName("detailed");
            g.writeString(instance.getDetailed());
        }

        if (instance.getOriginal() != null) {
            g.writeFieldName("original");
            g.writeString(instance.getOriginal());
        }

        if (instance.getProfile() != null) {
            g.writeFieldName("profile");
            g.writeString(instance.getProfile());
        }

        g.writeEndObject();
    }
}
