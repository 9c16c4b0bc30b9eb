/*
 * Builds light-themed MaterialDialog prompts for channel import, confirmation, errors, warnings
 * and parental-control passwords. Each button press goes to a static handler that reports back
 * through one of the small listener interfaces. Import runs from showImportDialog to
 * importFromSource, which casts the ImportHost to the activity reference and then either loads a
 * URL or opens a file picker. Clearing the list goes through a second confirmation dialog.
 * Password dialogs read their input field only when a button is pressed. Every show method returns
 * without showing anything when context is null.
 */
package app.categories;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.activity.UserChannelsAcitivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.ArrayList;

/**
 * DialogHelper -- Centralized dialog creation
 */
public class DialogHelper {


    /**
     * Interface for callbacks when user submits text input.
     */
    public interface TextListener {
        /**
         * Receives true with the entered text when the input is non-empty; otherwise it receives
         * false with null text.
         */
        void onResult(boolean value, String text);
    }


    /**
     * Interface for callbacks when user import channel list.
     */
    public interface ImportHost {
    }

    /**
     * Interface for callbacks when user confirm some action.
     */
    public interface Callback {
        /**
         * Runs only when the user presses OK in showConfirmDialog; Cancel calls nothing.
         */
        void onConfirm();
    }


    public interface ActionListener {
        /**
         * Runs when OK is pressed in showActionDialog.
         */
        void onAction();
    }

    /**
     * Interface for callbacks when password is verified.
     */
    public interface PasswordListener {
        /**
         * success is true when the entry matched, and val is true only when that match came
         * through checkPasswordAndPersist. A failure therefore always reports (false, false).
         */
        void onResult(boolean success, boolean val);
    }


    /**
     * Handles the import dialog's positive button. The checked radio button chooses between
     * loading a playlist from the typed URL and picking a local playlist file. The host must be
     * the activity reference type, because it is cast before use.
     */
    public static void importFromSource(RadioGroup radioGroup, ImportHost host, EditText editText, MaterialDialog dialog, DialogAction dialogAction) {

        final boolean isUrl;

        if (radioGroup.getCheckedRadioButtonId() == R.id.radio_button_url) {
            isUrl = true;
        } else {
            isUrl = false;
        }

        final String url = editText.getText().toString();

        // Any other ImportHost implementation fails this cast with ClassCastException; a null host
        // passes the cast and is stopped just below.
        final UserChannelsAcitivity.ChannelsActivityRef ref = (UserChannelsAcitivity.ChannelsActivityRef) host;

        if (ref == null) {
            // Throwing null raises a NullPointerException, so nothing is imported for a null host.
            throw null;
        }

        if (isUrl) {

            Logger.log(3, true, UserChannelsAcitivity.TAG, "url=" + url);

            // Text that is empty or does not match the platform web URL pattern loads nothing and
            // shows no message.
            if (!url.isEmpty() && Patterns.WEB_URL.matcher(url).matches()) {
                // The spinner is shown before loadChannelList starts, so that call must hide it
                // when done.
                ref.activity.mFrameLoaderSpinKitView.setVisibility(View.VISIBLE);
                UserChannelsAcitivity.loadChannelList(ref.activity, url);
            }

        } else {

            final ArrayList<String> extensions = new ArrayList<>();
            extensions.add("m3u");
            extensions.add("m3u8");
            extensions.add("asx");
            extensions.add("pls");
            extensions.add("xspf");

            // Android 10+ uses Storage Access Framework
            if (Build.VERSION.SDK_INT >= 29) {

                final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");

                // The chosen document is delivered to the activity's onActivityResult with request
                // code 0.
                ref.activity.startActivityForResult(intent, 0);

            } else {

                FilePicker filePicker = new FilePicker(ref.activity, extensions);

                // A picked file path is handed to the activity reference's onFileSelected.
                filePicker.listener = path -> ref.onFileSelected(path);

                // The picker is shown only when FilePicker created a dialog; otherwise the file
                // branch ends without showing anything.
                if (filePicker.dialog != null) {
                    filePicker.dialog.show();
                }
            }
        }


    }

