/*
 * Maps an authentication JSON reply onto public fields, renaming server keys such as
 * messaging_user_id and first_name to Java field names. validate accepts the reply only when the
 * identity fields and OAuth token are non-null, after first defaulting a missing last name to
 * empty. postProcess runs that same check and, when it passes, copies the profile fields into a
 * new User and saves it through the UserModel singleton. The token, expiry, refresh token and
 * employee flag stay only on this object. unparse writes the same keys parse reads, reversing the
 * expire_at scaling.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;
import com.path.model.UserModel;
import com.path.server.path.model2.PhotoInfo;
import com.path.server.path.model2.User;
import com.path.server.path.model2.ValidateIncoming;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;

public class AuthResponse implements JsonSerializable, ValidateIncoming, RequiresPostProcessing {
    public String id;
    public String jabberId;
    public String firstName;
    public String username;
    public String oauthToken;
    public String lastName;
    public PhotoInfo photo;
    public long expireAt;
    public String refreshToken;
    public boolean employee;

    @Override
    public boolean validate() {
        // Preconditions.checkNotNull throws NullPointerException, a RuntimeException, so any null
        // field below ends here and turns into false instead of escaping.
        try {
            // validate mutates the object: an absent last_name becomes empty, so the lastName
            // check below cannot fail and a missing last name never rejects the reply.
            if (lastName == null) {
                lastName = "";
            }
            Preconditions.checkNotNull(firstName);
            Preconditions.checkNotNull(jabberId);
            Preconditions.checkNotNull(lastName);
            Preconditions.checkNotNull(id);
            Preconditions.checkNotNull(username);
            Preconditions.checkNotNull(oauthToken);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public void postProcess() {
        // Calling validate here also applies the empty-last-name default, even when no caller
        // validated earlier; an invalid reply saves nothing and raises nothing.
        if (validate()) {
            // Only id, jabberId, names, username and photo reach the stored User; oauthToken,
            // expireAt, refreshToken and employee are not copied.
            User user = new User();
            user.id = id;
            user.jabberId = jabberId;
            user.firstName = firstName;
            user.lastName = lastName;
            user.username = username;
            user.setPhoto(photo);
            UserModel.getInstance().save(user);
        }
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
        case "id":
            id = parser.getString();
            return true;
        case "messaging_user_id":
            jabberId = parser.getString();
            return true;
        case "first_name":
            firstName = parser.getString();
            return true;
        case "username":
            username = parser.getString();
            return true;
        case "oauth_token":
            oauthToken = parser.getString();
            return true;
        case "last_name":
            lastName = parser.getString();
            return true;
        case "photo":
            photo = parser.readObject(PhotoInfo.class);
            return true;
        case "expire_at":
            // The double is scaled by 1E06 and truncated toward zero, so 1.5 is stored as 1500000
            // and any digits past the sixth decimal place are dropped.
            expireAt = (long) (parser.getDouble() * 1E06);
            return true;
        case "refresh_token":
            refreshToken = parser.getString();;
            return true;
        case "employee":
            employee = parser.getBoolean();
            return true;
        default:
            return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // employee is written too, so it survives a write-and-read round trip.
        unparser
            .writeField("id", id)
            .writeField("messaging_user_id", jabberId)
            .writeField("first_name", firstName)
            .writeField("username", username)
            .writeField("oauth_token", oauthToken)
            .writeField("last_name", lastName)
            .writeField("photo", photo)
            .writeField("expire_at", (double) expireAt / 1E06)
            .writeField("refresh_token", refreshToken)
            .writeField("employee", employee);
    }

    /**
     * The accessors cover id, names, username, token and photo; expireAt, refreshToken and
     * employee are reachable only through their public fields.
     */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJabberId() {
        return jabberId;
    }

    public void setJabberId(String jabberId) {
        this.jabberId = jabberId;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getOauthToken() {
        return oauthToken;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public PhotoInfo getPhoto() {
        return photo;
    }

    public void setPhoto(PhotoInfo photo) {
        this.photo = photo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
