/*
 * Keeps a feed's order as a sorted list of lightweight MomentModelStub entries, while the heavy
 * rows are built on demand and held in size-bounded LRU caches keyed by stable id. Depending on
 * the constructor, rows come either as FeedMomentRow objects from a MomentRowConverter or as
 * MomentRowModel objects from a Listener, and loadRows fills whichever cache applies. postRender,
 * prefetch and position-driven scheduling run their work on two single-thread executors that start
 * creates and stop shuts down, so start must run before anything is submitted. Insertions and
 * removals in rows and stubsById run while holding the list's own monitor.
 */
package com.path.util;

import com.path.activities.feed.FeedMomentRow;
import com.path.activities.feed.MomentRowModel;
import com.path.activities.feed.dataAdapters.MomentModelStub;
import com.path.activities.feed.dataAdapters.TimedItem;
import com.path.base.App;
import com.path.base.util.ThreadUtil;
import com.path.common.IgnoreProguard;
import com.path.common.util.Logger;
import com.path.events.moment.MomentUpdatedEvent;
import com.path.model.MomentModel;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

public class LazyFeedRowModelList {
    /**
     * getMemoryClass is the app's heap budget in megabytes, and the cache and batch sizes scale
     * with it. A value of 64 gives maxCacheSize 128, initialLoadCount 32, maxLoadCount 64 and
     * prefetchStep 16; a value of 192 hits the caps of 40 and 80 and gives prefetchStep 20.
     */
    private static final int memoryClass = App.getActivityManager().getMemoryClass();
    private static final int maxCacheSize = memoryClass * 2;
    static final int initialLoadCount = Math.min(40, maxCacheSize / 4);
    static final int maxLoadCount = Math.min(80, maxCacheSize / 2);
    private static final int prefetchStep = initialLoadCount / 2;

    private final MomentRowConverter rowFactory;
    /**
     * Both executors stay null until start, and each has one thread, so tasks of one kind run one
     * at a time in the order they were submitted.
     */
    ExecutorService updateExecutor;
    ExecutorService prefetchExecutor;

    /**
     * Kept in comparator order; an index here is the feed position that postRender and getStubAt
     * use.
     */
    ArrayList<MomentModelStub> rows;

    /**
     * LruCache counts entries by default, so each cache holds at most maxCacheSize built rows. An
     * evicted row is built again by loadRows, while its stub stays in rows.
     */
    private android.support.v4.util.LruCache<String, FeedMomentRow> rowCache;
    /**
     * Indexes the stubs in rows by stable id and changes with every insertion and removal, so
     * containsStub is a map lookup rather than a scan.
     */
    private Map<String, MomentModelStub> stubsById;

    /**
     * pendingUpdates also serves as the lock for updateScheduled, and pendingPositions does the
     * same for prefetchScheduled.
     */
    ArrayList<FeedRowTask> pendingUpdates;
    boolean updateScheduled;

    ArrayList<Integer> pendingPositions;
    boolean prefetchScheduled;
    /**
     * The last position passed to onPositionChanged. It sets the scroll direction there and the
     * start of the window that trimCache keeps.
     */
    int lastPosition = 0;

    private long lastUpdateTime = 0l;
    private Comparator<TimedItem> comparator;
    private FeedRowTask defaultUpdate = new DefaultRowUpdate(this, 0);


    private Runnable updateRunnable = new EmergencyFetchTask(this);
    private Runnable prefetchRunnable = new PreFetchTask(this);

    /**
     * Set instead of rowFactory when the list holds the MomentRowModel rows of FeedAdapter3; those
     * rows are cached in rowModelCache under the same stable ids as the stubs.
     */
    private Listener rowModelListener;
    private final android.support.v4.util.LruCache<String, MomentRowModel> rowModelCache = new android.support.v4.util.LruCache<>(maxCacheSize);

    public LazyFeedRowModelList(Comparator<TimedItem> comparator, MomentRowConverter rowFactory) {
        // A null comparator becomes EQUAL, under which every stub ties. Both insertion paths then
        // append at the end, and putRow always updates a known row in place.
        if (comparator == null) {
            comparator = EQUAL;
        }
        this.comparator = comparator;
        this.rowFactory = rowFactory;

        rows = new ArrayList<MomentModelStub>();
        rowCache = new android.support.v4.util.LruCache<>(maxCacheSize);
        stubsById = new HashMap<>(maxCacheSize);

        de.greenrobot.event.EventBus.getDefault().register(this, MomentUpdatedEvent.class, new Class[0]);

        pendingUpdates = new ArrayList<FeedRowTask>();
        pendingPositions = new ArrayList<Integer>();
    }

