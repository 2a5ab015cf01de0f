/*
 * Application models an application entry that is read from and written to JSON through the
 * Parser/Unparser interface, with its fields held in ApplicationBase. parse is called with the
 * parser positioned on one field name at a time; it stores that field and returns true, or returns
 * false for a name it does not handle. Links, Download and Icons are nested JSON objects that
 * follow the same parse/unparse pattern and are read through parser.readObject. validate requires
 * id and name and lets Icons discard a feed icon that lacks its image URLs, so a valid result can
 * still change the object.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

import static com.path.common.util.guava.Preconditions.checkNotNull;

public class Application extends ApplicationBase {

    //<editor-fold desc="JsonSerializable methods">
    @Override
    public boolean validate() {
        // Any RuntimeException raised by the null checks or by icon validation is turned into a
        // false result rather than propagating to the caller.
        try {
            checkNotNull(id);
            checkNotNull(name);
            // Icons.validate always returns true, so it cannot fail validation here; its only
            // effect is that it may set icons.feedIcon to null.
            if (icons != null) {
                icons.validate();
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean parse(Parser parser) {
        // Each call handles only the single field the parser is currently on, so a full object is
        // built by repeated calls; false tells the caller that this name was not consumed.
        switch (parser.getName()) {
            case "id": {
                id = parser.getString();
                break;
            }
            case "name": {
                name = parser.getString();
                break;
            }
            case "links": {
                links = parser.readObject(Links.class);
                break;
            }
            case "icons": {
                icons = parser.readObject(Icons.class);
                break;
            }
            case "color": {
                // getInt returns a primitive that is boxed into the Integer field, so any color
                // present in the JSON leaves color non-null.
                color = parser.getInt();
                break;
            }
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // The write order differs from the case order in parse, which does no harm because parse
        // is keyed by field name and not by position.
        unparser
                .writeField("id", id)
                .writeField("links", links)
                .writeField("icons", icons)
                .writeField("color", color)
                .writeField("name", name)
        ;
    }
    //</editor-fold>

    public Application() {
    }

    public Application(String id) {
        super(id);
    }

    public Application(String id, String name, Links links, Icons icons, Integer color) {
        super(id, name, links, icons, color);
    }

    /**
     * Returns null when there is no Icons object, so callers need only one null check instead of
     * two.
     */
    public PhotoInfo getFeedIcon() {
        if (icons != null) {
            return icons.feedIcon;
        } else {
            return null;
        }
    }

    public static class Links implements JsonSerializable, Serializable {

        private static final long serialVersionUID = 1L;

        public String website;
        public Download download;

        //<editor-fold desc="JsonSerializable methods">
        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "website": {
                    website = parser.getString();
                    break;
                }
                case "download": {
                    download = parser.readObject(Download.class);
                    break;
                }
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser
                    .writeField("website", website)
                    .writeField("download", download)
            ;
        }
        //</editor-fold>

        public String getApplicationUrl() {
            // Prefers the Android download link and falls back to website only when download or
            // its android value is missing. For example, with website "w" and no download, the
            // result is "w"; if both are missing, the result is null.
            if (download != null && download.android != null) {
                return download.android;
            } else {
                return website;
            }
        }

        public static class Download implements JsonSerializable, Serializable {

            private static final long serialVersionUID = 1L;

            public String android;

            //<editor-fold desc="JsonSerializable methods">
            @Override
            public boolean parse(Parser parser) {
                switch (parser.getName()) {
                    case "android": {
                        android = parser.getString();
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }

            @Override
            public void unparse(Unparser unparser) throws IOException {
                unparser
                        .writeField("android", android)
                ;
            }
            //</editor-fold>

            public void setAndroid(String android) {
                this.android = android;
            }
        }

        public void setDownload(Download download) {
            this.download = download;
        }

        public void setWebsite(String website) {
            this.website = website;
        }
    }

    public static class Icons implements JsonSerializable, Serializable {

        private static final long serialVersionUID = 1L;

        public PhotoInfo feedIcon;

        public boolean validate() {
            // Clears the icon when either its medium or its small URL is missing. An icon with a
            // medium URL but no small URL is therefore dropped completely.
            if (feedIcon != null && (feedIcon.getMediumUrl() == null || feedIcon.getSmallUrl() == null)) {
                feedIcon = null;
            }
            return true;
        }

        //<editor-fold desc="JsonSerializable methods">
        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                // The JSON key is "feed" and not the field name; unparse writes the same key, so a
                // write followed by a parse restores feedIcon.
                case "feed": {
                    feedIcon = parser.readObject(PhotoInfo.class);
                    break;
                }
                default: {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("feed", feedIcon);
        }
        //</editor-fold>

        public PhotoInfo getFeedIcon() {
            return feedIcon;
        }

        public void setFeedIcon(PhotoInfo feedIcon) {
            this.feedIcon = feedIcon;
        }
    }

}
