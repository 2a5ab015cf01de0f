/*
 * Serializes a Features.NetworkSettings into a JSON object through its is-getters. The instagram,
 * twitter, facebook and gmail flags go out on every call via writeBoolean. tumblr_enabled and
 * foursquare_enabled are compared against null and written through writeObject only when present.
 * A settings object whose tumblr and foursquare getters return null therefore yields only the four
 * other keys. serialize casts its argument and delegates to writeFields.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Features;

import java.io.IOException;

public class Features_NetworkSettingsSerializer extends StdSerializer {

    public
    @Override
    void serialize(Object modelObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Other types throw ClassCastException.
        writeFields((Features.NetworkSettings) modelObject, jgen, provider);
    }

    protected Features_NetworkSettingsSerializer(Class t) {
        super(t);
    }

    public Features_NetworkSettingsSerializer() {
        // The handled type is Features.NetworkSettings.
        super(Features.NetworkSettings.class);
    }

    protected Features_NetworkSettingsSerializer(JavaType type) {
        super(type);
    }

    protected Features_NetworkSettingsSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }

    public void writeFields(Features.NetworkSettings input, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        // "instagram_enabled"
        jgen.writeFieldName("instagram_enabled");
        // There is no null check here, unlike the tumblr and foursquare entries below.
        jgen.writeBoolean(input.isInstagramEnabled());
        // "twitter_enabled"
        jgen.writeFieldName("twitter_enabled");
        jgen.writeBoolean(input.isTwitterEnabled());

        // "tumblr_enabled"
        if (input.isTumblrEnabled() != null) {
            jgen.writeFieldName("tumblr_enabled");
            // writeObject is used because this getter is compared with null; a null value drops
            // the key instead of writing false.
            jgen.writeObject(input.isTumblrEnabled());

        }
        // "facebook_enabled"
        jgen.writeFieldName("facebook_enabled");
        jgen.writeBoolean(input.isFacebookEnabled());

        // "gmail_enabled"
        jgen.writeFieldName("gmail_enabled");
        jgen.writeBoolean(input.isGmailEnabled());

        // "foursquare_enabled"
        if (input.isFoursquareEnabled() != null) {
            jgen.writeFieldName("foursquare_enabled");
            // Same rule as tumblr_enabled: the key is absent when null, so a reader cannot tell a
            // null value from a missing one.
            jgen.writeObject(input.isFoursquareEnabled());

        }

        // Key order follows the statements: instagram, twitter, tumblr if present, facebook,
        // gmail, foursquare if present.
        jgen.writeEndObject();
    }
}
