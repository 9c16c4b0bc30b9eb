/*
 * Binds each @BindView field of EpgFragment to its view in the inflated layout, and unbind sets
 * the same fields back to null so the fragment no longer holds its views.
 */
package com.lanmetro.wireiptv2.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.model.epg.EPG;
import com.github.ybq.android.spinkit.SpinKitView;

import butterknife.internal.Utils;

public class EpgFragment_ViewBinding implements Unbinder
{
  public EpgFragment target;

  /**
   * findRequiredViewAsType throws if an id is missing or the view has the wrong type; the quoted
   * field name appears in that error.
   */
  public EpgFragment_ViewBinding(EpgFragment target, View source)
  {
    this.target = target;

    target.mCurrentEvent = Utils.findRequiredViewAsType(source, R.id.current_event, "field 'mCurrentEvent'", TextView.class);
    target.mCurrentEventDescription = Utils.findRequiredViewAsType(source, R.id.current_event_description, "field 'mCurrentEventDescription'", TextView.class);
    target.mCurrentEventTime = Utils.findRequiredViewAsType(source, R.id.current_event_time, "field 'mCurrentEventTime'", TextView.class);
    target.mCurrentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'mCurrentTime'", TextView.class);
    target.mEpg = Utils.findRequiredViewAsType(source, R.id.epg, "field 'mEpg'", EPG.class);
    target.mEpgFragment = Utils.findRequiredViewAsType(source, R.id.rl_newepg_fragment, "field 'mEpgFragment'", RelativeLayout.class);
    target.mEpgViewLayout = Utils.findRequiredViewAsType(source, R.id.ll_epg_view, "field 'mEpgViewLayout'", RelativeLayout.class);
    target.mFrameLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_frame_loader, "field 'mFrameLoaderSpinKitView'", SpinKitView.class);
    target.mNoRecordImageView = Utils.findRequiredViewAsType(source, R.id.imageview_no_record, "field 'mNoRecordImageView'", ImageView.class);
  }

  @Override
  public void unbind()
  {
    EpgFragment target = this.target;
    // The binding can be cleared only once; a second unbind throws because target was set to null
    // the first time.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    // Clearing target first is what lets a repeat call be detected.
    this.target = null;

    // Each field is nulled here, so code such as EpgLoadTask must check mEpg for null after the
    // view is destroyed.
    target.mCurrentEvent = null;
    target.mCurrentEventDescription = null;
    target.mCurrentEventTime = null;
    target.mCurrentTime = null;
    target.mEpg = null;
    target.mEpgFragment = null;
    target.mEpgViewLayout = null;
    target.mFrameLoaderSpinKitView = null;
    target.mNoRecordImageView = null;
  }
}
