/*
 * Builds the three settings pages: general, EPG and parental control, at positions 0, 1 and 2. A
 * new fragment is created and logged each time getItem is called.
 */
package app.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.lanmetro.wireiptv2.view.fragment.EpgSettingsFragment;
import com.lanmetro.wireiptv2.view.fragment.GeneralSettingsFragment;
import com.lanmetro.wireiptv2.view.fragment.ParentalControlSettingsFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.categories.Logger;

public class SettingsPagerAdapter extends FragmentPagerAdapter {

    public SettingsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                Logger.log(3, true, GeneralSettingsFragment.TAG, "newInstance()");
                return new GeneralSettingsFragment();
            case 1:
                Logger.log(3, true, EpgSettingsFragment.TAG, "newInstance()");
                return new EpgSettingsFragment();
            case 2:
                Logger.log(3, true, ParentalControlSettingsFragment.TAG, "newInstance()");
                return new ParentalControlSettingsFragment();
        }
        // Any position outside 0 to 2 falls back to the general settings page, so getItem never
        // returns null.
        Logger.log(3, true, GeneralSettingsFragment.TAG, "newInstance()");
        return new GeneralSettingsFragment();
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem; any position past the switch would show the
        // general page again.
        return 3;
    }
}
