package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * Life importer toggles as the user has set them. All default to true.
 */
public class Features$UserSettings implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isFacebookEnabled = true;
    public boolean isFoursquareEnabled = true;
    public boolean isInstagramEnabled = true;

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            // These keys carry a "life_importer_" prefix, unlike the matching keys in
            // Features$LifeImporter.
            case "life_importer_facebook_enabled":
                isFacebookEnabled = parser.getBoolean();
                return true;
            case "life_importer_instagram_enabled":
                isInstagramEnabled = parser.getBoolean();
                return true;
            case "life_importer_foursquare_enabled":
                isFoursquareEnabled = parser.getBoolean();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("life_importer_facebook_enabled", isFacebookEnabled)
                .writeField("life_importer_instagram_enabled", isInstagramEnabled)
                .writeField("life_importer_foursquare_enabled", isFoursquareEnabled);
    }
}
