/*
 * Maps VOD categories to pager tabs, one VodFragment per category. Each page gets both the
 * category's identifier and its display title. The constructor copies titles into categoryNames
 * and names into categoryIds, both indexed by position. instantiateItem keeps each position's
 * fragment tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanmetro.wireiptv2.view.fragment.VodFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.model.Category;
import app.categories.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodPagerAdapter extends FragmentPagerAdapter {

    public final int        count;
    /**
     * Holds each category's categoryTitle, and these strings also serve as the tab titles.
     */
    public String[]  categoryNames;
    public String[]  categoryIds;

    public Map<Integer, String> fragmentTags = new HashMap<>();

    public VodPagerAdapter(Context context, FragmentManager fm, List<Category> vodCategories) {
        super(fm);
        this.count          = vodCategories.size();
        this.categoryNames  = new String[count];
        this.categoryIds    = new String[count];
        for (int i = 0; i < count; i++) {
            categoryNames[i] = vodCategories.get(i).categoryTitle;
            categoryIds[i]   = vodCategories.get(i).categoryName;
        }
    }

    @Override
    public Fragment getItem(int position) {
        final String categoryId     = categoryIds[position];
        final String categoryName   = categoryNames[position];
        Logger.log(3, true, VodFragment.TAG,
            "newInstance() categoryId=" + categoryId + ", vodCategoriesName=" + categoryName);
        Bundle bundle = new Bundle();
        bundle.putString("category_id",   categoryId);
        // Example: a category with title "Movies" and name "12" gives a page whose bundle has
        // category_id "12" and category_name "Movies".
        bundle.putString("category_name", categoryName);
        Fragment fragment = new VodFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryNames[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Fragments reused from the FragmentManager also come back through here, so fragmentTags
        // follows the fragment currently tied to each position.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            fragmentTags.put(position, tag);
        }
        return obj;
    }
}
