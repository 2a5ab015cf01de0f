/*
 * Writes a Features object for Jackson as one JSON object of feature flags and nested settings.
 * serialize casts the value, and serializeFields interleaves two kinds of entries in a fixed
 * order. Boolean flags are written every time through writeBoolean, and nested or boxed values are
 * written through writeObject only when non-null. Several keys come from methods rather than
 * fields, such as client_sms_invites_enabled from doUseNativeSmsClient.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Features;

public class FeaturesSerializer extends StdSerializer {
    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields((Features)value, jgen, provider);
    }

    protected FeaturesSerializer(Class t) {
        super(t);
    }

    public FeaturesSerializer() {
        super(Features.class);
    }

    protected FeaturesSerializer(JavaType type) {
        super(type);
    }

    protected FeaturesSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    
    


    public void serializeFields(com.path.server.path.model2.Features value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();

        jgen.writeFieldName("client_sms_invites_enabled");
        // This key is always written and is the first in the object; its value is whatever
        // doUseNativeSmsClient returns at the time of the call.
        jgen.writeBoolean(value.doUseNativeSmsClient());

        if (value.lifeImporter!=null) {
            jgen.writeFieldName("life_importer");
            jgen.writeObject(value.lifeImporter);
			   
        }

        // useGcm is compared as a Boolean, so a null leaves use_gcm out, while true or false is
        // written through writeObject.
        if ((Boolean) value.useGcm!=null) {
            jgen.writeFieldName("use_gcm");
            jgen.writeObject(value.useGcm);
			   
        }

        if (value.getNux()!=null) {
            jgen.writeFieldName("nux");
            jgen.writeObject(value.getNux());
			   
        }

        if (value.getFriendFinder()!=null) {
            jgen.writeFieldName("friend_finder");
            jgen.writeObject(value.getFriendFinder());
			   
        }

        jgen.writeFieldName("who_invited_you_enabled");
        // The four flags from here on are read straight from fields and written with no null
        // check, so every output has them. Their keys do not match the field names; for example,
        // isNuxInvitationsEnabled feeds who_invited_you_enabled.
        jgen.writeBoolean(value.isNuxInvitationsEnabled);

        jgen.writeFieldName("sticky_sharing_toggles_enabled");
        jgen.writeBoolean(value.isStickyMomentSharingEnabled);

        jgen.writeFieldName("search_language_supported");
        jgen.writeBoolean(value.isSearchLanguageSupported);

        jgen.writeFieldName("search_enabled");
        jgen.writeBoolean(value.isSearchEnabled);

        if (value.getUserSettings()!=null) {
            jgen.writeFieldName("user_settings");
            jgen.writeObject(value.getUserSettings());
			   
        }

        if (value.getSyndication()!=null) {
            jgen.writeFieldName("syndication");
            jgen.writeObject(value.getSyndication());
			   
        }

        jgen.writeFieldName("client_sms_invites_multiple_enabled");
        jgen.writeBoolean(value.sendMultipleNativeSms());

        if (value.messaging!=null) {
            jgen.writeFieldName("messaging");
            jgen.writeObject(value.messaging);
			   
        }

        // Written last and unconditionally, so facebook_signup_enabled closes every object.
        jgen.writeFieldName("facebook_signup_enabled");
        jgen.writeBoolean(value.isFacebookSignUpEnabled);

        jgen.writeEndObject(); 
    }
}
