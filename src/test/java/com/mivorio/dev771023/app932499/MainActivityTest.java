/*
 * Checks that the dashboard shows one card per entry of its titles array. The card at index i
 * shows entry i of the parallel title, subtitle and description arrays, and tapping it starts the
 * activity class named at that index in the classes array.
 */
package com.mivorio.dev771023.app932499;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void dashboardShowsOneCardPerScreenAndOpensItsClass() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.cards);
        // Measuring and laying the list out at 1080 by 2000 makes it bind view holders;
        // findViewHolderForAdapterPosition gives null for any card that does not fit in that area.
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 2000);
        String[] titles = activity.getResources().getStringArray(R.array.activity_000_titles);
        String[] subtitles = activity.getResources().getStringArray(R.array.activity_000_subtitles);
        String[] descriptions = activity.getResources().getStringArray(R.array.activity_000_descriptions);
        String[] classes = activity.getResources().getStringArray(R.array.activity_000_classes);
        // The card count is taken from the titles array, so the other arrays must be at least that
        // long.
        assertEquals(titles.length, cards.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(i);
            assertEquals(titles[i], ((TextView) holder.itemView.findViewById(R.id.card_title)).getText().toString());
            assertEquals(subtitles[i], ((TextView) holder.itemView.findViewById(R.id.card_subtitle)).getText().toString());
            assertEquals(descriptions[i], ((TextView) holder.itemView.findViewById(R.id.card_description)).getText().toString());
            holder.itemView.performClick();
            // Each click's intent is taken right away, so every card is checked against its own
            // class.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(classes[i], started.getComponent().getClassName());
        }
    }
}
