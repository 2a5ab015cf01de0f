/*
 * Turns a Facebook sign-in reply into an AuthResponse. parse copies the user's id, jabber id,
 * names and photo into the embedded authResponse and stores the oauth token there as well, while
 * path_user sets a flag. validate checks authResponse only when that flag is set, and postProcess
 * throws when validate fails.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.User;
import com.path.server.path.model2.ValidateIncoming;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;

public class AuthFromFacebookResponse implements JsonSerializable, ValidateIncoming, RequiresPostProcessing {

    private boolean isPathUser;
    /**
     * Final and built up front, so parse can fill it field by field in whatever order the JSON
     * fields arrive.
     */
    private final AuthResponse authResponse = new AuthResponse();
    private User user;

    @Override
    public boolean validate() {
        try {
            // When path_user is false or absent, the response passes without checking
            // authResponse.
            if (this.isPathUser) {
                if (!authResponse.validate()) {
                    throw new RuntimeException();
                }

            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public void postProcess() {
        if (!validate()) {
            throw new RuntimeException("Malformed response body");
        }
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "user":
                user = parser.readObject(User.class);
                // Only these six user fields are copied; the full user is kept separately and is
                // what unparse writes back.
                authResponse.id = user.id;
                authResponse.jabberId = user.jabberId;
                authResponse.username = user.username;
                authResponse.firstName = user.firstName;
                authResponse.lastName = user.lastName;
                authResponse.photo = user.photo;
                break;

            case "oauth_token":
                authResponse.oauthToken = parser.getString();
                break;

            case "path_user":
                this.isPathUser = parser.getBoolean();
                break;

            default:
                return false;
        }

        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("user", user)
                .writeField("oauth_token", authResponse.oauthToken)
                .writeField("path_user", isPathUser);
    }

    public AuthResponse getAuthResponse() {
        return authResponse;
    }
}
