/*
 * Tests the photo grid and the image loading beneath it. waitFor, which the other test classes
 * import, polls a condition while idling the main looper so results of background loads reach
 * their views. The first test checks that the grid holds every thumbnail, that each one loads and
 * that a tap starts the viewer at that position. The second drives ImageCache and ImageLoadTask
 * directly to show that a load is dropped for a view that has moved on, and that a cached image
 * comes back at once.
 */
package com.mivorio.dev771023.app932499;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Gallery194946Test {
    /**
     * Asset folder of the gallery's photos.
     */
    static final String FOLDER = "Gallery194946/gallery_932499_771023_194946/";

    /** Runs the main looper until the condition holds, while background work finishes. */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        // Deadline of 10,000 ms of uptime; once it passes, the assertion fails with "timed out"
        // instead of looping forever.
        long end = SystemClock.uptimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", SystemClock.uptimeMillis() < end);
            try {
                // The sleep gives background threads time to finish; idling afterwards runs the
                // callbacks they posted to the main thread.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void gridShowsEveryThumbnailAndTapOpensViewerAtThatPosition() {
        Gallery194946 activity = Robolectric.setupActivity(Gallery194946.class);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        String[] thumbs = activity.getResources().getStringArray(R.array.Gallery194946_photo_index_files);
        assertEquals(thumbs.length, grid.getAdapter().getItemCount());
        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
        // Exactly one item decoration is expected on the grid.
        assertEquals(1, grid.getItemDecorationCount());
        for (int i = 0; i < thumbs.length; i++) {
            final ImageView thumbnail = (ImageView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.thumbnail);
            waitFor(() -> thumbnail.getDrawable() != null);
            // Each thumbnail ends with no tag once its image is in place.
            assertNull(thumbnail.getTag());
        }

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery194946_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail rather than pass as position 0.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void loadSkipsViewThatMovedOnAndCachedImageComesAtOnce() {
        ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
        String file = FOLDER + "photo3.jpg";
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag(file);
        // The file is not cached yet, so the first request returns null and starts the load.
        assertNull(cache.loadDrawable(file, new ImageLoadTask(view, file)));
        // The view is reused for another file before the load ends.
        view.setTag("other.jpg");
        // Calls return null until the decoded image is held in the cache.
        waitFor(() -> cache.loadDrawable(file, new ImageLoadTask(view, file)) != null);
        // The task found the view's tag no longer equal to its file, so it left the view without a
        // drawable and left its tag as it was.
        assertNull(view.getDrawable());
        assertEquals("other.jpg", view.getTag());

        BitmapDrawable cached = cache.loadDrawable(file, new ImageLoadTask(view, file));
        assertNotNull(cached);
        // A cache hit returns the very same drawable instance each time.
        assertSame(cached, cache.loadDrawable(file, new ImageLoadTask(view, file)));
    }
}
