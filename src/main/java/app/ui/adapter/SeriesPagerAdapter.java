/*
 * Pager adapter that turns a list of series categories into one tab per category. The constructor
 * copies each category's title and name into parallel arrays indexed by page position, so later
 * calls never read the category list. getItem creates a fresh SeriesFragment carrying that
 * position's identifier in its arguments. instantiateItem records the tag of the fragment placed
 * at each position.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanmetro.wireiptv2.view.fragment.SeriesFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.model.Category;
import app.categories.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeriesPagerAdapter extends FragmentPagerAdapter {

    public final int          count;
    public       String[]     titles;
    public       String[]     categoryIds;
    public       Map<Integer, String> fragmentTags = new HashMap<>();

    public SeriesPagerAdapter(Context context, FragmentManager fm, List<Category> seriesCategories) {
        super(fm);
        // The page count is fixed here; categories added to the list afterwards do not become
        // pages.
        this.count       = seriesCategories.size();
        this.titles      = new String[count];
        this.categoryIds = new String[count];
        for (int i = 0; i < count; i++) {
            String categoryTitle = seriesCategories.get(i).categoryTitle;
            // categoryName serves as the category's identifier, while categoryTitle is the visible
            // tab text.
            String categoryId    = seriesCategories.get(i).categoryName;
            this.titles[i]       = categoryTitle;
            this.categoryIds[i]  = categoryId;
        }
    }

    @Override
    public Fragment getItem(int position) {
        final String categoryId = categoryIds[position];
        Logger.log(3, true, SeriesFragment.TAG,
            "newInstance() categoryId=" + categoryId);
        Bundle bundle = new Bundle();
        bundle.putString("", categoryId);
        Fragment fragment = new SeriesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reuses a fragment already held by the FragmentManager or creates
        // one through getItem. Recording its tag lets the current fragment for a page be found
        // later.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            fragmentTags.put(position, tag);
        }
        return obj;
    }
}
