/*
 * Moves SettingsActivity's view pager to the page whose index equals the selected item's position.
 * Selecting item 1, for example, shows page 1. Unlike the category listeners, it neither checks a
 * list row nor hides any panel.
 */
package app.ui.listener;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lanmetro.wireiptv2.view.activity.SettingsActivity;

import app.categories.Logger;

public class SettingsItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final SettingsActivity activity;

    public SettingsItemSelectListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Logger.log(Log.DEBUG, true, SettingsActivity.TAG, "onItemSelected() position=" + position);

        // Relies on the selectable items and the pager pages having the same count and order.
        activity.mViewPager.setCurrentItem(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
