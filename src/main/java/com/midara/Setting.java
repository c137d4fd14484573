package com.midara;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. MainActivity reads its three switches back in backupsett and updatesett.
 */
public class Setting extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
