/*
 * Connects UserChannelsAcitivity to its layout: the constructor fills the four view fields from
 * the source view and routes clicks on the import button and the four sort buttons to
 * onViewClicked. Each click view is kept in its own field so unbind can detach its listener and
 * drop the reference. unbind also clears the view fields and may run only once; a second call
 * throws IllegalStateException.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.widget.ScrollableRecyclerView;
import com.github.ybq.android.spinkit.SpinKitView;

public class UserChannelsAcitivity_ViewBinding implements Unbinder
{
	public UserChannelsAcitivity target;
	
	public View view7;
	public View view8;
	public View view9;
	public View view10;
	public View view11;
	
	public UserChannelsAcitivity_ViewBinding(final UserChannelsAcitivity target, View source)
	{
		this.target = target;
		
		// findRequiredViewAsType fails when the id is missing or the view has another type, so a
		// layout without these views fails at bind time instead of at first use.
		target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.edittext_search, "field 'mSearchEditText'", EditText.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", ScrollableRecyclerView.class);
		target.mFrameLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_frame_loader, "field 'mFrameLoaderSpinKitView'", SpinKitView.class);
		target.mNoRecordImageView = Utils.findRequiredViewAsType(source, R.id.imageview_no_record, "field 'mNoRecordImageView'", ImageView.class);
		View view = Utils.findRequiredView(source, R.id.imageview_import, "method 'onViewClicked'");
		view7 = view;
		// DebouncingOnClickListener drops clicks that follow another click too closely, so a quick
		// double tap on the import button opens the dialog once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.imageview_no_sort, "method 'onViewClicked'");
		view8 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.imageview_sort_last_add, "method 'onViewClicked'");
		view9 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.imageview_sort_a_to_z, "method 'onViewClicked'");
		view10 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.imageview_sort_z_to_a, "method 'onViewClicked'");
		view11 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}
	
	@Override
	public void unbind()
	{
		// Copying target to a local first lets the null check reject a second unbind before any
		// field is touched.
		UserChannelsAcitivity target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		target.mSearchEditText = null;
		target.mRecyclerView = null;
		target.mFrameLoaderSpinKitView = null;
		target.mNoRecordImageView = null;
		
		view7.setOnClickListener(null);
		view7 = null;
		view8.setOnClickListener(null);
		view8 = null;
		view9.setOnClickListener(null);
		view9 = null;
		view10.setOnClickListener(null);
		view10 = null;
		view11.setOnClickListener(null);
		view11 = null;
	}
}
