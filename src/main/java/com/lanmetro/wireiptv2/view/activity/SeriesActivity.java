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

import app.categories.AppConfig;
import app.categories.CommonUtils;
import app.categories.ContentLoader;
import app.categories.DialogHelper;
import app.categories.Logger;
import app.model.Account;
import app.model.Category;
import app.model.UserStatus;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.SeriesStreamDatabase;
import app.stream.model.StreamType;
import app.ui.adapter.CategoryListAdapter;
import app.ui.adapter.SeriesPagerAdapter;
import app.ui.listener.BottomBarActivity;
import app.ui.listener.SeriesItemSelectListener;

import java.util.ArrayList;

/**
 * Shows the series categories in a list and the series of the selected category in a view pager.
 * Categories can be locked and unlocked with a parental control password.
 */
public class SeriesActivity extends BottomBarActivity {

    /**
     * Tag for Logger calls; the class's simple name.
     */
    public static final String LOG_TAG = SeriesActivity.class.getSimpleName();

    @BindView(R.id.layout_list_category) public LinearLayout mCategoryListLayout;
    @BindView(R.id.listview_categories) public ListView mCategoryListView;
    @BindView(R.id.viewpager) public ViewPager mViewPager;

    public CategoryListAdapter categoryAdapter;
    public SeriesPagerAdapter pagerAdapter;

    public ArrayList<Category> categories;

    public LinearLayout slidingCategoryLayout;
    public FloatingActionButton drawerListButton;

    public boolean hasSlidingCategories = false;

    /**
     * A long click on a category asks for the password to unlock it if it is locked,
     * otherwise offers to lock it (asking to set a parental control password first if none exists).
     */
    public boolean onCategoryLongClick(AdapterView parent, View view, final int position, long longClickId) {

        Logger.log(Log.DEBUG, true, LOG_TAG, "onItemLongClick() position=" + position);

        // The first two positions can't be locked
        if ((position == 0) || (position == 1)) {
            return false;
        }

        AppConfig.getApiSubdomain();
        final String categoryId = categories.get(position).categoryName;
        final View categoryLayout = view;

        // Check for password dialogs
        UserStatus passwordStatus = iptvDatabase.getPasswordStatus("wireiptv2", categoryId);
        UserStatus adultStatus = iptvDatabase.getPasswordStatus("adult", categoryId);

        if ((passwordStatus != null) && (passwordStatus.status == 1)) {
            // Category is locked with the parental control password

            // Get account password from database
            Account account = iptvDatabase.getPassword("wireiptv2");
            // This branch only runs for a category locked with "wireiptv2", and it reads the
            // password saved under that same key.
            String password = account.userPassword;

            DialogHelper.showUnlockDialog(context, password, true, new DialogHelper.PasswordListener() {

                @Override
                public void onResult(boolean matched, boolean obj) {

                    Logger.log(Log.DEBUG, true, LOG_TAG, "onPasswordChecked() matched=" + matched + ", unlock=" + obj);

                    if (matched) {
                        // Password is matched

                        // Check to unlock channel category
                        if (obj) {
                            // Remove lock icon
                            ((ImageView) categoryLayout.findViewById(R.id.imageview_lock)).setVisibility(View.INVISIBLE);

                            // Update locked status
                            iptvDatabase.updatePasswordStatus("wireiptv2", categoryId, 0);
                        }

                        Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
                        intent.putExtra("intent_unlocked", true);
                        context.sendBroadcast(intent);
                    } else {
                        // Password mis-matches

                        // Inform mismatching passwords
                        DialogHelper.showWarningDialog(context, getString(R.string.msg_error_password_mismatch), null);
                    }
                }
            });
        } else if ((adultStatus != null) && (adultStatus.status == 1)) {
            // Category is locked as adult content

            Account account = iptvDatabase.getPassword("wireiptv2");
            DialogHelper.showUnlockDialog(context, account != null ? account.userPassword : null, false, new DialogHelper.PasswordListener() {

                @Override
                public void onResult(boolean matched, boolean obj) {

                    Logger.log(Log.DEBUG, true, LOG_TAG, "onPasswordChecked() matched=" + matched + ", unlock=" + obj);

                    if (matched) {
                        // Password is matched

                        Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
                        intent.putExtra("intent_unlocked", true);
                        context.sendBroadcast(intent);
                    } else {
                        // Password mis-matches

                        // Inform mismatching passwords
                        DialogHelper.showWarningDialog(context, getString(R.string.msg_error_password_mismatch), null);
                    }
                }
            });
        } else {
            // Unlocked categories

            // Check if user has set a password to lock/unlock
            Account account = iptvDatabase.getPassword("wireiptv2");
            // Both branches below reassign msgRes. This starting value equals the no-password
            // case.
            int msgRes = R.string.msg_error_no_parental_control_password;

            DialogHelper.ActionListener listener = null;

            // No account under "wireiptv2" means no parental password exists yet. OK opens the
            // set-password dialog, and the category is locked only after a password is saved.
            if (account == null) {
                // No parental control password set yet

                msgRes = R.string.msg_error_no_parental_control_password;

                listener = new DialogHelper.ActionListener() {

                    @Override
                    public void onAction() {

                        DialogHelper.showSetPasswordDialog(context, new DialogHelper.TextListener() {

                            @Override
                            public void onResult(boolean saved, String password) {
                                savePasswordAndLock("wireiptv2", categoryId, categoryLayout, saved, password);
                            }

                        });
                    }
                };
            } else {
                // User has set a password for protected categories

                msgRes = R.string.msg_lock_category;
                listener = new DialogHelper.ActionListener() {

                    @Override
                    public void onAction() {
                        // Lock category
                        lockCategory(categoryId, "wireiptv2", categoryLayout);
                    }
                };
            }

            DialogHelper.showActionDialog(context, msgRes, listener);
        }  // Unlocked category

        return true;
    }  // onItemLongClick()


