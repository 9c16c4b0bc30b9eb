package com.lanmetro.wireiptv2.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.model.epg.EPG;
import com.github.ybq.android.spinkit.SpinKitView;

import binding.util.ViewFinder;

/**
 * Assigns each bound field of EpgFragment from the inflated view by id. unbind clears them so the
 * fragment holds no views after its view is destroyed.
 */
public class EpgFragment_ViewBinding implements Unbinder
{
  public EpgFragment target;

  public EpgFragment_ViewBinding(EpgFragment target, View source)
  {
    this.target = target;

    target.mCurrentEvent = ViewFinder.findViewAsType(source, R.id.current_event, "field 'mCurrentEvent'", TextView.class);
    target.mCurrentEventDescription = ViewFinder.findViewAsType(source, R.id.current_event_description, "field 'mCurrentEventDescription'", TextView.class);
    target.mCurrentEventTime = ViewFinder.findViewAsType(source, R.id.current_event_time, "field 'mCurrentEventTime'", TextView.class);
    target.mCurrentTime = ViewFinder.findViewAsType(source, R.id.current_time, "field 'mCurrentTime'", TextView.class);
    target.mEpg = ViewFinder.findViewAsType(source, R.id.epg, "field 'mEpg'", EPG.class);
    target.mEpgFragment = ViewFinder.findViewAsType(source, R.id.rl_newepg_fragment, "field 'mEpgFragment'", RelativeLayout.class);
    target.mEpgViewLayout = ViewFinder.findViewAsType(source, R.id.ll_epg_view, "field 'mEpgViewLayout'", RelativeLayout.class);
    target.mFrameLoaderSpinKitView = ViewFinder.findViewAsType(source, R.id.spinkitview_frame_loader, "field 'mFrameLoaderSpinKitView'", SpinKitView.class);
    target.mNoRecordImageView = ViewFinder.findViewAsType(source, R.id.imageview_no_record, "field 'mNoRecordImageView'", ImageView.class);
  }

  @Override
  public void unbind()
  {
    EpgFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // After this, EpgLoadTask sees mEpg as null and skips both parsing and setEPGData.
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
