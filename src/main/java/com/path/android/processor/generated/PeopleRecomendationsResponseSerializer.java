/*
 * Writes a recommendations response as a JSON object whose only possible key is peopleList. The
 * key is omitted when the list is null, which gives {}. Otherwise the list goes through
 * writeObject, so its element form depends on the serializers the generator resolves.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.PeopleRecomendationsResponse;

import java.io.IOException;

public  class PeopleRecomendationsResponseSerializer extends StdSerializer<PeopleRecomendationsResponse>
{
	
	protected PeopleRecomendationsResponseSerializer(Class<PeopleRecomendationsResponse> t) { super(t); }

	public PeopleRecomendationsResponseSerializer() { super(PeopleRecomendationsResponse.class); }

	protected PeopleRecomendationsResponseSerializer(JavaType t) { super(t); }

	protected PeopleRecomendationsResponseSerializer(final Class<?> t, final boolean rawClass) { super(t, rawClass); }

	@Override
	public void serialize(PeopleRecomendationsResponse value, JsonGenerator jp, SerializerProvider sp) throws IOException, JsonGenerationException
	{
		// value itself must be non-null, since its getter is called without a check.
		jp.writeStartObject();
		if (value.getPeopleList() != null) {
			jp.writeFieldName("peopleList");
			jp.writeObject(value.getPeopleList());
		}
		jp.writeEndObject();
	}

}
