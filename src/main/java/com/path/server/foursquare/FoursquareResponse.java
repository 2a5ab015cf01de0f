/*
 * Reads a JSON object whose "response" holds a "user" with "firstName" and "lastName", through
 * three nested parse levels. The outer object takes "response", Response takes "user", and User
 * takes the two names. getName joins whatever names are present, and validate accepts the response
 * only when that result is not blank. Unparse writes the same nesting back, so output matches the
 * input shape.
 */
package com.path.server.foursquare;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;
import com.path.server.path.model2.ValidateIncoming;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class FoursquareResponse implements JsonSerializable, ValidateIncoming {
	private Response response;

    /**
     * Returns null when response or user is missing or both names are null. Otherwise it returns
     * both names joined by one space, or the single one present: firstName "A" with lastName "B"
     * gives "A B", and only lastName "B" gives "B".
     */
    public String getName() {
        if (response != null && response.user != null) {
            if (response.user.firstName == null && response.user.lastName == null) {
                return null;
            } else if (response.user.firstName != null && response.user.lastName != null) {
                return response.user.firstName + " " + response.user.lastName;
            } else if (response.user.firstName != null) {
                return response.user.firstName;
            } else {
                return response.user.lastName;
            }
        } else {
            return null;
        }
    }

    @Override
    public boolean validate() {
        // isNotBlank is false for null, empty or whitespace-only text, so two empty names, which
        // join to a single space, also fail.
        return StringUtils.isNotBlank(getName());
    }

    /**
     * A checked exception that carries only a message.
     */
    public static final class InvalidResponseException extends Exception {
        public InvalidResponseException(String message) {
            super(message);
        }
    }

	public static class Response implements JsonSerializable, DisableProguard {
		public User user;

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "user":
                    this.user = parser.readObject(User.class);
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("user", user);
        }

        public static class User implements JsonSerializable, DisableProguard {
			public String firstName;
			public String lastName;

            @Override
            public boolean parse(Parser parser) {
                switch (parser.getName()) {
                    case "firstName":
                        this.firstName = parser.getString();
                        return true;

                    case "lastName":
                        this.lastName = parser.getString();
                        return true;

                    default:
                        return false;
                }
            }

            @Override
            public void unparse(Unparser unparser) throws IOException {
                unparser
                        .writeField("firstName", firstName)
                        .writeField("lastName", lastName);
            }
        }
	}

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "response":
                // A second "response" field replaces the first.
                this.response =  parser.readObject(Response.class);
                return true;

            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("response", response);
    }
}
