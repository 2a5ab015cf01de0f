/*
 * Reads the reply to posting a moment: its id, links, a sheep total, comment texts, headline
 * strings and a moment type. parse maps each JSON name to a field, and unparse writes all nine
 * fields back under the same names.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.Moment;

import java.io.IOException;

public class PostMomentResponse implements JsonSerializable {
    public String momentId;
    public String viralImageUrl;
    public String sleepAwakeUrl;
    public int totalSheep;
    public String comment;
    public String headline;
    public String subheadline;
    public Moment.MomentType momentType;
    public String originalComment;

    @Override
    public boolean parse(Parser parser) {
        // Each handled case breaks to the shared return true; only an unrecognised name returns
        // false.
        switch (parser.getName()) {
            case "moment_id":
                momentId = parser.getString();
                break;
            case "viral_image_url":
                viralImageUrl = parser.getString();
                break;
            // The JSON name url is stored in sleepAwakeUrl and written back as url.
            case "url":
                sleepAwakeUrl = parser.getString();
                break;
            case "comment":
                comment = parser.getString();
                break;
            case "headline":
                headline = parser.getString();
                break;
            case "subheadline":
                subheadline = parser.getString();
                break;
            case "total_sheep":
                // totalSheep is a primitive int, so it stays 0 when total_sheep is absent.
                totalSheep = parser.getInt();
                break;
            case "moment_type":
                // The value is turned into a Moment.MomentType constant by getEnum.
                momentType = parser.getEnum(Moment.MomentType.class);
                break;
            case "original_comment":
                originalComment = parser.getString();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("moment_id", momentId)
                .writeField("comment", comment)
                .writeField("viral_image_url", viralImageUrl)
                .writeField("url", sleepAwakeUrl)
                .writeField("total_sheep", totalSheep)
                .writeField("headline",headline)
                .writeField("subheadline",subheadline)
                .writeField("moment_type",momentType)
                .writeField("original_comment",originalComment);
    }

    /**
     * Accessors for momentId, which is also public as a field.
     */
    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }
}
