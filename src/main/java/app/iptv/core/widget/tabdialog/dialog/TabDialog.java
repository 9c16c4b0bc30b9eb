package app.iptv.core.widget.tabdialog.dialog;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.iptv.core.widget.tabdialog.fragment.TabDialogFragment;

/**
 * Entry point of the tab dialog: a dialog holding one page per tab title.
 */
public class TabDialog {

    public static TabDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new TabDialogBuilder(context, fragmentManager, TabDialogFragment.class);
    }

    /**
     * Settings of one tab dialog. The caller puts them into the fragment's arguments
     * (tab_button, cancelable_oto, usedarktheme, uselighttheme, request_code), then calls
     * setCancelable(dialogCancelable) and show(fragmentManager, tag).
     */
    public static class TabDialogBuilder {
        public final Context context;
        public final FragmentManager fragmentManager;
        public final Class<? extends TabDialogFragment> fragmentClass;
        public CharSequence[] tabButtons;
        public int requestCode;
        /** Cancelled by a touch outside the dialog. */
        public boolean cancelable = false;
        /** Cancelled by Back (DialogFragment.setCancelable). */
        public boolean dialogCancelable = true;
        public boolean useDarkTheme;
        public boolean useLightTheme;
        public String tag = "tab_dialog";

        public TabDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends TabDialogFragment> fragmentClass) {
            this.context = context;
            this.fragmentManager = fragmentManager;
            this.fragmentClass = fragmentClass;
        }
    }
}
