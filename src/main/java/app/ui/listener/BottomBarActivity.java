/*
 * Wires a BottomAppBar to the app's main screens. Subclasses call setupBottomAppBar once the bar
 * is inflated. It installs two lambdas that start activities from this activity: the navigation
 * button always goes to the dashboard, and the overflow menu maps four item ids to account info,
 * settings, announcements or login. The three content targets share one flag pair; only logout
 * uses a flag pair that wipes the task.
 */
package app.ui.listener;

import android.content.Intent;
import android.util.Log;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.activity.AccountInformationActivity;
import com.lanmetro.wireiptv2.view.activity.AnnouncementActivity;
import com.lanmetro.wireiptv2.view.activity.DashboardActivity;
import com.lanmetro.wireiptv2.view.activity.LoginActivity;
import com.lanmetro.wireiptv2.view.activity.SettingsActivity;
import com.google.android.material.bottomappbar.BottomAppBar;

import app.categories.Logger;

public abstract class BottomBarActivity extends BaseActivity {
    public static final String TAG = BottomBarActivity.class.getSimpleName();
    public void setupBottomAppBar(BottomAppBar bottomAppBar) {
        Logger.log(Log.DEBUG, true, TAG, "setBottomAppBarListener()");
        // The home button listener.
        bottomAppBar.setNavigationOnClickListener(v -> {
            Logger.log(Log.DEBUG, true, TAG, "onClick() v=" + v);

            // Create intent for DashboardActivity.
            Intent intent = new Intent(this, DashboardActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing dashboard forward and drops the
            // activities above it, instead of stacking a second dashboard.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Bring the user to DashboardActivity.
            startActivity(intent);
        });

        // The overflow menu listener.
        bottomAppBar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();

            Logger.log(Log.DEBUG, true, TAG, "onMenuClick() id=" + id);

            Intent intent;
            int flags;

            switch (id) {
                case R.id.appbar_menu_account_info:
                    intent = new Intent(this, AccountInformationActivity.class);
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
                    break;
                case R.id.appbar_menu_settings:
                    intent = new Intent(this, SettingsActivity.class);
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
                    break;
                case R.id.appbar_menu_announcement:
                    intent = new Intent(this, AnnouncementActivity.class);
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
                    break;
                case R.id.appbar_menu_logout:
                    intent = new Intent(this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the whole back stack, so Back from the
                    // login screen cannot reach pages opened while signed in.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
                    break;
                default:
                    // Any other item id starts nothing and returns before the flags are applied.
                    return false;
            }

            // Open the activity.
            intent.setFlags(flags);
            startActivity(intent);

            return false;
        });
    }

}
