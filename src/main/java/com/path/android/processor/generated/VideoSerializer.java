/*
 * Writes a Video as one JSON object. Duration and streamable are written unconditionally, while
 * localFilePath, url and processed appear only when non-null. The "processed" value goes through
 * writeObject, so the codec picks the serializer for that nested value.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Video;

import java.io.IOException;

public class VideoSerializer extends StdSerializer<Video> {

    protected VideoSerializer(Class<Video> t) {
		super(t);
	}
    public VideoSerializer() {
		super(Video.class);
	}
    protected VideoSerializer(JavaType type) {
		super(type);
	}
    protected VideoSerializer(Class<?> t, boolean dummy) {
		super(t, dummy);
	}
    
    @Override
	public void serialize(Video  tmp, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException,
				JsonGenerationException {
				jsonGenerator.writeStartObject();
				// Written as a plain number, e.g. 30, which VideoDeserializer reads back with
				// getValueAsInt.
				jsonGenerator.writeFieldName("duration");
				jsonGenerator.writeNumber(tmp.getDurationInSeconds());
				if(tmp.getLocalFilePath() != null) {
					jsonGenerator.writeFieldName("localFilePath");
					jsonGenerator.writeString(tmp.getLocalFilePath());
				}
				jsonGenerator.writeFieldName("streamable");
				jsonGenerator.writeBoolean(tmp.isStreamable());
				// The value under "url" comes from getProcessedUrlPrefix, and VideoDeserializer
				// passes the "url" value to setUrl.
				if(tmp.getProcessedUrlPrefix() != null) {
					jsonGenerator.writeFieldName("url");
					jsonGenerator.writeString(tmp.getProcessedUrlPrefix());
				}
				// null when there is no processed file name, as VideoDeserializer cannot read a null here.
				if(tmp.getProcessed() != null) {
					jsonGenerator.writeFieldName("processed");
					jsonGenerator.writeObject(tmp.getProcessed());
				}
			jsonGenerator.writeEndObject();
	}
}
