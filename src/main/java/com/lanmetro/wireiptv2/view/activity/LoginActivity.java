/*
 * Runs the login screen. onCreate starts an animated background and shows a two-tab dialog, and
 * onFragmentViewCreated later fills tab 0 with the account form and tab 1 with channel-list import
 * controls. A login click checks the four fields, saves the server URL and port, and hands the
 * credentials to a LoginLoader, whose callbacks arrive in onLoginInfoReceived,
 * onLoginInfoReceiveFailed and onFinish. An accepted active account is written to shared
 * preferences and the local stream and favourite stores are cleared before the activity moves on
 * and finishes. Imports reach ChannelUpdateActivity through a typed URL, a document-picker result
 * or a file-picker path.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.channel.db.ChannelListDatabase;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.channel.db.SeriesStreamDatabase;
import app.channel.db.VodStreamDatabase;
import app.model.SyncState;
import app.model.data.AuthResponse;
import app.model.data.ServerInfo;
import app.model.data.UserInfo;
import app.categories.AppConfig;
import app.categories.CommonUtils;
import app.categories.DialogHelper;
import app.categories.FilePicker;
import app.categories.Logger;
import app.ui.listener.BaseActivity;
import app.callback.view.ViewCallback;
import app.iptv.request.LoginLoader;

import app.categories.MessageFormatter;
import app.iptv.core.widget.tabdialog.fragment.TabDialogFragment;
import app.iptv.core.widget.tabdialog.dialog.TabDialog;
import app.iptv.core.widget.tabdialog.listener.DialogCallback;
import app.iptv.core.widget.tabdialog.listener.FragmentCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Activity class for LoginActivity screen.
 */
public class LoginActivity extends BaseActivity implements ViewCallback, DialogCallback, FragmentCallback {
  /**
   * Log tag passed to every Logger and MessageFormatter logging call in this class.
   */
  public static final String TAG = LoginActivity.class.getSimpleName();

  @BindView(R.id.spinkitview_frame_loader)
  public SpinKitView mFrameLoaderSpinKitView;

  @BindView(R.id.layout_login)
  public RelativeLayout mLoginLayout;

  /**
   * Set by the import tab's radio group; onImportButtonClicked uses it to choose between reading
   * the typed URL and opening a picker.
   */
  public boolean urlImportMode = false;
  /**
   * Set in validateLoginCredential and cleared in onFinish; while it is true, onLoginButtonClicked
   * returns at once.
   */
  public boolean loginInProgress;
  /**
   * Replaced by a new loader on each validateLoginCredential call, and reused by
   * onLoginInfoReceiveFailed for retries.
   */
  public LoginLoader loginPresenter;
  /**
   * Dismissed before finish on every path that leaves through the import tab or the document
   * picker.
   */
  public TabDialogFragment tabDialog;

  /**
   * Login-tab views stay null until onFragmentViewCreated inflates tab 0, and the import-tab views
   * below likewise stay null until tab 1 is created.
   */
  public LinearLayout passwordLayout;
  public LinearLayout serverUrlLayout;
  public LinearLayout serverPortLayout;

  public EditText usernameEditText;
  public EditText passwordEditText;
  public EditText serverUrlEditText;
  public EditText serverPortEditText;
  public EditText importUrlEditText;

  public Button loginButton;
  public Button importButton;
  public Button clearButton;
  public Button userPreviousListButton;

  public CheckBox rememberMeCheckBox;
  public RadioGroup importMethodGroup;

