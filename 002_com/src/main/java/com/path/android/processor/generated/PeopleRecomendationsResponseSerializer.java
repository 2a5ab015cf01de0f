/*
 * Writes a PeopleRecomendationsResponse as a JSON object for Jackson that holds at most one
 * property, peopleList; serialize casts the value and delegates to serializeFields.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.PeopleRecomendationsResponse;

public class PeopleRecomendationsResponseSerializer extends StdSerializer {
    @Override
    public void serialize(Object obj, JsonGenerator g, SerializerProvider provider) throws IOException {
        // A value of any other class fails this cast with ClassCastException.
        serializeFields((PeopleRecomendationsResponse) obj, g, provider);
    }

    protected PeopleRecomendationsResponseSerializer(Class clazz) {
        super(clazz);
    }

    /**
     * Binds the serializer to PeopleRecomendationsResponse; the protected constructors forward
     * their arguments to StdSerializer.
     */
    public PeopleRecomendationsResponseSerializer() {
        super(PeopleRecomendationsResponse.class);
    }

    protected PeopleRecomendationsResponseSerializer(JavaType type) {
        super(type);
    }

    protected PeopleRecomendationsResponseSerializer(Class clazz, boolean dummy) {
        super(clazz, dummy);
    }

    public void serializeFields(com.path.server.path.model2.PeopleRecomendationsResponse instance, JsonGenerator g, SerializerProvider provider) throws IOException {
        g.writeStartObject();
        // A null list yields the empty object {}; otherwise the list is written through the
        // generator's codec.
        if (instance.getPeopleList() != null) {
            g.writeFieldName("peopleList");
            g.writeObject(instance.getPeopleList());
        }

        g.writeEndObject();
    }
}
