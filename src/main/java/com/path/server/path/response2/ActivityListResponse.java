/*
 * Activity list response built on the shared Response with three hooks. Before validation it
 * attaches location snapshots and stickers from the locations and stickers maps inherited from
 * Response, and collapses OPEN_EMOTION_ADDED activities to one per moment. _validate then drops
 * invalid activities, and _cache has each remaining activity cache its view data.
 */
package com.path.server.path.response2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.Activity;
import com.path.stickers.GenericSticker;

import java.io.IOException;
import java.util.List;

public class ActivityListResponse extends Response {

    public List<Activity> activities;

    @Override
    public void _postProcessBeforeValidate() {
        super._postProcessBeforeValidate();
        // Activities are gathered here in order, then written back into the same list object, so
        // anyone holding the activities list sees the compacted result.
        List<Activity> compactedActivities = Lists.newArrayList();
        if (activities != null) {
            for(Activity a : activities) {
                if (locations != null && a.locationId != null) {
                    a.locationSnapshot = locations.get(a.locationId);
                }
                if (stickers != null && a.stickerId != null) {
                    // A sticker id missing from the map, or one whose sticker fails validate,
                    // leaves the activity with a null sticker.
                    GenericSticker gs = stickers.get(a.stickerId);
                    if (gs != null && gs.validate()) {
                        a.sticker = gs;
                    } else {
                        a.sticker = null;
                    }
                }

                // an OPEN_EMOTION_ADDED activity replaces an older one of the same moment
                if (a.type == Activity.ActivityType.OPEN_EMOTION_ADDED) {
                    if (compactedActivities.size() == 0) {
                        compactedActivities.add(a);
                    } else {
                        // Example: emotions E1 (createdAt 10) then E2 (createdAt 20) on moment M:
                        // E1 is added, then E2 removes E1 and is added at the end. If E2 came
                        // first, E1 only sets sameMoment and is dropped. An emotion with a null
                        // momentId never matches, so it is always kept.
                        boolean sameMoment = false;
                        for(Activity ca : compactedActivities) {
                            if (ca != null && ca.type == Activity.ActivityType.OPEN_EMOTION_ADDED) {
                                if (a.momentId != null && a.momentId.equals(ca.momentId)) {
                                    sameMoment = true;
                                    if (a.createdAt > ca.createdAt) {
                                        compactedActivities.remove(ca);
                                        compactedActivities.add(a);
                                        // Leaving the loop right after remove keeps the for-each
                                        // from carrying on over a list it just changed.
                                        break;
                                    }
                                }
                            }
                        }
                        if (!sameMoment) {
                            compactedActivities.add(a);
                        }
                    }
                } else {
                    compactedActivities.add(a);
                }
            }
        }
        if (activities != null) {
            activities.clear();
            activities.addAll(compactedActivities);
        }
    }

    @Override
    protected void _validate() {
        super._validate();
        // Skipped when no "activities" field was parsed, so the list stays null.
        if (activities != null) {
            ModelUtils.removeInvalid(activities);
        }
    }

    @Override
    protected void _cache() {
        super._cache();
        if (activities != null) {
            for(Activity a : activities) {
                a.cacheViewData();
            }
        }
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "activities":
                activities = parser.readObjectList(Activity.class);
                break;
            default:
                return super.parse(parser);
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        super.unparse(unparser);
        unparser.writeField("activities", activities);
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public void setActivities(List<Activity> activities) {
        this.activities = activities;
    }
}
