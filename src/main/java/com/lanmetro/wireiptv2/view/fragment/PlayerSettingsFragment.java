package com.lanmetro.wireiptv2.view.fragment;

import androidx.fragment.app.Fragment;

/**
 * Declares no view or state of its own and keeps only base Fragment behaviour.
 */
public class PlayerSettingsFragment extends Fragment {
}
