package com.path.server.path.model2;

import com.path.common.util.guava.Maps;
import com.path.base.util.ModelUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.json.JsonSerializable;
import com.path.common.DisableProguard;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import static com.path.common.util.guava.Preconditions.checkNotNull;

/**
 * contents of the announcement object
 */
public class Announcement$Card implements JsonSerializable, DisableProguard, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 124L;

    public Announcement$Card$Type type;
    public String title;
    public String titleColor;
    public String body;
    public String bodyColor;
    public Integer verticalOffset;
    public String backgroundColor;
    public List<Announcement$Card$Button> buttons;
    public Map<String, Announcement$Card$Asset> assets;

    @Override
    public boolean validate() {
        try {
            ModelUtils.removeInvalid(buttons);

            if (assets != null) {
                // iterate through a copy of the assets and delete any that is invalid
                for (Map.Entry<String, Announcement$Card$Asset> entry : Maps.newHashMap(assets).entrySet()) {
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
                buttons = parser.readObjectList(Announcement$Card$Button.class);
                return true;
            case "assets":
                // Asset keys are names such as Announcement$Card$Asset.BACKGROUND.
                assets = parser.readObjectMap(Announcement$Card$Asset.class);
                return true;
            case "title":
                title = parser.getString();
                return true;
            case "title_color":
                titleColor = parser.getString();
                return true;
            case "type":
                type = parser.getEnum(Announcement$Card$Type.class);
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
}
