package com.path.server.tumblr.response;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;
import com.path.server.tumblr.model.TumblrUser;

import java.io.IOException;

public class TumblrResponse$ResponseWrapper implements JsonSerializable, DisableProguard {

    public TumblrUser user;
    public TumblrResponse$ResponseWrapper() {

    }

    /**
     * Reads the nested "user" object. The full path from a TumblrResponse to the blog list is
     * response, then user, then blogs.
     */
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
}
