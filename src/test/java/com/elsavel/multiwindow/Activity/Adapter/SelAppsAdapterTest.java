/*
 * Checks SelAppsAdapter.place, which moves one list item so it sits above or below another, by
 * running it on the labels A to E and reading the order back.
 */
package com.elsavel.multiwindow.Activity.Adapter;

import static org.junit.Assert.assertEquals;

import com.elsavel.multiwindow.Activity.Service.AppInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SelAppsAdapterTest {

	static String moved(int oldIndex, int newIndex, int type) {
		ArrayList<AppInfo> apps = new ArrayList<>();
		// split("") yields one string per letter, so the list holds A, B, C, D and E, each used as
		// both package and label.
		for (String label : "ABCDE".split(""))
			apps.add(new AppInfo(label, label));
		SelAppsAdapter.place(apps, oldIndex, newIndex, type);
		StringBuilder order = new StringBuilder();
		for (AppInfo ai : apps)
			order.append(ai.AppLabel);
		return order.toString();
	}

	@Test
	public void placePutsAFavouriteAboveOrBelowAnother() {
		// Moving index 0 to index 3 ABOVE puts A just before D, giving BCADE, and BELOW puts it
		// just after D. Moving index 4 to index 1 puts E before or after B.
		assertEquals("BCADE", moved(0, 3, SelAppsAdapter.ABOVE));
		assertEquals("BCDAE", moved(0, 3, SelAppsAdapter.BELOW));
		assertEquals("AEBCD", moved(4, 1, SelAppsAdapter.ABOVE));
		assertEquals("ABECD", moved(4, 1, SelAppsAdapter.BELOW));
	}
}
