/*
 * Fills and clears the status text and configure-password button fields of
 * ParentalControlSettingsFragment, looking each view up by id and checking its type.
 */
package com.lanmetro.wireiptv2.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;

public class ParentalControlSettingsFragment_ViewBinding implements Unbinder {
  public ParentalControlSettingsFragment target;

  public ParentalControlSettingsFragment_ViewBinding(ParentalControlSettingsFragment target,
      View source) {
    this.target = target;

    // Either view missing from the layout fails the binding with an error that names the field.
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.textview_status, "field 'mStatusTextView'", TextView.class);
    target.mConfigurePasswordButton = Utils.findRequiredViewAsType(source, R.id.button_configure_password, "field 'mConfigurePasswordButton'", Button.class);
  }

  @Override
  public void unbind() {
    ParentalControlSettingsFragment target = this.target;
    // The target is nulled on the first unbind, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusTextView = null;
    target.mConfigurePasswordButton = null;
  }
}
