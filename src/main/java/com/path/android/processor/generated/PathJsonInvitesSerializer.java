/*
 * Writes an invites request as a JSON object with message, audio and recipients keys, each only
 * when its getter returns non-null, so a value with all three null produces {}. Message and audio
 * are written as strings, while recipients goes through writeObject and is handled by whatever
 * serializer the generator resolves for its type.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.PathJsonInvites;

import java.io.IOException;

public  class PathJsonInvitesSerializer extends StdSerializer<PathJsonInvites>
{
	
	protected PathJsonInvitesSerializer(Class<PathJsonInvites> t) { super(t); }

	/**
	 * This no-arg constructor fixes the handled type to PathJsonInvites.
	 */
	public PathJsonInvitesSerializer() { super(PathJsonInvites.class); }

	protected PathJsonInvitesSerializer(JavaType t) { super(t); }

	protected PathJsonInvitesSerializer(final Class<?> t, final boolean rawClass) { super(t, rawClass); }

	@Override
	public void serialize(PathJsonInvites value, JsonGenerator jp, SerializerProvider sp) throws IOException, JsonGenerationException
	{
		jp.writeStartObject();
		if (value.getMessage() != null) {
			jp.writeFieldName("message");
			jp.writeString(value.getMessage());
		}
		if (value.getAudio() != null) {
			jp.writeFieldName("audio");
			jp.writeString(value.getAudio());
		}
		if (value.getRecipients() != null) {
			jp.writeFieldName("recipients");
			jp.writeObject(value.getRecipients());
		}
		jp.writeEndObject();
	}

}
