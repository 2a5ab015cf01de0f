/*
 * Wraps a profile photo answer: the "data" object is read into a FacebookPicture.Data, and every
 * other field, including a hash match that is not "data", goes to the FacebookResponse base for
 * parsing. unparse writes the base fields before data.
 */
package com.path.server.facebook.response;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.facebook.model.FacebookPicture;

import java.io.IOException;

public class FacebookProfilePhotoResponse extends FacebookResponse {
    public FacebookPicture.Data data;

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName().hashCode()) {
            case 3076010:
                if("data".equals(parser.getName())) {
                    this.data = parser.readObject(FacebookPicture.Data.class);
                    return true;
                }
            default:
                return super.parse(parser);
        }
    }

    @Override
    public void unparse(Unparser unparser)  throws IOException {
        super.unparse(unparser);
        unparser.writeField("data", this.data);
    }
}
