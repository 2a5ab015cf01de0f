package com.path.common.util;

import android.database.AbstractCursor;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the rows of several cursors as one, ordered by a numeric column from the highest value
 * down (newest first for a date column); rows with equal values keep the order of the cursors
 * given. Columns are those of the first cursor and are read from each row's own cursor at the same
 * position (the callers line their projections up column by column, constants in the gaps).
 */
public class MergedCursor extends AbstractCursor {
    private final String sortColumn;
    private Cursor[] cursors;
    private final List<long[]> rows = new ArrayList<long[]>();
    private Cursor current;

    public MergedCursor(Cursor[] cursors, String sortColumn) {
        this.sortColumn = sortColumn;
        update(cursors);
    }

    /**
     * Takes new cursors, for example after the loaders delivered fresh data, and reorders.
     */
    public void update(Cursor... cursors) {
        this.cursors = cursors;
        rows.clear();
        // Each row is {cursor index, position in that cursor, sort value}.
        for (int c = 0; c < cursors.length; c++) {
            Cursor cursor = cursors[c];
            if (cursor == null) {
                continue;
            }
            int sortIndex = cursor.getColumnIndex(sortColumn);
            for (int position = 0; cursor.moveToPosition(position); position++) {
                long value = sortIndex < 0 || cursor.isNull(sortIndex) ? Long.MIN_VALUE : cursor.getLong(sortIndex);
                rows.add(new long[]{c, position, value});
            }
        }
        Collections.sort(rows, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return a[2] == b[2] ? 0 : (a[2] > b[2] ? -1 : 1);
            }
        });
        current = null;
        mPos = -1;
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        long[] row = rows.get(newPosition);
        current = cursors[(int) row[0]];
        return current.moveToPosition((int) row[1]);
    }

    private int column(int column) {
        return column;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public String[] getColumnNames() {
        for (Cursor cursor : cursors) {
            if (cursor != null) {
                return cursor.getColumnNames();
            }
        }
        return new String[0];
    }

    @Override
    public String getString(int column) {
        return current.getString(column(column));
    }

    @Override
    public short getShort(int column) {
        return current.getShort(column(column));
    }

    @Override
    public int getInt(int column) {
        return current.getInt(column(column));
    }

    @Override
    public long getLong(int column) {
        return current.getLong(column(column));
    }

    @Override
    public float getFloat(int column) {
        return current.getFloat(column(column));
    }

    @Override
    public double getDouble(int column) {
        return current.getDouble(column(column));
    }

    @Override
    public boolean isNull(int column) {
        return current.isNull(column(column));
    }
}
