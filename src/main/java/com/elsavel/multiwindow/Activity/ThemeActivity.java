/*
 * Lets the user pick a sidebar theme. choose, called from theme views that carry their number as a
 * tag, stores "theme<n>" in "MyPref". When the sidebar service is running, it also sets the
 * service's static theme fields and calls setTheme, so the change shows at once.
 */
package com.elsavel.multiwindow.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elsavel.multiwindow.Activity.Service.InstalledServices;
import com.elsavel.multiwindow.R;

public class ThemeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);
	}

	/**
	 * Stores the theme tagged on the tapped view and applies it to a running sidebar.
	 */
	public void choose(View v) {
		// The tag must be a decimal string and n counts from 1: tag "4" stores "theme4" and
		// selects theme[3].
		int n = Integer.parseInt((String) v.getTag());
		getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("theme", "theme" + n).commit();
		// When the service is not running, the choice is only stored.
		if (InstalledServices.isServiceRunning) {
			InstalledServices.themeType = "theme" + n;
			InstalledServices.themeArray = InstalledServices.theme[n - 1];
			InstalledServices.setTheme();
		}
	}
}
