/*
 * Writes a Nudge as a JSON object. The timestamp key is always written through writeObject, even
 * when its value is null, while every other key is written only when its getter returns non-null.
 * The user id is written twice, under "userId" and under "user_id", and type and user go through
 * writeObject so that the provider picks their serializers.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Nudge;

import java.io.IOException;

public  class NudgeSerializer extends StdSerializer<Nudge>
{
	
	protected NudgeSerializer(Class<Nudge> t) { super(t); }

	public NudgeSerializer() { super(Nudge.class); }

	protected NudgeSerializer(JavaType t) { super(t); }

	protected NudgeSerializer(final Class<?> t, final boolean rawClass) { super(t, rawClass); }

	@Override
	public void serialize(Nudge value, JsonGenerator jp, SerializerProvider sp) throws IOException, JsonGenerationException
	{
		jp.writeStartObject();
		jp.writeFieldName("timestampMs");
		jp.writeObject(value.getTimestampMs());
		if (value.getUserId() != null) {
			jp.writeFieldName("userId");
			jp.writeString(value.getUserId());
		}
		// Repeats the same getter check, so both user id keys are present together or are both
		// absent.
		if (value.getUserId() != null) {
			jp.writeFieldName("user_id");
			jp.writeString(value.getUserId());
		}
		if (value.getType() != null) {
			jp.writeFieldName("type");
			jp.writeObject(value.getType());
		}
		if (value.getUser() != null) {
			jp.writeFieldName("user");
			jp.writeObject(value.getUser());
		}
		jp.writeEndObject();
	}

}
