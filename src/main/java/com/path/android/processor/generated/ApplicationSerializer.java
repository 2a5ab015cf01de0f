/*
 * Writes an Application as a JSON object whose keys are id, color, name, links and icons, the same
 * names ApplicationDeserializer reads and in the same order. A key is emitted only when its getter
 * returns non-null, so absent properties are left out rather than written as null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Application;

import java.io.IOException;

public class ApplicationSerializer extends StdSerializer<Application> {

    protected ApplicationSerializer(Class<Application> t) {
        super(t);
    }

    public ApplicationSerializer() {
        super(Application.class);
    }

    protected ApplicationSerializer(JavaType type) {
        super(type);
    }

    protected ApplicationSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(Application value, JsonGenerator jgen,
                          SerializerProvider provider)
            throws IOException, JsonGenerationException {
        jgen.writeStartObject();
        if(value.getId() != null)
        {
            jgen.writeFieldName("id");
            jgen.writeString(value.getId());
        }
        // color is tested against null and passed to writeObject, so getColor returns an object
        // type, and writeObject lets the generator's codec choose how it is written.
        if(value.getColor() != null)
        {
            jgen.writeFieldName("color");
            jgen.writeObject(value.getColor());
        }
        if(value.getName() != null)
        {
            jgen.writeFieldName("name");
            jgen.writeString(value.getName());
        }
        // The nested links and icons objects are also handed to writeObject rather than written
        // field by field here.
        if(value.getLinks() != null)
        {
            jgen.writeFieldName("links");
            jgen.writeObject(value.getLinks());
        }
        if(value.getIcons() != null)
        {
            jgen.writeFieldName("icons");
            jgen.writeObject(value.getIcons());
        }
        jgen.writeEndObject();
    }

}