    /**
     * matched carries the set-password dialog's saved flag. The account row is written before the
     * lock row so a later unlock finds a password for userDetail. intent_unlocked=false tells
     * fragments the category is now locked. categoryView must contain R.id.imageview_lock.
     */
    public void savePasswordAndLock(String userDetail, String categoryId, View categoryView, boolean matched, String newPassword) {
        if (matched) {

            // Save password
            Account account = new Account();
            account.userDetail = userDetail;
            account.userPassword = newPassword;
            iptvDatabase.addPassword(account);

            // Lock category
            UserStatus userStatus = new UserStatus();
            userStatus.categoryId = categoryId;
            userStatus.userDetail = userDetail;
            userStatus.status = 1;
            iptvDatabase.addPasswordStatus(userStatus);

            // Put up lock Icon
            ImageView imageView = (ImageView) categoryView.findViewById(R.id.imageview_lock);
            imageView.setImageResource(R.drawable.theme_ic_locked);
            imageView.setVisibility(View.VISIBLE);

            CommonUtils.showToastRes(context, R.string.msg_category_locked);

            Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
            intent.putExtra("intent_unlocked", false);
            context.sendBroadcast(intent);
        } else {
            // Password not saved
            DialogHelper.showWarningDialog(context, getString(R.string.msg_error_invalid_password), null);
        }
    }  // savePasswordAndLock()


    /**
     * Same lock steps as savePasswordAndLock, without creating an account. Used only after an
     * account for userDetail was found.
     */
    public void lockCategory(String categoryId, String userDetail, View categoryView) {

        // Lock category
        UserStatus userStatus = new UserStatus();
        userStatus.categoryId = categoryId;
        userStatus.userDetail = userDetail;
        userStatus.status = 1;
        iptvDatabase.addPasswordStatus(userStatus);

        // Put up lock Icon
        ImageView imageView = (ImageView) categoryView.findViewById(R.id.imageview_lock);
        imageView.setImageResource(R.drawable.theme_ic_locked);
        imageView.setVisibility(View.VISIBLE);

        CommonUtils.showToastRes(context, R.string.msg_category_locked);

        Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
        intent.putExtra("intent_unlocked", false);
        context.sendBroadcast(intent);
    }  // lockCategory()


