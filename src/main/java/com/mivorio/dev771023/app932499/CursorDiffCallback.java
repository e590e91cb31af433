/*
 * Copies the row ids of an old and a new cursor into arrays so DiffUtil can compare the two lists
 * by position. Rows match, and count as unchanged, only when their ids are equal.
 */
package com.mivorio.dev771023.app932499;

import android.database.Cursor;
import android.support.v7.util.DiffUtil;

public final class CursorDiffCallback extends DiffUtil.Callback {
    private final long[] oldIds;
    private final long[] newIds;

    public CursorDiffCallback(Cursor oldCursor, Cursor newCursor, int oldIdIndex, int newIdIndex) {
        oldIds = new long[oldCursor.getCount()];
        newIds = new long[newCursor.getCount()];

        // Each loop walks its cursor from the first row and leaves it positioned after the last;
        // an empty cursor leaves its array empty.
        oldCursor.moveToFirst();
        for (int i = 0; !oldCursor.isAfterLast(); ++i) {
            oldIds[i] = oldCursor.getLong(oldIdIndex);
            oldCursor.moveToNext();
        }

        newCursor.moveToFirst();
        for (int i = 0; !newCursor.isAfterLast(); ++i) {
            newIds[i] = newCursor.getLong(newIdIndex);
            newCursor.moveToNext();
        }
    }

    @Override
    public int getOldListSize() {
        return oldIds != null ? oldIds.length : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return LongUtils.areEqual(newIds[newItemPosition], oldIds[oldItemPosition]);
    }

    @Override
    public int getNewListSize() {
        return newIds != null ? newIds.length : 0;
    }

    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        // This is the same test as areItemsTheSame, so a matched row is never reported as changed.
        return LongUtils.areEqual(newIds[newItemPosition], oldIds[oldItemPosition]);
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Optional method
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
