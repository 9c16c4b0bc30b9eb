/*
 * Finds the five views of the fragment layout by id and stores them in VodFragment's public view
 * fields, with Utils.findRequiredViewAsType failing when a view is missing or of another type;
 * unbind sets those fields back to null.
 */
package com.lanmetro.wireiptv2.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.widget.ScrollableRecyclerView;
import com.github.ybq.android.spinkit.SpinKitView;

public class VodFragment_ViewBinding
    implements Unbinder
{
    /**
     * Cleared by unbind, which is how a second unbind call is detected.
     */
    public VodFragment target;

    public VodFragment_ViewBinding(VodFragment target, View view)
    {
        this.target = target;

        target.mSearchEditText = Utils.findRequiredViewAsType(view, R.id.edittext_search, "field 'mSearchEditText'", EditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerview, "field 'mRecyclerView'", ScrollableRecyclerView.class);
        target.mFrameLoaderSpinKitView = Utils.findRequiredViewAsType(view, R.id.spinkitview_frame_loader, "field 'mFrameLoaderSpinKitView'", SpinKitView.class);
        target.mNoRecordImageView = Utils.findRequiredViewAsType(view, R.id.imageview_no_record, "field 'mNoRecordImageView'", ImageView.class);
        target.mLockedImageView = Utils.findRequiredViewAsType(view, R.id.imageview_locked, "field 'mLockedImageView'", ImageView.class);
    }

    /**
     * Clears target first so a repeated call throws, then nulls each bound field so the fragment
     * stops referencing the destroyed views.
     */
    @Override
    public void unbind()
    {
        VodFragment target = this.target;

        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mSearchEditText = null;
        target.mRecyclerView = null;
        target.mFrameLoaderSpinKitView = null;
        target.mNoRecordImageView = null;
        target.mLockedImageView = null;
    }
}
