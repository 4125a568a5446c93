/*
 * Builds the preference screen from R.xml.setting and wires only the save-folder item by hand. A
 * click opens a folder dialog at external storage, and the chosen path is stored under
 * SaveFileSelect and shown as that item's summary.
 */
package com.bellazo.shop_image_editing_engver;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Settings screen for the preferences the editor reads: gd, torikesi, pic_type, ss and
 * SaveFileSelect. The save folder is chosen with FileListDialogDireOnly.
 */
public class Setting extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		final Preference folder = findPreference("SaveFileSelect");
		// Shows the stored folder, or nothing before one is chosen.
		folder.setSummary(preferences.getString("SaveFileSelect", ""));
		folder.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				FileListDialogDireOnly dialog = new FileListDialogDireOnly(Setting.this);
				dialog.setOnFileListDialogListener(new FileListDialog.onFileListDialogListener() {
					@Override
					public void onClickFileList(File file) {
						// A null file stores nothing, so the previous folder is kept.
						if (file == null) return;
						// commit writes synchronously before the summary changes.
						preferences.edit().putString("SaveFileSelect", file.getPath()).commit();
						folder.setSummary(file.getPath());
					}
				});
				// The root is also the title, so confirming at once chooses the root.
				String root = Environment.getExternalStorageDirectory().getPath();
				dialog.show(root, root);
				// True marks the click as handled.
				return true;
			}
		});
	}
}
