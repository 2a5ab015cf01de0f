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
        jgen.writeStartObject();

        if (value.birthday!=null) {
            jgen.writeFieldName("birthday");
            jgen.writeObject(value.birthday);
			   
        }

        if (value.location!=null) {
            jgen.writeFieldName("location");
            jgen.writeObject(value.location);
			   
        }

        if (value.website!=null) {
            jgen.writeFieldName("website");
            jgen.writeString(value.website);
			   
        }

        if (value.link!=null) {
            jgen.writeFieldName("link");
            jgen.writeString(value.link);
			   
        }

        if (value.locale!=null) {
            jgen.writeFieldName("locale");
            jgen.writeString(value.locale);
			   
        }

        if (value.updated_time!=null) {
            jgen.writeFieldName("updated_time");
            jgen.writeString(value.updated_time);
			   
        }

        if (value.id!=null) {
            jgen.writeFieldName("id");
            jgen.writeString(value.id);
			   
        }

        if (value.first_name!=null) {
            jgen.writeFieldName("first_name");
            jgen.writeString(value.first_name);
			   
        }

        if (value.timezone!=null) {
            jgen.writeFieldName("timezone");
            jgen.writeObject(value.timezone);
			   
        }

        if (value.username!=null) {
            jgen.writeFieldName("username");
            jgen.writeString(value.username);
			   
        }

        if (value.cover!=null) {
            jgen.writeFieldName("cover");
            jgen.writeObject(value.cover);
			   
        }

        if (value.email!=null) {
            jgen.writeFieldName("email");
            jgen.writeString(value.email);
			   
        }

        if (value.verified!=null) {
            jgen.writeFieldName("verified");
            jgen.writeObject(value.verified);
			   
        }

        if (value.name!=null) {
            jgen.writeFieldName("name");
            jgen.writeString(value.name);
			   
        }

        if (value.last_name!=null) {
            jgen.writeFieldName("last_name");
            jgen.writeString(value.last_name);
			   
        }

        if (value.gender!=null) {
            jgen.writeFieldName("gender");
            jgen.writeObject(value.gender);
			   
        }

        jgen.writeEndObject(); 
    }
}
