/*
 * Parses the bundled filter definitions once, then applies or steps through the filters that may
 * be offered. The single instance comes from FilterManagerHolder. refreshFilters rebuilds
 * availableFilters from allFilters whenever dirty is set, keeping filters with no lens entry plus
 * purchased lenses. applyToBitmap, selectNext and selectPrevious run on a pool thread, hold the
 * reentrant lock while they refresh and read the list, and report through FilterCallback or
 * FilterSelectionListener; markDirty makes the next such call rebuild the list.
 */
package com.path.camera;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.FilterEngine;
import com.kakao.fotocell.corinne.c.BitmapLoader;
import com.kakao.fotocell.corinne.core.FilterGraph;
import com.kakao.fotocell.corinne.core.FilterParser;
import com.path.R;
import com.path.base.App;
import com.path.base.util.ThreadUtil;
import com.path.common.util.guava.Maps;
import com.path.common.util.guava.ImmutableMap;
import com.path.model.PurchaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.ObjectUtils;

public class FilterManager {
    /**
     * Filter names that need a purchase, mapped to the purchase key checked in PurchaseModel;
     * filters whose names are absent are always offered.
     */
    public static final Map<String, String> LENS_ASSET_NAMES = ImmutableMap.<String, String>builder()
            .put("TR01", "com_path_shop_lenses_3d")
            .put("RE05", "com_path_shop_lenses_shore")
            .put("TR05", "com_path_shop_lenses_loko")
            .put("TR03", "com_path_shop_lenses_oldtime")
            .put("PO05", "com_path_shop_lenses_peocock")
            .put("RE11", "com_path_shop_lenses_rise")
            .put("TR04", "com_path_shop_lenses_sketch")
            .put("TR02", "com_path_shop_lenses_thegrid")
            .put("G06", "com_path_shop_lenses_woodstock")
            .build();
    private final FilterGraph defaultFilter;
    private final List<FilterGraph> allFilters;
    /**
     * Derived from allFilters and only touched while lock is held.
     */
    private List<FilterGraph> availableFilters;
    private ReentrantLock lock;
    /**
     * Starts true so the first apply or select builds availableFilters.
     */
    private final AtomicBoolean dirty;

    FilterManager() {
        this.availableFilters = new ArrayList<>();
        this.lock = new ReentrantLock();
        this.dirty = new AtomicBoolean(true);
        FilterAssetManager.init(App.getAppContext(), "filter/");
        try {
            // The first parsed filter becomes the default; an empty list or any read or parse
            // error is rethrown as AssertionError, so construction fails.
            allFilters = FilterParser.parseFilters(BitmapLoader.readRawText(App.getAppContext(), R.raw.path_filter));
            defaultFilter = allFilters.get(0);
        } catch (Throwable e) {
            throw new AssertionError("never happened");
        }
    }

    public static FilterManager getInstance() {
        return FilterManagerHolder.instance;
    }

    public boolean isDefaultFilter(FilterGraph filter) {
        // Compares through a null-safe equals helper, so a null filter does not throw.
        return ObjectUtils.equals(filter, defaultFilter);
    }

    public FilterGraph getDefaultFilter() {
        return defaultFilter;
    }

    public void markDirty() {
        // Forces refreshFilters to rebuild the available list on the next apply or select.
        dirty.set(true);
    }

