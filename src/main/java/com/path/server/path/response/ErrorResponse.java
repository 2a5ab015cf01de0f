/*
 * Reads and writes one JSON field, error_type, as an ErrorType constant. parse claims only that
 * name and returns false for any other, so the caller knows the field was not consumed.
 */
package com.path.server.path.response;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

public class ErrorResponse implements JsonSerializable {
    public ErrorType errorType;

    public enum ErrorType {
        FACEBOOK_ID_ALREADY_IN_USE, MOMENT_NOT_FOUND, Unknown, FRIEND_LIMIT_EXCEEDED, UNAUTHORIZED, GOOGLE_API_ERROR, EMAIL_ALREADY_IN_USE, ADD_FRIEND_UNAUTHORIZED;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "error_type":
                errorType = parser.getEnum(ErrorType.Unknown);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Uses the same "error_type" key that parse matches.
        unparser.writeField("error_type", errorType);
    }
}
