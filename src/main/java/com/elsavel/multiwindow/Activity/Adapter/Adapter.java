/*
 * Lists installed applications as rows showing label and icon, both looked up through the
 * PackageManager each time a row is bound. Tapping a row appends that app to the shared
 * InstalledServices.favAppList, unless an entry with the same package name is already there. After
 * an append, the list is re-sorted with SettingsActivity.sort using the current
 * InstalledServices.OrderBy. The index getters read from the same list handed to ArrayAdapter, so
 * they line up with getView positions.
 */
package com.elsavel.multiwindow.Activity.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavel.multiwindow.Activity.Service.AppInfo;
import com.elsavel.multiwindow.Activity.Service.InstalledServices;
import com.elsavel.multiwindow.Activity.SettingsActivity;
import com.elsavel.multiwindow.R;

import java.util.List;

public class Adapter extends ArrayAdapter<ApplicationInfo> {

	Context context;
	int id;
	/**
	 * Same list object passed to super, so an index here matches the adapter position.
	 */
	List<ApplicationInfo> applist = null;
	PackageManager pm;

	public Adapter(Context context, int resourceId,
			List<ApplicationInfo> apps) {
		super(context, resourceId, apps);
		this.context = context;
		applist = apps;
		id = resourceId;
		pm = context.getPackageManager();
	}

	public CharSequence getlabel(int i){
		return pm.getApplicationLabel(applist.get(i));
	}

	public String getPackage(int i){
		return applist.get(i).packageName;
	}

	public Drawable getIcon(int i){
		return pm.getApplicationIcon(applist.get(i));
	}
	
	public Intent getLaunchIntent(int i){
		return pm.getLaunchIntentForPackage(applist.get(i).packageName);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		View view = v;
		if (view == null) {
			LayoutInflater mInflater = (LayoutInflater) context
			    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row skips inflation, but it still gets a new click listener below, so it
			// always acts on the current position.
			view = mInflater.inflate(id, null);
		}
		
		// Tapping an app adds it to the favourites unless it is already there
		view.setOnClickListener(new View.OnClickListener() {
			   @Override 
			   public void onClick(View v) {
				   boolean found = false;
				   String pkgNm = getPackage(position);
					// Linear scan that matches on package name only, so two entries with the same
					// label but different packages are both allowed.
					for (AppInfo ai : InstalledServices.favAppList) {
						if(ai.PackageName.equals(pkgNm)){
							found = true;
							Toast.makeText(context, "Already in Favourite List", Toast.LENGTH_SHORT).show();
							break;
						}
					}
					if(!found){
						InstalledServices.favAppList.add(new AppInfo(pkgNm, (String) getlabel(position)));
						// Re-sorting right after the append puts the new favourite where the
						// current ordering places it, not at the end.
						SettingsActivity.sort(InstalledServices.OrderBy);
					}
			   }
			  });

		ApplicationInfo pi = applist.get(position);

		// Label and icon come from the PackageManager each time, not from any cached copy.
		if (pi != null) {
			ImageView appicon = (ImageView) view.findViewById(R.id.appicon);
			TextView appName = (TextView) view.findViewById(R.id.appText);
			appName.setText(pm.getApplicationLabel(pi));
			appicon.setImageDrawable(pm.getApplicationIcon(pi));
		}
		return view;
	}
}
