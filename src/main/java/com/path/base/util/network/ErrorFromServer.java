/*
 * Holds an error payload from the server, read and written as JSON. parse is called with the
 * current field name and returns true for each field it consumes; unparse writes the same fields
 * back. reason can arrive as an enum value under "reason" or as its text under "error_reason".
 */
package com.path.base.util.network;

import android.text.TextUtils;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;

import java.io.IOException;

public class ErrorFromServer implements JsonSerializable, DisableProguard {
    public String displayMessage;//show this to the user
    public String notiMessage; // show this to the user in Notification
    public int errorCode;
    public Reason reason;

    private String error;

    public String errorType;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "error_type":
                errorType = parser.getString();
                return true;
            case "error":
                error = parser.getString();
                return true;
            case "display_message":
                displayMessage = parser.getString();
                return true;
            case "noti_message":
                notiMessage = parser.getString();
                return true;
            case "error_code":
                errorCode = parser.getInt();
                return true;
            case "reason":
                reason = parser.getEnum(Reason.class);
                return true;
            // Matches the text exactly against each Reason's message, so "invalid user" gives
            // INVALID_USER. Unmatched text leaves reason unchanged but still reports the field as
            // consumed.
            case "error_reason":
                String reasonMessage = parser.getString();
                for (Reason r : Reason.values()) {
                    if (TextUtils.equals(r.message, reasonMessage)) {
                        reason = r;
                        return true;
                    }
                }
                return true;

        }
        // Returns false for any field name not listed above.
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes reason both as the enum and as its message text, so either parse path restores
        // it.
        unparser.writeField("display_message", displayMessage)
                .writeField("noti_message", notiMessage)
                .writeField("error_code", errorCode)
                .writeField("error", error)
                .writeField("error_type", errorType)
                .writeField("reason", reason)
                .writeField("error_reason", reason != null ? reason.message : null);
    }

    @Override
    public String toString() {
        return "{" +
                "error='" + error + '\'' +
                ", displayMessage='" + displayMessage + '\'' +
                ", notiMessage='" + notiMessage + '\'' +
                ", errorCode=" + errorCode +
                ", reason=" + reason +
                '}';
    }

    public enum Reason {
        INVALID_PASSWORD("invalid password"),
        INVALID_USER("invalid user");

        /**
         * Compared against the "error_reason" text when parsing.
         */
        final String message;

        Reason(String message) {
            this.message = message;
        }
    }

    public String getError() {
        return error;
    }
}
