package com.vellaro.library.database;

import android.database.Cursor;

import java.util.HashMap;

/**
 * Caches column indexes by name while rows of one cursor are read.
 */
public final class ColumnIndexCache {
    /// Cursor the cached indexes belong to
    private Cursor _cursor;

    /// Column name to index
    private final HashMap<String, Integer> _indexes = new HashMap<String, Integer>();

    /**
     * Returns a column's index.
     *
     * @param cursor Cursor
     * @param name   Column name
     * @return Column index, or -1 when there is no such column
     */
    public synchronized int get(final Cursor cursor, final String name) {
        // another cursor may order its columns differently
        if (cursor != _cursor) {
            _cursor = cursor;
            _indexes.clear();
        }

        Integer index = _indexes.get(name);
        if (null == index) {
            index = cursor.getColumnIndex(name);
            _indexes.put(name, index);
        }

        return index;
    }
}
