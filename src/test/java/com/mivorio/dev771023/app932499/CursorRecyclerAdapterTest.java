/*
 * Checks, under Robolectric, three things: that CursorRecyclerAdapter turns cursor swaps into item
 * events, that it rejects a cursor without an _ID column, and that the dashboard list lets go of
 * its adapter when detached. setUp attaches the adapter to a RecyclerView and registers an
 * observer that replays insert, remove and move events onto the shown list. Each test then
 * compares that list with the expected ids.
 */
package com.mivorio.dev771023.app932499;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CursorRecyclerAdapterTest {

    /** A card list backed by a cursor, as a caller writes one. */
    static class RowAdapter extends CursorRecyclerAdapter<CardItem> {
        @Override
        public CardItem createItem(Context context, int position, int viewType) {
            // No view is bound in these tests, so no item is built.
            return null;
        }
    }

    RowAdapter adapter = new RowAdapter();
    /** The ids the adapter's observers see, kept up to date from its item events; 0 is a new row. */
    List<Long> shown = new ArrayList<>();

    /**
     * Builds a cursor with _id and name columns, one row per id, in the order given.
     */
    static Cursor rows(long... ids) {
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, "name"});
        for (long id : ids) {
            cursor.addRow(new Object[]{id, "row " + id});
        }
        return cursor;
    }

    @Before
    public void setUp() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                for (int i = 0; i < count; i++) {
                    // Inserted rows are recorded as 0 because an event carries positions, not ids.
                    shown.add(start, 0L);
                }
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                shown.subList(start, start + count).clear();
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                // Replays a move of one item from index from to index to.
                shown.add(to, shown.remove(from));
            }
        });
    }

    @Test
    public void swapCursorTurnsChangesIntoItemEvents() {
        Cursor first = rows(1, 2, 3, 4);
        assertNull(adapter.swapCursor(first));
        assertEquals(Arrays.asList(0L, 0L, 0L, 0L), shown);
        // The inserted zeros are replaced by the real ids, so the next swap's moves and removals
        // can be checked id by id.
        shown = new ArrayList<>(Arrays.asList(1L, 2L, 3L, 4L));

        Cursor second = rows(4, 1, 5, 3);
        assertSame(first, adapter.swapCursor(second));
        // swapCursor hands the old cursor back without closing it, so closing it is up to the
        // caller.
        assertFalse(first.isClosed());
        // One event sequence that gives this result: removing 2 leaves [1,3,4], moving 4 to the
        // front gives [4,1,3], and inserting 5 at index 2 gives [4,1,0,3].
        assertEquals(Arrays.asList(4L, 1L, 0L, 3L), shown);
        assertEquals(4, adapter.getItemCount());

        // Swapping in the cursor already held returns null and leaves the four entries as they
        // were.
        assertNull(adapter.swapCursor(second));
        assertEquals(4, shown.size());

        // Swapping to null returns the old cursor and removes every row.
        assertSame(second, adapter.swapCursor(null));
        assertEquals(0, shown.size());
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void cursorWithoutIdColumnThrows() {
        try {
            // A cursor without an _id column must be refused with IllegalArgumentException.
            adapter.swapCursor(new MatrixCursor(new String[]{"name"}));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void dashboardListDropsAdapterWhenDetachedAndGlideTakesAppOptions() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Reads Glide's private decodeFormat field by reflection to check that the app's Glide
        // options set ARGB_8888.
        Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(Glide.get(activity)));

        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.cards);
        ((ViewGroup) cards.getParent()).removeView(cards);
        assertNull(cards.getAdapter());
    }
}
