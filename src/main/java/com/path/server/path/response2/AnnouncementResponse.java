/*
 * Holds announcements and tracks their age in System.nanoTime units. initCreatedNS stamps the
 * time, and isFresh compares against a timeout of half a day, or one minute when the debug build
 * preference is on. postProcess and validate both only drop invalid announcements, and validate
 * always returns true.
 */
package com.path.server.path.response2;

import com.path.base.prefs.BuildPrefs;
import com.path.base.util.ModelUtils;
import com.path.base.util.TimeUtil;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.Announcement;
import com.path.server.path.model2.ValidateIncoming;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class AnnouncementResponse implements JsonSerializable, ValidateIncoming, RequiresPostProcessing, Serializable {
    private static final long serialVersionUID = 1;
    /**
     * 86,400,000 ms (one day) converted to nanoseconds and halved gives 12 hours.
     */
    private static final long ANNOUNCEMENT_TIMEOUT = TimeUtil.millisToNanos((long) (1 * 24 * 60 * 60 * 1000)) / 2;
    private static final long ANNOUNCEMENT_TIMEOUT_DEBUG = TimeUtil.millisToNanos((long) (1 * 60 * 1000));
    public List<Announcement> announcements;
    /**
     * Null until initCreatedNS runs, and isFresh returns false while it is null.
     */
    private Long createdNs;

    public boolean isFresh() {
        long timeout = BuildPrefs.isUseAnnouncementDebugTimeout() ? ANNOUNCEMENT_TIMEOUT_DEBUG : ANNOUNCEMENT_TIMEOUT;
        // Example: stamped at createdNs = 100 s with the 60 s debug timeout, the response stays
        // fresh while nanoTime is below 160 s.
        return createdNs != null && System.nanoTime() - timeout < createdNs;
    }

    public void initCreatedNS() {
        createdNs = System.nanoTime();
    }

    @Override
    public void postProcess() {
        validate();
    }

    @Override
    public boolean validate() {
        ModelUtils.removeInvalid(announcements);
        return true;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "announcements":
                announcements = parser.readObjectList(Announcement.class);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("announcements", announcements);
    }
}
