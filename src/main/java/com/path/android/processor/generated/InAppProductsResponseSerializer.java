/*
 * Writes an InAppProductsResponse as a JSON object with a single optional "products" key.
 * serialize casts the argument and hands it to writeFields.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.InAppProductsResponse;
import java.io.IOException;

public class InAppProductsResponseSerializer extends StdSerializer {
    @Override
    public void serialize(Object o, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Throws ClassCastException for any value that is not an InAppProductsResponse.
        writeFields((InAppProductsResponse) o, jgen, provider);
    }

    protected InAppProductsResponseSerializer(Class t) {
        super(t);
    }

    public InAppProductsResponseSerializer() {
        super(InAppProductsResponse.class);
    }

    protected InAppProductsResponseSerializer(JavaType type) {
        super(type);
    }

    protected InAppProductsResponseSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    public void writeFields(InAppProductsResponse o, JsonGenerator jgen,
            SerializerProvider provider) throws IOException {
            jgen.writeStartObject();
            // products is read as a field rather than through a getter. When it is null the result
            // is the empty object {}; otherwise the generator's codec writes its value.
            if (o.products != null)
                {
                    jgen.writeFieldName("products");
                    jgen.writeObject(o.products);
                }
            jgen.writeEndObject();
        }
}
