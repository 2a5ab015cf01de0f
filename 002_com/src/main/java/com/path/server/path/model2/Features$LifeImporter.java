package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * Which life importers are enabled. Each defaults to true when the server omits it.
 */
public class Features$LifeImporter implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A missing key keeps the value true.
     */
    public boolean isFacebookEnabled = true;
    public boolean isFoursquareEnabled = true;
    public boolean isInstagramEnabled = true;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "facebook_enabled":
                isFacebookEnabled = parser.getBoolean();
                return true;
            case "foursquare_enabled":
                isFoursquareEnabled = parser.getBoolean();
                return true;
            case "instagram_enabled":
                isInstagramEnabled = parser.getBoolean();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("facebook_enabled", isFacebookEnabled)
                .writeField("foursquare_enabled", isFoursquareEnabled)
                .writeField("instagram_enabled", isInstagramEnabled);
    }
}
