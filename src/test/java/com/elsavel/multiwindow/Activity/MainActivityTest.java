package com.elsavel.multiwindow.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.elsavel.multiwindow.Activity.Service.InstalledServices;
import com.elsavel.multiwindow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsAndTogglesTheSidebar() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launch);
		ResolveInfo ri = app.getPackageManager().resolveActivity(launch, 0);
		assertEquals(MainActivity.class.getName(), ri.activityInfo.name);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertNotNull(activity.findViewById(R.id.adView));

		ShadowSettings.setCanDrawOverlays(true);
		activity.findViewById(R.id.serviceToggleButton).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(InstalledServices.class.getName(), started.getComponent().getClassName());
		assertEquals("T", app.getSharedPreferences("MyPref", 0).getString("state", null));
		assertEquals("restart", PreferenceManager.getDefaultSharedPreferences(app).getString("AutoStart", null));
		InstalledServices service = Robolectric.buildService(InstalledServices.class, started).create().startCommand(0, 1).get();
		assertEquals(3, ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(android.view.WindowManager.class))).getViews().size());
	}
}
