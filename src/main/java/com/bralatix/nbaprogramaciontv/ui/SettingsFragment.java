/*
 * Builds the settings screen by loading its preference entries from the ajustes XML resource when
 * the fragment is created.
 */
package com.bralatix.nbaprogramaciontv.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.bralatix.nbaprogramaciontv.R;

/**
 * The preferences fragment used by the settings activity.
 */
public final class SettingsFragment extends PreferenceFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must run first, since it sets up the preference manager that the loaded entries attach
        // to.
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.ajustes);
    }

}
