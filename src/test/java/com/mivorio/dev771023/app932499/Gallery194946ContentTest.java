/*
 * Tests the photo viewer screen. open starts it with an index_position extra and returns the
 * controller so that a test can recreate the activity, and page asks the pager adapter for the
 * fragment at a position and returns that fragment's view. The tests cover the starting position,
 * what a page shows, the photo's context menu and the caption toggle across recreation.
 * WallpaperAndShareTest reuses open and page.
 */
package com.mivorio.dev771023.app932499;

import static com.mivorio.dev771023.app932499.Gallery194946Test.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class Gallery194946ContentTest {

    static ActivityController<Gallery194946_Content> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery194946_Content.class)
                .putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery194946_Content.class, intent).setup();
    }

    static View page(Gallery194946_Content activity, int position) {
        // instantiateItem hands back the fragment for that position; its view exists only for
        // pages the pager has created, which with ViewPager's default of one page either side
        // means the current page and its neighbours.
        Fragment fragment = (Fragment) activity.pagerAdapter.instantiateItem(activity.viewPager, position);
        return fragment.getView();
    }

    @Test
    public void viewerOpensAtPositionWithPhotoTitleCaptionAndContextMenu() {
        Gallery194946_Content activity = open(2).get();
        assertEquals(2, activity.viewPager.getCurrentItem());
        View page = page(activity, 2);
        // The title comes from the app's photo data, and the caption must equal entry 2 of the
        // captions array, matching the position opened.
        assertEquals("Blue", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.Gallery194946_photo_captions)[2],
                ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        final ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The photo is decoded in the background, so the test waits until a drawable is set.
        waitFor(() -> photo.getDrawable() != null);

        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        photo.createContextMenu(menu);
        // Two items in a fixed order, wallpaper then share; WallpaperAndShareTest picks them by
        // these indexes.
        assertEquals(2, menu.size());
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle().toString());
        assertEquals(activity.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle().toString());
    }

    @Test
    public void viewerWithoutPositionStartsAtFirstPhoto() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery194946_Content.class);
        // Without the extra, the viewer starts at position 0.
        assertEquals(0, Robolectric.buildActivity(Gallery194946_Content.class, intent).setup().get().viewPager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnHeldPagesAndSurviveRecreation() {
        ActivityController<Gallery194946_Content> controller = open(1);
        Gallery194946_Content activity = controller.get();
        // Opened at 1, so pages 0, 1 and 2 are held, and one toggle hides the caption on all
        // three.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        for (int i = 0; i <= 2; i++) {
            assertEquals(View.GONE, page(activity, i).findViewById(R.id.photo_caption).getVisibility());
        }

        // recreate() destroys and rebuilds the activity; the position and the hidden-caption state
        // must both come back.
        activity = controller.recreate().get();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.photo_caption).getVisibility());
        // A second toggle on the rebuilt activity shows the caption again.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.photo_caption).getVisibility());
    }
}
