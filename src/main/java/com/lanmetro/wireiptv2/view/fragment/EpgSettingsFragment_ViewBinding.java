/*
 * Binds EpgSettingsFragment's checkbox and spinner fields to their views, and unbind clears them
 * again so the fragment stops holding the views.
 */
package com.lanmetro.wireiptv2.view.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;

import butterknife.internal.Utils;

public class EpgSettingsFragment_ViewBinding implements Unbinder
{
  public EpgSettingsFragment target;

  public EpgSettingsFragment_ViewBinding(EpgSettingsFragment target, View source)
  {
    this.target = target;

    // Throws if either id is missing from the layout or has the wrong view type.
    target.mShowWithEpgOnlyCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_show_with_epg_only, "field 'mShowWithEpgOnlyCheckBox'", CheckBox.class);
    target.mTimeShiftAdjustmentSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_time_shift_adjustment, "field 'mTimeShiftAdjustmentSpinner'", Spinner.class);
  }

  @Override
  public void unbind()
  {
    EpgSettingsFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // After this, the fragment's listeners must not be used with these fields, since both are
    // null.
    target.mShowWithEpgOnlyCheckBox = null;
    target.mTimeShiftAdjustmentSpinner = null;
  }
}
