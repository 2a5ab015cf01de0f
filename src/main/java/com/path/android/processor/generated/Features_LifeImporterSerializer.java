/*
 * Writes a Features.LifeImporter as a JSON object of three booleans, instagram_enabled,
 * facebook_enabled and foursquare_enabled. The values are read straight from the object's fields
 * rather than through getters. None is null-checked, so nothing here skips a key. serialize casts
 * its argument and delegates to writeFields.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Features;

import java.io.IOException;

public class Features_LifeImporterSerializer extends StdSerializer {

    public
    @Override
    void serialize(Object modelObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Input that is not a LifeImporter throws ClassCastException.
        writeFields((Features.LifeImporter) modelObject, jgen, provider);
    }

    protected Features_LifeImporterSerializer(Class t) {
        super(t);
    }

    public Features_LifeImporterSerializer() {
        // The handled type is Features.LifeImporter.
        super(Features.LifeImporter.class);
    }

    protected Features_LifeImporterSerializer(JavaType type) {
        super(type);
    }

    protected Features_LifeImporterSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }

    public void writeFields(Features.LifeImporter input, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        // "instagram_enabled"
        jgen.writeFieldName("instagram_enabled");
        // The field isInstagramEnabled becomes the key instagram_enabled: the "is" prefix is
        // dropped and snake_case is used.
        jgen.writeBoolean(input.isInstagramEnabled);
        // "facebook_enabled"
        jgen.writeFieldName("facebook_enabled");
        jgen.writeBoolean(input.isFacebookEnabled);
        // "foursquare_enabled"
        jgen.writeFieldName("foursquare_enabled");
        jgen.writeBoolean(input.isFoursquareEnabled);

        // A completed call yields exactly these three keys, e.g.
        // {"instagram_enabled":true,"facebook_enabled":false,"foursquare_enabled":false}.
        jgen.writeEndObject();
    }
}
