/*
 * Writes a User.AccountInfo as one JSON object, emitting each of its six keys only when its getter
 * returns non-null. Timestamps go out with writeString, while account type, payment system and
 * purchasing app go through writeObject, so the codec writes each enum.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.model2.User;

import java.io.IOException;

public class User_AccountInfoSerializer extends StdSerializer<User.AccountInfo> {

    protected User_AccountInfoSerializer(Class<User.AccountInfo> t) {
		super(t);
	}
    public User_AccountInfoSerializer() {
		super(User.AccountInfo.class);
	}
    protected User_AccountInfoSerializer(JavaType type) {
		super(type);
	}
    protected User_AccountInfoSerializer(Class<?> t, boolean dummy) {
		super(t, dummy);
	}
    
    @Override
	public void serialize(User.AccountInfo  tmp, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException,
				JsonGenerationException {
				jsonGenerator.writeStartObject();
				if(tmp.getStartTs() != null) {
					jsonGenerator.writeFieldName("start_ts");
					jsonGenerator.writeString(tmp.getStartTs());
				}
				// The account type is written under "state", the same key
				// User_AccountInfoDeserializer passes to setAccountType, so the two stay in step.
				if(tmp.getAccountType() != null) {
					jsonGenerator.writeFieldName("state");
					jsonGenerator.writeObject(tmp.getAccountType());
				}
				if(tmp.getPaymentSystem() != null) {
					jsonGenerator.writeFieldName("payment_system");
					jsonGenerator.writeObject(tmp.getPaymentSystem());
				}
				if(tmp.getEndTs() != null) {
					jsonGenerator.writeFieldName("end_ts");
					jsonGenerator.writeString(tmp.getEndTs());
				}
				if(tmp.getPurchasingApp() != null) {
					jsonGenerator.writeFieldName("purchasing_app");
					jsonGenerator.writeObject(tmp.getPurchasingApp());
				}
				if(tmp.getCreatedTs() != null) {
					jsonGenerator.writeFieldName("created_ts");
					jsonGenerator.writeString(tmp.getCreatedTs());
				}
			// An AccountInfo whose getters all return null still produces {}.
			jsonGenerator.writeEndObject();
	}
}
