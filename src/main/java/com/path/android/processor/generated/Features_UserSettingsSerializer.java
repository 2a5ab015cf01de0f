/*
 * Writes a Features.UserSettings as a JSON object of three booleans taken from its fields, each
 * written on every call with no null check. The keys add a life_importer_ prefix that the field
 * names lack, so isFacebookEnabled becomes life_importer_facebook_enabled. serialize casts its
 * argument and delegates to writeFields.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Features;

import java.io.IOException;

public class Features_UserSettingsSerializer extends StdSerializer {

    public
    @Override
    void serialize(Object modelObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Other types throw ClassCastException.
        writeFields((Features.UserSettings) modelObject, jgen, provider);
    }

    protected Features_UserSettingsSerializer(Class t) {
        super(t);
    }

    public Features_UserSettingsSerializer() {
        // The handled type is Features.UserSettings.
        super(Features.UserSettings.class);
    }

    protected Features_UserSettingsSerializer(JavaType type) {
        super(type);
    }

    protected Features_UserSettingsSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }

    public void writeFields(Features.UserSettings input, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        // "life_importer_facebook_enabled"
        jgen.writeFieldName("life_importer_facebook_enabled");
        // The order differs from the LifeImporter serializer: facebook comes first here, then
        // instagram, then foursquare.
        jgen.writeBoolean(input.isFacebookEnabled);
        // "life_importer_instagram_enabled"
        jgen.writeFieldName("life_importer_instagram_enabled");
        jgen.writeBoolean(input.isInstagramEnabled);
        // "life_importer_foursquare_enabled"
        jgen.writeFieldName("life_importer_foursquare_enabled");
        jgen.writeBoolean(input.isFoursquareEnabled);

        // A completed call yields exactly these three keys, each true or false.
        jgen.writeEndObject();
    }
}
