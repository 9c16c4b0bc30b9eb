/*
 * Shows live channels as one ViewPager page per category, with a category list that selects pages.
 * initialize loads the databases and the available live categories, builds the pager and list
 * adapters from the same list, and wires the click, selection and long-click listeners.
 * Long-clicking a category locks or unlocks it through parental-control dialogs backed by
 * iptvDatabase. The sort icons store a sort code in shared preferences. Both actions then
 * broadcast a refresh action limited to this app's package.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.model.Account;
import app.model.Category;
import app.model.UserStatus;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.stream.model.StreamType;
import app.categories.CommonUtils;
import app.categories.ContentLoader;
import app.categories.DialogHelper;
import app.iptv.core.util.InteractionHelper;
import app.categories.Logger;
import app.ui.listener.BottomBarActivity;
import app.ui.listener.LiveItemSelectListener;
import app.ui.adapter.CategoryListAdapter;
import app.ui.adapter.LivePagerAdapter;

import java.util.ArrayList;

public class LiveActivity extends BottomBarActivity {

    public static final String TAG = LiveActivity.class.getSimpleName();

    /**
     * Side list layout; when it is GONE in the inflated layout, initialize uses a sliding popup
     * list instead.
     */
    @BindView(R.id.categorylist_layout)
    public LinearLayout mCategoryListLayout;
    @BindView(R.id.categorylist_listview)
    public ListView mCategoryListView;
    @BindView(R.id.pager_viewpager)
    public ViewPager mViewPager;

    // Category data.

    public ArrayList<Category> categories;

    // Live category list view controllers.

    public LinearLayout slidingCategoryLayout;
    /**
     * This button and slidingCategoryLayout are looked up only when the side list is GONE.
     * Otherwise they stay null, which the item click listener and onBackPressed check for.
     */
    public FloatingActionButton drawerListButton;

    // Category status.

    public boolean categoryListVisible;

    // View pager of each tab.

    public LivePagerAdapter pagerAdapter;
    /**
     * Both adapters get the same categories list, so a list position maps to the pager page with
     * the same index.
     */
    public CategoryListAdapter categoryAdapter;

    /**
     * Creates this activity and set up its view.
     *
     * @param savedInstanceState Instance of previous state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(Log.DEBUG, true, TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // Gets current context.
        context = this;

        // Set up view.
        setContentView(R.layout.activity_live);

        // Set up view binder.
        ButterKnife.bind(this);

        // Set up bottom bar.
        BottomAppBar bottomAppBar = findViewById(R.id.bottom_app_bar);
        if (bottomAppBar != null) {
            setupBottomAppBar(bottomAppBar);
        }

        // Initialize view element.
        initialize();

        // Initialize ad view.
        adView = findViewById(R.id.adView);
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Resume activity.
     */
    @Override
    public void onResume() {
        Logger.log(Log.DEBUG, true, TAG, "onResume()");
        super.onResume();
    }

    /**
     * Initialize view element.
     */
    public final void initialize() {
        Logger.log(Log.DEBUG, true, TAG, "initialize()");

        // Gets Database access.
        iptvDatabase = IptvDatabase.getInstance(this);
        favouritesDatabase = FavouritesDatabase.getInstance(this);
        // Gets stream type
        StreamType liveType = StreamType.LIVE;

        // liveStreamDbHelper is only set here for panel V2, but getAvailableCategories and
        // CategoryListAdapter receive it either way.
        if (isPanelV2) {

            // Gets database helper instance.

            liveStreamDbHelper = LiveStreamDbHelper.getInstance(this);
        }

        // Gets available categories.

        ArrayList<Category> availableCategories4 = (ArrayList<Category>) ContentLoader
        .getAvailableCategories(this, liveType, iptvDatabase, liveStreamDbHelper, null, null, false);

        // Initialize tab pager.
        this.categories = availableCategories4;
        // Page order follows the categories list, and the item click handler below relies on that.
        pagerAdapter = new LivePagerAdapter(this, getSupportFragmentManager(), categories);
        mViewPager.setAdapter(pagerAdapter);

        // Initialize sliding category list view.

        categoryAdapter = new CategoryListAdapter(this, liveType, categories, isPanelV2, iptvDatabase, liveStreamDbHelper, null, favouritesDatabase, null);

        // Gets category list view status.
        categoryListVisible = mCategoryListLayout.getVisibility() == View.GONE;

        // Initialize popup category list view.
        if (categoryListVisible) {
            // Reached when mCategoryListLayout is GONE. mCategoryListView is then replaced by the
            // popup's list view, so the adapter and listeners below attach to the popup list and
            // not to the bound one.
            slidingCategoryLayout = findViewById(R.id.layout_sliding_category_list);
            mCategoryListView = findViewById(R.id.listview_sliding_categories);
            drawerListButton = findViewById(R.id.button_drawer_list);
            // Each press toggles the popup between VISIBLE and GONE.
            drawerListButton.setOnClickListener(view -> {
                slidingCategoryLayout.setVisibility(slidingCategoryLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            });
        }
        mCategoryListView.setAdapter(categoryAdapter);

        // Listens to item selection.

        mCategoryListView.setOnItemSelectedListener(new LiveItemSelectListener(this));
        // A click checks the row, moves the pager to the same index, and closes the popup when one
        // exists.
        mCategoryListView.setOnItemClickListener((parent, view, position, id) -> {
            Logger.log(Log.DEBUG, true, TAG, "onItemClick() position=" + position);
            mCategoryListView.setItemChecked(position, true);
            mViewPager.setCurrentItem(position);

            // Hides popup category list.
            if (slidingCategoryLayout != null) {
                slidingCategoryLayout.setVisibility(View.GONE);
            }
        });

        // Lock and unlock handling.

        mCategoryListView.setOnItemLongClickListener(this::onCategoryLongClick);
    }

    /**
     * Handles locking and unlocking of a category.
     *
     * @param adapterView List adapter view.
     * @param view        Long clicked view.
     * @param position    Current view position.
     * @param id          Current item.
     * @return Whether the long click was consumed.
     */
    public boolean onCategoryLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions 0 and 1 return false, so the long click is not consumed and no dialog opens.
        // Other positions check the hidden status first and then the adult status. A locked hidden
        // category can be unlocked in the database, while a locked adult one is unlocked only for
        // the refresh broadcast. An unlocked category gets locked, after a password is set if none
        // is saved yet.
        Logger.log(Log.DEBUG, true, TAG, "onItemLongClick() position=" + position);

        // Ignores the first two pages.
        if ((position != 0)
                && (position != 1)) {
            InteractionHelper.onUserInteraction();
            Category category = categories.get(position);
            String categoryId = category.categoryName;
            // categoryId holds the category name, so lock entries in the database are keyed by
            // name.
            final UserStatus userStatusHidden = iptvDatabase.getPasswordStatus("wireiptv2", categoryId);
            final UserStatus userStatusAdult = iptvDatabase.getPasswordStatus("adult", categoryId);

            // Check category status.
            if ((userStatusHidden != null) && (userStatusHidden.status == 1)) {

                // Gets default account.
                Account account = iptvDatabase.getPassword("wireiptv2");

                // Shows unlock dialog.
                DialogHelper.showUnlockDialog(
                        context,
                        account.userPassword,
                        true,
                        (passwordMatch, unlocked) -> {
                            Logger.log(Log.DEBUG, true, TAG, "onPasswordChecked() matched="
                                    + passwordMatch + ", unlock=" + unlocked);

                            if (passwordMatch) {
                                // Only when the dialog reports unlock is the lock icon hidden and
                                // the status set to 0. A matching password without unlock still
                                // broadcasts intent_unlocked true.
                                if (unlocked) {

                                    // Unlocks status.
                                    ImageView lockedImageView = view.findViewById(R.id.imageview_lock);
                                    lockedImageView.setVisibility(View.INVISIBLE);
                                    iptvDatabase.updatePasswordStatus("wireiptv2", categoryId, 0);
                                }

                                // Notifies category data change.
                                Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
                                // setPackage confines the broadcast to this app, which is what
                                // receivers registered with RECEIVER_NOT_EXPORTED, such as
                                // EpisodeInfoActivity's, accept.
                                intent.setPackage(context.getPackageName());
                                intent.putExtra("intent_unlocked", true);
                                context.sendBroadcast(intent);

                            } else {
                                DialogHelper.showWarningDialog(
                                        context,
                                        getString(R.string.msg_error_password_mismatch),
                                        null
                                );
                            }
                        }
                );

            } else if ((userStatusAdult != null) && (userStatusAdult.status == 1)) {

                // Gets default account.
                Account account = iptvDatabase.getPassword("wireiptv2");

                // Shows unlock dialog.
                DialogHelper.showUnlockDialog(
                        context,
                        account != null ? account.userPassword : null,
                        false,
                        (passwordMatch, unlocked) -> {
                            Logger.log(Log.DEBUG, true, TAG, "onPasswordChecked() matched="
                                    + passwordMatch + ", unlock=" + unlocked);

                            // The adult path writes nothing to the database; a matching password
                            // only broadcasts intent_unlocked true.
                            if (passwordMatch) {

                                // Notifies category data change.
                                Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
                                intent.setPackage(context.getPackageName());
                                intent.putExtra("intent_unlocked", true);
                                context.sendBroadcast(intent);

                            } else {
                                DialogHelper.showWarningDialog(
                                        context,
                                        getString(R.string.msg_error_password_mismatch),
                                        null
                                );
                            }
                        }
                );

            } else {

                // With no saved password, the user first sets one, and lockCategoryWithPassword
                // then saves it and locks the category. Otherwise a confirm dialog leads straight
                // to lockCategory.
                if (iptvDatabase.getPassword("wireiptv2") == null) {
                    DialogHelper.showActionDialog(
                            context,
                            R.string.msg_error_no_parental_control_password,
                            () -> DialogHelper.showSetPasswordDialog(
                                    context,
                                    (matched, password) -> lockCategoryWithPassword("wireiptv2", categoryId, view, matched, password)
                            )
                    );

                } else {
                    DialogHelper.showActionDialog(
                            context,
                            R.string.msg_lock_category,
                            () -> lockCategory(categoryId, "wireiptv2", view)
                    );
                }
            }

            return true;

        } else {
            return false;
        }
    }

    /**
     * Locks category with given password
     *
     * @param userName   User detail.
     * @param categoryId Category id.
     * @param view       Selected view.
     */
    public void lockCategoryWithPassword(String userName, String categoryId, View view, boolean matched, String password) {
        // matched is the set-password dialog's result; when it is false, nothing is saved and a
        // warning is shown.
        if (matched) {

            // Saves parental control password.
            Account account = new Account();
            account.userDetail = userName;
            account.userPassword = password;
            // The account is saved before the status, so a later long click on this category finds
            // a password through getPassword.
            iptvDatabase.addPassword(account);

            // Locks status.
            UserStatus status = new UserStatus();
            status.categoryId = categoryId;
            status.userDetail = userName;
            // Status 1 marks the category locked; onCategoryLongClick checks for 1, and unlocking
            // writes 0.
            status.status = 1;
            iptvDatabase.addPasswordStatus(status);

            // Toggles image view.
            ImageView lockedImageView = view.findViewById(R.id.imageview_lock);
            lockedImageView.setImageResource(R.drawable.theme_ic_locked);
            lockedImageView.setVisibility(View.VISIBLE);
            CommonUtils.showToastRes(context, R.string.msg_category_locked);

            // Notifies category data change.
            Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
            intent.setPackage(context.getPackageName());
            // intent_unlocked false tells receivers that the change was a lock.
            intent.putExtra("intent_unlocked", false);
            context.sendBroadcast(intent);

        } else {
            DialogHelper.showWarningDialog(
                    context,
                    getString(R.string.msg_error_invalid_password),
                    null
            );
        }
    }

    /**
     * Locks category.
     *
     * @param categoryId Category id.
     * @param userName   User detail.
     * @param view       Selected view.
     */
    public void lockCategory(String categoryId, String userName, View view) {

        // Locks status.
        UserStatus status = new UserStatus();
        status.categoryId = categoryId;
        status.userDetail = userName;
        status.status = 1;
        // This method does not save a password; onCategoryLongClick calls it only after
        // getPassword returned an account.
        iptvDatabase.addPasswordStatus(status);

        // Toggles image view.
        ImageView lockedImageView = view.findViewById(R.id.imageview_lock);
        lockedImageView.setImageResource(R.drawable.theme_ic_locked);
        lockedImageView.setVisibility(View.VISIBLE);
        CommonUtils.showToastRes(context, R.string.msg_category_locked);

        // Notifies category data change.
        Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
        intent.setPackage(context.getPackageName());
        intent.putExtra("intent_unlocked", false);
        context.sendBroadcast(intent);
    }

    /**
     * Processes sorting according to selected sorting icon.
     *
     * @param view The view we have clicked to.
     */
    @OnClick({R.id.imageview_sort_z_to_a, R.id.imageview_sort_a_to_z, R.id.imageview_sort_last_add, R.id.imageview_no_sort})
    public void onViewClicked(View view) {

        Logger.log(Log.DEBUG, true, TAG, "onViewClicked() view=" + view);
        Intent intent;
        switch (view.getId()) {

            // Sort by A to Z.
            case R.id.imageview_sort_a_to_z:
                // Sort codes stored under "sort" are "0" none, "1" last added, "2" A to Z and "3"
                // Z to A. commit writes synchronously, so the value is saved before the refresh
                // broadcast goes out.
                sharedPreferencesEditor.putString("sort", "2");
                sharedPreferencesEditor.commit();
                intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                break;

            // Sort by Last added.
            case R.id.imageview_sort_last_add:
                sharedPreferencesEditor.putString("sort", "1");
                sharedPreferencesEditor.commit();
                intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                break;

            // Sort by Z to A.
            case R.id.imageview_sort_z_to_a:
                sharedPreferencesEditor.putString("sort", "3");
                sharedPreferencesEditor.commit();
                intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                break;

            // No sort.
            case R.id.imageview_no_sort:
                sharedPreferencesEditor.putString("sort", "0");
                sharedPreferencesEditor.commit();
                intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Logger.log(Log.DEBUG, true, TAG, "onBackPressed()");
        // If category list visible, hides it.
        if (slidingCategoryLayout != null && slidingCategoryLayout.getVisibility() == View.VISIBLE) {
            slidingCategoryLayout.setVisibility(View.GONE);

        } else {
            super.onBackPressed();
        }
    }
}
