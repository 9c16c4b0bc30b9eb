package app.iptv.core.widget.tabdialog.listener;

import androidx.fragment.app.Fragment;

/**
 * Implemented by the host activity: each tab page reports its lifecycle here, so the host can
 * fill the page's root_container once the page's view exists.
 */
public interface FragmentCallback {
    void onFragmentViewCreated(Fragment fragment);

    void onFragmentAttached(Fragment fragment);

    void onFragmentDetached(Fragment fragment);
}
