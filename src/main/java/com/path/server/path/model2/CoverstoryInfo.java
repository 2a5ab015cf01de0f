/*
 * Wraps a list of cover stories with a count, mapped from the keys coverstories and
 * coverstory_update_users_count. parse handles one key per call, reading each list element through
 * Coverstory's own parse, and returns false for other keys; unparse writes both keys back.
 */
package com.path.server.path.model2;

import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.util.json.JsonSerializable;

import java.io.IOException;
import java.util.List;

public class CoverstoryInfo implements JsonSerializable {

    public List<Coverstory> coverstories;
    /**
     * Boxed Integer, so it stays null when the key is absent instead of reading as zero.
     */
    public Integer coverstoryUpdateUsersCount;

    public CoverstoryInfo() {

    }

    public CoverstoryInfo(List<Coverstory> coverstories, Integer coverstoryUpdateUsersCount) {
        this.coverstories = coverstories;
        this.coverstoryUpdateUsersCount = coverstoryUpdateUsersCount;
    }

    @Override
    public boolean parse(Parser p) {
        switch (p.getName()) {
            case "coverstories":
                this.coverstories = p.readObjectList(Coverstory.class);
                break;
            case "coverstory_update_users_count":
                this.coverstoryUpdateUsersCount = p.getInt();
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void unparse(Unparser p) throws IOException {
        p.writeField("coverstories", this.coverstories)
                .writeField("coverstory_update_users_count", this.coverstoryUpdateUsersCount);
    }

}