    /**
     * A list of MomentRowModel rows: the listener builds the row models of the moments loaded
     * around the visible positions.
     */
    public LazyFeedRowModelList(Comparator<TimedItem> comparator, Listener rowModelListener) {
        this(comparator, (MomentRowConverter) null);
        this.rowModelListener = rowModelListener;
    }

    /**
     * Returns true when the row model's moment was not in the list yet; a known moment is merged
     * into its existing row model and keeps its place.
     */
    public synchronized boolean add(MomentRowModel rowModel, LazyFeedRowModelList.TraverseHint hint) {
        // A known stub takes the new moment data in place and is not moved, even if its sort key
        // changed.
        String id = rowModel.getStableId();
        MomentModelStub stub = stubsById.get(id);
        if (stub != null) {
            stub.updateStub(rowModel.getMoment().getStub());
            MomentRowModel existing = rowModelCache.get(id);
            if (existing != null) {
                existing.updateFrom(rowModel);
            } else {
                rowModelCache.put(id, rowModel);
            }
            return false;
        }
        MomentModelStub mms = rowModel.getMoment().getStub();
        // A non-TOP hint on a non-empty list scans from the end, otherwise from the start. For a
        // list already in comparator order, both scans end at the same place, after any equal
        // stubs.
        if (hint != null && hint != LazyFeedRowModelList.TraverseHint.TOP && !rows.isEmpty()) {
            insertStubFromBottom(mms);
        } else {
            insertStubFromTop(mms);
        }
        rowModelCache.put(id, rowModel);
        return true;
    }

    public MomentRowModel findByStub(MomentModelStub stub) {
        return rowModelCache.get(stub.getStableUniqueId());
    }

    public MomentRowModel findByMoment(Moment moment) {
        return moment == null ? null : rowModelCache.get(moment.getStableUniqueId());
    }

    /**
     * Position of the row with this moment id or stable id, or -1.
     */
    public int indexOf(String id) {
        return findPosition(id);
    }

