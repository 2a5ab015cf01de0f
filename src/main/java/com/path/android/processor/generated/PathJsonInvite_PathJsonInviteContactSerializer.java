/*
 * Writes an invite contact as a JSON object with snake_case keys and omits every field whose
 * getter returns null. The first and last names are written as strings. The phone and email values
 * go through writeObject, so their JSON form depends on the serializers the generator resolves for
 * their types.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.Invite;

import java.io.IOException;

public  class PathJsonInvite_PathJsonInviteContactSerializer extends StdSerializer<Invite.PathJsonInvite.PathJsonInviteContact>
{
	
	protected PathJsonInvite_PathJsonInviteContactSerializer(Class<Invite.PathJsonInvite.PathJsonInviteContact> t) { super(t); }

	/**
	 * The public no-arg constructor fixes the handled type to the contact class; the protected
	 * ones let a subclass pass another class or a JavaType.
	 */
	public PathJsonInvite_PathJsonInviteContactSerializer() { super(Invite.PathJsonInvite.PathJsonInviteContact.class); }

	protected PathJsonInvite_PathJsonInviteContactSerializer(JavaType t) { super(t); }

	protected PathJsonInvite_PathJsonInviteContactSerializer(final Class<?> t, final boolean rawClass) { super(t, rawClass); }

	@Override
	public void serialize(Invite.PathJsonInvite.PathJsonInviteContact value, JsonGenerator jp, SerializerProvider sp) throws IOException, JsonGenerationException
	{
		jp.writeStartObject();
		// An omitted field leaves no key at all rather than a JSON null, so readers must treat a
		// missing key as null.
		if (value.getFirstName() != null) {
			jp.writeFieldName("first_name");
			jp.writeString(value.getFirstName());
		}
		if (value.getPhones() != null) {
			jp.writeFieldName("phone_numbers");
			jp.writeObject(value.getPhones());
		}
		if (value.getLastName() != null) {
			jp.writeFieldName("last_name");
			jp.writeString(value.getLastName());
		}
		if (value.getEmails() != null) {
			jp.writeFieldName("email_addresses");
			jp.writeObject(value.getEmails());
		}
		jp.writeEndObject();
	}

}
