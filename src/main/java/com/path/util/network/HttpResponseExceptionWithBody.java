/*
 * An HttpResponseException that also keeps the response body, includes it in the message, and can
 * parse it as JSON.
 */
package com.path.util.network;

import com.path.util.JsonUtil;

import java.io.IOException;

import javax.annotation.Nullable;

import org.apache.http.client.HttpResponseException;

import roboguice.util.Ln;

public class HttpResponseExceptionWithBody extends HttpResponseException {

    private final String errorBody;

    public HttpResponseExceptionWithBody(int statusCode, String s, String errorBody) {
        super(statusCode, s);
        this.errorBody = errorBody;
    }

    public String getError() {
        return errorBody;
    }

    @Override
    public String getMessage() {
        StringBuilder b = new StringBuilder();
        // A null body appears as the text "null".
        b.append("Response body = ").append(errorBody)
         .append(", Exception message = ").append(super.getMessage());
        return b.toString();
    }

    @Nullable
    public <T> T parseBody(Class<T> clazz) {
        if (errorBody != null) {
            try {
                return JsonUtil.fromJson(errorBody, clazz);
            } catch (IOException ex) {
                Ln.e(ex, "Error parsing json: '%s'", errorBody);
            }
        }
        return null;
    }

}
