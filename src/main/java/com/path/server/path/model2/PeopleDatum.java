/*
 * Models a contact or user entry holding names, phone, email, a network type and, optionally, a
 * User. validate requires a type, and for the path network also a non-null user that itself
 * validates. parse and unparse cover only the flat fields, so user is set only through fromUser or
 * by direct assignment. getShortDescription picks a display label from the first name or the
 * email.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;
import com.path.server.path.model.Person;

import java.io.IOException;
import java.io.Serializable;

public class PeopleDatum implements JsonSerializable, ValidateIncoming, Serializable {

    private static final long serialVersionUID = 0x1;
    public String phone;
    public String email;
    public String lastName;
    public String firstName;
    public Person.Network type;
    public String id;
    public User user;

    @Override
    public boolean validate() {
        boolean result = false;
        try {
            Preconditions.checkNotNull(type);
            if (type == Person.Network.path) {
                Preconditions.checkNotNull(user);
                if (!user.validate()) {
                    throw new RuntimeException();
                }
            }
            result = true;
        }
        catch (RuntimeException e) {
        }
        return result;
    }

    /**
     * Returns the first name if present, otherwise the part of the email before the first @.
     * Example: "ann@host" gives "ann", and an email without @ is returned whole. Returns null when
     * both are null.
     */
    public String getShortDescription() {
        if (firstName != null) {
            return firstName;
        }
        if (email != null) {
            return email.split("@")[0];
        }
        return null;
    }

    /**
     * A null user yields a datum with every field null, which fails validate because type is null.
     */
    public static PeopleDatum fromUser(User user) {
        PeopleDatum people = new PeopleDatum();
        if (user != null) {
            people.id = user.id;
        }
        people.user = user;
        if (user != null) {
            people.firstName = user.getFirstName();
            people.lastName = user.getLastName();
            people.type = user.getPrimaryNetwork();
        }
        return people;
    }

    /**
     * Returns false for unknown keys, including user, which this parser never reads.
     */
    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "phone" :
                phone = parser.getString();
                return true;

            case "email" :
                email = parser.getString();
                return true;

            case "last_name" :
                lastName = parser.getString();
                return true;

            case "id" :
                id = parser.getString();
                return true;

            case "type" :
                type = parser.getEnum(Person.Network.class);
                return true;

            case "first_name" :
                firstName = parser.getString();
                return true;
        }

        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
            .writeField("last_name", lastName)
            .writeField("id", id)
            .writeField("first_name", firstName)
            .writeField("phone", phone)
            .writeField("type", type)
            .writeField("email", email);
    }
}
