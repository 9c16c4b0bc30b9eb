/*
 * Connects the seven TextView fields of AccountInformationActivity to views found by id under
 * source, and disconnects them again. The constructor assigns each field through
 * findRequiredViewAsType, which throws if the id is absent or the view is not a TextView; the
 * quoted field name is used in that error message. unbind clears the stored target first and then
 * nulls each field, so a second call finds no target and throws.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;

import butterknife.internal.Utils;

public class AccountInformationActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what marks the bindings as cleared.
   */
  public AccountInformationActivity target;

  public AccountInformationActivity_ViewBinding(AccountInformationActivity target, View source) {
    this.target = target;

    target.mUsernameTextView = Utils.findRequiredViewAsType(source, R.id.textview_username, "field 'mUsernameTextView'", TextView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.textview_status, "field 'mStatusTextView'", TextView.class);
    target.mExpiryDateTextView = Utils.findRequiredViewAsType(source, R.id.textview_expiry_date, "field 'mExpiryDateTextView'", TextView.class);
    target.mIsTrialTextView = Utils.findRequiredViewAsType(source, R.id.textview_is_trial, "field 'mIsTrialTextView'", TextView.class);
    target.mActiveConnectionsTextView = Utils.findRequiredViewAsType(source, R.id.textview_active_connections, "field 'mActiveConnectionsTextView'", TextView.class);
    target.mCreatedAtTextView = Utils.findRequiredViewAsType(source, R.id.textview_created_at, "field 'mCreatedAtTextView'", TextView.class);
    target.mMaxConnectionsTextView = Utils.findRequiredViewAsType(source, R.id.textview_max_connections, "field 'mMaxConnectionsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsernameTextView = null;
    target.mStatusTextView = null;
    target.mExpiryDateTextView = null;
    target.mIsTrialTextView = null;
    target.mActiveConnectionsTextView = null;
    target.mCreatedAtTextView = null;
    target.mMaxConnectionsTextView = null;
  }
}
