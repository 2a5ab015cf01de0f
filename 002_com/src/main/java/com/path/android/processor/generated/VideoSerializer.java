/*
 * Serializes a Video as a JSON object with exactly two keys, "duration" then "streamable";
 * serialize casts its argument and forwards to writeFields.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Video;
import java.io.IOException;

public class VideoSerializer extends StdSerializer {

	public VideoSerializer() {
		super(Video.class);
	}

	protected VideoSerializer(Class c) {
		super(c);
	}

	protected VideoSerializer(JavaType type) {
		super(type);
	}

	protected VideoSerializer(Class c, boolean dummy) {
		super(c, dummy);
	}

	@Override
	public void serialize(Object object, JsonGenerator gen, SerializerProvider provider) throws IOException {
    	writeFields((Video) object, gen, provider);
    }

	public void writeFields(Video object, JsonGenerator gen, SerializerProvider provider) throws IOException {
			gen.writeStartObject();
			
			// Neither value is null-checked, so both keys appear in every output. "duration" is
			// filled from getDurationInSeconds, and because writeBoolean takes a primitive
			// boolean, streamable is always true or false.
			gen.writeFieldName("duration");
			gen.writeNumber(object.getDurationInSeconds());
		
			gen.writeFieldName("streamable");
			gen.writeBoolean(object.isStreamable());
		
			gen.writeEndObject();
    }
	
}
