/*
 * Writes a TumblrResponse.ResponseWrapper as a JSON object with one optional "user" key. serialize
 * casts the argument and passes it with the generator to writeFields, which opens the object,
 * writes the key only when getUser is non-null, and closes it.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.tumblr.response.TumblrResponse.ResponseWrapper;
import java.io.IOException;

public class TumblrResponse_ResponseWrapperSerializer extends StdSerializer {

	public TumblrResponse_ResponseWrapperSerializer() {
		super(ResponseWrapper.class);
	}

	protected TumblrResponse_ResponseWrapperSerializer(Class c) {
		super(c);
	}

	protected TumblrResponse_ResponseWrapperSerializer(JavaType type) {
		super(type);
	}

	protected TumblrResponse_ResponseWrapperSerializer(Class c, boolean dummy) {
		super(c, dummy);
	}

	@Override
	public void serialize(Object object, JsonGenerator gen, SerializerProvider provider) throws IOException {
    	writeFields((ResponseWrapper) object, gen, provider);
    }

	public void writeFields(ResponseWrapper object, JsonGenerator gen, SerializerProvider provider) throws IOException {
			gen.writeStartObject();
			
		if (object.getUser() != null) {
			gen.writeFieldName("user");
			// writeObject hands the nested value to the generator's codec, so how the user is
			// rendered depends on what that codec resolves for its runtime type, not on this
			// class.
			gen.writeObject(object.getUser());
		}
		
			gen.writeEndObject();
    }
	
}
