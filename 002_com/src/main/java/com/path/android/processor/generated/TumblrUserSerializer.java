/*
 * Renders a TumblrUser as a JSON object whose only possible key is "blogs"; serialize casts its
 * argument and calls writeFields, which writes start and end object around that key.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.tumblr.model.TumblrUser;
import java.io.IOException;

public class TumblrUserSerializer extends StdSerializer {

	public TumblrUserSerializer() {
		super(TumblrUser.class);
	}

	protected TumblrUserSerializer(Class c) {
		super(c);
	}

	protected TumblrUserSerializer(JavaType type) {
		super(type);
	}

	protected TumblrUserSerializer(Class c, boolean dummy) {
		super(c, dummy);
	}

	@Override
	public void serialize(Object object, JsonGenerator gen, SerializerProvider provider) throws IOException {
    	writeFields((TumblrUser) object, gen, provider);
    }

	public void writeFields(TumblrUser object, JsonGenerator gen, SerializerProvider provider) throws IOException {
			gen.writeStartObject();
			
		// A null value leaves the key out and yields {}, while an empty but non-null value is
		// still written through writeObject.
		if (object.getBlogs() != null) {
			gen.writeFieldName("blogs");
			gen.writeObject(object.getBlogs());
		}
		
			gen.writeEndObject();
    }
	
}
