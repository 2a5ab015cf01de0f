/*
 * Keeps feed rows ordered by a comparator while indexing them by stable id, so a repeated row
 * updates in place instead of being inserted twice. New rows are placed by a linear scan from
 * either end of the list, chosen by a hint. Lookups by id or moment go through the map, and
 * removal keeps the list and the map in step. Nothing here is synchronized.
 */
package com.path.util;

import com.path.activities.feed.FeedAdapter3;
import com.path.activities.feed.MomentRowModel;
import com.path.server.path.model2.Moment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

//not thread safe
public class SortedFeedRowModelList {

    /**
     * Rows in display order; every row here also has an entry in rowsById under its stable id.
     */
    ArrayList<FeedAdapter3.RowModel> rows;
    HashMap<String, FeedAdapter3.RowModel> rowsById;

    private Comparator<FeedAdapter3.RowModel> comparator;

    public SortedFeedRowModelList(Comparator<FeedAdapter3.RowModel> comparator) {
        this.comparator = comparator;
        rows = new ArrayList<FeedAdapter3.RowModel>();
        rowsById = new HashMap<String, FeedAdapter3.RowModel>();
    }

    public boolean add(FeedAdapter3.RowModel rowModel, TraverseHint traverseHint) {
        boolean added = true;
        // A row whose stable id already exists is merged into the stored row, which keeps its
        // current position even if its sort key changed.
        FeedAdapter3.RowModel existingModel = findById(rowModel.getStableId());
        if (existingModel != null) {
            existingModel.updateFrom(rowModel);
            added = false;
        } else {
            // An empty list always takes the top scan, which simply appends.
            if (traverseHint == null || traverseHint == TraverseHint.TOP || rows.isEmpty()) {
                insertFromTop(rowModel);
            } else {
                insertFromBottom(rowModel);
            }
        }
        return added;
    }

    /**
     * Walks backward to the last row the new one sorts after and inserts just past it. For rows
     * [A, C] and a new B, compare(B, C) is not 1 but compare(B, A) is, so next() steps past A and
     * B lands between them. If no row matches, the iterator ends at index 0 and the row goes
     * first.
     */
    private void insertFromBottom(FeedAdapter3.RowModel rowModel) {
        ListIterator<FeedAdapter3.RowModel> iterator = rows.listIterator(rows.size());
        while (iterator.hasPrevious()) {
            FeedAdapter3.RowModel existingRow = iterator.previous();
            // Only a result of exactly 1 stops the scan.
            if (comparator.compare(rowModel, existingRow) == 1) {
                iterator.next();
                break;
            }
        }
        iterator.add(rowModel);
        rowsById.put(rowModel.getStableId(), rowModel);
    }

    /**
     * Walks forward to the first row the new one sorts before and inserts ahead of it; previous()
     * moves back so add places it before that row. If no row matches, it is appended.
     */
    private void insertFromTop(FeedAdapter3.RowModel rowModel) {
        ListIterator<FeedAdapter3.RowModel> iterator = rows.listIterator();
        while (iterator.hasNext()) {
            FeedAdapter3.RowModel existingRow = iterator.next();
            // Only a result of exactly -1 stops the scan.
            if (comparator.compare(rowModel, existingRow) == -1) {
                iterator.previous();
                break;
            }
        }
        iterator.add(rowModel);
        rowsById.put(rowModel.getStableId(), rowModel);
    }

    public FeedAdapter3.RowModel getRow(int position) {
        return rows.get(position);
    }

    public void clear() {
        rowsById.clear();
        rows.clear();
    }

    private FeedAdapter3.RowModel findById(String id) {
        return rowsById.get(id);
    }

    public FeedAdapter3.RowModel findByMoment(Moment moment) {
        return findById(moment.getStableUniqueId());
    }

    public int indexOf(String id) {
        FeedAdapter3.RowModel momentRowModel = rowsById.get(id);
        // Returns the position stored on the row itself, not its index in this list; -1 when the
        // id is unknown.
        return momentRowModel != null ? momentRowModel.getPosition() : -1;
    }

    public int size() {
        return rows.size();
    }

    public boolean removeMoment(String momentId) {
        // Linear scan that removes only the first moment row matching the id; the map entry is
        // removed by the row's stable id, which is not necessarily the moment id.
        Iterator<FeedAdapter3.RowModel> iterator = rows.listIterator();
        while (iterator.hasNext()) {
            FeedAdapter3.RowModel rowModel = iterator.next();
            if (rowModel instanceof MomentRowModel && Moment.equals((((MomentRowModel) rowModel).getMoment()), momentId)) {
                iterator.remove();
                rowsById.remove(rowModel.getStableId());
                return true;
            }
        }
        return false;
    }

    /**
     * Rows already in the list are not re-sorted; the new order applies only to later inserts.
     */
    public void setComparator(Comparator<FeedAdapter3.RowModel> comparator) {
        this.comparator = comparator;
    }

    public static enum TraverseHint {
        TOP, BOTTOM
    }
}
