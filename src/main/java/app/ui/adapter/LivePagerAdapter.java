/*
 * Supplies LiveFragment pages to a ViewPager, one per category, in list order. The constructor
 * copies titles and category names into parallel arrays. getItem builds a fragment whose
 * "category_id" argument is the name at that position, getPageTitle returns the matching title,
 * and instantiateItem remembers each fragment's tag by position.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanmetro.wireiptv2.view.fragment.LiveFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.categories.Logger;
import app.model.Category;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LivePagerAdapter extends FragmentPagerAdapter {

    public final int count;
    public String[] titles;
    public String[] categoryIds;

    /**
     * Filled only as pages are instantiated, so a position not yet shown has no entry.
     * FragmentPagerAdapter can reattach a cached fragment without calling getItem again, and its
     * tag is still recorded here.
     */
    public Map<Integer, String> tagsByPosition = new HashMap<Integer, String>();

    public LivePagerAdapter(Context ctx, FragmentManager fm, List<Category> cats) {
        super(fm);
        this.count = cats.size();
        titles = new String[count];
        categoryIds = new String[count];
        for (int i = 0; i < count; i++) {
            titles[i] = cats.get(i).categoryTitle;
            categoryIds[i] = cats.get(i).categoryName;
        }
    }

    @Override
    public Fragment getItem(int position) {
        String categoryId = categoryIds[position];

        Logger.log(Log.DEBUG, true, LiveFragment.TAG, "newInstance() categoryId=" + categoryId);

        Bundle args = new Bundle();
        args.putString("category_id", categoryId);
        Fragment fragment = new LiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object o = super.instantiateItem(container, position);
        if (o instanceof Fragment) {
            tagsByPosition.put(position, ((Fragment) o).getTag());
        }
        return o;
    }
}
