/*
 * One section of the Explore feed as parsed from JSON. It holds a layout, page number, source,
 * title and subtitle, a follow target with its follow state, an action type and its list of data
 * items. A layout name that is not recognised falls back to SectionType.unknown instead of
 * failing, and a page of 0 becomes 1. ExploreItem copies these fields into each row built from the
 * section. Only title and subtitle are written back out, so a section that is written and then
 * re-read has every other field at its default.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class ExploreSection implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 1L;

    public int page;
    public ExploreSection.SectionType sectionType;
    public boolean moreable;
    public String source;
    public String suggestionBucket;
    public String title;
    public String subtitle;
    public boolean isFollowing;
    public String targetId;
    public List<ExploreData> data;
    public ExploreSection.ActionType actionType;
    public int startIndex;
    public String refererTab;

    /**
     * Compares the string with each SectionType constant name exactly, case included. A null,
     * empty or unmatched value such as "Grid" sets unknown, so sectionType is non-null after any
     * "item_layout" key.
     */
    private void setSectionType(String sectionType) {
        for (ExploreSection.SectionType type : ExploreSection.SectionType.values()) {
            if (type.name().equals(sectionType)) {
                this.sectionType = type;
                return;
            }
        }
        this.sectionType = ExploreSection.SectionType.unknown;
    }

    @Override
    public boolean parse(Parser parser) {
        // Keys not listed here return false. data stays null if no "items" key arrives, and both
        // ExploreItem constructors that take a section call section.data.size(), so such a section
        // cannot be turned into rows.
        switch(parser.getName()) {
            case "item_layout":
                setSectionType(parser.getString());
                return true;
            case "current_page":
                page = setPage(parser.getInt());
                return true;
            case "moreable":
                moreable = parser.getBoolean();
                return true;
            case "source":
                source = parser.getString();
                return true;
            case "suggestion_bucket":
                suggestionBucket = parser.getString();
                return true;
            case "title":
                title = parser.getString();
                return true;
            case "subtitle":
                subtitle = parser.getString();
                return true;
            case "is_target_user_following":
                isFollowing = parser.getBoolean();
                return true;
            case "following_target_user_id":
                targetId = parser.getString();
                return true;
            case "action_type":
                actionType = parser.getEnum(ExploreSection.ActionType.class);
                return true;
            case "items":
                data = parser.readObjectList(ExploreData.class);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("title", title)
                .writeField("subtitle", subtitle);
    }

    // A page of 0 is treated as page 1.
    private int setPage(int p) {
        return p == 0 ? 1 : p;
    }

/**
 * Values read from the "action_type" key.
 */
public enum ActionType {
	user_following,
	video_home_landing,
	unknown
}

/**
 * Layouts named by the "item_layout" key. unknown catches any name not listed here.
 */
public enum SectionType {
	card,
	grid,
	flow,
	grid_rich,
	flow_rich,
	list_rich,
	unknown
}
}
