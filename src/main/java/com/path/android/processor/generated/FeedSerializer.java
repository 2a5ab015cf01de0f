/*
 * Turns a Feed into a single JSON object with up to four keys, always in the order id,
 * createdMillis, localId, lastAccessedMillis. A key is emitted only when its getter is non-null,
 * so a Feed with only an id set becomes {"id":...}. Only id is written as a plain string.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Feed;

import java.io.IOException;

public class FeedSerializer extends StdSerializer<Feed> {

    protected FeedSerializer(Class<Feed> t) {
        super(t);
    }

    public FeedSerializer() {
        super(Feed.class);
    }

    protected FeedSerializer(JavaType javaType) {
        super(javaType);
    }

    protected FeedSerializer(Class<?> aClass, boolean b) {
        super(aClass, b);
    }

    /**
     * Unlike FeedPurchaseSerializer, the keys here stay camelCase, matching the getter names.
     */
    @Override
    public void serialize(Feed feed, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        if (feed.getId() != null) {
            jsonGenerator.writeFieldName("id");
            jsonGenerator.writeString(feed.getId());
        }
        if (feed.getCreatedMillis() != null) {
            jsonGenerator.writeFieldName("createdMillis");
            // createdMillis, localId and lastAccessedMillis go through writeObject, so their JSON
            // form comes from whatever serializer the codec finds for each value's runtime type.
            jsonGenerator.writeObject(feed.getCreatedMillis());
        }
        if (feed.getLocalId() != null) {
            jsonGenerator.writeFieldName("localId");
            jsonGenerator.writeObject(feed.getLocalId());
        }
        if (feed.getLastAccessedMillis() != null) {
            jsonGenerator.writeFieldName("lastAccessedMillis");
            jsonGenerator.writeObject(feed.getLastAccessedMillis());
        }
        jsonGenerator.writeEndObject();
    }
}
