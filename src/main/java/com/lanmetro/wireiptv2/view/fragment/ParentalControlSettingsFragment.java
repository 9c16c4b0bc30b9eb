/*
 * Shows whether a parental-control password is stored under the "wireiptv2" entry and lets the
 * user set or change it. onCreateView reads the entry once and passes the result to updateStatus.
 * updateStatus sets the status text, colour and button label, and records the result in
 * passwordConfigured. A button click either asks for a first password and stores it through
 * savePassword, or checks the current password in an unlock dialog and, on a match, asks for a new
 * one and stores it.
 */
package com.lanmetro.wireiptv2.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;

import app.model.Account;
import app.channel.db.IptvDatabase;
import app.categories.AppConfig;
import app.categories.DialogHelper;
import app.categories.Logger;

public class  ParentalControlSettingsFragment extends Fragment {
    public static final String TAG = ParentalControlSettingsFragment.class.getSimpleName();

    @BindView(R.id.textview_status)
    public TextView mStatusTextView;

    @BindView(R.id.button_configure_password)
    public Button mConfigurePasswordButton;

    /**
     * Mirrors the last updateStatus call and decides which dialog flow a click opens.
     */
    public boolean passwordConfigured = false;

    public Context context;

    public Unbinder unbinder;

    public IptvDatabase database;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.log(3, true, TAG,
                "onCreateView() inflater=" + inflater + ", container=" + container + ", savedInstanceState=" + savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_parental_control_settings, container, false);
        unbinder = ButterKnife.bind(this, view);

        this.context = getContext();
        if (this.context == null) {
            Logger.log(0, true, TAG, "Null activity!");
            return null;
        }

        Logger.log(3, true, TAG, "initialize()");

        database = IptvDatabase.getInstance(context);
        AppConfig.getApiSubdomain();
        Account account = database.getPassword("wireiptv2");

        // No stored account means no password; any account found counts as configured.
        if (account == null) {
            updateStatus(false);
        } else {
            updateStatus(true);
        }

        // Look the account up on each click so a password saved after this view was created is used
        mConfigurePasswordButton.setOnClickListener(v -> onConfigurePassword(database.getPassword("wireiptv2"), v));

        onStart();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(3, true, TAG, "onCreate() savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        Logger.log(3, true, TAG, "onDestroyView()");
        super.onDestroyView();
        unbinder.unbind();
    }

    public void onConfigurePassword(Account account, View view) {
        // Changing an existing password requires entering the current one first; the stored
        // account's password is passed to the unlock dialog for comparison.
        if (passwordConfigured) {
            DialogHelper.showUnlockDialog(context, account.userPassword, false, (passwordMatched, clearPassword) -> {
                Logger.log(3, true, TAG, "onPasswordChecked() matched=" + passwordMatched + ", unlock=" + clearPassword);

                if (passwordMatched) {
                    // Only after a match is a new password requested; it replaces the stored one,
                    // and the status is refreshed.
                    DialogHelper.showSetPasswordDialog(context, (valid, enteredPassword) -> {
                        if (valid) {
                            AppConfig.getApiSubdomain();
                            database.updatePassword("wireiptv2", enteredPassword);
                            updateStatus(true);
                        } else {
                            // An invalid entry shows a warning and leaves the stored password as
                            // it was.
                            DialogHelper.showWarningDialog(context, getString(R.string.msg_error_invalid_password), null);
                        }
                    });
                } else {
                    DialogHelper.showWarningDialog(context, getString(R.string.msg_error_password_mismatch), null);
                }
            });
        } else {
            // With no password yet, the dialog's result goes straight to savePassword.
            DialogHelper.showSetPasswordDialog(context, this::savePassword);
        }
    }

    /**
     * Sets the flag, status text, background colour and button label together, so the screen and
     * the click behaviour stay in step.
     */
    public final void updateStatus(boolean configured) {
        if (configured) {
            passwordConfigured = true;
            mStatusTextView.setText(R.string.msg_password_configured);
            mStatusTextView.setBackgroundColor(this.context.getResources().getColor(R.color.theme_color_background_state_enabled));
            mConfigurePasswordButton.setText(R.string.label_change_password);
        } else {
            passwordConfigured = false;
            mStatusTextView.setText(R.string.msg_no_password_configured);
            mStatusTextView.setBackgroundColor(this.context.getResources().getColor(R.color.theme_color_background_state_disabled));
            mConfigurePasswordButton.setText(R.string.label_set_password);
        }
    }

    /**
     * Adds a new account row rather than updating one. In this fragment it is reached only from
     * the set-password flow when no password was configured.
     */
    public void savePassword(boolean valid, String enteredPassword) {
        if (valid) {
            Account account = new Account();
            AppConfig.getApiSubdomain();
            account.userDetail = "wireiptv2";
            account.userPassword = enteredPassword;
            database.addPassword(account);

            updateStatus(true);
        } else {
            DialogHelper.showWarningDialog(context, getString(R.string.msg_error_invalid_password), null);
        }
    }
}
