/*
 * Serializes a TumblrResponse as a JSON object holding at most one key, "response", whose value
 * comes from getResponseWrapper; serialize only casts and forwards to writeFields, which does the
 * writing.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.tumblr.response.TumblrResponse;
import java.io.IOException;

public class TumblrResponseSerializer extends StdSerializer {

	public TumblrResponseSerializer() {
		super(TumblrResponse.class);
	}

	protected TumblrResponseSerializer(Class c) {
		super(c);
	}

	protected TumblrResponseSerializer(JavaType type) {
		super(type);
	}

	protected TumblrResponseSerializer(Class c, boolean dummy) {
		super(c, dummy);
	}

	@Override
	public void serialize(Object object, JsonGenerator gen, SerializerProvider provider) throws IOException {
    	writeFields((TumblrResponse) object, gen, provider);
    }

	public void writeFields(TumblrResponse object, JsonGenerator gen, SerializerProvider provider) throws IOException {
			gen.writeStartObject();
			
		// A null wrapper leaves the key out, so the output is then {}; a non-null one goes through
		// writeObject, which lets the generator's codec choose the serializer for the nested
		// value.
		if (object.getResponseWrapper() != null) {
			gen.writeFieldName("response");
			gen.writeObject(object.getResponseWrapper());
		}
		
			gen.writeEndObject();
    }
	
}
