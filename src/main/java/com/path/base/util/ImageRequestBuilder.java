/*
 * Mutable, chainable description of one image load: resources for the loading, placeholder, error
 * and fallback states, a url or content Uris, cache and network permissions, four on/off flags
 * packed into one int, a load group and a completion callback. Setters return this so calls can be
 * chained, and the request is read back through getters and the package-visible fields. copyFrom
 * transfers only part of another builder's state onto this one.
 */
package com.path.base.util;

import android.net.Uri;

public class ImageRequestBuilder {
    /**
     * Stays null unless setLoadingResId or copyFrom sets it.
     */
    Integer loadingResId;
    private Integer placeholderResId = null;
    private Integer errorResId = null;
    private Integer fallbackResId = null;
    private String url = null;
    private Runnable onComplete = null;
    private boolean cacheOnly = false;
    Uri thumbnailUri = null;
    Uri fullUri = null;
    boolean noCrop = false;
    public boolean fadeIn;
    /**
     * Bit set for the four flags: 1 is flag one, 2 flag two, 4 flag three and 8 flag four; 0xf
     * starts all four as true.
     */
    private int flags = 0xf;
    /**
     * Group id, name and priority default to 0, null and 0 and are replaced together by setGroup.
     */
    private int groupId = 0;
    private String groupName = null;
    private int groupPriority = 0;
    public boolean allowNetwork = true;
    public boolean allowMemoryCache = true;
    public boolean progressive;
    final ActivityHost owner;

    /**
     * networkAllowed becomes allowNetwork; any of the three resource ids may be null, and fadeIn
     * and progressive start false.
     */
    public ImageRequestBuilder(ActivityHost owner, Integer placeholderResId, Integer errorResId, Integer fallbackResId, boolean networkAllowed) {
        this.owner = owner;
        this.placeholderResId = placeholderResId;
        this.errorResId = errorResId;
        this.fallbackResId = fallbackResId;
        this.allowNetwork = networkAllowed;
    }

    /**
     * Copies url, flags, cacheOnly, both permissions, fadeIn and loadingResId. This builder keeps
     * its own placeholder, error and fallback ids, Uris, callback, group, noCrop, progressive and
     * owner.
     */
    public void copyFrom(ImageRequestBuilder other) {
        url = other.url;
        flags = other.flags;
        cacheOnly = other.cacheOnly;
        allowNetwork = other.allowNetwork;
        allowMemoryCache = other.allowMemoryCache;
        fadeIn = other.fadeIn;
        loadingResId = other.loadingResId;
    }

    /**
     * Takes a primitive int, so this setter cannot put the placeholder back to null;
     * setFallbackResId takes an Integer and can.
     */
    public ImageRequestBuilder setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public ImageRequestBuilder setErrorResId(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public ImageRequestBuilder setFallbackResId(Integer fallbackResId) {
        this.fallbackResId = fallbackResId;
        return this;
    }

    public ImageRequestBuilder setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
        return this;
    }

    public ImageRequestBuilder setFullUri(Uri fullUri) {
        this.fullUri = fullUri;
        return this;
    }

    public ImageRequestBuilder setOnComplete(Runnable onComplete) {
        this.onComplete = onComplete;
        return this;
    }

    public ImageRequestBuilder setCacheOnly(boolean cacheOnly) {
        this.cacheOnly = cacheOnly;
        return this;
    }

    public ImageRequestBuilder setAllowMemoryCache(boolean allow) {
        this.allowMemoryCache = allow;
        return this;
    }

    public ImageRequestBuilder setLoadingResId(int loadingResId) {
        this.loadingResId = loadingResId;
        return this;
    }

    public boolean isCacheOnly() {
        return cacheOnly;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public Uri getFullUri() {
        return fullUri;
    }

    public ActivityHost getOwner() {
        return owner;
    }

    public Integer getPlaceholderResId() {
        return placeholderResId;
    }

    public Integer getErrorResId() {
        return errorResId;
    }

    public Integer getFallbackResId() {
        return fallbackResId;
    }

    public ImageRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Sets or clears only bit 1 and leaves the other flags as they are; for example, flags 0xf
     * with false becomes 0xe.
     */
    public ImageRequestBuilder setFlagOne(boolean flagOne) {
        if (flagOne) {
            this.flags |= 1;
        } else {
            this.flags &= ~1;
        }
        return this;
    }

    public boolean isFlagOne() {
        return (this.flags & 1) != 0;
    }

    /**
     * Same pattern on bit 2: flags 0xf with false becomes 0xd.
     */
    public ImageRequestBuilder setFlagTwo(boolean flagTwo) {
        if (flagTwo) {
            this.flags |= 2;
        } else {
            this.flags &= ~2;
        }
        return this;
    }

    public boolean isFlagTwo() {
        return (this.flags & 2) != 0;
    }

    /**
     * Same pattern on bit 4: flags 0xf with false becomes 0xb.
     */
    public ImageRequestBuilder setFlagThree(boolean flagThree) {
        if (flagThree) {
            this.flags |= 4;
        } else {
            this.flags &= ~4;
        }
        return this;
    }

    public boolean isFlagThree() {
        return (this.flags & 4) != 0;
    }

    /**
     * Same pattern on bit 8: flags 0xf with false becomes 0x7.
     */
    public ImageRequestBuilder setFlagFour(boolean flagFour) {
        if (flagFour) {
            this.flags |= 8;
        } else {
            this.flags &= ~8;
        }
        return this;
    }

    public boolean isFlagFour() {
        return (this.flags & 8) != 0;
    }

    /**
     * All three group values are overwritten at once; no setter changes just one of them.
     */
    public ImageRequestBuilder setGroup(int id, String name, int priority) {
        this.groupId = id;
        this.groupName = name;
        this.groupPriority = priority;
        return this;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupPriority() {
        return groupPriority;
    }

    public Runnable getOnComplete() {
        return onComplete;
    }

    public ImageRequestBuilder setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    public ImageRequestBuilder setProgressive(boolean progressive) {
        this.progressive = progressive;
        return this;
    }
}
