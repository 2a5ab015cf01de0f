/*
 * Base for response types that may carry an error object. Parse recognizes only "error", reading
 * it as an Error with type, message and code, and unparse writes it back. Subclasses handle their
 * own field names and pass the rest here, as FacebookMeResponse does.
 */
package com.path.server.facebook.response;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

public abstract class FacebookResponse implements JsonSerializable {
    /**
     * Null until an "error" field is parsed.
     */
    public Error error;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "error":
                this.error = parser.readObject(Error.class);
                return true;

            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("error", error);
    }

    public static class Error implements JsonSerializable {
        public String type;
        public String message;
        /**
         * Kept as text, since parse reads it with getString.
         */
        public String code;

        @Override
        public String toString() {
            // Null parts print as the text "null": type "T", message "M" and no code give "T: M
            // (null)".
            return type + ": " + message + " (" + code + ")";
        }

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "type":
                    this.type = parser.getString();
                    return true;

                case "message":
                    this.message = parser.getString();
                    return true;

                case "code":
                    this.code = parser.getString();
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser
                .writeField("type", type)
                .writeField("message", message)
                .writeField("code", code);
        }
    }
}
