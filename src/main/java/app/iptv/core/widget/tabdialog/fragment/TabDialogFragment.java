/*
 * Shows a dialog with one tab per title in the "tab_button" argument, with every setting read from
 * arguments the caller filled before show. onCreateDialog applies the outside-touch rule, and
 * onCreateView builds the pager and ties the TabLayout to it. onCancel passes the "request_code"
 * argument to the target fragment or the activity, whichever implements DialogCallback.
 */
package app.iptv.core.widget.tabdialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanmetro.wireiptv2.R;

import app.iptv.core.widget.tabdialog.listener.DialogCallback;

/**
 * A dialog with a TabLayout over a ViewPager: one TabPageFragment per entry of the "tab_button"
 * argument. A cancel is reported to the target fragment or the activity as a DialogCallback.
 */
public class TabDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only touches outside follow "cancelable_oto"; Back follows setCancelable, which the
        // caller sets, and a missing key reads as false.
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean("cancelable_oto"));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_dialog, container, false);
        // A missing "tab_button" gives null, which getCount turns into a pager with no pages.
        final CharSequence[] tabs = getArguments().getCharSequenceArray("tab_button");
        ViewPager pager = view.findViewById(R.id.tab_dialog_pager);
        // Pages go on the child fragment manager so they belong to this dialog, and only the page
        // on screen is resumed.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return TabPageFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return tabs == null ? 0 : tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];
            }
        });
        TabLayout tabLayout = view.findViewById(R.id.tab_dialog_tabs);
        // The tab labels come from getPageTitle, so the pager needs its adapter before this call.
        tabLayout.setupWithViewPager(pager);
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        int requestCode = getArguments().getInt("request_code");
        // The target fragment is asked before the activity; if neither implements DialogCallback
        // the cancel is not reported, and a missing "request_code" arrives as 0.
        if (getTargetFragment() instanceof DialogCallback) {
            ((DialogCallback) getTargetFragment()).onDialogResult(requestCode);
        } else if (getActivity() instanceof DialogCallback) {
            ((DialogCallback) getActivity()).onDialogResult(requestCode);
        }
    }
}
