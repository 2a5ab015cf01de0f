/*
 * Reads a Tumblr reply whose user sits under a response object: TumblrResponse takes the response
 * entry and hands it to ResponseWrapper, which reads the user entry as a TumblrUser. unparse
 * mirrors this nesting, with the outer object writing response and the wrapper writing user. Both
 * levels also offer a getter and setter.
 */
package com.path.server.tumblr.response;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;
import com.path.common.DisableProguard;
import com.path.server.tumblr.model.TumblrUser;

public class TumblrResponse implements JsonSerializable, Serializable {

    public TumblrResponse.ResponseWrapper responseWrapper;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "response":
                responseWrapper = parser.readObject(TumblrResponse.ResponseWrapper.class);
                return true;
        }
        // Any name other than response returns false, leaving responseWrapper null if that entry
        // never appeared.
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("response", responseWrapper);
    }


public static class ResponseWrapper implements JsonSerializable, DisableProguard {

    public TumblrUser user;
    public ResponseWrapper() {

    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "user":
                user = parser.readObject(TumblrUser.class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("user", user);
    }

    /**
     * The getter and setter work on the same public user field that parse fills, so either route
     * reads and writes the same value.
     */
    public TumblrUser getUser() {
        return user;
    }

    public void setUser(TumblrUser user) {
        this.user = user;
    }
}

    public TumblrResponse.ResponseWrapper getResponseWrapper() {
        return responseWrapper;
    }

    public void setResponseWrapper(TumblrResponse.ResponseWrapper responseWrapper) {
        this.responseWrapper = responseWrapper;
    }
}