    /**
     * Clears nothing by itself. It opens a second confirmation dialog on the activity's context,
     * and only that dialog's OK button calls onClearConfirmed.
     */
    public static void clearChannelList(ImportHost host, MaterialDialog dialog, DialogAction dialogAction) {

        final UserChannelsAcitivity.ChannelsActivityRef ref = (UserChannelsAcitivity.ChannelsActivityRef) host;

        showConfirmDialog(ref.activity.context2, R.string.title_dialog_clear_channel_list, R.string.msg_do_you_realy_want_to_clear_channel_list, () -> {
            ref.onClearConfirmed();
        });
    }


    /**
     * Called from the OK button of showSetPasswordDialog. With a null listener it does nothing; a
     * missing input field, null text or empty text each report (false, null).
     */
    public static void checkTextInput(TextListener listener, MaterialDialog dialog, DialogAction dialogAction) {
        if (listener != null) {
            if (dialog.getInputEditText() != null) {
                Editable editable = dialog.getInputEditText().getText();
                if (editable != null) {
                    String s = editable.toString();
                    if (s.length() > 0) {
                        listener.onResult(true, s);
                        return;
                    }
                }
            }
            listener.onResult(false, null);
        }
    }

    /**
     * Verifies the entered parental password for the OK button of showUnlockDialog. An exact match
     * with savedPass succeeds, and while savedPass is null or empty the default password from
     * AppConfig also succeeds. An empty entry matches an empty savedPass through the first test.
     * Both successes report (true, false).
     */
    public static void checkPassword(PasswordListener listener, String savedPass, MaterialDialog dialog, DialogAction dialogAction) {
        if (listener != null) {
            if (dialog.getInputEditText() != null) {
                Editable editable = dialog.getInputEditText().getText();
                if (editable != null) {
                    String s = editable.toString();
                    // equals returns false for a null savedPass, so that case falls through to the
                    // default-password test.
                    if (s.equals(savedPass) == true) { // 100 percent match
                        listener.onResult(true, false);
                        return;
                    } else if ((savedPass == null || savedPass.isEmpty()) && AppConfig.getDefaultPassword().equals(s)) { // default password applies while none has been set
                        listener.onResult(true, false);
                        return;
                    }
                }
            }
            listener.onResult(false, false);
        }
    }


    /**
     * Runs the same checks as checkPassword, but a success reports (true, true), which marks it as
     * coming from the Unlock button of showUnlockDialog. Failure still reports (false, false).
     */
    public static void checkPasswordAndPersist(PasswordListener listener, String savedPass, MaterialDialog dialog, DialogAction dialogAction) {
        if (listener != null) {
            if (dialog.getInputEditText() != null) {
                Editable editable = dialog.getInputEditText().getText();
                if (editable != null) {
                    String s = editable.toString();
                    if (s.equals(savedPass) == true) { // 100 percent match
                        listener.onResult(true, true);
                        return;
                    } else if ((savedPass == null || savedPass.isEmpty()) && AppConfig.getDefaultPassword().equals(s)) { // default password applies while none has been set
                        listener.onResult(true, true);
                        return;
                    }
                }
            }
            listener.onResult(false, false);
        }
    }

    /**
     * Shows the channel import dialog. Import runs importFromSource with the radio group and URL
     * field built here, Clear runs clearChannelList, and Cancel has no handler.
     */
    public static void showImportDialog(final Context context, final ImportHost host) {
        if (context == null) {
            return;
        }

        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_channel_import, null);

        final EditText editText = dialogView.findViewById(R.id.edittext_import_url);

        final RadioGroup radioGroup = dialogView.findViewById(R.id.radio_group_import_method);

