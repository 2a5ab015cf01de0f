/*
 * Writes a TumblrUser as a JSON object whose only possible field is "blogs", delegating the blogs
 * value to jgen.writeObject and the generator's codec.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.tumblr.model.TumblrUser;

import java.io.IOException;

public class TumblrUserSerializer extends StdSerializer<TumblrUser> {
    protected TumblrUserSerializer(Class<TumblrUser> t) {
        super(t);
    }

    public TumblrUserSerializer() {
        super(TumblrUser.class);
    }

    protected TumblrUserSerializer(JavaType type) {
        super(type);
    }

    protected TumblrUserSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(TumblrUser value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        // When getBlogs returns null the object is written empty, {}; otherwise it is {"blogs":
        // ...} with the value as the codec renders it. value must be non-null.
        if (value.getBlogs() != null) {
            jgen.writeFieldName("blogs");
            jgen.writeObject(value.getBlogs());
        }
        jgen.writeEndObject();
    }
}
