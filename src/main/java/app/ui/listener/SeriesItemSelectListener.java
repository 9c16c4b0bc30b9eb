/*
 * Keeps SeriesActivity's category list, view pager and sliding category panel in step. Choosing
 * category 2, for example, checks row 2, moves the pager to page 2 and hides the panel.
 */
package app.ui.listener;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lanmetro.wireiptv2.view.activity.SeriesActivity;

import app.categories.Logger;

public class SeriesItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final SeriesActivity activity;

    public SeriesItemSelectListener(SeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Logger.log(Log.DEBUG, true, SeriesActivity.LOG_TAG, "onItemSelected() position=" + position);

        // Checking the row keeps the highlighted category aligned with the page shown.
        activity.mCategoryListView.setItemChecked(position, true);

        // The position maps one-to-one to a pager page, so categories and pages must share one
        // order.
        activity.mViewPager.setCurrentItem(position);

        // Hide the category layout if present.
        if (activity.slidingCategoryLayout != null) {
            // Skipped when the activity has no sliding panel, leaving only the list and pager
            // changes.
            activity.slidingCategoryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
