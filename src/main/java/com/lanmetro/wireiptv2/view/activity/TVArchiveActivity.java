/*
 * Shows live categories in a list beside a ViewPager with one page per category, for browsing
 * archived TV. The list adapter and the pager adapter share the categories list, so a list
 * position is also a page index. Sort buttons store the chosen order in sort_tv_archive and
 * broadcast a refresh. Long-pressing a category locks it, or asks for a password to unlock it,
 * keeping lock state in IptvDatabase and broadcasting a refresh. When the layout hides the fixed
 * category list, a sliding list opened by a floating button takes its place.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetro.wireiptv2.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.model.Account;
import app.model.Category;
import app.model.UserStatus;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.categories.AppConfig;
import app.categories.ContentLoader;
import app.categories.DialogHelper;
import app.categories.Logger;
import app.categories.CommonUtils;
import app.stream.model.StreamType;
import app.ui.listener.TVArchiveItemSelectListener;
import app.ui.listener.BottomBarActivity;
import app.ui.adapter.CategoryListAdapter;
import app.ui.adapter.TvArchivePagerAdapter;
import app.categories.MessageFormatter;

import java.util.ArrayList;

public class TVArchiveActivity extends BottomBarActivity {
    public static final String TAG = TVArchiveActivity.class.getSimpleName();
    @BindView(R.id.layout_list_category)
    public LinearLayout mCategoryListLayout;
    @BindView(R.id.listview_categories)
    public ListView mCategoryListView;
    @BindView(R.id.viewpager)
    public ViewPager mViewPager;
    public CategoryListAdapter categoryAdapter;
    public FloatingActionButton drawerListButton;
    /**
     * True when the layout hides the fixed category list; the adapter and listeners then go on the
     * sliding list instead.
     */
    public boolean isSlidingMode;
    /**
     * Set only in sliding mode and null otherwise, which the click and back handlers check before
     * touching it.
     */
    public LinearLayout slidingCategoryLayout;
    /**
     * Shared by the pager adapter, the category adapter and the long-click handler, which indexes
     * it by list position.
     */
    public ArrayList<Category> categories;
    public TvArchivePagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(3, true, TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_tv_archive);
        // Binding fills the @BindView fields, so it must follow setContentView and come before any
        // use of mCategoryListLayout, mCategoryListView or mViewPager.
        ButterKnife.bind(this);
        BottomAppBar bar = findViewById(R.id.bottom_app_bar);
        // The bottom bar is optional in the layout and is set up only when present.
        if (bar != null) {
            setupBottomAppBar(bar);
        }
        Logger.log(3, true, TAG, "initialize()");
        iptvDatabase = IptvDatabase.getInstance(this);
        favouritesDatabase = FavouritesDatabase.getInstance(this);
        // liveStreamDbHelper is assigned only on panel v2. Elsewhere it keeps whatever value it already
        // had when passed to the loaders below.
        if (isPanelV2) {
            liveStreamDbHelper = LiveStreamDbHelper.getInstance(this);
        }

        // Categories are loaded for StreamType.LIVE, while the list adapter below renders the same
        // list as StreamType.ARCHIVE.
        categories = ContentLoader.getAvailableCategories(this, StreamType.LIVE, iptvDatabase, liveStreamDbHelper, null,
                null, false);

        // Pages are built from the same list, which keeps page indexes aligned with list
        // positions.
        pagerAdapter = new TvArchivePagerAdapter(this, getSupportFragmentManager(), categories);
        mViewPager.setAdapter(pagerAdapter);

        categoryAdapter = new CategoryListAdapter(this, StreamType.ARCHIVE, categories, isPanelV2, iptvDatabase,
                liveStreamDbHelper, null, favouritesDatabase, null);
        // A hidden fixed category list means the sliding list is used instead
        isSlidingMode = mCategoryListLayout.getVisibility() == View.GONE;
        if (isSlidingMode) {
            // The sliding list view replaces the bound one in mCategoryListView, so the adapter
            // and listeners below attach to the sliding list and the fixed one gets none.
            slidingCategoryLayout = findViewById(R.id.layout_sliding_category_list);
            mCategoryListView = findViewById(R.id.listview_sliding_categories);
            drawerListButton = findViewById(R.id.button_drawer_list);
            drawerListButton.setOnClickListener(view -> {
                // Toggle view
                slidingCategoryLayout.setVisibility(slidingCategoryLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            });
        }
        mCategoryListView.setAdapter(categoryAdapter);
        mCategoryListView.setOnItemSelectedListener(new TVArchiveItemSelectListener(this));
        // A tap checks the row, shows the matching page and closes the sliding list if there is
        // one. Example: tapping position 3 selects pager page 3.
        mCategoryListView.setOnItemClickListener((adapterView, view, position, l) -> {
            MessageFormatter.logWithNumber("onItemClick() position=", position, 3, true, TAG);
            mCategoryListView.setItemChecked(position, true);
            mViewPager.setCurrentItem(position);
            if (slidingCategoryLayout != null) {
                // Toggle view
                slidingCategoryLayout.setVisibility(View.GONE);
            }
        });
        mCategoryListView.setOnItemLongClickListener(this::onCategoryLongClick);

        // The ad loads only when the layout includes an adView.
        adView = findViewById(R.id.adView);
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.log(3, true, TAG, "onBackPressed()");
        // An open sliding list is closed first and consumes the back press; only otherwise is back
        // handled as usual.
        if (slidingCategoryLayout != null && slidingCategoryLayout.getVisibility() == View.VISIBLE) {
            // Toggle view
            slidingCategoryLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        Logger.log(3, true, TAG, "onResume()");
        super.onResume();
    }

    @OnClick({R.id.imageview_no_sort, R.id.imageview_sort_last_add, R.id.imageview_sort_a_to_z, R.id.imageview_sort_z_to_a})
    public void onViewClicked(View view) {
        Logger.log(3, true, TAG, "onViewClicked() view=" + view);
        Intent intent = null;
        switch (view.getId()) {
            case R.id.imageview_no_sort:
                sharedPreferencesEditor.putString("sort_tv_archive", "0");
                sharedPreferencesEditor.commit();
                intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
                break;
            case R.id.imageview_sort_last_add:
                sharedPreferencesEditor.putString("sort_tv_archive", "1");
                sharedPreferencesEditor.commit();
                intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
                break;
            case R.id.imageview_sort_a_to_z:
                sharedPreferencesEditor.putString("sort_tv_archive", "2");
                sharedPreferencesEditor.commit();
                intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
                break;
            case R.id.imageview_sort_z_to_a:
                sharedPreferencesEditor.putString("sort_tv_archive", "3");
                sharedPreferencesEditor.commit();
                intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
                break;
        }
        // Any other view leaves intent null, and nothing is broadcast.
        if (intent == null) return;
        context.sendBroadcast(intent);
    }

    /**
     * Positions 0 and 1 return false, leaving the press unconsumed. Any other position returns
     * true after one of three actions: unlock a user-locked category, unlock an adult-flagged one,
     * or offer to lock an unlocked one, first asking for a password when none is stored.
     */
    public boolean onCategoryLongClick(AdapterView<?> adapterView, View view, int categorySerialNum, long l) {
        MessageFormatter.logWithNumber("onItemLongClick() position=", categorySerialNum, 3, true, TAG);
        boolean isFixed = false;
        //Note: Hardcoded index value.
        if (categorySerialNum == 0 || categorySerialNum == 1) {
            isFixed = true;
        }
        if (!isFixed) {
            AppConfig.getApiSubdomain();
            // The category name, not an id, is the key stored with every lock status this class
            // reads and writes.
            String categoryId = categories.get(categorySerialNum).categoryName;
            UserStatus us = iptvDatabase.getPasswordStatus("wireiptv2", categoryId);
            UserStatus adult_status = iptvDatabase.getPasswordStatus("adult", categoryId);
            // The user lock is checked first, so a category flagged both ways takes this branch.
            if (us != null && us.status == 1) {
                Account userPwd = iptvDatabase.getPassword("wireiptv2");
                // A match with unlock true sets the status to 0 and hides the row's lock icon; a
                // match with unlock false keeps the stored lock but still broadcasts
                // intent_unlocked true.
                DialogHelper.showUnlockDialog(context, userPwd.userPassword, true, (matched, unlock) -> {
                    Logger.log(3, true, TAG, "onPasswordChecked() matched=" + matched + ", unlock=" + unlock);
                    if (matched) {
                        if (unlock) {
                            ImageView imageViewLock = view.findViewById(R.id.imageview_lock);
                            imageViewLock.setVisibility(View.INVISIBLE);
                            iptvDatabase.updatePasswordStatus("wireiptv2", categoryId, 0);
                        }
                        Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
                        intent.putExtra("intent_unlocked", true);
                        context.sendBroadcast(intent);
                    } else {
                        DialogHelper.showWarningDialog(context, getString(R.string.msg_error_password_mismatch), null);
                    }
                });
            } else if (adult_status != null && adult_status.status == 1) {
                // Adult-flagged categories are checked against the stored parental password and
                // never get their status cleared here.
                Account parentalPwd = iptvDatabase.getPassword("wireiptv2");
                DialogHelper.showUnlockDialog(context, parentalPwd != null ? parentalPwd.userPassword : null, false, (matched, unlock) -> {
                    Logger.log(3, true, TAG, "onPasswordChecked() matched=" + matched + ", unlock=" + unlock);
                    if (matched) {
                        Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
                        intent.putExtra("intent_unlocked", true);
                        context.sendBroadcast(intent);
                    } else {
                        DialogHelper.showWarningDialog(context, getString(R.string.msg_error_password_mismatch), null);
                    }
                });
            } else {
                // With no stored password the user must first set one, which
                // lockCategoryWithPassword saves together with the lock; otherwise the user only
                // confirms and lockCategory adds the lock.
                Account pwd = iptvDatabase.getPassword("wireiptv2");
                if (pwd == null) {
                    DialogHelper.showActionDialog(context, R.string.msg_error_no_parental_control_password, () -> DialogHelper.showSetPasswordDialog(context, (matched, userPassword) -> lockCategoryWithPassword("wireiptv2", categoryId, view, matched, userPassword)));
                } else {
                    DialogHelper.showActionDialog(context, R.string.msg_lock_category, () -> lockCategory(categoryId, "wireiptv2", view));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Stores a status row with status 1 for the category, shows the lock icon on the long-pressed
     * row, and broadcasts a refresh with intent_unlocked false.
     */
    public void lockCategory(final String category_id, final String userDetail, final View view) {
        UserStatus userStatus = new UserStatus();
        userStatus.categoryId = category_id;
        userStatus.userDetail = userDetail;
        userStatus.status = 1;
        iptvDatabase.addPasswordStatus(userStatus);
        ImageView imageViewLock = view.findViewById(R.id.imageview_lock);
        imageViewLock.setImageResource(R.drawable.theme_ic_locked);
        imageViewLock.setVisibility(View.VISIBLE);
        CommonUtils.showToastRes(context, R.string.msg_category_locked);
        Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
        intent.putExtra("intent_unlocked", false);
        context.sendBroadcast(intent);
    }

    /**
     * Runs when the set-password dialog returns. When matched is true, the password is saved
     * before the lock status, then the icon, toast and broadcast follow as in lockCategory. When
     * false, nothing is stored and a warning is shown.
     */
    public void lockCategoryWithPassword(String userDetail, String category_id, View view, boolean matched, String userPassword) {
        if (matched) {
            Account userPwd = new Account();
            userPwd.userDetail = userDetail;
            userPwd.userPassword = userPassword;
            iptvDatabase.addPassword(userPwd);
            UserStatus userStatus = new UserStatus();
            userStatus.categoryId = category_id;
            userStatus.userDetail = userDetail;
            userStatus.status = 1;
            iptvDatabase.addPasswordStatus(userStatus);
            ImageView imageViewLock = view.findViewById(R.id.imageview_lock);
            imageViewLock.setImageResource(R.drawable.theme_ic_locked);
            imageViewLock.setVisibility(View.VISIBLE);
            CommonUtils.showToastRes(context, R.string.msg_category_locked);
            Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
            intent.putExtra("intent_unlocked", false);
            context.sendBroadcast(intent);
        } else {
            DialogHelper.showWarningDialog(context, getString(R.string.msg_error_invalid_password), null);
        }
    }
}
