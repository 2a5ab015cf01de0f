package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * Phone number in raw and display form.
 */
public class FoursquarePlace$Contact implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 1L;

    String phone;
    String formattedPhone;

    public static FoursquarePlace$Contact create(String phone, String formattedPhone) {
        // Null when both are missing, so no empty contact is written.
        if (phone == null && formattedPhone == null) return null;
        FoursquarePlace$Contact contact = new FoursquarePlace$Contact();
        contact.phone = phone;
        contact.formattedPhone = formattedPhone;
        return contact;
    }

    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "phone":
                phone = parser.getString();
                return true;
            case "formattedPhone":
                formattedPhone = parser.getString();
                return true;
            default:
                return false;
        }
    }

    /* TO JSON */

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("phone", phone)
                .writeField("formattedPhone", formattedPhone);
    }
}