  /**
   * Accepts the login only when the response, its userInfo, an auth value of 1 and a status of
   * exactly "Active" are all present; any other case falls through to the error dialog at the end.
   */
  @Override
  public void onLoginInfoReceived(AuthResponse loginInfo) {
    Logger.log(Log.DEBUG, true, TAG, "onLoginInfoReceived() info=" + loginInfo);
    UserInfo userInfo = null;
    ServerInfo serverInfo = null;
    if (loginInfo != null) {
      userInfo = loginInfo.userInfo;
      serverInfo = loginInfo.serverInfo;
      if (userInfo != null && userInfo.auth.intValue() == 1) {
        if (userInfo.status.equals("Active")) {
          String username = userInfo.username;
          String password = userInfo.password;
          String expireOn = userInfo.expDate;
          String is_trial = userInfo.isTrial;
          String activeCons = userInfo.activeConnections;
          String created_at = userInfo.createdAt;
          String maxCons = userInfo.maxConnections;
          String status = userInfo.status;
          List<String> allowedOutputFormats = userInfo.allowedOutputFormats;
          String message = userInfo.message;
          // Account details go under their own keys, and username, password, server URL and port
          // are stored again under login_* keys, which the login tab reads back to prefill the
          // form.
          sharedPreferencesEditor.putString("username", username);
          sharedPreferencesEditor.putString("password", password);
          sharedPreferencesEditor.putString("exp_date", expireOn);
          sharedPreferencesEditor.putString("is_trial", is_trial);
          sharedPreferencesEditor.putString("active_connections", activeCons);
          sharedPreferencesEditor.putString("created_at", created_at);
          sharedPreferencesEditor.putString("max_connections", maxCons);
          sharedPreferencesEditor.putString("status", status);
          // The allowed formats list is copied into a HashSet because shared preferences store
          // string sets, so duplicate entries collapse into one.
          sharedPreferencesEditor.putStringSet("allowed_output_formats", new HashSet<String>(allowedOutputFormats));
          sharedPreferencesEditor.putString("message", message);
          String url = serverInfo.url;
          String port = serverInfo.port;
          String httpsPort = serverInfo.httpsPort;
          String rtmpPort = serverInfo.rtmpPort;
          String protocol = serverInfo.serverProtocol;
          String timezone = serverInfo.timezone;
          String timestampNow = serverInfo.timestampNow;
          String timeNow = serverInfo.timeNow;
          String process = serverInfo.process;
          sharedPreferencesEditor.putString("server_url", url);
          sharedPreferencesEditor.putString("server_port", port);
          sharedPreferencesEditor.putString("https_port", httpsPort);
          sharedPreferencesEditor.putString("rtmp_port", rtmpPort);
          sharedPreferencesEditor.putString("server_protocol", protocol);
          sharedPreferencesEditor.putString("timezone", timezone);
          sharedPreferencesEditor.putString("timestamp_now", timestampNow);
          sharedPreferencesEditor.putString("time_now", timeNow);
          sharedPreferencesEditor.putString("process", process);
          sharedPreferencesEditor.putString("login_username", username);
          sharedPreferencesEditor.putString("login_password", password);
          sharedPreferencesEditor.putString("login_server_url", url);
          sharedPreferencesEditor.putString("login_server_port", port);
          // Saving the checkbox lets the next login tab restore both the box and, when it is
          // checked, the fields.
          sharedPreferencesEditor.putBoolean("login_remember_me", rememberMeCheckBox.isChecked());
          // commit writes synchronously, so these values are stored before the next activity
          // starts.
          sharedPreferencesEditor.commit();
          Logger.log(Log.DEBUG, true, TAG, "freshStart()");
          // Every local store is cleared for the newly logged-in account before the counts below
          // are read.
          favouritesDatabase = FavouritesDatabase.getInstance(this);
          this.iptvDatabase = IptvDatabase.getInstance(this);
          this.liveStreamDbHelper = LiveStreamDbHelper.getInstance(this);
          this.vodStreamDatabase = VodStreamDatabase.getInstance(this);
          this.seriesStreamDatabase = SeriesStreamDatabase.getInstance(this);
          iptvDatabase.clearAllEntries();
          iptvDatabase.clearAllEpgEntries();
          vodStreamDatabase.clearAllEntries();
          liveStreamDbHelper.clearAllEntries();
          seriesStreamDatabase.clearAllEntries();
          favouritesDatabase.clearAll();
          // isPanelV2 selects which stores supply the counts; without it only the legacy channel
          // count is used, and the VOD and series counts are zero.
          int liveStreamCount = isPanelV2 ? liveStreamDbHelper.getAllLiveStreamCount() : iptvDatabase.getAllStreamCount();
          int vodStreamCount = isPanelV2 ? vodStreamDatabase.getAllVodStreamCount() : 0;
          int seriesStreamCount = isPanelV2 ? seriesStreamDatabase.getAllSeriesStreamCount() : 0;
          // With any stream stored and auto update on, a last update one or more days old opens
          // StreamUpdateActivity and a newer one opens the dashboard. A missing status or auto
          // update off also leads to the dashboard, and no stored streams lead to
          // StreamUpdateActivity.
          if (liveStreamCount > 0 || vodStreamCount > 0 || seriesStreamCount > 0) {
            boolean isAutoUpdateEnabled = sharedPreferences.getBoolean("auto_updatec", false);
            if (isAutoUpdateEnabled) {
              // This dd/MM/yyyy pattern with Locale.US is passed, together with the stored update
              // date and today's date string, to compute the day difference.
              SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
              String todayDateString = MessageFormatter.currentDate();
              SyncState updateStatus = null;
              if (isPanelV2) {
                // The name and id pair selects which sync record is read: livestreamscat with 3 on
                // the V2 panel, Channels with 1 otherwise.
                updateStatus = liveStreamDbHelper.getLiveStreamCategoryStatus("livestreamscat", "3");
              } else {
                updateStatus = iptvDatabase.getUpdateStatus("Channels", "1");
              }
              if (updateStatus != null) {
                long diffInDays = CommonUtils.getDateDiffDays(dateFormatter, updateStatus.updateDate, todayDateString);
                if (diffInDays >= 1) {
                  Intent intent = new Intent(this, StreamUpdateActivity.class);
                  startActivity(intent);
                } else {
                  Intent intent = new Intent(this, DashboardActivity.class);
                  startActivity(intent);
                }
              } else {
                Intent intent = new Intent(this, DashboardActivity.class);
                startActivity(intent);
              }
            } else {
              Intent intent = new Intent(this, DashboardActivity.class);
              startActivity(intent);
            }
          } else {
            Intent intent = new Intent(this, StreamUpdateActivity.class);
            startActivity(intent);
          }
          // finish takes the login screen off the back stack, and return skips the error dialog
          // below.
          finish();
          return;
        }
      }
    }
    // Reached for a null response, missing user info, an auth value other than 1, or a status that
    // is not Active.
    DialogHelper.showErrorDialog(this, getString(R.string.msg_error_failed_to_login), null);
  }

