/*
 * One page of the tab dialog that reports its lifecycle to the host: attach, view creation and
 * detach each call the matching FragmentCallback method when the host implements it. The host
 * tells pages apart by the tab index stored in the arguments.
 */
package app.iptv.core.widget.tabdialog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanmetro.wireiptv2.R;

import app.iptv.core.widget.tabdialog.listener.FragmentCallback;

/**
 * One page of the tab dialog: an empty root_container that the host activity fills when told
 * through FragmentCallback. Its arguments carry the tab index under ARG_DAY_INDEX.
 */
public class TabPageFragment extends Fragment {
    public static final String ARG_DAY_INDEX = "com.lanmetro.wireiptv2.widget.tabdialog.ARG_DAY_INDEX";

    /**
     * The index goes in the arguments rather than a field, since the framework recreates fragments
     * through the empty constructor and keeps only their arguments.
     */
    public static TabPageFragment newInstance(int position) {
        TabPageFragment fragment = new TabPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DAY_INDEX, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checks the context handed to onAttach, while the later hooks check getActivity().
        if (context instanceof FragmentCallback) {
            ((FragmentCallback) context).onFragmentAttached(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_dialog_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof FragmentCallback) {
            ((FragmentCallback) getActivity()).onFragmentViewCreated(this);
        }
    }

    @Override
    public void onDetach() {
        if (getActivity() instanceof FragmentCallback) {
            ((FragmentCallback) getActivity()).onFragmentDetached(this);
        }
        // The host hears of the detach before the framework's own onDetach runs.
        super.onDetach();
    }
}
