/*
 * HTTP error exception that also carries the response body, shows that body in its message, and
 * can parse it as JSON into a caller-given type.
 */
package com.path.base.util.network;

import com.path.base.util.json.JsonUtils;
import com.path.common.util.Logger;

import java.io.IOException;

import org.apache.http.client.HttpResponseException;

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
        return "Response body = " + errorBody + ", Exception message = " + super.getMessage();
    }

    /**
     * Returns null for a missing body or when parsing fails; parse failures are logged with the
     * raw body.
     */
    public <T> T getParsedError(Class<T> tMapper) {
        if (errorBody == null) {
            return null;
        }
        try {
            return JsonUtils.fromJson(errorBody, (Object) tMapper);
        } catch (Exception e) {
            Logger.error(e, "Error parsing json: '%s'", errorBody);
            return null;
        }
    }
}