    public void applyToResource(int res, final FilterCallback callback) {
        try {
            // Only bitmap drawables can be filtered; any other drawable, or a lookup failure, goes
            // to onError on the calling thread, and onComplete is not called on this path.
            Drawable drawable = App.getAppContext().getResources().getDrawable(res);
            if (drawable instanceof BitmapDrawable) {
                applyToBitmap(((BitmapDrawable) drawable).getBitmap(), callback);
                return;
            }
            throw new IllegalArgumentException("only bitmap resource can be handled.");
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    public void applyToBitmap(final Bitmap bitmap, final FilterCallback callback) {
        // Returns at once; the callback is then driven from a pool thread.
        ThreadUtil.executeOnPool(() -> applyFilters(callback, bitmap));
    }

    private void applyFilters(FilterCallback callback, Bitmap bitmap) {
        try {
            lock.lock();
            refreshFilters();
            // The index passed to onFilterApplied is the position in availableFilters; a null
            // result skips its index, so reported indexes may have gaps.
            int count = availableFilters.size();
            for (int i = 0; i < count; i++) {
                // Cancellation is checked only before each filter, so a filter already running is
                // finished and reported first.
                if (callback.isCancelled()) {
                    break;
                }
                FilterGraph filter = availableFilters.get(i);
                Bitmap filtered = FilterEngine.getInstance().filter(filter, bitmap, null);
                if (filtered != null) {
                    callback.onFilterApplied(i, filter, filtered);
                }
            }
        } catch (Throwable e) {
            callback.onError(e);
        } finally {
            // Runs after success, error or cancellation alike, and the lock is released only after
            // the callback returns.
            callback.onComplete();
            lock.unlock();
        }
    }

    public void selectNext(final FilterGraph filter, final FilterSelectionListener listener) {
        ThreadUtil.executeOnPool(() -> findNext(filter, listener));
    }

    private void findNext(FilterGraph filter, FilterSelectionListener listener) {
        FilterGraph filterGraph = null;
        try {
            lock.lock();
            refreshFilters();
            int count = availableFilters.size();
            for (int i = 0; i < count; i++) {
                FilterGraph current = availableFilters.get(i);
                // Matches by description, not identity, then takes the following filter, wrapping
                // past the end: with 5 filters and a match at index 4, i becomes 5 and index 0 is
                // returned.
                if (TextUtils.equals(filter.getDescription(), current.getDescription())) {
                    i++;
                    if (i == count) {
                        filterGraph = availableFilters.get(0);
                    } else {
                        filterGraph = availableFilters.get(i);
                    }
                    break;
                }
            }
            // If the description is not among the available filters, the default filter is
            // returned instead.
            final FilterGraph filter2 = filterGraph == null ? defaultFilter : filterGraph;
            final FilterSelectionListener listener2 = listener;
            // The result goes to the listener through ThreadUtil.post2, with backward false.
            ThreadUtil.post2(() -> notifyNext(listener2, filter2));
        } finally {
            lock.unlock();
        }
    }

    private static void notifyNext(FilterSelectionListener listener, FilterGraph filter) {
        listener.onFilterSelected(filter, false);
    }

    public void selectPrevious(final FilterGraph filter, final FilterSelectionListener listener) {
        ThreadUtil.executeOnPool(() -> findPrevious(filter, listener));
    }

    private void findPrevious(FilterGraph filter, FilterSelectionListener listener) {
        FilterGraph filterGraph = null;
        try {
            lock.lock();
            refreshFilters();
            int count = availableFilters.size();
            for (int i = 0; i < count; i++) {
                FilterGraph current = availableFilters.get(i);
                if (TextUtils.equals(filter.getDescription(), current.getDescription())) {
                    // Steps back one, wrapping from index 0 to count - 1: with 5 filters, a match
                    // at index 0 yields index 4.
                    int i2 = i - 1;
                    if (i2 == -1) {
                        filterGraph = availableFilters.get(count - 1);
                    } else {
                        filterGraph = availableFilters.get(i2);
                    }
                    break;
                }
            }
            final FilterGraph filter2 = filterGraph == null ? defaultFilter : filterGraph;
            final FilterSelectionListener listener2 = listener;
            // Reports through ThreadUtil.post2 with backward true; an unmatched description again
            // falls back to the default filter.
            ThreadUtil.post2(() -> notifyPrevious(listener2, filter2));
        } finally {
            lock.unlock();
        }
    }

    private static void notifyPrevious(FilterSelectionListener listener, FilterGraph filter) {
        listener.onFilterSelected(filter, true);
    }

    private void refreshFilters() {
        try {
            // Taking the lock again is allowed because it is reentrant; the apply and select paths
            // already hold it.
            lock.lock();
            if (dirty.get()) {
                availableFilters.clear();
                PurchaseModel purchaseModel = PurchaseModel.getInstance();
                String lensName;
                for (FilterGraph filter : allFilters) {
                    lensName = LENS_ASSET_NAMES.get(filter.getName());
                    // Lens filters are only offered once purchased
                    if (lensName == null || purchaseModel.containsPurchase(lensName)) {
                        availableFilters.add(filter);
                    }
                }
            }
        } finally {
            // dirty is cleared even if rebuilding threw, so a failed rebuild is not retried until
            // markDirty is called again.
            dirty.set(false);
            lock.unlock();
        }
    }
}
