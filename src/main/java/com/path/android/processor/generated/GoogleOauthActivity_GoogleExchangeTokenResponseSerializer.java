/*
 * Writes a Google token-exchange response as a JSON object through Jackson's StdSerializer, where
 * serialize holds all the logic and the constructors only pass the handled type to the superclass.
 * The expires_in key is written on every call. The refresh_token and access_token keys are written
 * only when their getters return non-null, so a missing token leaves its key out instead of
 * producing JSON null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.activities.GoogleOauthActivity;

import java.io.IOException;

public class GoogleOauthActivity_GoogleExchangeTokenResponseSerializer extends StdSerializer<GoogleOauthActivity.GoogleExchangeTokenResponse> {
    protected GoogleOauthActivity_GoogleExchangeTokenResponseSerializer(Class<GoogleOauthActivity.GoogleExchangeTokenResponse> t) {
        super(t);
    }

    public GoogleOauthActivity_GoogleExchangeTokenResponseSerializer() {
        super(GoogleOauthActivity.GoogleExchangeTokenResponse.class);
    }

    protected GoogleOauthActivity_GoogleExchangeTokenResponseSerializer(JavaType type) {
        super(type);
    }

    protected GoogleOauthActivity_GoogleExchangeTokenResponseSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    /**
     * Keys come out in a fixed order: expires_in, refresh_token, access_token. For example,
     * expires 3600 with only access token "abc" gives {"expires_in":3600,"access_token":"abc"}.
     */
    @Override
    public void serialize(GoogleOauthActivity.GoogleExchangeTokenResponse value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonGenerationException {
        jsonGenerator.writeStartObject();
        jsonGenerator.writeFieldName("expires_in");
        jsonGenerator.writeNumber(value.getExpiresIn());
        if (value.getRefreshToken() != null) {
            jsonGenerator.writeFieldName("refresh_token");
            jsonGenerator.writeString(value.getRefreshToken());
        }
        if (value.getAccessToken() != null) {
            jsonGenerator.writeFieldName("access_token");
            jsonGenerator.writeString(value.getAccessToken());
        }
        jsonGenerator.writeEndObject();
    }
}
