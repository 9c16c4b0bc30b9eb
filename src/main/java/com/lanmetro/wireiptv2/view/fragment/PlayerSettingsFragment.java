package com.lanmetro.wireiptv2.view.fragment;

import android.widget.Spinner;

import androidx.fragment.app.Fragment;

/**
 * Keeps only base Fragment behaviour and the stream format spinner that its view binding sets.
 */
public class PlayerSettingsFragment extends Fragment {
    public Spinner mStreamFormatSpinner;
}
