package com.path.server.path.model2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.json.JsonSerializable;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import static com.path.common.util.guava.Preconditions.checkNotNull;

/**
 * Server announcement; it is valid only with an id, a type, at least one domain and at least one
 * valid card.
 */
public class Announcement implements JsonSerializable, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 123L;

    public String id;
    public Announcement$Type type;
    public long expirationSeconds;
    public List<Announcement$Card> cards;

    /**
     * the domains (feed/chat) that this announcement should
     * display in
     */
    public List<Announcement$Domain> domains;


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
                type = parser.getEnum(Announcement$Type.class);
                return true;
            case "expiration":
                expirationSeconds = parser.getLong();
                return true;
            case "cards":
                cards = parser.readObjectList(Announcement$Card.class);
                return true;
            case "domains":
                domains = parser.readEnumList(Announcement$Domain.class);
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
            // Invalid cards are removed first so the emptiness check below counts only valid ones;
            // a null list is passed straight to removeInvalid.
            ModelUtils.removeInvalid(cards);

            checkNotNull(id);
            checkNotNull(type);
            // expirationSeconds is a primitive, so this check can never fail; zero is allowed and
            // means no expiry.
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
}
