/*
 * Tracks server announcements for the logged-in user. A fetch job is queued at construction, when
 * the app becomes visible and after login, and lookups are answered from the cached ANNOUNCEMENT
 * response. getAnnouncementFor remembers the announcement it returns as current, and markAsRead
 * drops it and queues a read job. Read ids are kept per user in permanent preferences as one
 * comma-joined string, which addReadId builds and getReadIds splits back.
 */
package com.path.base.controllers;

import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.UserSession;
import com.path.base.events.application.AppVisibleEvent;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.jobs.announcements.ClearAnnouncementsJob;
import com.path.base.jobs.announcements.FetchAnnouncementsJob;
import com.path.base.jobs.announcements.MarkAnnouncementReadJob;
import com.path.common.util.ObjectUtil;
import com.path.common.util.guava.Lists;
import com.path.jobs.NormalJobManager;
import com.path.model.ObjectCacheModel;
import com.path.server.path.model2.Announcement;
import com.path.server.path.model2.ObjectCache;
import com.path.server.path.response2.AnnouncementResponse;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AnnouncementController extends BaseController {
    /**
     * Last announcement returned by getAnnouncementFor; markAsRead sets it back to null when its
     * id matches.
     */
    private Announcement announcement;
    private SharedPreferences preferences;

    /************************ Singleton  ******************************/
    public static AnnouncementController getInstance() {
        return AnnouncementControllerHolder.instance;
    }

    /**
     * Package-private; the holder class creates the one shared instance, which registers for both
     * events and starts a first fetch right away.
     */
    AnnouncementController() {
        EventBus.getDefault().register(this, AppVisibleEvent.class, UserLoggedInEvent.class);

        refreshAnnouncements();
    }

    public void onEvent(AppVisibleEvent e) {
        refreshAnnouncements();
    }

    public void onEvent(UserLoggedInEvent e) {
        refreshAnnouncements();
    }

    /**
     * Skipped while logged out, so no fetch is queued until a login event arrives.
     */
    private void refreshAnnouncements() {
        if(UserSession.getInstance().isLoggedIn()) {
            NormalJobManager.getInstance().addJob(new FetchAnnouncementsJob());
        }
    }

    public Announcement getCurrentAnnouncement() {
        return announcement;
    }

    /**
     * Returns null in these cases: the cached response is missing or not fresh, it has no list, no
     * announcement lists the domain, or the first match is not cached. Only the first announcement
     * listing the domain is considered. An expired match is still returned while loadAndStore is
     * called for the ANNOUNCEMENT entry.
     */
    public Announcement getAnnouncementFor(Announcement.Domain domain) {
        ObjectCacheModel cacheModel = ObjectCacheModel.getInstance();
        AnnouncementResponse response = cacheModel.getObject("ANNOUNCEMENT", AnnouncementResponse.class, true);
        if(response != null && response.isFresh()) {
            if(response.announcements == null) {
                return null;
            }

            Announcement matching = null;
            for(Announcement a : response.announcements) {
                if(a.domains.contains(domain)) {
                    matching = a;
                    break;
                }
            }

            if(matching != null && matching.isCached) {
                if(matching.isExpired()) {
                    cacheModel.loadAndStore(new ObjectCache("ANNOUNCEMENT"), true, true);
                }
                announcement = matching;
                return matching;
            }
        }
        return null;
    }

    public void clearAnnouncements() {
        NormalJobManager.getInstance().addJob(new ClearAnnouncementsJob());
    }

    public void markAsRead(String id) {
        if(announcement != null && announcement.id.equals(id)) {
            announcement = null;
        }
        NormalJobManager.getInstance().addJob(new MarkAnnouncementReadJob(id));
    }

    /**
     * Resolved lazily on first use and reused afterwards.
     */
    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = PreferencesManager.getInstance(App.getInstance()).getPermanentPreferences();
        }
        return preferences;
    }

    public List<String> getReadIds() {
        // The key ends with the user id, so each user has a separate list; user id u1 gives the
        // key read_idsu1.
        String key = "read_ids" + UserSession.getInstance().getUserId();
        String thisUsersReadIds = getPreferences().getString(key, null);
        return thisUsersReadIds != null ? Lists.newArrayList(thisUsersReadIds.split(",")) : Lists.newArrayList();

    }

    public void addReadId(String id) {
        SharedPreferences preferences = getPreferences();
        String key = "read_ids"+UserSession.getInstance().getUserId();
        String thisUsersReadIds = preferences.getString(key, null);
        // Appends without checking for duplicates: stored a,b plus id c becomes a,b,c, and adding
        // b again gives a,b,c,b.
        List<String> list = thisUsersReadIds != null ? Lists.newArrayList(thisUsersReadIds.split(",")) : Lists.newArrayList();
        list.add(id);

        preferences.edit().putString(key, ObjectUtil.join(",", list)).apply();
    }
}