    /**
     * Builds the row model of the renderer's position on the update executor (with the rows around
     * it that are not built yet) and posts the renderer to the main thread once it is there.
     */
    public void postRender(final AsyncRenderer renderer) {
        try {
            updateExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    int position = renderer.position;
                    MomentModelStub stub;
                    MomentRowModel rowModel;
                    List<String> momentIds = new ArrayList<String>();
                    // The stub and the missing ids are collected under the list lock, but loading
                    // happens after the lock is released, so other list calls are not blocked
                    // while moments are read.
                    synchronized (LazyFeedRowModelList.this) {
                        if (position < 0 || position >= rows.size()) {
                            return;
                        }
                        stub = rows.get(position);
                        rowModel = findByStub(stub);
                        if (rowModel == null) {
                            // The window holds initialLoadCount stubs and starts half a window
                            // above the position, clamped at 0. With 32, position 100 scans 84 to
                            // 115 and position 5 scans 0 to 31; only stubs without a row model are
                            // collected.
                            int index = Math.max(0, position - initialLoadCount / 2);
                            for (int count = 0; count < initialLoadCount && index < rows.size(); index++, count++) {
                                MomentModelStub other = rows.get(index);
                                if (rowModelCache.get(other.getStableUniqueId()) == null) {
                                    momentIds.add(other.getMomentId());
                                }
                            }
                        }
                    }
                    if (rowModel == null) {
                        loadRows(momentIds);
                        // Looked up again because loadRows only fills the cache. If the row model
                        // is still missing, for instance because the stub was removed meanwhile,
                        // the renderer is never posted.
                        rowModel = findByStub(stub);
                    }
                    if (rowModel != null) {
                        renderer.rowModel = rowModel;
                        ThreadUtil.post2(renderer);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            Logger.error(e, "render of position " + renderer.position + " failed");
        }
    }

    /**
     * Builds, on the prefetch executor, the rows of these moments that are not built yet.
     */
    public void prefetch(final Collection<String> momentIds) {
        try {
            prefetchExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    loadRows(momentIds);
                }
            });
        } catch (RejectedExecutionException e) {
            Logger.error(e, "prefetch of " + momentIds.size() + " moments failed");
        }
    }

    /**
     * Drops the built rows; the stubs stay and their rows are built again when shown.
     */
    public void release() {
        rowCache.evictAll();
        rowModelCache.evictAll();
    }

    /**
     * Keeps only the rows at the top of the list built.
     */
    public void trimToTop() {
        lastPosition = 0;
        trimCache();
    }

    public synchronized boolean putRow(FeedMomentRow row, LazyFeedRowModelList.TraverseHint hint) {
        // A known stub whose order is unchanged is refreshed where it is, and false is returned
        // because nothing was added.
        MomentModelStub mms = stubsById.get(row.getStableUniqueId());
        FeedMomentRow existingRow = getRowById(row.getStableUniqueId());
        if (mms != null && !isDifferentOrder(mms, row.getMoment() != null ? row.getMoment().getStub() : null, existingRow, row)) {
            updateStub(row.getMoment());
            if (existingRow != null) {
                existingRow.updateFrom(row);
            } else {
                refreshRow(row);
            }
            return false;
        }

        // The order changed, so the old stub is removed while its cached rows are kept. The row
        // then goes back in at its new sorted place and true is returned.
        if (mms != null) {
            removeStub(hint, mms.getStableUniqueId(), false);
        }

        // The cached row object is updated and reinserted, so the cache keeps the same instance
        // rather than the incoming one.
        if (existingRow != null) {
            existingRow.updateFrom(row);
            row = existingRow;
        }

        try {
            // add
            if (hint != null && hint != LazyFeedRowModelList.TraverseHint.TOP && !rows.isEmpty()) {
                insertRowFromBottom(row);
            } else {
                insertRowFromTop(row);
            }
        } catch (ConcurrentModificationException e) {
            logError("ERROR - concurrent add into the cache");
        }
        return true;
    }

    /**
     * Order is judged from the stubs alone, and any non-zero comparison counts as a move.
     */
    protected boolean isDifferentOrder(MomentModelStub lhsMts, MomentModelStub rhsMts, FeedMomentRow lhsRow, FeedMomentRow rhsRow) {
        return comparator.compare(lhsMts, rhsMts) != 0;
    }

    private void insertRowFromBottom(FeedMomentRow row) {
        MomentModelStub mms = new MomentModelStub(row);
        insertStubFromBottom(mms);
        rowCache.put(mms.getStableUniqueId(), row);
    }

    /**
     * Walks backwards past each stub that the new one compares -1 against; results other than -1,
     * 0 and 1 also keep the scan going. On the first 0 or 1 it steps forward again, so add places
     * the new stub right after that one. With A, B, C where compare(mms, C) = -1 and compare(mms,
     * B) = 1, the result is A, B, mms, C; if the scan runs off the front, the stub goes first.
     */
    private void insertStubFromBottom(MomentModelStub mms) {
        ListIterator<MomentModelStub> iterator = rows.listIterator(rows.size());
        STUB:
        while (iterator.hasPrevious()) {
            MomentModelStub next = iterator.previous();
            if (mms.getCreatedOnServerDateTimeInMs() == 0 || mms.getCreatedDateTimeInMs() == 0) {
                logError("ERROR WAZZA- time is null");
            }
            switch (comparator.compare(mms, next)) {
                case -1:
                    break;
                case 0:
                    iterator.next();
                    break STUB;
                case 1:
                    iterator.next();
                    break STUB;
            }
        }
        iterator.add(mms);
        stubsById.put(mms.getStableUniqueId(), mms);
    }

    private void insertRowFromTop(FeedMomentRow row) {
        MomentModelStub mms = new MomentModelStub(row);
        insertStubFromTop(mms);
        rowCache.put(mms.getStableUniqueId(), row);
    }

    /**
     * Walks forward to the first stub the new one compares -1 against, steps back so add places it
     * just before that stub, and appends when there is none. With A, B, C where compare(mms, A) =
     * 1 and compare(mms, B) = -1, the result is A, mms, B, C.
     */
    private void insertStubFromTop(MomentModelStub mms) {
        ListIterator<MomentModelStub> iterator = rows.listIterator();
        STUB:
        while (iterator.hasNext()) {
            MomentModelStub next = iterator.next();
            switch (comparator.compare(mms, next)) {
                case -1:
                    iterator.previous();
                    break STUB;
            }
        }
        iterator.add(mms);
        stubsById.put(mms.getStableUniqueId(), mms);
    }

    public MomentModelStub getStubAt(int position) {
        return rows.get(position);
    }

    public FeedMomentRow getRowForStub(MomentModelStub stub) {
        return rowCache.get(stub.getStableUniqueId());
    }

    /**
     * An unknown id returns false at once; otherwise the hint picks which end the scan starts
     * from. removeRow false keeps the built row and row model cached, which putRow relies on when
     * it reinserts the same id.
     */
    public boolean removeStub(LazyFeedRowModelList.TraverseHint hint, String stableUniqueId, boolean removeRow) {
        if (!containsStub(stableUniqueId)) {
            return false;
        }

        if (hint != null && hint != LazyFeedRowModelList.TraverseHint.TOP) {
            // a bottom hint searches from the end of the list
            return this.removeLastMatch(stableUniqueId, removeRow);
        } else {
            return this.removeFirstMatch(stableUniqueId, removeRow);
        }
    }

    private synchronized boolean removeLastMatch(String stableUniqueId, boolean removeRow) {
        ListIterator<MomentModelStub> iterator = rows.listIterator(rows.size());
        while (iterator.hasPrevious()) {
            if (iterator.previous().getStableUniqueId().equals(stableUniqueId)) {
                iterator.remove();
                stubsById.remove(stableUniqueId);
                if (removeRow) {
                    rowCache.remove(stableUniqueId);
                    rowModelCache.remove(stableUniqueId);
                }
                return true;
            }
        }
        return false;
    }

    private synchronized boolean removeFirstMatch(String stableUniqueId, boolean removeRow) {
        Iterator<MomentModelStub> iterator = rows.listIterator();
        while (iterator.hasNext()) {
            if (iterator.next().getStableUniqueId().equals(stableUniqueId)) {
                iterator.remove();
                stubsById.remove(stableUniqueId);
                if (removeRow) {
                    rowCache.remove(stableUniqueId);
                    rowModelCache.remove(stableUniqueId);
                }
                return true;
            }
        }
        return false;
    }

    public synchronized void clear() {
        rowCache.evictAll();
        rowModelCache.evictAll();
        stubsById.clear();
        rows.clear();
    }

    public boolean containsStub(String stableUniqueId) {
        return stubsById.containsKey(stableUniqueId);
    }

    final FeedMomentRow getRowById(String stableUniqueId) {
        return rowCache.get(stableUniqueId);
    }

    public FeedMomentRow getRow(Moment moment) {
        return getRowById(moment.getStableUniqueId());
    }

    /**
     * Uses momentId as a rowCache key, and that cache is keyed by stable id. It returns the
     * position stored on the built row, not an index into rows, and an unbuilt or evicted row
     * gives -1.
     */
    public int getRowIndex(String momentId) {
        FeedMomentRow row = rowCache.get(momentId);
        return row != null ? row.getPosition() : -1;
    }

    public int size() {
        return rows.size();
    }

    /**
     * Removes only the first matching stub, together with its cached row, row model and index
     * entry.
     */
    public synchronized boolean removeByMomentId(String momentId) {
        Iterator<MomentModelStub> iterator = rows.listIterator();
        while (iterator.hasNext()) {
            MomentModelStub stub = iterator.next();
            if (MomentModelStub.equals(stub, momentId)) {
                iterator.remove();
                rowCache.remove(stub.getStableUniqueId());
                rowModelCache.remove(stub.getStableUniqueId());
                stubsById.remove(stub.getStableUniqueId());
                return true;
            }
        }

        return false;
    }

    public void reset() {
        lastPosition = 0;
        scheduleUpdate(defaultUpdate);
    }

    /**
     * Runs under the list lock, like the other removals.
     */
    public void removeAds() {
        synchronized (this) {
            Iterator<MomentModelStub> iterator = rows.listIterator();
            while (iterator.hasNext()) {
                MomentModelStub stub = iterator.next();
                // Every ad stub is removed, not just the first, along with its cached row and row
                // model.
                if (stub.isAd()) {
                    iterator.remove();
                    rowCache.remove(stub.getStableUniqueId());
                    rowModelCache.remove(stub.getStableUniqueId());
                    stubsById.remove(stub.getStableUniqueId());
                }
            }
        }
    }

    /**
     * Only rows currently built in rowCache are updated; row models and evicted rows keep their
     * old user objects. A moment's user is swapped only when its new-story flag differs, while a
     * comment's user is replaced whenever the id matches.
     */
    public void updateUser(User user) {
        if (user == null || rows == null)
            return;

        for (int i = 0; i < rows.size(); i++) {
            MomentModelStub stub = rows.get(i);
            FeedMomentRow row = rowCache.get(stub.getStableUniqueId());
            if (row == null || row.getMoment() == null)
                continue;

            if (row.getMoment().getUser() != null && row.getMoment().getUser().id.equals(user.id)) {
                if (row.getMoment().getUser().hasNewStory() != user.hasNewStory())
                    row.getMoment().user = user;
            }

            List<Comment> comments = row.getMoment().getRenderedComments();

            if (comments == null)
                continue;

            for (Comment comment : comments) {
                if (comment.userId.equals(user.id)) {
                    comment.user = user;
                }
            }
        }
    }

    /**
     * Caches the row only while its stub is still listed, so rows built for moments that were
     * removed meanwhile are dropped.
     */
    public void refreshRow(FeedMomentRow row) {
        String momentId = row.getStableUniqueId();
        if (containsStub(momentId)) {
            rowCache.put(momentId, row);
        }
    }

    /**
     * The task always joins pendingUpdates, but updateRunnable is submitted only when the flag is
     * clear. If submission is rejected, the flag is cleared so the next call tries again, and the
     * task stays queued.
     */
    public void scheduleUpdate(FeedRowTask refresh) {
        synchronized (pendingUpdates) {
            pendingUpdates.add(refresh);
            if (!updateScheduled) {
                updateScheduled = true;
                try {
                    updateExecutor.execute(updateRunnable);
                } catch (RejectedExecutionException e) {
                    Logger.error(e, "emergencyUpdateItemCache of position " + refresh.position + " failed");
                    updateScheduled = false;
                }
            }
        }
    }

    /**
     * Acts only on a position that is a multiple of prefetchStep and differs from the last one,
     * and queues a target 20 rows further in the scroll direction. With prefetchStep 16, moving
     * from 15 to 16 queues 36 and moving from 33 to 32 queues 12; lastPosition is updated on every
     * call.
     */
    public void onPositionChanged(int position) {
        if (position != lastPosition && position % prefetchStep == 0) {
            int modifiedPosition;
            if (position > lastPosition) {
                modifiedPosition = position + 20;
            } else {
                modifiedPosition = position - 20;
            }
            synchronized (pendingPositions) {
                pendingPositions.add(modifiedPosition);
                // Only the first position of a batch submits prefetchRunnable; while the flag is
                // set, later positions just join the list.
                if (!prefetchScheduled) {
                    prefetchScheduled = true;
                    try {
                        prefetchExecutor.execute(prefetchRunnable);
                    } catch (Exception e) {
                        Logger.error(e, "checkPrefetchPosition of position " + position + " failed");
                        prefetchScheduled = false;
                    }
                }
            }
        }
        lastPosition = position;
    }

    /**
     * The event bus calls this on the main thread. Only the stub's fields change, so its place in
     * rows is not re-sorted.
     */
    public void onEventMainThread(MomentUpdatedEvent event) {
        updateStub(event.getMoment());
    }

    protected void updateStub(Moment moment) {
        if (moment != null) {
            MomentModelStub stub = stubsById.get(moment.getStableUniqueId());
            if (stub != null) {
                stub.updateStub(moment.getStub());
            }
        }
    }

    @IgnoreProguard
    private int findGlitch() {
        //lets see if that was a glitch
        if (rows.size() < 1) {
            return -1;
        }
        MomentModelStub current = rows.get(0);
        MomentModelStub next;

        for (int i = 1; i < rows.size(); i++) {
            next = rows.get(i);
            if (comparator.compare(current, next) != -1) {
                return i;
            }
            current = next;
        }
        return -1;
    }

    @IgnoreProguard
    private int findPosition(String momentId) {
        if (rows.size() < 1) {
            return -1;
        }
        for (int i = 0; i < rows.size(); i++) {
            MomentModelStub mms = rows.get(i);
            if (momentId.equals(mms.getMomentId())) {
                return i;
            }
            if (momentId.equals(mms.getStableUniqueId())) {
                return i;
            }
        }
        return -1;
    }

    public void stop() {
        shutdownExecutors();
    }

    public void start() {
        startExecutors();
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones. The pending lists and flags are
     * reset under their locks, so scheduling submits again after start.
     */
    protected void shutdownExecutors() {
        updateExecutor.shutdownNow();
        prefetchExecutor.shutdownNow();
        synchronized (pendingUpdates) {
            pendingUpdates.clear();
            updateScheduled = false;
        }
        synchronized (pendingPositions) {
            pendingPositions.clear();
            prefetchScheduled = false;
        }
    }

    /**
     * An executor that is still live is kept; a null or shut-down one is replaced with a new
     * single-thread executor.
     */
    protected void startExecutors() {
        pendingUpdates.clear();
        pendingPositions.clear();
        if (updateExecutor == null || updateExecutor.isTerminated() || updateExecutor.isShutdown()) {
            updateExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();
        }
        if (prefetchExecutor == null || prefetchExecutor.isTerminated() || prefetchExecutor.isShutdown()) {
            prefetchExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Reads up to 20 entries, starting ten rows above lastPosition, so that LruCache marks them
     * most recently used. It then trims both caches to 20 entries, which keeps that window if
     * those rows were cached. lastPosition 50 touches 40 to 59, and trimToTop, which sets 0,
     * touches 0 to 19.
     */
    public void trimCache() {
        int trim = 0;
        int offset = lastPosition - 10;
        for (int i = Math.max(0, offset); trim < 20 && i < rows.size(); i++) {
            trim++;

            MomentModelStub stub = rows.get(i);
            getRowById(stub.getStableUniqueId());
            rowModelCache.get(stub.getStableUniqueId());
        }
        rowCache.trimToSize(20);
        rowModelCache.trimToSize(20);
    }

    /**
     * Reads the moments once and caches their view data before conversion. In Listener mode a row
     * model is stored only if its stub is still listed and none is cached yet, and an empty list
     * is returned. Otherwise the converted rows are cached through refreshRow and returned.
     */
    public List<? extends FeedMomentRow> loadRows(Collection<String> momentIds) {
        if (momentIds.size() == 0) {
            return Collections.emptyList();
        }
        List<Moment> moments = MomentModel.getInstance().getByIds(momentIds);
        for (Moment m : moments) {
            m.cacheViewData();
        }
        if (rowFactory == null && rowModelListener != null) {
            for (MomentRowModel rowModel : rowModelListener.convert(moments)) {
                if (containsStub(rowModel.getStableId()) && rowModelCache.get(rowModel.getStableId()) == null) {
                    rowModelCache.put(rowModel.getStableId(), rowModel);
                }
            }
            return Collections.emptyList();
        }
        List<? extends FeedMomentRow> feedItemCells = rowFactory.toFeedRows(moments);

        for (FeedMomentRow cell : feedItemCells) {
            refreshRow(cell);
        }
        return feedItemCells;
    }

    private static final Comparator<TimedItem> EQUAL = new Comparator<TimedItem>() {
        @Override
        public int compare(TimedItem x, TimedItem y) {
            return 0;
        }
    };

    private void logError(String message) {
    }

    /**
     * Builds the row models of loaded moments for a list of MomentRowModel rows.
     */
    public interface Listener {
        List<? extends MomentRowModel> convert(Collection<Moment> moments);
    }

    /**
     * A render request for one position; run() is posted to the main thread once the row model of
     * that position is built.
     */
    public abstract static class AsyncRenderer implements Runnable {
        public final int position;
        /**
         * The update executor sets this before posting the renderer, so run can read it on the
         * main thread.
         */
        MomentRowModel rowModel;

        public AsyncRenderer(int position) {
            this.position = position;
        }

        public MomentRowModel getRowModel() {
            return rowModel;
        }
    }

/**
 * TOP, or a null hint, scans from the start; BOTTOM scans from the end, except that insertion into
 * an empty list always uses the front scan.
 */
public enum TraverseHint {
        TOP,
        BOTTOM
    }
}
