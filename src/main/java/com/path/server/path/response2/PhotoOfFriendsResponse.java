/*
 * Parses a list of moments, and in postProcess keeps only those that can be shown as a photo.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.Moment;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;

public class PhotoOfFriendsResponse implements JsonSerializable, RequiresPostProcessing {

    public List<Moment> moments;

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "moments":
                moments = parser.readObjectList(Moment.class);
            return true;
            default:
                return false;
        }
    }
    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("moments", moments);
    }

    @Override
    public void postProcess() {
        if (moments != null) {
            // Walks with a ListIterator so moments can be removed during the loop. A moment stays
            // only if its display photo exists and has a non-null photo that validates, and it
            // also has a creation time, a user and an id. Any missing piece leads to
            // iter.remove().
            for ( ListIterator<Moment> iter = moments.listIterator(); iter.hasNext(); ) {
                Moment moment = iter.next();
                if (moment.getPhotoForDisplay() != null) {
                    if (moment.getPhotoForDisplay().photo != null &&
                            moment.getPhotoForDisplay().photo.validate() &&
                            moment.createdInSeconds != null &&
                            moment.getUser() != null &&
                            moment.id != null)
                        continue;
                }
                iter.remove();
            }
        }
    }
}
