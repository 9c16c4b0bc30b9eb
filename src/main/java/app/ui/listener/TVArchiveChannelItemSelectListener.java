/*
 * Keeps TVArchiveChannelActivity's date list, view pager and date drawer in step. Picking date
 * entry 4, for example, checks row 4, shows page 4 and hides the drawer.
 */
package app.ui.listener;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lanmetro.wireiptv2.view.activity.TVArchiveChannelActivity;

import app.categories.Logger;

/**
 * Listener for TVArchiveChannelActivity date selections
 *
 */
public class TVArchiveChannelItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final TVArchiveChannelActivity activity;

    public TVArchiveChannelItemSelectListener(TVArchiveChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Logger.log(Log.DEBUG, true, TVArchiveChannelActivity.TAG, "onItemSelected() position=" + position);

        // Checking the row keeps the highlighted date aligned with the page shown.
        activity.mDateListView.setItemChecked(position, true);

        // Page index equals list position, so the pager must hold exactly one page per date, in
        // list order.
        activity.mViewPager.setCurrentItem(position);

        // Hide the date layout if present.
        if (activity.dateDrawerLayout != null) {
            // Runs only when the activity has a date drawer; without one, only the list and pager
            // change.
            activity.dateDrawerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
