/*
 * Checks that a boot-completed broadcast starts InstalledServices only when the default
 * preferences hold AutoStart "restart", the value the main screen stores when it starts the
 * sidebar.
 */
package com.elsavel.multiwindow.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elsavel.multiwindow.Activity.Service.InstalledServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	Application app = RuntimeEnvironment.getApplication();

	void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, so it is idled before anything is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootStartsTheSidebarOnlyWhenAutoStartIsRestart() {
		// With no AutoStart value stored, a boot starts nothing.
		boot();
		assertNull(shadowOf(app).getNextStartedService());
		// commit writes synchronously, so the next broadcast already sees "restart".
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("AutoStart", "restart").commit();
		boot();
		assertEquals(InstalledServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