        // Hides the URL field while file import is selected and shows it again for URL import; the
        // field's starting visibility comes from the layout.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radio_button_file:
                    editText.setVisibility(View.GONE);
                    break;
                case R.id.radio_button_url:
                    editText.setVisibility(View.VISIBLE);
                    break;
            }
        });

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        builder.icon(context.getResources().getDrawable(R.drawable.theme_ic_error_black));
        builder.theme(Theme.LIGHT);
        builder.title(context.getString(R.string.label_import_channel_list).toUpperCase());
        builder.titleColor(context.getResources().getColor(R.color.holo_blue_dark));
        // custom view, wrapped in a scroll view
        builder.customView(dialogView, true);
        // -------------------------------------------------------------------------------------
        builder.negativeText(android.R.string.cancel).negativeColor(context.getColor(R.color.colorPrimaryDark));
        // positive button
        builder.positiveText(R.string.label_import).positiveColor(context.getColor(R.color.colorPrimaryDark)).onPositive((dialog, dialogAction) -> importFromSource(radioGroup, host, editText, dialog, dialogAction));
        // neutral button
        builder.neutralText(R.string.label_clear);
        builder.neutralColor(context.getColor(R.color.holo_red_dark));
        builder.onNeutral((dialog, dialogAction) -> clearChannelList(host, dialog, dialogAction));
        builder.btnSelector(R.drawable.theme_selector_dialog_button);
        builder.show();
    }


    /**
     * Shows a titled confirmation with the given message resource. The callback runs on OK only,
     * and a null callback leaves OK with nothing extra to do.
     */
    public static void showConfirmDialog(final Context context, final int titleRid, final int subTitleRid, final Callback callback) {

        if (context == null) {
            return;
        }

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        builder.icon(context.getResources().getDrawable(R.drawable.theme_ic_warning));
        builder.theme(Theme.LIGHT);
        builder.title(context.getString(titleRid).toUpperCase());
        builder.titleColor(context.getResources().getColor(R.color.holo_blue_dark));
        builder.content(subTitleRid);
        // -------------------------------------------------------------------------------------
        builder.negativeText(android.R.string.cancel).negativeColor(context.getColor(R.color.colorPrimaryDark));
        builder.positiveText(android.R.string.ok).positiveColor(context.getColor(R.color.colorPrimaryDark)).onPositive((dialog, dialogAction) -> {
            if (callback != null) {
                callback.onConfirm();
            }
        });
        builder.btnSelector(R.drawable.theme_selector_dialog_button);
        builder.show();

    }

    /**
     * Shows a one-button error dialog with a red title. It returns without showing anything when
     * context is null or the message is empty, and it attaches the OK callback only when one is
     * given.
     */
    public static void showErrorDialog(Context context, String message, MaterialDialog.SingleButtonCallback singleButtonCallback) {

        if (context == null || (message.isEmpty())) {
            return;
        }

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        builder.icon(context.getResources().getDrawable(R.drawable.theme_ic_error_black));
        builder.theme(Theme.LIGHT);
        builder.title(context.getResources().getString(R.string.title_dialog_error).toUpperCase());
        builder.titleColor(context.getResources().getColor(R.color.holo_red_dark));
        builder.content(message);
        builder.contentColor(context.getResources().getColor(R.color.colorPrimaryDark));
        builder.positiveText(android.R.string.ok);
        builder.positiveColor(context.getResources().getColor(R.color.colorPrimaryDark));
        builder.btnSelector(R.drawable.theme_selector_dialog_button);

        if (singleButtonCallback != null) {
            builder.onPositive(singleButtonCallback);
        }
        builder.show();

    }

    /**
     * The input-change callback is empty on purpose. The text is read once, on OK, from the input field
     * by checkTextInput.
     */
    public static void showSetPasswordDialog(final Context context, final TextListener listener) {

        if (context == null) {
            return;
        }

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.icon(context.getResources().getDrawable(R.drawable.theme_ic_locked_black, null));
        builder.theme(Theme.LIGHT);
        builder.title(R.string.title_dialog_parental_control);
        builder.titleColor(context.getResources().getColor(R.color.holo_blue_dark));
        builder.content(R.string.msg_input_new_parental_control_password);
        builder.contentColor(context.getResources().getColor(R.color.colorPrimaryDark));
        // The input starts empty and shows the password hint. The per-change callback does
        // nothing, so typing has no effect until OK is pressed.
        builder.input(context.getResources().getString(R.string.msg_hint_parental_control_password), null, (dialog, input) -> {

        });
        builder.negativeText(android.R.string.cancel).negativeColor(context.getResources().getColor(R.color.colorPrimaryDark));
        builder.positiveText(android.R.string.ok).positiveColor(context.getResources().getColor(R.color.colorPrimaryDark)).onPositive((dialog, dialogAction) -> {
            // A blank entry reaches the listener as (false, null), so the listener decides what a
            // blank password means.
            checkTextInput(listener, dialog, dialogAction);
        });
        builder.btnSelector(R.drawable.theme_selector_dialog_button);
        builder.show();
    }


    /**
     * Shows a prompt with the parental-control title and the given message. actionListener runs
     * only on OK and may be null.
     */
    public static void showActionDialog(final Context context, final int stringResourceId, final ActionListener actionListener) {

        if (context == null) {
            return;
        }

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.icon(context.getResources().getDrawable(R.drawable.theme_ic_error_black));
        builder.theme(Theme.LIGHT);
        builder.title(R.string.title_dialog_parental_control);
        builder.titleColor(context.getResources().getColor(R.color.holo_blue_dark));
        builder.content(stringResourceId);
        builder.contentColor(context.getResources().getColor(R.color.colorPrimaryDark));
        builder.negativeText(android.R.string.cancel).negativeColor(context.getResources().getColor(R.color.colorPrimaryDark));
        builder.positiveText(android.R.string.ok).positiveColor(context.getResources().getColor(R.color.colorPrimaryDark)).onPositive((dialog, dialogAction) -> {
            if (actionListener != null) {
                actionListener.onAction();
            }
        });
        builder.btnSelector(R.drawable.theme_selector_dialog_button);
        builder.show();

    }


    /**
     * Asks for the parental password and compares the entry with password. OK checks it with
     * checkPassword; when optional is true, an extra Unlock button checks it with
     * checkPasswordAndPersist, so the listener's second value tells the two buttons apart. For
     * example, with password null and the default entered, OK reports (true, false) and Unlock
     * reports (true, true).
     */
    public static void showUnlockDialog(final Context context, final String password, boolean optional, final PasswordListener listener) {

        if (context == null) {
            return;
        }

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.icon(context.getResources().getDrawable(R.drawable.theme_ic_unlocked_black));
        builder.theme(Theme.LIGHT);
        builder.title(R.string.title_dialog_parental_control);
        builder.titleColor(context.getResources().getColor(R.color.holo_blue_dark));
        builder.content(R.string.msg_input_parental_control_password);
        builder.contentColor(context.getResources().getColor(R.color.colorPrimaryDark));
        builder.input(context.getResources().getString(R.string.msg_hint_parental_control_password), null, (dialog, input) -> {
        });
        builder.negativeText(android.R.string.cancel).negativeColor(context.getResources().getColor(R.color.colorPrimaryDark));
        builder.positiveText(android.R.string.ok).positiveColor(context.getResources().getColor(R.color.colorPrimaryDark)).onPositive((dialog, dialogAction) -> {
            checkPassword(listener, password, dialog, dialogAction);
        });
        builder.btnSelector(R.drawable.theme_selector_dialog_button);

        if (optional) {
            builder.neutralText(R.string.label_unlock);
            builder.neutralColor(context.getResources().getColor(R.color.colorPrimaryDark));
            builder.onNeutral((dialog, dialogAction) -> {
                checkPasswordAndPersist(listener, password, dialog, dialogAction);
            });
        }
        builder.show();
    }



    /**
     * Uses the same layout as showErrorDialog but with a warning icon and a yellow title; an empty
     * message shows nothing.
     */
    public static void showWarningDialog(final Context context, String message, MaterialDialog.SingleButtonCallback onClickListener) {

        if (context == null || (message.isEmpty())) {
            return;
        }

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.icon(context.getResources().getDrawable(R.drawable.theme_ic_warning_black));
        builder.theme(Theme.LIGHT);
        builder.title(context.getResources().getString(R.string.title_dialog_warning).toUpperCase());
        builder.titleColor(context.getResources().getColor(R.color.holo_yellow_dark));
        builder.content(message);
        builder.contentColor(context.getResources().getColor(R.color.colorPrimaryDark));
        builder.positiveText(android.R.string.ok);
        builder.positiveColor(context.getResources().getColor(R.color.colorPrimaryDark));
        builder.btnSelector(R.drawable.theme_selector_dialog_button);
        if (onClickListener != null) {
            builder.onPositive(onClickListener);
        }
        builder.show();

    }

}
