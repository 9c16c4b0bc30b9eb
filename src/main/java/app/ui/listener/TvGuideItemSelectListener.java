/*
 * Keeps TvGuideActivity's category list, view pager and category drawer in step. Selecting
 * category 5, for example, checks row 5, moves the pager to page 5 and hides the drawer. Unlike
 * the other category listeners, it hides the drawer without a null check, so categoryDrawerLayout
 * must be set before any selection arrives.
 */
package app.ui.listener;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lanmetro.wireiptv2.view.activity.TvGuideActivity;

import app.categories.Logger;

/**
 * Listener for TvGuideActivity category selection
 *
 */
public class TvGuideItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final TvGuideActivity activity;

    public TvGuideItemSelectListener(TvGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The pager is indexed by list position, so categories and pages must match one-to-one.
        Logger.log(Log.DEBUG, true, TvGuideActivity.TAG, "onItemSelected() position=" + position);

        // Mark that the category is selected.
        activity.categoryListView.setItemChecked(position, true);

        // Change the view pager.
        activity.mViewPager.setCurrentItem(position);

        // Close the category layout.
        activity.categoryDrawerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
