/*
 * Shows video-on-demand categories in a list that drives a ViewPager holding one page per
 * category, together with sort buttons and parental locks. onCreate loads the categories once and
 * passes the same list to both adapters, so a list position is also a page index. Long-pressing a
 * category after the first two either asks for the password to unlock it or offers to lock it,
 * creating the parental password first if none is stored. Lock changes and sort changes are sent
 * as broadcasts carrying refresh actions.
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

import app.categories.MessageFormatter;
import app.model.Account;
import app.model.Category;
import app.model.UserStatus;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.VodStreamDatabase;
import app.stream.model.StreamType;
import app.categories.AppConfig;
import app.categories.CommonUtils;
import app.categories.ContentLoader;
import app.categories.DialogHelper;
import app.categories.Logger;
import app.ui.listener.BottomBarActivity;
import app.ui.listener.VodItemSelectListener;
import app.ui.adapter.CategoryListAdapter;
import app.ui.adapter.VodPagerAdapter;

import java.util.ArrayList;

public class VodActivity extends BottomBarActivity
{
	public static final String TAG = VodActivity.class.getSimpleName();
	
	@BindView(R.id.viewpager)
	public ViewPager                  mViewPager;
	@BindView(R.id.list_categories)
	public ListView                   mCategoryListView;
	@BindView(R.id.layout_categories)
	public LinearLayout               mCategoryListLayout;
	
	public ArrayList<Category> categories;
	public VodPagerAdapter     pagerAdapter;
	/**
	 * True when the layout hides the fixed category list; the sliding list is then used in its
	 * place.
	 */
	public boolean             categoryListHidden;
	public CategoryListAdapter categoryAdapter;
	/**
	 * Null unless the fixed list is hidden; item clicks and onBackPressed check for null before
	 * using it.
	 */
	public LinearLayout        slidingCategoryLayout;
	public FloatingActionButton drawerListButton;
	
	public boolean onCategoryLongClick(AdapterView parent, View view, int position, long id)
	{
		MessageFormatter.logInt("onItemLongClick() position=", position, 3, true, TAG);
		
		// Returning false leaves the long press unconsumed, so positions 0 and 1 never open a lock
		// dialog.
		if ( (position == 0) || (position == 1) )
			return false;
		
		AppConfig.getApiSubdomain();
		String selectedCategoryName2    = categories.get(position).categoryName;
		
		// The same category name is looked up under two keys; status 1 marks a lock, which is what
		// lockCategory writes. The user lock is checked first, so a category locked both ways
		// takes the first branch.
		UserStatus subCategoryStatus = iptvDatabase.getPasswordStatus("wireiptv2", selectedCategoryName2);
		UserStatus mainCategoryStatus = iptvDatabase.getPasswordStatus("adult", selectedCategoryName2);
		
		if ( (subCategoryStatus != null) && (subCategoryStatus.status == 1) ) {
			//Category locked by the user
			
			Account		   account    = iptvDatabase.getPassword("wireiptv2");
			// A match with unlock chosen hides this row's lock icon and writes status 0; any
			// match, unlocked or not, broadcasts the unlock refresh.
			DialogHelper.showUnlockDialog(context, account.userPassword, true, (matched, unlocked) -> {
				Logger.log(3, true, TAG, "onPasswordChecked() matched=" + matched + ", unlock=" + unlocked);
				if (matched) {
					if (unlocked) {
						((ImageView)view.findViewById(R.id.imageview_lock)).setVisibility(View.INVISIBLE);
						iptvDatabase.updatePasswordStatus("wireiptv2", selectedCategoryName2, 0);
					}
					Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
					intent.putExtra("intent_unlocked", true);
					context.sendBroadcast(intent);
				} else
					DialogHelper.showWarningDialog(context, getString(R.string.msg_error_password_mismatch), null);
			});
			
		} else if ( (mainCategoryStatus != null) && (mainCategoryStatus.status == 1) ) {
			//Category locked as adult content
			
			Account		   account    = iptvDatabase.getPassword("wireiptv2");
			// The stored password may be absent and is then passed as null; a match only
			// broadcasts the refresh and leaves the stored status, so the category stays locked.
			DialogHelper.showUnlockDialog(context, account != null ? account.userPassword : null, false, (matched, unlocked) -> {
				Logger.log(3, true, TAG, "onPasswordChecked() matched=" + matched + ", unlock=" + unlocked);
				if (matched) {
					Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
					intent.putExtra("intent_unlocked", true);
					context.sendBroadcast(intent);
				} else
					DialogHelper.showWarningDialog(context, getString(R.string.msg_error_password_mismatch), null);
			});
			
		} else {
			//Category not locked
			
			Account		  account		 = iptvDatabase.getPassword("wireiptv2");
			// With no stored parental password the action first asks for one and locks through
			// onParentalPasswordSet; with one it locks directly through lockCategory.
			DialogHelper.ActionListener actionListener = (account == null) ? () -> DialogHelper.showSetPasswordDialog(context, (matched, password) -> onParentalPasswordSet("wireiptv2", selectedCategoryName2, view, matched, password)) : () -> lockCategory(selectedCategoryName2, "wireiptv2", view);
			DialogHelper.showActionDialog(context, (account == null) ? R.string.msg_error_no_parental_control_password : R.string.msg_lock_category, actionListener);
		}
		
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
	
	/**
	 * Stores the new password under subCategoryQuery, then locks the category the same way
	 * lockCategory does; a failed entry shows an invalid-password warning and saves nothing.
	 */
	public void onParentalPasswordSet(String subCategoryQuery, String selectedCategoryName2, View view, boolean success, String password)
	{
		if (success) {
			Account account = new Account();
			account.userDetail = subCategoryQuery;
			account.userPassword = password;
			iptvDatabase.addPassword(account);
			
			UserStatus status = new UserStatus();
			status.categoryId = selectedCategoryName2;
			status.userDetail = subCategoryQuery;
			status.status = 1;
			iptvDatabase.addPasswordStatus(status);
			
			ImageView lockImageView = view.findViewById(R.id.imageview_lock);
			lockImageView.setImageResource(R.drawable.theme_ic_locked);
			lockImageView.setVisibility(View.VISIBLE);
			
			CommonUtils.showToastRes(context, R.string.msg_category_locked);
			Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
			intent.putExtra("intent_unlocked", false);
			context.sendBroadcast(intent);
		} else
			DialogHelper.showWarningDialog(context, getString(R.string.msg_error_invalid_password), null);
	}
	
	/**
	 * Writes a status-1 row for the category, shows this row's lock icon and broadcasts a refresh
	 * with intent_unlocked false.
	 */
	public void lockCategory(String selectedCategoryName2, String selectedSubCategoryQuery, View view)
	{
		UserStatus status = new UserStatus();
		status.categoryId	= selectedCategoryName2;
		status.userDetail   = selectedSubCategoryQuery;
		status.status	    = 1;
		iptvDatabase.addPasswordStatus(status);
		
		ImageView lockImageView = view.findViewById(R.id.imageview_lock);
		lockImageView.setImageResource(R.drawable.theme_ic_locked);
		lockImageView.setVisibility(View.VISIBLE);
		
		CommonUtils.showToastRes(context, R.string.msg_category_locked);
		Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
		intent.putExtra("intent_unlocked", false);
		context.sendBroadcast(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logger.log(3, true, TAG, "onCreate()");
		
		super.onCreate(savedInstanceState);
		
		// context must be set before the listeners below use it for dialogs and broadcasts.
		context = this;
		setContentView (R.layout.activity_vod);
		ButterKnife.bind(this);
		BottomAppBar bottomAppBar = findViewById(R.id.bottom_app_bar);
		if (bottomAppBar != null)
			setupBottomAppBar(bottomAppBar);
		
		StreamType type = StreamType.VOD;
		Logger.log(3, true, TAG, "initialize()");
		iptvDatabase     = IptvDatabase.getInstance(this);
		favouritesDatabase = FavouritesDatabase.getInstance(this);
		// A VodStreamDatabase is opened only when isPanelV2 is set; otherwise the field goes to
		// the loader and adapter as it already is.
		if (isPanelV2) vodStreamDatabase = VodStreamDatabase.getInstance(this);
		categories       = ContentLoader.getAvailableCategories(this,	type, iptvDatabase, null, vodStreamDatabase, null,	false);
		
		// Both adapters receive the same categories list, which keeps list positions and pager
		// pages in step.
		pagerAdapter = new VodPagerAdapter(this, getSupportFragmentManager(), categories);
		mViewPager.setAdapter(pagerAdapter);
		categoryAdapter = new CategoryListAdapter(this, type, categories, isPanelV2, iptvDatabase, null, vodStreamDatabase, favouritesDatabase, null);
		// The layout's own visibility for the fixed list decides which category list this screen
		// uses.
		categoryListHidden = (mCategoryListLayout.getVisibility() == View.GONE);
		
		// Without the fixed category list, the sliding list takes its place
		if (categoryListHidden) {
			slidingCategoryLayout = findViewById(R.id.layout_sliding_category_list);
			// mCategoryListView is repointed to the sliding list, so the adapter and listeners set
			// below attach to it instead of the fixed list.
			mCategoryListView   = findViewById(R.id.listview_sliding_categories);
			drawerListButton    = findViewById(R.id.button_drawer_list);
			drawerListButton.setOnClickListener(view -> {
				if (slidingCategoryLayout.getVisibility() == View.GONE)
					slidingCategoryLayout.setVisibility(View.VISIBLE);
				else
					slidingCategoryLayout.setVisibility(View.GONE);
			});
		}
		
		mCategoryListView.setAdapter(categoryAdapter);
		mCategoryListView.setOnItemSelectedListener(new VodItemSelectListener(this));
		// A click checks the row, moves the pager to the same index and closes the sliding list
		// when there is one.
		mCategoryListView.setOnItemClickListener((parent, view, position, id) -> {
			MessageFormatter.logInt("onItemClick() position=", position, 3, true, TAG);
			mCategoryListView.setItemChecked(position, true);
			mViewPager.setCurrentItem(position);
			if (slidingCategoryLayout != null)
				slidingCategoryLayout.setVisibility(View.GONE);
		});
		mCategoryListView.setOnItemLongClickListener(this::onCategoryLongClick);
		
		if ((adView = findViewById(R.id.adView)) != null) {
			AdRequest adRequest = new AdRequest.Builder()
				.build();
			adView.loadAd(adRequest);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		Logger.log(3, true, TAG, "onBackPressed()");
		
		// Back first closes an open sliding list; only when it is closed or absent does the
		// activity handle back normally.
		if ( (slidingCategoryLayout != null) && (slidingCategoryLayout.getVisibility() == View.VISIBLE) )
			slidingCategoryLayout.setVisibility(View.GONE);
		else
			super.onBackPressed();
	}
	
	@Override
	public void onResume()
	{
		Logger.log(3, true, TAG, "onResume()");
		super.onResume();
	}
	
	@OnClick( {R.id.imageview_no_sort, R.id.imageview_sort_last_add, R.id.imageview_sort_a_to_z, R.id.imageview_sort_z_to_a} )
	public void onViewClicked(View view)
	{
		Logger.log(3, true, TAG, "onViewClicked() view=" + view);
		
		Intent intent;
		// Each sort button stores its value under sort_vod and commits before the refresh
		// broadcast; any other id returns early, since no Intent would have been built.
		switch (view.getId()) {
			case R.id.imageview_no_sort:
				sharedPreferencesEditor.putString("sort_vod", "0");
				sharedPreferencesEditor.commit();
				intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
				break;
			case R.id.imageview_sort_last_add:
				sharedPreferencesEditor.putString("sort_vod", "1");
				sharedPreferencesEditor.commit();
				intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
				break;
			case R.id.imageview_sort_a_to_z:
				sharedPreferencesEditor.putString("sort_vod", "2");
				sharedPreferencesEditor.commit();
				intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
				break;
			case R.id.imageview_sort_z_to_a:
				sharedPreferencesEditor.putString("sort_vod", "3");
				sharedPreferencesEditor.commit();
				intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
				break;
			default:
				return;
		}
		context.sendBroadcast(intent);
	}

}
