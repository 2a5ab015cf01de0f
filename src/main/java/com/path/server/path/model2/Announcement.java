/*
 * Models an announcement of one or more cards that appears in the feed or chat domains. Each
 * nested type maps its own JSON keys in parse and unparse. validate works bottom-up: Card drops
 * invalid buttons and assets, the announcement drops invalid cards, and the announcement is then
 * rejected if its id, type, domains or remaining cards are missing. Asset needs a type and valid
 * urls, and a link Button needs a url that InternalUri can parse.
 */
package com.path.server.path.model2;
import com.path.common.util.guava.Maps;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.json.JsonSerializable;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import static com.path.common.util.guava.Preconditions.checkNotNull;
import com.path.common.DisableProguard;
import java.util.Map;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;

public class Announcement implements JsonSerializable, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 123L;

    public String id;
    public Announcement.Type type;
    /**
     * Seconds since the epoch, since isExpired multiplies by 1000 and compares with
     * currentTimeMillis. For example, 100 expires after 100,000 ms. Zero means never.
     */
    public long expirationSeconds;
    public List<Announcement.Card> cards;

    /**
     * the domains (feed/chat) that this announcement should
     * display in
     */
    public List<Announcement.Domain> domains;


    /**
     * Whether or not this announcement client is cached or not
     */
    public boolean isCached;

    /**
     * Returns whether or not this announcement is expired
     */
    public boolean isExpired() {
        // a zero expiration means never expires
        return expirationSeconds != 0
                && (expirationSeconds * 1000L) < System.currentTimeMillis();
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "id":
                id = parser.getString();
                return true;
            case "type":
                type = parser.getEnum(Announcement.Type.class);
                return true;
            case "expiration":
                expirationSeconds = parser.getLong();
                return true;
            case "cards":
                // Cards are not checked here. validate later removes the invalid ones.
                cards = parser.readObjectList(Announcement.Card.class);
                return true;
            case "domains":
                domains = parser.readEnumList(Announcement.Domain.class);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("id", id)
                .writeField("type", type)
                .writeField("expiration", expirationSeconds)
                .writeField("cards", cards)
                .writeField("domains", domains)

        ;
    }

    @Override
    public boolean validate() {
        try {
            ModelUtils.removeInvalid(cards);

            checkNotNull(id);
            checkNotNull(type);
            checkNotNull(expirationSeconds);
            if (domains == null || domains.size() < 1) {
                throw new RuntimeException("Domain missing");
            }
            if (cards == null || cards.size() < 1) {
                throw new RuntimeException("Cards missing");
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

/**
 * contents of the announcement object
 */
public static class Card implements JsonSerializable, DisableProguard, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 124L;

    public Announcement.Card.Type type;
    public String title;
    public String titleColor;
    public String body;
    public String bodyColor;
    public Integer verticalOffset;
    public String backgroundColor;
    public List<Announcement.Card.Button> buttons;
    public Map<String, Announcement.Card.Asset> assets;

    @Override
    public boolean validate() {
        try {
            ModelUtils.removeInvalid(buttons);

            if (assets != null) {
                // iterate through a copy of the assets and delete any that is invalid
                for (Map.Entry<String, Announcement.Card.Asset> entry : Maps.newHashMap(assets).entrySet()) {
                    if (!entry.getValue().validate()) {
                        assets.remove(entry.getKey());
                    }
                }
            }

            checkNotNull(type);
        } catch (RuntimeException e) {
            return false;
        }

        return true;
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "background_color":
                backgroundColor = parser.getString();
                return true;
            case "body":
                body = parser.getString();
                return true;
            case "body_color":
                bodyColor = parser.getString();
                return true;
            case "buttons":
                buttons = parser.readObjectList(Announcement.Card.Button.class);
                return true;
            case "assets":
                // Assets are keyed by name, so a later duplicate key in the JSON object can
                // replace an earlier one, depending on the parser.
                assets = parser.readObjectMap(Announcement.Card.Asset.class);
                return true;
            case "title":
                title = parser.getString();
                return true;
            case "title_color":
                titleColor = parser.getString();
                return true;
            case "type":
                type = parser.getEnum(Announcement.Card.Type.class);
                return true;
            case "vertical_offset":
                verticalOffset = parser.getInt();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // The key order differs from parse, but each key is matched by name.
        unparser
                .writeField("body", body)
                .writeField("assets", assets)
                .writeField("title", title)
                .writeField("body_color", bodyColor)
                .writeField("vertical_offset", verticalOffset)
                .writeField("buttons", buttons)
                .writeField("title_color", titleColor)
                .writeField("type", type)
                .writeField("background_color", backgroundColor)
        ;
    }

public static class Asset implements JsonSerializable, DisableProguard, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 126L;

    public static final String BACKGROUND = "background";

    public Announcement.Card.Asset.Type type;

    public int width;

    public int height;

    public Urls urls;

    @Override
    public boolean validate() {
        try {
            checkNotNull(type);
            checkNotNull(width);
            checkNotNull(height);
            checkNotNull(urls);
            if (!urls.validate()) {
                throw new RuntimeException("urls not valid");
            }
        } catch (RuntimeException e) {
            return false;
        }

        return true;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "height":
                height = parser.getInt();
                return true;
            case "type":
                type = parser.getEnum(Announcement.Card.Asset.Type.class);
                return true;
            case "urls":
                urls = parser.readObject(Urls.class);
                return true;
            case "width":
                width = parser.getInt();
                return true;
            default:
                return false;
        }

    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("height", height)
                .writeField("type", type)
                .writeField("urls", urls)
                .writeField("width", width)
        ;
    }

public enum Type {
    image
}
}

public static class Button implements JsonSerializable, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 125L;

    public String title;
    public String titleColor;
    public String buttonColor;
    public Announcement.Card.Button.Type type;
    public String url;

    @Override
    public boolean validate() {
        try {
            checkNotNull(title);
            checkNotNull(type);
            if (type == Announcement.Card.Button.Type.link) {
                checkNotNull(url);
                InternalUriProvider uri = InternalUri.safeParse(url, InternalUriProvider.class);
                if (uri == null) {
                    throw new RuntimeException("cannot parse server uri");
                }
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "button_color":
                buttonColor = parser.getString();
                return true;
            case "title":
                title = parser.getString();
                return true;
            case "title_color":
                titleColor = parser.getString();
                return true;
            case "type":
                type = parser.getEnum(Announcement.Card.Button.Type.class);
                return true;
            case "url":
                url = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("button_color", buttonColor)
                .writeField("title", title)
                .writeField("title_color", titleColor)
                .writeField("type", type)
                .writeField("url", url)
        ;
    }


public enum Type {
    /**
     * link opens url, which validate requires. dismiss needs no url.
     */
    link,
    dismiss
}
}

public enum Type {
    basic
}
}

/**
 * the possible domains the announcement could be displayed
 */
public enum Domain {
    feed,
    chats
}

public enum Type {
    general
}
}
