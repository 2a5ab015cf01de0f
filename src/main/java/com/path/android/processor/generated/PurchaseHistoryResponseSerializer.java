/*
 * Writes a PurchaseHistoryResponse as a JSON object for Jackson. Its only possible field is
 * validPurchases, which goes through the generator's codec via writeObject. The public no-argument
 * constructor binds the serializer to PurchaseHistoryResponse, and the others pass type
 * information to StdSerializer.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.PurchaseHistoryResponse;

import java.io.IOException;

public class PurchaseHistoryResponseSerializer extends StdSerializer<PurchaseHistoryResponse> {
    protected PurchaseHistoryResponseSerializer(Class<PurchaseHistoryResponse> t) {
        super(t);
    }

    public PurchaseHistoryResponseSerializer() {
        this(PurchaseHistoryResponse.class);
    }

    protected PurchaseHistoryResponseSerializer(JavaType type) {
        super(type);
    }

    protected PurchaseHistoryResponseSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    @Override
    public void serialize(PurchaseHistoryResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
        jgen.writeStartObject();

        // A null validPurchases is left out rather than written as JSON null, so the output is
        // then just {}.
        if(value.getValidPurchases() != null) {
            jgen.writeFieldName("validPurchases");
            jgen.writeObject(value.getValidPurchases());
        }


        jgen.writeEndObject();
    }
}
