/*
 * Robolectric tests that drive MainActivity and the settings and theme screens it opens. Results
 * are checked through shadows: started and stopped services and activities, stored preferences,
 * window-manager views, dialogs and toasts. launch confirms that MainActivity resolves as the
 * app's launcher activity and then builds it. startSidebar clicks the toggle and builds the
 * service from the intent that click queued, because Robolectric records a started service but
 * does not run it. The settings and theme tests start the sidebar first and use the helpers fav,
 * favourites and art from InstalledServicesTest.
 */
package com.elsavel.multiwindow.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elsavel.multiwindow.Activity.Service.InstalledServicesTest.art;
import static com.elsavel.multiwindow.Activity.Service.InstalledServicesTest.fav;
import static com.elsavel.multiwindow.Activity.Service.InstalledServicesTest.favourites;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elsavel.multiwindow.Activity.Service.InstalledServices;
import com.elsavel.multiwindow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	Application app = RuntimeEnvironment.getApplication();

	MainActivity launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
		// setup takes the activity through create, start and resume so its views are laid out and
		// clickable.
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	String nextStarted() {
		// Each call consumes one recorded intent and returns null when none is left, so tests read
		// launches in the order they happened.
		Intent started = shadowOf(app).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	InstalledServices startSidebar(MainActivity activity) {
		activity.findViewById(R.id.serviceToggleButton).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		// startCommand(0, 1) passes flags 0 and start id 1, the call a started service receives
		// after create.
		return Robolectric.buildService(InstalledServices.class, started).create().startCommand(0, 1).get();
	}

	@Test
	public void startsAndTogglesTheSidebar() {
		// With overlay permission granted, the toggle starts the service instead of asking for
		// permission.
		ShadowSettings.setCanDrawOverlays(true);
		MainActivity activity = launch();
		assertTrue(activity.findViewById(R.id.adView).isShown());

		InstalledServices service = startSidebar(activity);
		// Starting stores state "T" and AutoStart "restart"; MyReceiverTest shows that "restart"
		// makes a boot start the sidebar.
		assertEquals("T", app.getSharedPreferences("MyPref", 0).getString("state", null));
		assertEquals("restart", PreferenceManager.getDefaultSharedPreferences(app).getString("AutoStart", null));
		// Both the handle layout and the root view of the panel container are added to the window
		// manager.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(android.view.WindowManager.class))).getViews();
		assertTrue(windows.contains(InstalledServices.btnLayout));
		assertTrue(windows.contains(InstalledServices.container.getRootView()));

		// Relaunching the main screen while the sidebar runs must neither stop it nor change the
		// stored state.
		launch();
		assertNull(shadowOf(app).getNextStoppedService());
		assertEquals("T", app.getSharedPreferences("MyPref", 0).getString("state", null));

		// The second toggle stops the service and sets AutoStart to "dontStart", after which a new
		// launch starts nothing.
		activity.findViewById(R.id.serviceToggleButton).performClick();
		assertEquals(InstalledServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("dontStart", PreferenceManager.getDefaultSharedPreferences(app).getString("AutoStart", null));
		launch();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void withoutOverlayPermissionTheToggleOpensItsSettings() {
		ShadowSettings.setCanDrawOverlays(false);
		MainActivity activity = launch();
		activity.findViewById(R.id.serviceToggleButton).performClick();
		assertNull(shadowOf(app).getNextStartedService());
		// The permission request is started from the activity, with the app's package in its data.
		Intent asked = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
		assertEquals("package:" + app.getPackageName(), asked.getDataString());

		// A cancelled result while permission is still missing starts nothing. Once permission is
		// granted, the same cancelled result starts the service, which shows that the activity
		// checks the permission itself rather than the result code.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(app).getNextStartedService());
		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertEquals(InstalledServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void noteIconShowsAndHidesTheNotice() {
		MainActivity activity = launch();
		View note = activity.findViewById(R.id.note);
		// Each tap on the note switches both the notice and the pointer between VISIBLE and GONE.
		note.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.notice).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pointing).getVisibility());
		note.performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.notice).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.pointing).getVisibility());
	}

	@Test
	public void helpAndRatingDialogs() {
		MainActivity activity = launch();
		activity.findViewById(R.id.helpBtn).performClick();
		// The help dialog's content holds the help text as its first child.
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertEquals(activity.getString(R.string.help_text), ((TextView) content.getChildAt(0)).getText().toString());

		activity.findViewById(R.id.rateBtn).performClick();
		Dialog rating = ShadowDialog.getLatestDialog();
		// Four stars open the app's store page with ACTION_VIEW. Two stars show a toast and close
		// the dialog.
		rating.findViewById(R.id.fourstar).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.elsavel.multiwindow", store.getDataString());
		rating.findViewById(R.id.twostar).performClick();
		assertEquals("2 Star has been Submitted..!!", ShadowToast.getTextOfLatestToast());
		assertFalse(rating.isShowing());
	}

	@Test
	public void settingsStoreOrderSpeedAndOpacity() {
		ShadowSettings.setCanDrawOverlays(true);
		MainActivity activity = launch();
		startSidebar(activity);
		// The values are (no_used, rec_used): zeta has 5 and 2, Alpha 1 and 1, mid 9 and 3.
		InstalledServices.favAppList.addAll(List.of(fav("b", "zeta", 5, 2), fav("a", "Alpha", 1, 1), fav("c", "mid", 9, 3)));
		activity.findViewById(R.id.settings).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();

		// By "most" the counts 9, 5, 1 give mid, zeta, Alpha. By "recent" the values 1, 2, 3 give
		// Alpha, zeta, mid. By "alpha" the case-insensitive order is Alpha, mid, zeta.
		settings.findViewById(R.id.orderMost).performClick();
		assertEquals(List.of("mid", "zeta", "Alpha"), favourites());
		assertEquals("most", app.getSharedPreferences("MyPref", 0).getString("orderby", null));
		settings.findViewById(R.id.orderRecent).performClick();
		assertEquals(List.of("Alpha", "zeta", "mid"), favourites());
		settings.findViewById(R.id.orderAlpha).performClick();
		assertEquals(List.of("Alpha", "mid", "zeta"), favourites());
		assertEquals("alpha", InstalledServices.OrderBy);

		((SeekBar) settings.findViewById(R.id.speedBar)).setProgress(500);
		((SeekBar) settings.findViewById(R.id.opacityBar)).setProgress(7);
		// Both values are stored immediately because StoreListener also saves programmatic
		// progress changes.
		assertEquals(500, app.getSharedPreferences("MyPref", 0).getInt("animspeed", 0));
		assertEquals(7, PreferenceManager.getDefaultSharedPreferences(app).getInt("opacity", 0));
	}

	@Test
	public void themeChoiceIsStoredAndAppliedToTheSidebar() {
		ShadowSettings.setCanDrawOverlays(true);
		MainActivity activity = launch();
		startSidebar(activity);
		activity.findViewById(R.id.themeBtn).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(ThemeActivity.class.getName(), opened.getComponent().getClassName());
		ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, opened).setup().get();

		// Because the sidebar is running, the chosen theme's art must show up on its button and
		// settings views, not only in preferences.
		themes.findViewById(R.id.theme4).performClick();
		assertEquals("theme4", app.getSharedPreferences("MyPref", 0).getString("theme", null));
		assertEquals(R.drawable.btn4, art(InstalledServices.ButtonIcon));
		assertEquals(R.drawable.settings4, art(InstalledServices.settingsBtn));
	}
}
