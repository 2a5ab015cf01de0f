/*
 * Keeps per-user sticker state in preferences: a map of pack visibility and a list of recently
 * used sticker ids, both held through preference wrappers. The single instance listens on the
 * event bus: visibility events update the map, and the login and logout handlers empty the recent
 * list. A sticker use is recorded on a background thread. It moves the id to the front of the
 * list, trims the list to twenty and, when an origin is given, hands a StickerSerializableInfo to
 * StoreController for tracking. Pack lists themselves are read from and saved to StickerPackModel.
 */
package com.path.base.controllers;

import com.path.base.events.sticker.UpdatedStickerPackVisibilityEvent;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.events.user.UserLoggedOutEvent;
import com.path.base.util.ThreadUtil;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;
import com.path.common.stickers.StickerProvider;
import com.path.common.util.Logger;
import com.path.model.StickerPackModel;
import com.path.server.path.model2.Sticker;
import com.path.server.path.model2.StickerPack;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StickerController extends com.path.base.controllers.PreferenceController {
    /**
     * Created eagerly when the class loads and returned by resetPreferences; the private
     * constructor leaves no other way to get an instance.
     */
    private static final StickerController instance = new StickerController();

    /**
     * Maps a pack key to its visibility flag; keys absent from the map read as visible.
     */
    private MapPreference<String, Boolean> stickerPackVisibility;
    /**
     * Sticker ids, most recent first, capped at 20 by saveRecentlyUsed; every read and write of it
     * in this class happens while lock2 is held.
     */
    private ListPreference<String> recentlyUsedStickers;
    private final Object lock2 = new Object();

    private StickerController() {
        stickerPackVisibility = new MapPreference<String, Boolean>(this, HashMap.class, "sticker_pack_visibility");
        recentlyUsedStickers = new ListPreference<String>(this, LinkedList.class, "recently_used_stickers");

        // Registering in the constructor means the single instance receives visibility events from
        // class load onward; PreferenceController's constructor already registered login and logout.
        EventBus.getDefault().register(this, UpdatedStickerPackVisibilityEvent.class);
    }


    public static StickerController resetPreferences() {
        return instance;
    }

    @Override
    protected String getPrefsName() {
        return "StickerController";
    }

    @Override
    protected boolean isUserScoped() {
        return true;
    }

    @Override
    protected boolean shouldClearOnDatabaseClear() {
        return false;
    }

    public List<StickerPack> getStickerPacks() {
        return StickerPackModel.getInstance().getOrderedPacks();
    }

    public boolean updateStoreSync(boolean isForced) {
        // Delegates the refresh to StoreController and returns true whatever that request does.
        StoreController.getInstance().requestProductUpdate(isForced);
        return true;
    }

    public boolean isStickerPackVisible(String productId) {
        Boolean visible = stickerPackVisibility.get().get(productId);
        // A key with no entry defaults to visible, so an empty map makes every pack visible.
        if (visible == null) {
            return true;
        }
        return Boolean.TRUE.equals(visible);
    }

    private void setStickerPackVisible(String productId, boolean visible) {
        // This changes the map held in memory, then stores it.
        stickerPackVisibility.get().put(productId, visible);
        stickerPackVisibility.set(stickerPackVisibility.get());
    }

    public void resetPackVisibility() {
        stickerPackVisibility.reset();
    }

    public void setStickerPacks(List<StickerPack> stickerPacks) {
        StickerPackModel.getInstance().saveAll(stickerPacks);
    }

    // receive events
    public void onEventBackgroundThread(UpdatedStickerPackVisibilityEvent avatarEvent) {
        // Visibility is keyed by the pack's id here, as isStickerPackVisible is called with the
        // pack's id, so both must be the same kind of key.
        setStickerPackVisible(avatarEvent.getStickerPack().id, avatarEvent.isVisible());
    }

    public void onEventBackgroundThread(UserLoggedInEvent event) {
        resetRecentlyUsed();
    }

    public void onEventBackgroundThread(UserLoggedOutEvent event) {
        resetRecentlyUsed();
    }

    /**
     * Empties the list in place and stores it; holding lock2 keeps a concurrent doRecordStickerUse
     * from interleaving its remove and add.
     */
    private void resetRecentlyUsed() {
        synchronized (lock2) {
            recentlyUsedStickers.get().clear();
            saveRecentlyUsed();
        }
    }

    public void recordStickerUse(final Sticker sticker, final StickerOrigin origin) {
        // Returns at once; because the update runs later on another thread, a
        // getRecentlyUsedStickers call made right after may not include this sticker yet.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                doRecordStickerUse(sticker, origin);
            }
        });
    }

    private void doRecordStickerUse(Sticker sticker, StickerOrigin origin) {
        synchronized (lock2) {
            // Removing first keeps ids unique, so a reused sticker moves to the front instead of
            // appearing twice: [b, a, c] with a used becomes [a, b, c].
            recentlyUsedStickers.get().remove(sticker.id);
            recentlyUsedStickers.get().add(0, sticker.id);
            saveRecentlyUsed();

            // A null origin still updates the recent list but skips store tracking, which
            // otherwise runs while lock2 is held.
            if (origin != null) {
                StoreController.getInstance().trackStickerUsed(toSerializableInfo(sticker, origin));
            }
        }
    }

    public List<String> getRecentlyUsedStickers() {
        // Returns a copy taken under lock2, not the live list.
        synchronized (lock2) {
            return new ArrayList<String>(recentlyUsedStickers.get());
        }
    }

    private void saveRecentlyUsed() {
        try {
            List<String> idsList = recentlyUsedStickers.get();
            // Drops entries from the tail so only the 20 most recent remain; a list of 22 loses
            // its last two items before being stored.
            while (idsList.size() > 20) {
                idsList.remove(idsList.size() - 1);
            }
            recentlyUsedStickers.set(idsList);
        } catch (Throwable e) {
            Logger.warn("Could not save recently used list: " + e.getMessage());
        }
    }

    public StickerSerializableInfo toSerializableInfo(Sticker sticker, StickerOrigin origin) {
        if (sticker == null) {
            return null;
        }
        return createSerializableInfo(sticker.id, sticker.packId, origin);
    }

    public StickerSerializableInfo toSerializableInfo(StickerProvider stickerProvider, StickerOrigin origin) {
        // Unlike the Sticker overload, a blank sticker id also yields null, so this path never
        // builds an info without a sticker id.
        if (stickerProvider == null || StringUtils.isBlank(stickerProvider.getStickerId())) {
            return null;
        }
        return createSerializableInfo(stickerProvider.getStickerId(), stickerProvider.getPackId(), origin);
    }

    /**
     * The pack is looked up only to read its productId; a null packId or an unknown pack leaves
     * packProductId null but still builds the info with the sticker id and origin.
     */
    private StickerSerializableInfo createSerializableInfo(String stickerId, String packId, StickerOrigin origin) {
        StickerPack pack = null;
        if(packId != null) {
            pack = (StickerPack) StickerPackModel.getInstance().get(packId);
        }

        String packProductId = null;
        if(pack != null) {
            packProductId = pack.productId;
        }

        return new StickerSerializableInfo(origin, stickerId, packProductId);
    }

    /**
     * Where a sticker was used; passed with each recorded use and carried in the tracking info.
     */
    public enum StickerOrigin {
        comment, on_photo, moment, messaging
    }

    /**
     * Record of one sticker use that can be read and written through the JSON Parser and Unparser
     * and through Java serialization.
     */
    public static class StickerSerializableInfo implements JsonSerializable, DisableProguard, Serializable {
        public StickerOrigin stickerOrigin;
        public String stickerId;
        public String packProductId;

        /**
         * Lets an empty instance be created and then filled field by field through parse.
         */
        public StickerSerializableInfo() {}

        protected StickerSerializableInfo(StickerOrigin stickerOrigin, String stickerId, String packProductId) {
            this.stickerOrigin = stickerOrigin;
            this.stickerId = stickerId;
            this.packProductId = packProductId;
        }

        @Override
        public boolean parse(Parser parser) {
            // Returns true for each of the three known field names and false for any other,
            // leaving the object unchanged for unknown names.
            switch (parser.getName()) {
                case "stickerOrigin":
                    stickerOrigin = parser.getEnum(StickerOrigin.class);
                    return true;
                case "stickerId":
                    stickerId = parser.getString();
                    return true;
                case "packProductId":
                    packProductId = parser.getString();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            // Writes the same three names parse accepts, so the output can be read back field for
            // field.
            unparser.writeField("stickerOrigin", stickerOrigin)
                    .writeField("stickerId", stickerId)
                    .writeField("packProductId", packProductId);
        }
    }
}
