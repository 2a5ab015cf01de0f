/*
 * Turns a TumblrBlog into one JSON object. serialize casts the incoming value and hands it to
 * writeFields, which wraps the output in start and end object calls and writes "title" and then
 * "name" as plain strings, each only when its getter returns non-null.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.tumblr.model.TumblrBlog;
import java.io.IOException;

public class TumblrBlogSerializer extends StdSerializer {

	public TumblrBlogSerializer() {
		super(TumblrBlog.class);
	}

	protected TumblrBlogSerializer(Class c) {
		super(c);
	}

	protected TumblrBlogSerializer(JavaType type) {
		super(type);
	}

	protected TumblrBlogSerializer(Class c, boolean dummy) {
		super(c, dummy);
	}

	@Override
	public void serialize(Object object, JsonGenerator gen, SerializerProvider provider) throws IOException {
    	// A value of any other type throws ClassCastException here, and a null value fails at the
    	// first getter call inside writeFields.
    	writeFields((TumblrBlog) object, gen, provider);
    }

	public void writeFields(TumblrBlog object, JsonGenerator gen, SerializerProvider provider) throws IOException {
			gen.writeStartObject();
			
		if (object.getTitle() != null) {
			gen.writeFieldName("title");
			gen.writeString(object.getTitle());
		}
		
		if (object.getName() != null) {
			gen.writeFieldName("name");
			gen.writeString(object.getName());
		}
		
			gen.writeEndObject();
    }
	
}