    @Override
    public void onCreate(Bundle savedInstanceState) {

        Logger.log(Log.DEBUG, true, LOG_TAG, "onCreate()");

        super.onCreate(savedInstanceState);

        // context must be set before the dialogs, adapters and broadcasts that use it.
        context = this;

        setContentView(R.layout.activity_series);

        // Binding needs the inflated layout, so it must follow setContentView.
        ButterKnife.bind(this);

        // Setup the bottom app bar
        BottomAppBar bottomAppBar = (BottomAppBar) findViewById(R.id.bottom_app_bar);

        if (bottomAppBar != null) {

            // Set the bottom app bar
            setupBottomAppBar(bottomAppBar);
        }  // Bottom app bar

        StreamType streamType = StreamType.SERIES;

        // Initialize the databases
        Logger.log(Log.DEBUG, true, LOG_TAG, "initialize()");

        iptvDatabase = IptvDatabase.getInstance(this);
        favouritesDatabase = FavouritesDatabase.getInstance(this);

        // seriesStreamDatabase is opened here only for isPanelV2. Otherwise its current value is passed on as
        // is.
        if (isPanelV2) {
            seriesStreamDatabase = SeriesStreamDatabase.getInstance(this);
        }

        categories = ContentLoader.getAvailableCategories(this, streamType, iptvDatabase, null, null, seriesStreamDatabase, false);

        // Create an adapter for viewpager
        pagerAdapter = new SeriesPagerAdapter(this, getSupportFragmentManager(), categories);
        mViewPager.setAdapter(pagerAdapter);

        categoryAdapter = new CategoryListAdapter(this, streamType, categories, isPanelV2, iptvDatabase, null, null, favouritesDatabase, seriesStreamDatabase);

        // Without a visible category list the sliding list is used
        hasSlidingCategories = (mCategoryListLayout.getVisibility() == View.GONE);

        if (hasSlidingCategories) {

            slidingCategoryLayout = (LinearLayout) findViewById(R.id.layout_sliding_category_list);
            mCategoryListView = (ListView) findViewById(R.id.listview_sliding_categories);

            drawerListButton = (FloatingActionButton) findViewById(R.id.button_drawer_list);
            drawerListButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Any state other than GONE, including INVISIBLE, is switched to GONE.
                    slidingCategoryLayout.setVisibility((slidingCategoryLayout.getVisibility() == View.GONE)? View.VISIBLE : View.GONE);
                }
            });
        }

        // Set adapter on list view
        mCategoryListView.setAdapter(categoryAdapter);

        // Set listener on list view
        mCategoryListView.setOnItemSelectedListener(new SeriesItemSelectListener(this));

        // Set an item click listener for ListView
        mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                Logger.log(Log.DEBUG, true, LOG_TAG, "onItemClick() position=" + position);

                // Set the item as checked to be highlighted when in the ListView
                mCategoryListView.setItemChecked(position, true);

                // Display series contents of selected category
                mViewPager.setCurrentItem(position);

                // Dismiss the categories list showing overlay over the viewpager
                if (slidingCategoryLayout != null) {

                    slidingCategoryLayout.setVisibility(View.GONE);
                }  // Dismiss the categories list showing overlay over the viewpager
            }  // onItemClick
        });

        mCategoryListView.setOnItemLongClickListener(this::onCategoryLongClick);

        // Look up the AdView as a resource and load a request
        adView = (AdView) findViewById(R.id.adView);

        if (adView != null) {

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
        }  // if (adView != null)
    }  // onCreate()


    @Override
    public void onBackPressed() {

        Logger.log(Log.DEBUG, true, LOG_TAG, "onBackPressed()");

        // Close the sliding category list first
        if ((slidingCategoryLayout != null) && (slidingCategoryLayout.getVisibility() == View.VISIBLE)) {

            slidingCategoryLayout.setVisibility(View.GONE);
        } else {

            super.onBackPressed();
        }
    }  // onBackPressed()


    @Override
    public void onResume() {

        Logger.log(Log.DEBUG, true, LOG_TAG, "onResume()");

        super.onResume();
    }  // onResume()


    @OnClick(
            {
                R.id.imageview_no_sort,
                R.id.imageview_sort_last_add,
                R.id.imageview_sort_a_to_z,
                R.id.imageview_sort_z_to_a
            }
    )
    public void onViewClicked(View view) {

        Logger.log(Log.DEBUG, true, LOG_TAG, "onViewClicked() view=" + view);

        Intent intent = null;

        // Each icon stores its sort mode in "sort_series" as "0" through "3". commit() writes
        // synchronously, so fragments that reread preferences on the broadcast see the new value.
        switch (view.getId()) {

            case R.id.imageview_no_sort:
                sharedPreferencesEditor.putString("sort_series", "0");
                sharedPreferencesEditor.commit();
                intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
                break;

            case R.id.imageview_sort_last_add:
                sharedPreferencesEditor.putString("sort_series", "1");
                sharedPreferencesEditor.commit();
                intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
                break;

            case R.id.imageview_sort_a_to_z:
                sharedPreferencesEditor.putString("sort_series", "2");
                sharedPreferencesEditor.commit();
                intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
                break;

            case R.id.imageview_sort_z_to_a:
                sharedPreferencesEditor.putString("sort_series", "3");
                sharedPreferencesEditor.commit();
                intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
                break;

            default:
                // Unknown views return here, so a null intent is never broadcast.
                return;
        }  // switch

        context.sendBroadcast(intent);
    }  // onViewClicked

}  // SeriesActivity
