/*
 * Shows the dashboard list of cards and opens the activity that matches a tapped card. onCreate
 * looks up R.id.cards after super.onCreate, which is where the base class sets the main_activity
 * layout. Taps arrive through onCardClicked with the adapter position, which indexes
 * R.array.activity_000_classes.
 */
package com.mivorio.dev771023.app932499;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * The dashboard: one card per screen of the app.
 */
public class MainActivity extends MivorioActivity implements CardViewListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);
        RecyclerView cards = (RecyclerView) findViewById(R.id.cards);
        cards.setLayoutManager(new LinearLayoutManager(this));
        cards.setAdapter(new AppListAdapter(this, this, null));
    }

    @Override
    public void onCardClicked(int position) {
        // The position is used directly as the array index, so the card order must match this
        // array. A position of -1 or one past the end throws ArrayIndexOutOfBoundsException.
        String className = getResources().getStringArray(R.array.activity_000_classes)[position];
        startActivity(new Intent().setClassName(this, className));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.main_activity);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The base class enables the Up arrow only when this is true, so the dashboard shows none.
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Dashboard";
    }
}
