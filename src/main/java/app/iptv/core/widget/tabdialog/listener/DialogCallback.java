package app.iptv.core.widget.tabdialog.listener;

/**
 * Told when the tab dialog is cancelled (Back or a touch outside), with the dialog's request code.
 */
public interface DialogCallback {
    void onDialogResult(int requestCode);
}
