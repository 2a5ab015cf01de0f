/*
 * Maps a JSON object holding a "data" object with "url" and "is_silhouette" onto a picture and its
 * nested Data, and writes both back out. Each parse call handles one field name reported by the
 * parser. It returns true when it recognizes the name and false otherwise. Unparse emits the same
 * field names, so written output has the shape the parser reads.
 */
package com.path.server.facebook.model;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;

public class FacebookPicture implements JsonSerializable {
    public Data data;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "data":
                // The nested object is read as a Data, whose own parse then sees "url" and
                // "is_silhouette".
                this.data = parser.readObject(Data.class);
                return true;

            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("data", data);
    }

    public static class Data implements JsonSerializable {
        public String url;

        /**
         * Stays false unless "is_silhouette" appears in the input.
         */
        public boolean isSilhouette;

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "url":
                    this.url = parser.getString();
                    return true;

                case "is_silhouette":
                    this.isSilhouette = parser.getBoolean();
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser
                    .writeField("url", url)
                    .writeField("is_silhouette", isSilhouette);
        }
    }
}
