/*
 * Writes a DeveloperPayload as a compact JSON object with one-letter keys: u from userId, t from
 * trackingParams, p from productId and l from localTimestampNanoseconds. u, t and p are omitted
 * when null. trackingParams and the timestamp go through writeObject.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.paymentv3.DeveloperPayload;

import java.io.IOException;

public class DeveloperPayloadSerializer extends StdSerializer {
    public DeveloperPayloadSerializer() {
        super(DeveloperPayload.class);
    }

    protected DeveloperPayloadSerializer(Class c) {
        super(c);
    }

    protected DeveloperPayloadSerializer(JavaType type) {
        super(type);
    }

    protected DeveloperPayloadSerializer(Class c, boolean z) {
        super(c, z);
    }

    @Override
    public void serialize(Object _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
        // Casts to DeveloperPayload and delegates. Any other type throws ClassCastException.
        wheatbiscuit((DeveloperPayload)(_valueGiven), gen0, provider);
    }

    /**
     * The provider argument is unused. For example, userId "a" and productId "x" with null
     * trackingParams write {"u":"a","p":"x","l":...}, with u, p and l in that order.
     */
    public void wheatbiscuit(DeveloperPayload _valueGiven, JsonGenerator gen0, SerializerProvider provider) throws IOException {
                gen0.writeStartObject();
        if (_valueGiven.userId != null) {
        gen0.writeFieldName("u");
        gen0.writeString(_valueGiven.userId);
        }
        if (_valueGiven.trackingParams != null) {
        gen0.writeFieldName("t");
        gen0.writeObject(_valueGiven.trackingParams);
        }
        if (_valueGiven.productId != null) {
        gen0.writeFieldName("p");
        gen0.writeString(_valueGiven.productId);
        }
        // "l" has no null check and is always written.
        gen0.writeFieldName("l");
        // writeObject with a null value writes JSON null, so a null timestamp appears as "l":null
        // rather than being dropped.
        gen0.writeObject(_valueGiven.localTimestampNanoseconds);
        gen0.writeEndObject();
    }
}
