/*
 * Writes a User as one flat JSON object with up to 23 keys. serialize casts the incoming value to
 * User and hands it to writeFields, which emits the properties in the fixed order of the checks
 * below. Each property is guarded by a null test, so a null getter result drops the key rather
 * than writing JSON null, and a User whose every property is null becomes {}. Keys mix snake_case
 * and camelCase and are spelled independently of the getter names, so readers of this JSON depend
 * on these exact strings.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.User;
import java.io.IOException;

public class UserSerializer extends StdSerializer {

	public UserSerializer() {
		super(User.class);
	}

	protected UserSerializer(Class c) {
		super(c);
	}

	protected UserSerializer(JavaType type) {
		super(type);
	}

	protected UserSerializer(Class c, boolean dummy) {
		super(c, dummy);
	}

	@Override
	public void serialize(Object object, JsonGenerator gen, SerializerProvider provider) throws IOException {
    	writeFields((User) object, gen, provider);
    }

	public void writeFields(User object, JsonGenerator gen, SerializerProvider provider) throws IOException {
			gen.writeStartObject();
			
		// Values not written as strings go through writeObject, so their JSON form is whatever the
		// generator's codec chooses for the runtime type.
		if (object.getIsFriend() != null) {
			gen.writeFieldName("is_friend");
			gen.writeObject(object.getIsFriend());
		}
		
		if (object.getInnerCircle() != null) {
			gen.writeFieldName("innerCircle");
			gen.writeObject(object.getInnerCircle());
		}
		
		if (object.getWasNudged() != null) {
			gen.writeFieldName("was_nudged");
			gen.writeObject(object.getWasNudged());
		}
		
		// Properties written with writeString go straight to the generator as JSON strings without
		// passing through the codec; changing such a getter's return type must keep it acceptable
		// to writeString.
		if (object.getConversationNodeId() != null) {
			gen.writeFieldName("conversationNodeId");
			gen.writeString(object.getConversationNodeId());
		}
		
		if (object.getPendingInnerCircleUpdate() != null) {
			gen.writeFieldName("pendingInnerCircleUpdate");
			gen.writeObject(object.getPendingInnerCircleUpdate());
		}
		
		if (object.getIsOutgoingRequest() != null) {
			gen.writeFieldName("is_outgoing_request");
			gen.writeObject(object.getIsOutgoingRequest());
		}
		
		if (object.getJabberId() != null) {
			gen.writeFieldName("jabberId");
			gen.writeString(object.getJabberId());
		}
		
		if (object.getState() != null) {
			gen.writeFieldName("state");
			gen.writeObject(object.getState());
		}
		
		if (object.getPendingInnerCircleNanoTime() != null) {
			gen.writeFieldName("pendingInnerCircleNanoTime");
			gen.writeObject(object.getPendingInnerCircleNanoTime());
		}
		
		// "id" lands tenth in the output because key order follows only the order of these blocks;
		// moving a block moves where its key appears.
		if (object.getId() != null) {
			gen.writeFieldName("id");
			gen.writeString(object.getId());
		}
		
		if (object.getFirstName() != null) {
			gen.writeFieldName("first_name");
			gen.writeString(object.getFirstName());
		}
		
		if (object.getIdle() != null) {
			gen.writeFieldName("idle");
			gen.writeObject(object.getIdle());
		}
		
		if (object.getUsername() != null) {
			gen.writeFieldName("username");
			gen.writeString(object.getUsername());
		}
		
		if (object.getEmail() != null) {
			gen.writeFieldName("email");
			gen.writeString(object.getEmail());
		}
		
		if (object.getIncomingRequestCreated() != null) {
			gen.writeFieldName("incoming_request_created");
			gen.writeObject(object.getIncomingRequestCreated());
		}
		
		if (object.getLastName() != null) {
			gen.writeFieldName("last_name");
			gen.writeString(object.getLastName());
		}
		
		if (object.getGender() != null) {
			gen.writeFieldName("gender");
			gen.writeObject(object.getGender());
		}
		
		if (object.getCreatedAt() != null) {
			gen.writeFieldName("created_at");
			gen.writeString(object.getCreatedAt());
		}
		
		if (object.getFacebookId() != null) {
			gen.writeFieldName("facebook_id");
			gen.writeString(object.getFacebookId());
		}
		
		// The key is "fullName" while its neighbours use first_name and last_name; each is checked
		// separately, so any one can appear without the others.
		if (object.getFullName() != null) {
			gen.writeFieldName("fullName");
			gen.writeString(object.getFullName());
		}
		
		if (object.getSuggestedBy() != null) {
			gen.writeFieldName("suggestedBy");
			gen.writeObject(object.getSuggestedBy());
		}
		
		if (object.getIsIncomingRequest() != null) {
			gen.writeFieldName("is_incoming_request");
			gen.writeObject(object.getIsIncomingRequest());
		}
		
		if (object.getCommonFriends() != null) {
			gen.writeFieldName("common_friends");
			gen.writeObject(object.getCommonFriends());
		}
		
			gen.writeEndObject();
    }
	
}
