/*
 * Binds LoginActivity's root RelativeLayout and its loading spinner from the source view into the
 * activity's fields. unbind clears both fields and throws IllegalStateException when the binding
 * was already released.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;

import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mLoginLayout = Utils.findRequiredViewAsType(source, R.id.layout_login, "field 'mLoginLayout'", RelativeLayout.class);
    target.mFrameLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_frame_loader, "field 'mFrameLoaderSpinKitView'", SpinKitView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is nulled on the first unbind, so a repeated call fails here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginLayout = null;
    target.mFrameLoaderSpinKitView = null;
  }
}
