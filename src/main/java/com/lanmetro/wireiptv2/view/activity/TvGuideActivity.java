/*
 * Builds the live TV guide. onCreate gathers the live categories, adds an uncategorized entry and
 * an "all" entry, and drops password-locked categories before passing the list to an
 * EpgPagerAdapter. Categories come from LiveStreamDbHelper when isPanelV2 is set, and otherwise
 * from a raw query on IptvDatabase under its lock. Pages are browsed through tabs or, when the
 * layout hides the tab bar, through a sliding category list opened by a floating button, and
 * onBackPressed closes that list before leaving.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.stream.model.StreamType;
import app.model.Category;
import app.model.UserStatus;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.ui.listener.BottomBarActivity;
import app.ui.listener.TvGuideItemSelectListener;
import app.ui.adapter.CategoryListAdapter;
import app.ui.adapter.EpgPagerAdapter;
import app.categories.AppConfig;
import app.categories.Logger;

import java.util.ArrayList;

public class TvGuideActivity extends BottomBarActivity {
    public final static String TAG = TvGuideActivity.class.getSimpleName();
    /**
     * True when the layout hides the tab bar; the category drawer views and their adapter are set
     * up only in that case.
     */
    public boolean useDrawer;
    public LinearLayout categoryDrawerLayout;
    public EpgPagerAdapter pagerAdapter;
    public ListView categoryListView;
    public CategoryListAdapter categoryAdapter;
    public FloatingActionButton categoryDrawerButton;
    /**
     * Ids taken from password statuses whose status is 1; the list stays empty when no password
     * statuses exist.
     */
    public ArrayList<String> lockedCategoryIds = new ArrayList<>();
    
    @BindView(R.id.tablayout)
    public TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    public ViewPager mViewPager;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(3, true, TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // Must come before the getInstance calls below, which receive this field.
        context = this;
        setContentView(R.layout.activity_tv_guide);
        ButterKnife.bind(this);
        BottomAppBar bottomAppBar = (BottomAppBar) findViewById(R.id.bottom_app_bar);
        if (bottomAppBar != null) {
            setupBottomAppBar(bottomAppBar);
        }
        Logger.log(3, true, TAG, "initialize()");
        iptvDatabase = IptvDatabase.getInstance(context);
        liveStreamDbHelper = LiveStreamDbHelper.getInstance(context);
        ArrayList<Category> liveCategories = null;
        if (isPanelV2) {
            liveCategories = liveStreamDbHelper.getAllLiveCategories();
        }
        else {
            Logger.log(3, true, IptvDatabase.TAG, "getAllLiveCategories()");
            // Holding iptvDatabase.lock keeps this read from overlapping other code that
            // synchronizes on the same lock, and try-with-resources closes the database
            // afterwards.
            synchronized (iptvDatabase.lock) {
                try (SQLiteDatabase readableDatabase = iptvDatabase.getReadableDatabase()) {
                    // live categories that contain at least one stream
                    Cursor cursor = readableDatabase.rawQuery("SELECT * FROM iptv_live_category INNER JOIN iptv_live_streams ON iptv_live_category.categoryID_live = iptv_live_streams.categoryID GROUP BY iptv_live_streams.categoryID ORDER BY iptv_live_category.id_live",
                            null);
                    if (cursor != null) {
                        // With no rows, liveCategories stays null and is replaced by an empty list
                        // below.
                        if (cursor.moveToFirst()) {
                            liveCategories = new ArrayList<>();
                            do {
                                Category category = new Category();
                                // Columns are read by position from SELECT *, so this mapping
                                // relies on iptv_live_category's columns coming first in the join,
                                // in the order id, name, title, parent id.
                                category.id = Integer.parseInt(cursor.getString(0));
                                category.categoryName = cursor.getString(1);
                                category.categoryTitle = cursor.getString(2);
                                category.parentId = Integer.parseInt(cursor.getString(3));
                                liveCategories.add(category);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    // A database error is handled like an empty result.
                    liveCategories = null;
                }
            }
        }
        if (liveCategories == null){
            liveCategories = new ArrayList<>();
        }
        Category allCategory = new Category();
        // The "all" entry uses the name "0" and is added last in both branches below, after any
        // uncategorized entry, so it is always the final category.
        allCategory.categoryName = "0";
        allCategory.categoryTitle = getResources().getString(R.string.label_category_all);
        AppConfig.isRecordingEnabled();
        // Panel V2 lists never get the uncategorized entry; otherwise it is added only when some
        // live streams fall under "-2".
        if (!isPanelV2 && iptvDatabase.getUncategorizedStreamCount("-2", "live") > 0)
        {
            Category uncategorizedCategory = new Category();
            uncategorizedCategory.categoryName = "-2";
            uncategorizedCategory.categoryTitle = getResources().getString(R.string.label_category_uncategorized);
            liveCategories.add(liveCategories.size(), uncategorizedCategory);
        }
        ArrayList<Category> categories;
        // With no password statuses, nothing is filtered and liveCategories itself becomes the
        // result.
        if (iptvDatabase.getPasswordStatusCount() <= 0)
        {
            liveCategories.add(allCategory);
            categories = liveCategories;
        }
        else
        {
            Logger.log(3, true, TAG, "getPasswordLockedCategoryIds()");
            boolean isNamesEqual;
            ArrayList<String> passwordLockedCategoryIds = new ArrayList<>();
            ArrayList<UserStatus> userStatuses = iptvDatabase.getAllPasswordStatuses();
            if (userStatuses != null) {
                for (UserStatus userStatus : userStatuses) {
                    if (userStatus.status == 1) {
                        passwordLockedCategoryIds.add(userStatus.categoryId);
                    }
                }
            }
            lockedCategoryIds = passwordLockedCategoryIds;
            Logger.log(3, true, TAG, "getUnlockedCategories() liveCategories=" + liveCategories + ", idsLocked=" + passwordLockedCategoryIds);
            categories = new ArrayList<>();
            // Keeps each category whose categoryName matches none of the locked ids; the match is
            // against categoryName, not the numeric id. The uncategorized entry is dropped if "-2"
            // is locked, but the all entry is added afterwards and so is never dropped.
            for (Category category : liveCategories){
                isNamesEqual = false;
                for (String lockedName : passwordLockedCategoryIds){
                    if (category.categoryName.equals(lockedName)) {
                        isNamesEqual = true;
                        break;
                    }
                }
                if (!isNamesEqual) {
                    categories.add(category);
                }
            }
            categories.add(allCategory);
        }
        // Example: with live categories News and Sports and some uncategorized streams, the list
        // is News, Sports, Uncategorized, All; if Sports's name matches a locked id, it becomes
        // News, Uncategorized, All.
        pagerAdapter = new EpgPagerAdapter(this, getSupportFragmentManager(), categories);
        useDrawer = mTabLayout.getVisibility() == View.GONE;
        if (useDrawer)
        {
            categoryDrawerLayout = (LinearLayout) findViewById(R.id.layout_sliding_category_list);
            categoryListView = (ListView) findViewById(R.id.listview_sliding_categories);
            categoryDrawerButton = (FloatingActionButton) findViewById(R.id.button_drawer_list);
            // The drawer adapter gets the same categories list as the pager, so a clicked list
            // position is used directly as the page index.
            categoryAdapter = new CategoryListAdapter(this,
                    StreamType.LIVE,
                    categories,
                    isPanelV2,
                    iptvDatabase,
                    liveStreamDbHelper,
                    null,
                    favouritesDatabase,
                    null);
            mViewPager.setAdapter(pagerAdapter);
            categoryDrawerButton.setOnClickListener(v -> categoryDrawerLayout.setVisibility(categoryDrawerLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE));
            categoryListView.setAdapter(categoryAdapter);
            categoryListView.setOnItemSelectedListener(new TvGuideItemSelectListener(this));
            categoryListView.setOnItemClickListener((parent, view, position, id) -> {
                Logger.log(3, true, TAG, "onItemClick() position=" + position);
                categoryListView.setItemChecked(position, true);
                mViewPager.setCurrentItem(position);
                // Closes the drawer after each choice.
                categoryDrawerLayout.setVisibility(View.GONE);
            });
        }
        else
        {
            mViewPager.setAdapter(pagerAdapter);
            mTabLayout.setupWithViewPager(mViewPager, true);
        }
        // Opens on the first category.
        mViewPager.setCurrentItem(0);
        adView = (AdView) findViewById(R.id.adView);
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
    
    /**
     * Back first closes an open category drawer; in tab mode categoryDrawerLayout is null, so back
     * leaves at once.
     */
    @Override
    public void onBackPressed() {
        Logger.log(3, true, TAG, "onBackPressed()");
        if (categoryDrawerLayout != null && categoryDrawerLayout.getVisibility() == View.VISIBLE)
        {
            categoryDrawerLayout.setVisibility(View.GONE);
        }
        else
        {
            super.onBackPressed();
        }
    }
}
