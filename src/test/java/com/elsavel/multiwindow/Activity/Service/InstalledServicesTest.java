/*
 * Robolectric tests of the sidebar service InstalledServices, which shows overlay windows through
 * the window manager and keeps its state in static fields. Before each test three launcher apps
 * are installed. A test may then seed the favourites file appInfo.dat and the preferences, start
 * the service, and inspect the window manager's views and the static fields. Tests that start the
 * service a second time first set favAppList to null, then check which favourites the new start
 * shows. fav, favourites and art are public because MainActivityTest uses them too.
 */
package com.elsavel.multiwindow.Activity.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.elsavel.multiwindow.Activity.MainActivity;
import com.elsavel.multiwindow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstalledServicesTest {

	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void installApps() {
		// "browser" is lowercase so the sort results show whether labels are compared without
		// regard to case.
		install("com.example.camera", "Camera");
		install("com.example.browser", "browser");
		install("com.example.atlas", "Atlas");
	}

	/**
	 * Registers a package together with a main activity that has a MAIN/LAUNCHER filter, so the
	 * app counts as launchable.
	 */
	void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	public static AppInfo fav(String pkg, String label, int noUsed, int recUsed) {
		AppInfo ai = new AppInfo(pkg, label);
		ai.no_used = noUsed;
		ai.rec_used = recUsed;
		return ai;
	}

	/**
	 * Writes the apps to appInfo.dat in the files directory as one serialized ArrayList of
	 * AppInfo, the file the service is shown to read when it starts.
	 */
	void saveFavourites(AppInfo... apps) throws Exception {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(app.getFilesDir() + "/appInfo.dat"));
		out.writeObject(new ArrayList<>(Arrays.asList(apps)));
		out.close();
	}

	List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
	}

	/**
	 * Returns the first added window with the given id, or null when there is none.
	 */
	View window(int id) {
		for (View v : windows())
			if (v.getId() == id)
				return v;
		return null;
	}

	public static List<String> favourites() {
		List<String> labels = new ArrayList<>();
		for (AppInfo ai : InstalledServices.favAppList)
			labels.add(ai.AppLabel);
		return labels;
	}

	ServiceController<InstalledServices> start() {
		return Robolectric.buildService(InstalledServices.class).create().startCommand(0, 1);
	}

	/**
	 * Advances the main looper by two seconds so that animations and delayed posts finish.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Returns the drawable resource that a view's background was created from, which tells which
	 * theme's art is shown.
	 */
	public static int art(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/**
	 * Taps the handle window and lets the opening animation run, then returns the handle.
	 */
	View openPanel() {
		View handle = window(R.id.overBtn);
		handle.performClick();
		idle();
		return handle;
	}

	@Test
	public void startAddsOverlaysNotificationFavouritesAndSettings() throws Exception {
		// Atlas is used 5 times and Camera once, so the order "most" must list Atlas first.
		saveFavourites(fav("com.example.camera", "Camera", 1, 0), fav("com.example.atlas", "Atlas", 5, 1));
		app.getSharedPreferences("MyPref", 0).edit().putString("orderby", "most").putString("theme", "theme3")
				.putInt("animspeed", 450).commit();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("opacity", 5).commit();
		InstalledServices service = start().get();

		// Exactly three windows: the panel BGLayout, btnLayout and the handle overBtn.
		assertEquals(3, windows().size());
		assertNotNull(window(R.id.BGLayout));
		assertNotNull(window(R.id.btnLayout));
		assertNotNull(window(R.id.overBtn));
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		assertEquals(Arrays.asList("Atlas", "Camera"), favourites());
		// A stored opacity of 5 gives an alpha of 0.5.
		assertEquals(0.5f, InstalledServices.ButtonIcon.getAlpha(), 0.001f);
		assertEquals(450, InstalledServices.animate.getDuration());
		assertEquals(R.drawable.btn3, art(InstalledServices.ButtonIcon));
		assertEquals(R.drawable.apps3, art(InstalledServices.appBtn));
	}

	@Test
	public void tapOrSwipeOnHandleOpensPanelAndDropsUninstalledApps() throws Exception {
		// "Gone" is not installed, and after the panel opens only Atlas remains. Once Atlas is
		// deleted, tapping its entry starts nothing.
		saveFavourites(fav("com.example.gone", "Gone", 0, 0), fav("com.example.atlas", "Atlas", 0, 0));
		start();
		View handle = openPanel();
		assertEquals(View.VISIBLE, InstalledServices.container.getVisibility());
		assertEquals(View.GONE, handle.getVisibility());
		assertEquals(View.GONE, InstalledServices.btnLayout.getVisibility());
		assertEquals(Arrays.asList("Atlas"), favourites());
		shadowOf(app.getPackageManager()).deletePackage("com.example.atlas");
		InstalledServices.listadap.getView(0, null, InstalledServices.favAppContainer).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());

		InstalledServices.container.startAnimation(InstalledServices.animateback);
		idle();
		assertEquals(View.GONE, InstalledServices.container.getVisibility());
		// A horizontal move from x 5 to 50 leaves the panel closed, while a move from 5 to 70
		// opens it, so the swipe threshold lies between 45 and 65 pixels.
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 100, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 100, 0));
		assertEquals(View.GONE, InstalledServices.container.getVisibility());
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 5, 100, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 70, 100, 0));
		assertEquals(View.VISIBLE, InstalledServices.container.getVisibility());
		assertEquals(View.GONE, handle.getVisibility());
	}

	@Test
	public void longPressOnHandleHidesAndShowsItsIcon() {
		start();
		View handle = window(R.id.overBtn);
		// Each long press toggles btnLayout between GONE and VISIBLE.
		handle.performLongClick();
		assertEquals(View.GONE, InstalledServices.btnLayout.getVisibility());
		handle.performLongClick();
		assertEquals(View.VISIBLE, InstalledServices.btnLayout.getVisibility());
	}

	@Test
	public void editFavouritesFromTheGridAndKeepThem() throws Exception {
		start();
		openPanel();
		// appBtn shows the grid, whose items are the ApplicationInfo of installed launchable apps.
		InstalledServices.appBtn.performClick();
		View grid = window(R.id.BGLayout).findViewById(R.id.appGrid);
		assertEquals(View.VISIBLE, window(R.id.BGLayout).findViewById(R.id.gridContainer).getVisibility());
		ListAdapter apps = ((GridView) grid).getAdapter();
		List<String> packages = new ArrayList<>();
		for (int i = 0; i < apps.getCount(); i++)
			packages.add(((ApplicationInfo) apps.getItem(i)).packageName);
		assertTrue(packages.containsAll(Arrays.asList("com.example.camera", "com.example.browser", "com.example.atlas")));

		// Each tap adds the app to the favourites, which end up in case-insensitive label order. A
		// second tap on Atlas only shows a toast.
		apps.getView(packages.indexOf("com.example.camera"), null, (GridView) grid).performClick();
		apps.getView(packages.indexOf("com.example.browser"), null, (GridView) grid).performClick();
		apps.getView(packages.indexOf("com.example.atlas"), null, (GridView) grid).performClick();
		assertEquals(Arrays.asList("Atlas", "browser", "Camera"), favourites());
		apps.getView(packages.indexOf("com.example.atlas"), null, (GridView) grid).performClick();
		assertEquals("Already in Favourite List", ShadowToast.getTextOfLatestToast());
		assertEquals(3, favourites().size());

		// While the grid is showing, tapping the favourite at index 1 (browser) removes it.
		// confirmBtn then sets execMode, and a restart reads back the same two favourites.
		InstalledServices.listadap.getView(1, null, InstalledServices.favAppContainer).performClick();
		assertEquals(Arrays.asList("Atlas", "Camera"), favourites());
		window(R.id.BGLayout).findViewById(R.id.confirmBtn).performClick();
		assertTrue(InstalledServices.execMode);

		InstalledServices.favAppList = null;
		start();
		assertEquals(Arrays.asList("Atlas", "Camera"), favourites());
	}

	@Test
	public void launchingAFavouriteCountsItResortsAndClosesThePanel() throws Exception {
		// By "recent", Camera (rec_used 0) comes before Atlas (1), so index 1 is Atlas. Launching
		// it raises its no_used from 2 to 3, resets its rec_used to 0 and raises Camera's to 1, so
		// after the resort Atlas is first.
		saveFavourites(fav("com.example.atlas", "Atlas", 2, 1), fav("com.example.camera", "Camera", 2, 0));
		app.getSharedPreferences("MyPref", 0).edit().putString("orderby", "recent").commit();
		start();
		View handle = openPanel();
		InstalledServices.listadap.getView(1, null, InstalledServices.favAppContainer).performClick();

		assertEquals("com.example.atlas", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertEquals(Arrays.asList("Atlas", "Camera"), favourites());
		assertEquals(3, InstalledServices.favAppList.get(0).no_used);
		assertEquals(0, InstalledServices.favAppList.get(0).rec_used);
		assertEquals(1, InstalledServices.favAppList.get(1).rec_used);
		idle();
		assertEquals(View.GONE, InstalledServices.container.getVisibility());
		assertEquals(View.VISIBLE, handle.getVisibility());
		assertEquals(View.VISIBLE, InstalledServices.btnLayout.getVisibility());

		InstalledServices.favAppList = null;
		start();
		assertEquals(3, InstalledServices.favAppList.get(0).no_used);
	}

	@Test
	public void draggingAFavouriteStartsItUnlessDroppedOnThePanel() throws Exception {
		saveFavourites(fav("com.example.atlas", "Atlas", 0, 0), fav("com.example.camera", "Camera", 0, 0));
		start();
		openPanel();
		// A long press on Camera starts a drag; its local state is read from the view root so it
		// can be given back in the drop event.
		View item = InstalledServices.favAppContainer.getChildAt(1);
		InstalledServices.favAppContainer.getOnItemLongClickListener().onItemLongClick(InstalledServices.favAppContainer, item, 1, 1);
		assertNotNull(ShadowWindowManagerGlobal.getLastDragClipData());
		Object dragged = ReflectionHelpers.getField(item.getViewRootImpl(), "mLocalDragState");
		View panel = window(R.id.BGLayout);

		// Dropping onto the panel starts nothing. Ending the drag without a drop launches Camera,
		// and once Camera is uninstalled the same gesture starts nothing.
		drag(panel, DragEvent.ACTION_DRAG_STARTED, null);
		drag(panel, DragEvent.ACTION_DROP, dragged);
		drag(panel, DragEvent.ACTION_DRAG_ENDED, null);
		assertNull(shadowOf(app).getNextStartedActivity());

		drag(panel, DragEvent.ACTION_DRAG_STARTED, null);
		drag(panel, DragEvent.ACTION_DRAG_ENDED, null);
		assertEquals("com.example.camera", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		shadowOf(app.getPackageManager()).deletePackage("com.example.camera");
		drag(panel, DragEvent.ACTION_DRAG_STARTED, null);
		drag(panel, DragEvent.ACTION_DRAG_ENDED, null);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	static void drag(View target, int action, Object localState) {
		target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(localState).build());
	}

	@Test
	public void settingsButtonLeavesEditModeAndOpensMainScreen() {
		start();
		openPanel();
		// In edit mode the settings button sets execMode and opens MainActivity with
		// FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from outside
		// an activity.
		InstalledServices.appBtn.performClick();
		InstalledServices.settingsBtn.performClick();
		assertTrue(InstalledServices.execMode);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void touchOutsideClosesThePanelAndLeavesEditMode() {
		start();
		openPanel();
		InstalledServices.appBtn.performClick();
		// A touch outside the panel window sets execMode at once; the panel and grid are hidden
		// only after the closing animation.
		window(R.id.BGLayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 500, 100, 0));
		assertTrue(InstalledServices.execMode);
		idle();
		assertEquals(View.GONE, InstalledServices.container.getVisibility());
		assertEquals(View.GONE, window(R.id.BGLayout).findViewById(R.id.gridContainer).getVisibility());
	}

	@Test
	public void stoppingRemovesOverlaysSavesAndStoresState() throws Exception {
		// Destroying the service removes every window, clears isServiceRunning, stores state "F"
		// and saves the favourites that a later start reads back.
		ServiceController<InstalledServices> controller = start();
		InstalledServices.favAppList.add(fav("com.example.atlas", "Atlas", 0, 0));
		controller.destroy();
		assertTrue(windows().isEmpty());
		assertFalse(InstalledServices.isServiceRunning);
		assertEquals("F", app.getSharedPreferences("MyPref", 0).getString("state", null));
		InstalledServices.favAppList = null;
		start();
		assertEquals(Arrays.asList("Atlas"), favourites());

		InstalledServices.favAppList = null;
		// A three-byte file cannot be read back as the list, so the start shows "Failed to load
		// data" and the panel then opens with no favourites.
		new FileOutputStream(app.getFilesDir() + "/appInfo.dat").write(new byte[]{1, 2, 3});
		start();
		assertEquals("Failed to load data", ShadowToast.getTextOfLatestToast());
		openPanel();
		assertTrue(favourites().isEmpty());
	}
}