  @Override
  public void onLoginInfoReceiveFailed() {
    Logger.log(Log.DEBUG, true, TAG, "onLoginInfoReceiveFailed()");
    // Retry with the credentials typed for this login while attempts remain
    if (retryCount > 0) {
      // Each failure spends one attempt from retryCount, and once it reaches zero the error dialog
      // shows instead.
      retryCount--;
      loginPresenter.validateLogin(username, password);
    } else {
      DialogHelper.showErrorDialog(this, getString(R.string.msg_error_failed_to_login), null);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
    super.onActivityResult(requestCode, resultCode, resultData);
    // Request code 0 matches the ACTION_OPEN_DOCUMENT launch in onImportButtonClicked; a cancelled
    // pick or missing data does nothing.
    if (requestCode == 0 && resultCode == Activity.RESULT_OK && resultData != null) {
      Uri uri = resultData.getData();
      if (uri != null) {
        Logger.log(Log.DEBUG, true, TAG, MessageFormatter.newBuilder("onActivityResult() uri=").append(uri.toString()).toString());
        try {
          Intent intent = new Intent(context, ChannelUpdateActivity.class);
          // The Uri itself goes in the extra, under a key separate from the channel_list_url used
          // by typed-URL and file-path imports.
          intent.putExtra("channel_list_fd", uri);
          startActivity(intent);
          tabDialog.dismiss();
          finish();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Logger.log(Log.DEBUG, true, TAG, "onCreate()");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    ButterKnife.bind(this);

    // The drawable must be an AnimationDrawable for the cast below, and the 5000 ms enter and exit
    // fades blend each frame into the next.
    mLoginLayout.setBackground(getDrawable(R.drawable.theme_item_login_anim_background));
    AnimationDrawable animationDrawable = (AnimationDrawable) mLoginLayout.getBackground();
    animationDrawable.setEnterFadeDuration(5000);
    animationDrawable.setExitFadeDuration(5000);
    animationDrawable.start();

    String tabTitle1 = getString(R.string.label_login_account);
    String tabTitle2 = getString(R.string.label_channel_list);
    // The order of tabButtons fixes the positions that onFragmentViewCreated switches on.
    TabDialog.TabDialogBuilder builder = TabDialog.createBuilder(this, getSupportFragmentManager());
    builder.tabButtons = new CharSequence[] { tabTitle1, tabTitle2 };
    // onDialogResult checks for 42 and finishes the activity when this dialog reports a result.
    builder.requestCode = 42;
    
    Bundle args = new Bundle();
    
    args.putCharSequence("message", null);
    args.putCharSequence("title", null);
    args.putCharSequence("sub_title", null);
    args.putCharSequence("positive_button", null);
    args.putCharSequence("negative_button", null);
    args.putCharSequence("neutral_button", null);
    args.putCharSequenceArray("tab_button", builder.tabButtons);
    
    // The fragment class comes from the builder, and the fragment is created with args as its
    // arguments.
    TabDialogFragment dialog = (TabDialogFragment) Fragment.instantiate(
        builder.context, builder.fragmentClass.getName(), args);
    args.putBoolean("cancelable_oto", builder.cancelable);
    args.putBoolean("usedarktheme", builder.useDarkTheme);
    args.putBoolean("uselighttheme", builder.useLightTheme);
    args.putInt("request_code", builder.requestCode);
    
    dialog.setCancelable(builder.dialogCancelable);
    // The shown fragment is kept in tabDialog so that the import and previous-list paths can
    // dismiss it before finishing.
    dialog.show(builder.fragmentManager, builder.tag);
    tabDialog = dialog;
    // 0 is PackageManager.PERMISSION_GRANTED; without write access both storage permissions are
    // requested with code 1, which onRequestPermissionsResult handles.
    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
      ActivityCompat.requestPermissions(this, new String[] {
          android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
          android.Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
    }
  }

  @Override
  public void onDestroy() {
    Logger.log(Log.DEBUG, true, TAG, "onDestroy()");
    super.onDestroy();
  }

  @Override
  public void onFragmentAttached(Fragment fragment) {
    Logger.log(Log.DEBUG, true, TAG, "onFragmentAttached() fragment=" + fragment);
  }

  @Override
  public void onFragmentDetached(Fragment fragment) {
    Logger.log(Log.DEBUG, true, TAG, "onFragmentDetached() fragment=" + fragment);
  }

  @Override
  public void onFragmentViewCreated(Fragment fragment) {
    Logger.log(Log.DEBUG, true, TAG, "onFragmentViewCreated() fragment=" + fragment);
    // Both the arguments and the view are needed, and either being null logs a message and leaves
    // the tab empty.
    Bundle args = fragment.getArguments();
    if (args == null) {
      Logger.log(0, true, TAG, "arguments is null!");
      return;
    }
    
    View view = fragment.getView();
    if (view == null) {
      Logger.log(0, true, TAG, "view is null!");
      return;
    }
    
    // Position defaults to 0, so a fragment without this key gets the login form.
    int position = args.getInt("com.lanmetro.wireiptv2.widget.tabdialog.ARG_DAY_INDEX",0);
    View layout = view.findViewById(R.id.root_container);
    MessageFormatter.logWithInt("Position: ", position, Log.DEBUG, true, TAG);
    // Tab 0 is the account login, tab 1 the channel list import
    if (position != 0) {
      if (position == 1) {
        LayoutInflater inflater = getLayoutInflater();
        // Because a root is passed, the layout is attached to the container and the container
        // itself is returned, so findViewById below searches it.
        View dialogView = inflater.inflate(
            R.layout.dialog_login_tab_channel_list, (ViewGroup) layout);
        importMethodGroup = (RadioGroup) dialogView.findViewById(R.id.radio_group_import_method);
        // Checking URL shows the address box and sets urlImportMode, while checking file hides the
        // box and clears it; importUrlEditText is assigned just below, before any user tap can
        // arrive.
        importMethodGroup.setOnCheckedChangeListener((e,arg) -> {
            switch (arg) {
              case R.id.radio_button_url:
                urlImportMode = true;
                importUrlEditText.setVisibility(View.VISIBLE);
                break;
              case R.id.radio_button_file:
                urlImportMode = false;
                importUrlEditText.setVisibility(View.GONE);
                break;
            }
          });
        importUrlEditText = (EditText) dialogView.findViewById(R.id.edittext_import_url);
        importButton = (Button) dialogView.findViewById(R.id.button_import);
        importButton.setOnClickListener(this::onImportButtonClicked);
        clearButton = (Button) dialogView.findViewById(R.id.button_clear);
        // Clear empties the saved channel list and hides the button that would reuse it.
        clearButton.setOnClickListener(e->{
            channelListDatabase.clearAll();
            userPreviousListButton.setVisibility(View.GONE);
          });
        userPreviousListButton = (Button)
            dialogView.findViewById(R.id.button_user_previous_list);
        // Reusing the previous list skips both login and import and goes straight to the
        // dashboard.
        userPreviousListButton.setOnClickListener(e->{
            Intent intent = new Intent(context, DashboardActivity.class);
            startActivity(intent);
            tabDialog.dismiss();
            finish();
          });
        channelListDatabase = ChannelListDatabase.getInstance(context);
        // The previous-list button is shown only when the saved list holds at least one channel.
        if (channelListDatabase.getChannelCount() > 0) {
          userPreviousListButton.setVisibility(View.VISIBLE);
        }
      }
    } else {
      LayoutInflater inflater = getLayoutInflater();
      View dialogView = inflater.inflate(R.layout.dialog_login_tab_login, (ViewGroup) layout);
      usernameEditText = (EditText) dialogView.findViewById(R.id.edittext_username);
      passwordLayout = (LinearLayout) dialogView.findViewById(R.id.layout_password);
      passwordEditText = (EditText) dialogView.findViewById(R.id.edittext_password);
      serverUrlLayout = (LinearLayout) dialogView.findViewById(R.id.layout_server_url);
      serverUrlEditText = (EditText) dialogView.findViewById(R.id.edittext_server_url);
      serverPortLayout = (LinearLayout) dialogView.findViewById(R.id.layout_server_port);
      serverPortEditText = (EditText) dialogView.findViewById(R.id.edittext_server_port);
      rememberMeCheckBox = (CheckBox) dialogView.findViewById(R.id.checkbox_remember_me);
      loginButton = (Button) dialogView.findViewById(R.id.button_login);
      loginButton.setOnClickListener(this::onLoginButtonClicked);
      Logger.log(Log.DEBUG, true, TAG, "initializeLoginTab()");
      // Defaults are empty strings for the credentials and URL, port 80 and remember-me on, so a
      // first launch shows port 80 and a checked box.
      String username = sharedPreferences.getString("login_username", "");
      String password = sharedPreferences.getString("login_password", "");
      String serverUrl = sharedPreferences.getString("login_server_url", "");
      String serverPort = sharedPreferences.getString("login_server_port", "80");
      boolean rememberMe = sharedPreferences.getBoolean("login_remember_me", true);
      // Fields are prefilled only when remember-me is on, and an empty saved value leaves its
      // field as laid out.
      if (rememberMe) {
        if (!username.equals("") && usernameEditText != null) {
          usernameEditText.setText(username);
        }
        
        if (!password.equals("") && passwordEditText != null) {
          passwordEditText.setText(password);
        }
        
        if (!serverUrl.equals("") && serverUrlEditText != null) {
          serverUrlEditText.setText(serverUrl);
        }
        
        if (!serverPort.equals("") && serverPortEditText != null) {
          serverPortEditText.setText(serverPort);
        }
      }
      AppConfig.isPlaybackAllowed();
      if (rememberMeCheckBox != null) {
        rememberMeCheckBox.setChecked(rememberMe);
      }
    }
  }

  @Override
  public void onPause() {
    Logger.log(Log.DEBUG, true, TAG, "onPause()");
    super.onPause();
  }

  @Override
  public void onReady() {
    Logger.log(Log.DEBUG, true, TAG, "onPresenterCalled()");
  }

  @Override
  public void onFinish() {
    Logger.log(Log.DEBUG, true, TAG, "onPresenterFinished()");
    loginInProgress = false;
    mFrameLoaderSpinKitView.setVisibility(View.GONE);
  }

  @Override
  public void onError(String error) {
    Logger.log(Log.DEBUG, true, TAG, "onPresenterCallFailed()");
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // Code 1 is the storage request from onCreate; only the first result, write access, is
    // checked, and an empty or denied result shows a toast and closes the screen.
    if (requestCode == 1) {
      if (grantResults.length <= 0 || grantResults[0] != 0) {
        Toast.makeText(this, R.string.msg_please_grant_app_permission, Toast.LENGTH_SHORT).show();
        finish();
      }
    }
  }

  @Override
  public void onResume() {
    Logger.log(Log.DEBUG, true, TAG, "onResume()");
    super.onResume();
  }

  /**
   * In URL mode an empty text or one that does not match Patterns.WEB_URL is ignored with no
   * message; a match opens ChannelUpdateActivity with the URL.
   */
  public void onImportButtonClicked(View view) {
    if (urlImportMode) {
      String url = importUrlEditText.getText().toString();
      Logger.log(Log.DEBUG, true, TAG, "url=" + url);
      if (!url.isEmpty() && Patterns.WEB_URL.matcher(url).matches()) {
        if (context != null) {
          Intent intent = new Intent(context, ChannelUpdateActivity.class);
          intent.putExtra("channel_list_url", url);
          startActivity(intent);
          tabDialog.dismiss();
          finish();
        }
      }
    } else {
      // The extension list is used only by FilePicker below API 29; from 29 on the system picker
      // accepts any type, and its result returns through onActivityResult.
      ArrayList<String> extension = new ArrayList<String>();
      extension.add("m3u");
      extension.add("m3u8");
      extension.add("asx"); 
      extension.add("pls");
      extension.add("xspf");
      if (Build.VERSION.SDK_INT >= 29){
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        startActivityForResult(intent, 0);
      } else {
        FilePicker fileDialog = new FilePicker(this, extension);
        // The chosen file's path is sent under channel_list_url, the same key as a typed URL.
        fileDialog.listener = (file) -> {
          String path = file.getPath();
          MessageFormatter.logWithString("path=", path, Log.DEBUG, true, TAG);
          if (context != null) {
            Intent intent = new Intent(context, ChannelUpdateActivity.class);
            intent.putExtra("channel_list_url", path);
            startActivity(intent);
            tabDialog.dismiss();
            finish();
          }};
        fileDialog.show();
      }
    }
  }

  /**
   * Fields are checked in the order username, password, server URL and port, and the first empty
   * one shows its toast and stops the login. Only length is tested, so text made only of spaces
   * passes.
   */
  public void onLoginButtonClicked(View view) {
    if (loginInProgress) {
      return;
    }
    
    String username = usernameEditText.getText().toString();
    String password = passwordEditText.getText().toString();
    String serverUrl = serverUrlEditText.getText().toString();
    String serverPort = serverPortEditText.getText().toString();
    if (username.length() == 0) {
      Toast.makeText(context, R.string.msg_error_invalid_username, Toast.LENGTH_SHORT).show();
      return;
    }
    AppConfig.isPlaybackAllowed();
    if (password.length() == 0) {
      Toast.makeText(context, R.string.msg_error_invalid_password, Toast.LENGTH_SHORT).show();
      return;
    }
    if (serverUrl.length() == 0) {
      Toast.makeText(context, R.string.msg_error_invalid_server_url, Toast.LENGTH_SHORT).show();
      return;
    }
    if (serverPort.length() == 0) {
      Toast.makeText(context, R.string.msg_error_invalid_server_port, Toast.LENGTH_SHORT).show();
      return;
    }
    // Server URL and port go to shared preferences before the request starts, while username and
    // password are passed directly to validateLoginCredential.
    sharedPreferencesEditor.putString("server_url", serverUrl);
    sharedPreferencesEditor.putString("server_port", serverPort);
    sharedPreferencesEditor.commit();
    // The spinner shown here is hidden again in onFinish.
    mFrameLoaderSpinKitView.setVisibility(View.VISIBLE);
    validateLoginCredential(username, password);
  }

  @Override
  public void onDialogResult(int requestCode) {
    // Only the tab dialog created in onCreate uses 42, so a result from it closes the login
    // screen.
    if (requestCode == 42) {
      finish();
    }
  }

  /**
   * Marks a login as in progress before the request, so further clicks are ignored until onFinish.
   */
  public final void validateLoginCredential(String username, String password) {
    Logger.log(Log.DEBUG, true, TAG, MessageFormatter.concat("validateLoginCridential() username=", username, ", password=" , "****"));
    loginInProgress = true;
    // The retries in onLoginInfoReceiveFailed send these, the credentials typed for this login.
    this.username = username;
    this.password = password;
    // Each attempt builds a new LoginLoader with this activity as both arguments.
    this.loginPresenter = new LoginLoader(this, this);
    this.loginPresenter.validateLogin(username, password);
  }
}
