package com.mivorio.dev771023.app932499;

import android.database.Cursor;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.support.v7.util.DiffUtil;

/**
 * RecyclerView Adapter that is based on {@link Cursor}. Cursor changes are dispatched
 * as item-level updates.
 */
public abstract class CursorRecyclerAdapter<T extends CardItem> extends CardAdapter<T> {
    protected boolean dataValid;
    protected Cursor cursor;
    protected int idColumnIndex;

    /**
     * Changes a cursor that is used for filling data in this adapter.
     */
    public final Cursor swapCursor(Cursor newCursor) {
        // The same cursor, including null replacing null, changes nothing and returns null rather
        // than the current cursor.
        if (newCursor == cursor)
            return null;

        Cursor oldCursor = cursor;
        cursor = newCursor;
        if (newCursor != null) {
            // Throws if the new cursor has no _ID column. The field is already reassigned by then.
            idColumnIndex = newCursor.getColumnIndexOrThrow(BaseColumns._ID);
            dataValid = true;
            if (oldCursor != null) {
                int oldIdColumnIndex = oldCursor.getColumnIndexOrThrow(BaseColumns._ID);
                // Diffing old against new ids turns a cursor swap into item-level insert, remove
                // and move events.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                        new CursorDiffCallback(oldCursor, newCursor, oldIdColumnIndex, idColumnIndex));
                // Keep the layout state while the changes are dispatched
                Parcelable layoutState = recyclerView.getLayoutManager().onSaveInstanceState();
                diffResult.dispatchUpdatesTo(this);
                recyclerView.getLayoutManager().onRestoreInstanceState(layoutState);
            } else {
                // notify the observers about the new cursor
                notifyItemRangeInserted(0, newCursor.getCount());
            }
        } else {
            // -1 marks that there is no id column without a cursor.
            idColumnIndex = -1;
            dataValid = false;
            // notify the observers about the lack of a data set
            notifyItemRangeRemoved(0, oldCursor.getCount());
        }
        // The old cursor is handed back open; closing it is up to the caller.
        return oldCursor;
    }

    @Override
    public int getItemCount() {
        // Reports zero items whenever there is no valid cursor.
        return dataValid && cursor != null ? cursor.getCount() : 0;
    }

    protected CursorRecyclerAdapter() {
        // Passes null for both the binder and the filter attribute.
        super(null, null);
    }
}
