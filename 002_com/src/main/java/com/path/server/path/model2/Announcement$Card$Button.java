package com.path.server.path.model2;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.json.JsonSerializable;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;

import java.io.IOException;
import java.io.Serializable;

import static com.path.common.util.guava.Preconditions.checkNotNull;

/**
 * Card button; title and type are required, and link buttons also need a url.
 */
public class Announcement$Card$Button implements JsonSerializable, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 125L;

    public String title;
    public String titleColor;
    public String buttonColor;
    public Announcement$Card$Button$Type type;
    public String url;

    @Override
    public boolean validate() {
        try {
            checkNotNull(title);
            checkNotNull(type);
            if (type == Announcement$Card$Button$Type.link) {
                checkNotNull(url);
                // A url that does not parse as an internal URI makes the whole button invalid, not
                // just the link.
                InternalUri uri = InternalUri.safeParse(url, InternalUriProvider.class);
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
                type = parser.getEnum(Announcement$Card$Button$Type.class);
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

}
