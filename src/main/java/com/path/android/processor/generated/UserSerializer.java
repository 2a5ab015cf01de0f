/*
 * Writes a User as one flat JSON object, calling each getter in a fixed order and emitting a key
 * only when its value is non-null, so absent data is left out rather than written as JSON null.
 * String values go straight out through writeString. Everything else, such as flags, enums, lists
 * and nested objects, goes through writeObject, which hands the value to the generator's codec to
 * find a serializer. Each JSON key is spelled here per field, mixing snake_case and camelCase, and
 * a reader of this output has to match those exact spellings.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.User;

import java.io.IOException;

public class UserSerializer extends StdSerializer<User> {

    protected UserSerializer(Class<User> t) {
		super(t);
	}
    /**
     * The only public constructor; it fixes the handled type to User.
     */
    public UserSerializer() {
		super(User.class);
	}
    protected UserSerializer(JavaType type) {
		super(type);
	}
    /**
     * Passes through to StdSerializer's constructor for a class not checked against User at
     * compile time; the boolean only selects this overload.
     */
    protected UserSerializer(Class<?> t, boolean dummy) {
		super(t, dummy);
	}
    
    /**
     * Getters are called on tmp with no null check, so a null User fails at the first getter. Each
     * block writes a field name and then its value, and the two calls must stay paired, because
     * the generator refuses a value inside an object that has no name before it.
     */
    @Override
	public void serialize(User  tmp, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException,
				JsonGenerationException {
				jsonGenerator.writeStartObject();
				// The getter returns a boxed value, so false is still written and only null is
				// skipped.
				if(tmp.getIsFriend() != null) {
					jsonGenerator.writeFieldName("is_friend");
					jsonGenerator.writeObject(tmp.getIsFriend());
				}
				if(tmp.getSearchString() != null) {
					jsonGenerator.writeFieldName("searchString");
					jsonGenerator.writeString(tmp.getSearchString());
				}
				if(tmp.getState() != null) {
					jsonGenerator.writeFieldName("state");
					jsonGenerator.writeObject(tmp.getState());
				}
				// id goes out as a JSON string, e.g. "id": "42", never as a number, because
				// writeString is used.
				if(tmp.getId() != null) {
					jsonGenerator.writeFieldName("id");
					jsonGenerator.writeString(tmp.getId());
				}
				if(tmp.getFirstName() != null) {
					jsonGenerator.writeFieldName("first_name");
					jsonGenerator.writeString(tmp.getFirstName());
				}
				if(tmp.getUsername() != null) {
					jsonGenerator.writeFieldName("username");
					jsonGenerator.writeString(tmp.getUsername());
				}
				if(tmp.getIncomingRequestCreated() != null) {
					jsonGenerator.writeFieldName("incoming_request_created");
					jsonGenerator.writeObject(tmp.getIncomingRequestCreated());
				}
				if(tmp.getIsFriendOrOutgoingRequest() != null) {
					jsonGenerator.writeFieldName("isFriendOrOutgoingRequest");
					jsonGenerator.writeObject(tmp.getIsFriendOrOutgoingRequest());
				}
				if(tmp.getCreatedAt() != null) {
					jsonGenerator.writeFieldName("created_at");
					jsonGenerator.writeString(tmp.getCreatedAt());
				}
				if(tmp.getGender() != null) {
					jsonGenerator.writeFieldName("gender");
					jsonGenerator.writeObject(tmp.getGender());
				}
				if(tmp.getIsIncomingRequest() != null) {
					jsonGenerator.writeFieldName("is_incoming_request");
					jsonGenerator.writeObject(tmp.getIsIncomingRequest());
				}
				// The whole collection is handed to writeObject, so how its elements look depends
				// on what the codec has registered for their type.
				if(tmp.getCommonFriends() != null) {
					jsonGenerator.writeFieldName("common_friends");
					jsonGenerator.writeObject(tmp.getCommonFriends());
				}
				if(tmp.getInnerCircle() != null) {
					jsonGenerator.writeFieldName("innerCircle");
					jsonGenerator.writeObject(tmp.getInnerCircle());
				}
				if(tmp.getSpannedFullName() != null) {
					jsonGenerator.writeFieldName("spannedFullName");
					jsonGenerator.writeObject(tmp.getSpannedFullName());
				}
				if(tmp.getConversationNodeId() != null) {
					jsonGenerator.writeFieldName("conversationNodeId");
					jsonGenerator.writeString(tmp.getConversationNodeId());
				}
				if(tmp.getWasNudged() != null) {
					jsonGenerator.writeFieldName("was_nudged");
					jsonGenerator.writeObject(tmp.getWasNudged());
				}
				if(tmp.getPendingInnerCircleUpdate() != null) {
					jsonGenerator.writeFieldName("pendingInnerCircleUpdate");
					jsonGenerator.writeObject(tmp.getPendingInnerCircleUpdate());
				}
				if(tmp.getIsOutgoingRequest() != null) {
					jsonGenerator.writeFieldName("is_outgoing_request");
					jsonGenerator.writeObject(tmp.getIsOutgoingRequest());
				}
				if(tmp.getJabberId() != null) {
					jsonGenerator.writeFieldName("jabberId");
					jsonGenerator.writeString(tmp.getJabberId());
				}
				if(tmp.getAggregatedInnerCircle() != null) {
					jsonGenerator.writeFieldName("aggregatedInnerCircle");
					jsonGenerator.writeObject(tmp.getAggregatedInnerCircle());
				}
				if(tmp.getIdle() != null) {
					jsonGenerator.writeFieldName("idle");
					jsonGenerator.writeObject(tmp.getIdle());
				}
				if(tmp.getEmail() != null) {
					jsonGenerator.writeFieldName("email");
					jsonGenerator.writeString(tmp.getEmail());
				}
				if(tmp.getAccountType() != null) {
					jsonGenerator.writeFieldName("accountType");
					jsonGenerator.writeObject(tmp.getAccountType());
				}
				if(tmp.getLastName() != null) {
					jsonGenerator.writeFieldName("last_name");
					jsonGenerator.writeString(tmp.getLastName());
				}
				// This value is serialized through the codec like any other object and embedded
				// here as a nested value.
				if(tmp.getPhotoUrlBitmapRequest() != null) {
					jsonGenerator.writeFieldName("photoUrlBitmapRequest");
					jsonGenerator.writeObject(tmp.getPhotoUrlBitmapRequest());
				}
				if(tmp.getAccount() != null) {
					jsonGenerator.writeFieldName("account");
					jsonGenerator.writeObject(tmp.getAccount());
				}
				if(tmp.getFullName() != null) {
					jsonGenerator.writeFieldName("fullName");
					jsonGenerator.writeString(tmp.getFullName());
				}
				if(tmp.getFacebookId() != null) {
					jsonGenerator.writeFieldName("facebook_id");
					jsonGenerator.writeString(tmp.getFacebookId());
				}
				if(tmp.getSuggestedBy() != null) {
					jsonGenerator.writeFieldName("suggestedBy");
					jsonGenerator.writeObject(tmp.getSuggestedBy());
				}
			// Closes the object opened at the start; if every getter returned null the output is
			// {}.
			jsonGenerator.writeEndObject();
	}
}
