package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

/**
 * Preview of a link in a moment or comment: page title, description, domain, thumbnails and, for
 * a YouTube link, the player source.
 */
public class UrlPreview implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public String title;
    public String description;
    public String domain;
    public Thumbnails thumbnails;
    public Source source;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDomain() {
        return domain;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public Source getSource() {
        return source;
    }

    /**
     * A preview plays as YouTube only when the source carries a single YouTube video.
     */
    public boolean isYoutube() {
        return source != null && source.data != null && source.data.youtubeSingle != null;
    }

    @Override
    public boolean parse(Parser p) {
        switch (p.getName()) {
            case "url":
                url = p.getString();
                break;
            case "title":
                title = p.getString();
                break;
            case "description":
                description = p.getString();
                break;
            case "domain":
                domain = p.getString();
                break;
            case "thumbnails":
                thumbnails = p.readObject(Thumbnails.class);
                break;
            case "source":
                source = p.readObject(Source.class);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser p) throws IOException {
        p.writeField("url", url)
                .writeField("title", title)
                .writeField("description", description)
                .writeField("domain", domain)
                .writeField("thumbnails", thumbnails)
                .writeField("source", source);
    }

    public static class Thumbnails implements JsonSerializable, Serializable {
        private static final long serialVersionUID = 1L;

        public String original;
        public String large;
        public String xxlarge;

        public String getOriginal() {
            return original;
        }

        public String getLarge() {
            return large;
        }

        public String getXxlarge() {
            return xxlarge;
        }

        @Override
        public boolean parse(Parser p) {
            switch (p.getName()) {
                case "original":
                    original = p.getString();
                    break;
                case "large":
                    large = p.getString();
                    break;
                case "xxlarge":
                    xxlarge = p.getString();
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser p) throws IOException {
            p.writeField("original", original).writeField("large", large).writeField("xxlarge", xxlarge);
        }
    }

    public static class Source implements JsonSerializable, Serializable {
        private static final long serialVersionUID = 1L;

        public String type;
        public Data data;

        public Data getData() {
            return data;
        }

        @Override
        public boolean parse(Parser p) {
            switch (p.getName()) {
                case "type":
                    type = p.getString();
                    break;
                case "data":
                    data = p.readObject(Data.class);
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser p) throws IOException {
            p.writeField("type", type).writeField("data", data);
        }
    }

    public static class Data implements JsonSerializable, Serializable {
        private static final long serialVersionUID = 1L;

        public YoutubeSingle youtubeSingle;

        public YoutubeSingle getYoutubeSingle() {
            return youtubeSingle;
        }

        @Override
        public boolean parse(Parser p) {
            if ("youtube_single".equals(p.getName())) {
                youtubeSingle = p.readObject(YoutubeSingle.class);
                return true;
            }
            return false;
        }

        @Override
        public void unparse(Unparser p) throws IOException {
            p.writeField("youtube_single", youtubeSingle);
        }
    }

    public static class YoutubeSingle implements JsonSerializable, Serializable {
        private static final long serialVersionUID = 1L;

        public String sdk;
        public String webview;

        public String getSdk() {
            return sdk;
        }

        public String getWebview() {
            return webview;
        }

        @Override
        public boolean parse(Parser p) {
            switch (p.getName()) {
                case "sdk":
                    sdk = p.getString();
                    break;
                case "webview":
                    webview = p.getString();
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser p) throws IOException {
            p.writeField("sdk", sdk).writeField("webview", webview);
        }
    }
}
