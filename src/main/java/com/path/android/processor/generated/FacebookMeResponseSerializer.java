/*
 * Writes a FacebookMeResponse as one flat JSON object for Jackson: serialize casts the value and
 * serializeFields walks sixteen getters in a fixed order, writing each key only when its getter
 * returns non-null. Text values go out through writeString, while birthday, location, timezone,
 * cover, verified and gender go through writeObject and take whatever form the generator's codec
 * gives their types. With every getter null the output is {}.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.facebook.response.FacebookMeResponse;

public class FacebookMeResponseSerializer extends StdSerializer {
    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields((FacebookMeResponse)value, jgen, provider);
    }

    protected FacebookMeResponseSerializer(Class t) {
        super(t);
    }

    public FacebookMeResponseSerializer() {
        super(FacebookMeResponse.class);
    }

    protected FacebookMeResponseSerializer(JavaType type) {
        super(type);
    }

    protected FacebookMeResponseSerializer(Class t, boolean dummy) {
        super(t, dummy);
    }
    
    


    public void serializeFields(com.path.server.facebook.response.FacebookMeResponse value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Keys appear in the order of the checks below, not alphabetically or in field order, so
        // birthday comes first and gender last.
        jgen.writeStartObject();

        if (value.getBirthday()!=null) {
            jgen.writeFieldName("birthday");
            jgen.writeObject(value.getBirthday());
			   
        }

        if (value.getLocation()!=null) {
            jgen.writeFieldName("location");
            jgen.writeObject(value.getLocation());
			   
        }

        if (value.getWebsite()!=null) {
            jgen.writeFieldName("website");
            jgen.writeString(value.getWebsite());
			   
        }

        if (value.getLink()!=null) {
            jgen.writeFieldName("link");
            jgen.writeString(value.getLink());
			   
        }

        if (value.getLocale()!=null) {
            jgen.writeFieldName("locale");
            jgen.writeString(value.getLocale());
			   
        }

        if (value.getUpdated_time()!=null) {
            jgen.writeFieldName("updated_time");
            // The underscore getters such as getUpdated_time map straight to the same underscore
            // keys, whereas the FacebookUser serializer renames camel-case getters to snake_case
            // keys.
            jgen.writeString(value.getUpdated_time());
			   
        }

        if (value.getId()!=null) {
            jgen.writeFieldName("id");
            jgen.writeString(value.getId());
			   
        }

        if (value.getFirst_name()!=null) {
            jgen.writeFieldName("first_name");
            jgen.writeString(value.getFirst_name());
			   
        }

        if (value.getTimezone()!=null) {
            jgen.writeFieldName("timezone");
            jgen.writeObject(value.getTimezone());
			   
        }

        if (value.getUsername()!=null) {
            jgen.writeFieldName("username");
            jgen.writeString(value.getUsername());
			   
        }

        if (value.getCover()!=null) {
            jgen.writeFieldName("cover");
            jgen.writeObject(value.getCover());
			   
        }

        if (value.getEmail()!=null) {
            jgen.writeFieldName("email");
            jgen.writeString(value.getEmail());
			   
        }

        if (value.getVerified()!=null) {
            jgen.writeFieldName("verified");
            // The null check compiles only for a reference type, so verified is boxed here; false
            // is still written, and only a missing value is dropped.
            jgen.writeObject(value.getVerified());
			   
        }

        if (value.getName()!=null) {
            jgen.writeFieldName("name");
            jgen.writeString(value.getName());
			   
        }

        if (value.getLast_name()!=null) {
            jgen.writeFieldName("last_name");
            jgen.writeString(value.getLast_name());
			   
        }

        if (value.getGender()!=null) {
            jgen.writeFieldName("gender");
            jgen.writeObject(value.getGender());
			   
        }

        jgen.writeEndObject(); 
    }
}
