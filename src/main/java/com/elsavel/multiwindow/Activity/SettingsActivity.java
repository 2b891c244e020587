/*
 * Builds the settings screen, whose controls write their values to shared preferences as soon as
 * they change. The radio group picks the favourites' sort order: the choice is stored under
 * "orderby" in "MyPref", copied to InstalledServices.OrderBy and applied at once through sort. Two
 * seek bars store the animation speed and the opacity through StoreListener. Speed goes to
 * "MyPref" while opacity goes to the default shared preferences, so a reader must look in the
 * matching file. sort is static and works on the favourites list and adapter that
 * InstalledServices holds.
 */
package com.elsavel.multiwindow.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.elsavel.multiwindow.Activity.Service.AppInfo;
import com.elsavel.multiwindow.Activity.Service.InstalledServices;
import com.elsavel.multiwindow.R;

import java.util.Collections;
import java.util.Comparator;

public class SettingsActivity extends Activity {

	SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		pref = getSharedPreferences("MyPref", MODE_PRIVATE);

		// The button to check is found by a tag equal to the stored order, which is "alpha" when
		// nothing is stored yet, so each button's tag must be one of the strings that sort tests
		// for.
		RadioGroup orderGroup = (RadioGroup) findViewById(R.id.orderGroup);
		((RadioButton) orderGroup.findViewWithTag(pref.getString("orderby", "alpha"))).setChecked(true);
		orderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The static field is updated as well as the preference, so code that reads
				// InstalledServices.OrderBy sees the new order without rereading preferences.
				InstalledServices.OrderBy = (String) group.findViewById(checkedId).getTag();
				pref.edit().putString("orderby", InstalledServices.OrderBy).commit();
				sort(InstalledServices.OrderBy);
			}
		});

		// Speed and opacity are read when the sidebar next starts
		SeekBar speedBar = (SeekBar) findViewById(R.id.speedBar);
		speedBar.setProgress(pref.getInt("animspeed", 300));
		// The listener is attached only after setProgress, so restoring the stored value does not
		// write it back.
		speedBar.setOnSeekBarChangeListener(new StoreListener(pref, "animspeed"));

		// Opacity is kept in the default preferences, not in "MyPref" like the speed.
		SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SeekBar opacityBar = (SeekBar) findViewById(R.id.opacityBar);
		opacityBar.setProgress(defaultPref.getInt("opacity", 0));
		opacityBar.setOnSeekBarChangeListener(new StoreListener(defaultPref, "opacity"));
	}

	/**
	 * Sorts the favourites in place: "alpha" by label, "most" most used first, "recent" last used first.
	 */
	public static void sort(final String orderBy) {
		// When the favourites list has not been loaded, sort does nothing and the adapter is not
		// notified.
		if (InstalledServices.favAppList == null)
			return;
		// Collections.sort is stable, so items that compare equal keep their previous relative
		// order.
		Collections.sort(InstalledServices.favAppList, new Comparator<AppInfo>() {
			@Override
			public int compare(AppInfo a, AppInfo b) {
				// "most" compares b to a, which puts counts in descending order: 5, 1, 9 become 9,
				// 5, 1. "recent" sorts rec_used in ascending order, so 2, 1, 3 become 1, 2, 3. Any
				// other string, "alpha" included, compares labels without regard to case.
				if ("most".equals(orderBy))
					return Integer.compare(b.no_used, a.no_used);
				else if ("recent".equals(orderBy))
					return Integer.compare(a.rec_used, b.rec_used);
				return a.AppLabel.compareToIgnoreCase(b.AppLabel);
			}
		});
		// The adapter must exist whenever the list does, because it is told to redraw after every
		// sort.
		InstalledServices.listadap.notifyDataSetChanged();
	}

	/**
	 * Stores each progress value under one key. Because fromUser is ignored, changes made through
	 * setProgress are stored as well as the user's drags. Touch start and stop do nothing.
	 */
	static class StoreListener implements SeekBar.OnSeekBarChangeListener {
		SharedPreferences prefs;
		String key;

		StoreListener(SharedPreferences prefs, String key) {
			this.prefs = prefs;
			this.key = key;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			prefs.edit().putInt(key, progress).commit();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
}
