/*
 * Shows the favourite AppInfo entries as rows whose behaviour depends on
 * InstalledServices.execMode. When it is false, rows show a cross icon and a tap removes the
 * entry. When it is true and the container is open, a tap launches the app, updates usage
 * counters, re-sorts and starts InstalledServices.animateback. The static SELECT_POS and POS2 mark
 * up to two rows for highlighting, and resetPOS clears them. place and moveEle reorder an
 * ArrayList by adjacent swaps.
 */
package com.elsavel.multiwindow.Activity.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsavel.multiwindow.Activity.Service.AppInfo;
import com.elsavel.multiwindow.Activity.Service.InstalledServices;
import com.elsavel.multiwindow.Activity.SettingsActivity;
import com.elsavel.multiwindow.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelAppsAdapter extends ArrayAdapter<AppInfo> {

	Context context;
	int id;
	List<AppInfo> applist = null;
	PackageManager pm;
	AlertDialog itemDialog;
	private WindowManager wm;
	Button placeBelow;
	Button placeAbove;
	Button swap;
	Button cancel;
	/**
	 * Default values are negative, so they never equal a list position and no row is highlighted.
	 */
	static int SELECT_POS = -100;
	static int POS2 = -200;
	private WindowManager.LayoutParams params;
	/**
	 * Type codes for place; any other value leaves the list unchanged.
	 */
	static final int BELOW = -1;
	static final int ABOVE = 1;

	public SelAppsAdapter(Context context, int resourceId,
			List<AppInfo> apps) {
		super(context, resourceId, apps);
		this.context = context;
		applist = apps;
		id = resourceId;
		pm = context.getPackageManager();
		wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		// Builds parameters for a centered 300-pixel-wide overlay window. It never takes focus,
		// and touches outside it pass through, with an outside-touch event still reported.
		params = new WindowManager.LayoutParams(
				300,
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.OPAQUE);
		params.gravity = Gravity.CENTER;

	}

	/**
	 * The label comes from the stored AppInfo, not from the PackageManager, so it stays the text
	 * saved when the favourite was added.
	 */
	public CharSequence getlabel(int i) {
		return applist.get(i).AppLabel;
	}

	/**
	 * If the package is no longer installed, the lookup throws and the default activity icon is
	 * shown instead.
	 */
	public Drawable getIcon(int i) {
		ApplicationInfo ai=null;
		try {
			ai = pm.getApplicationInfo(applist.get(i).PackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return pm.getDefaultActivityIcon();
		}
		return pm.getApplicationIcon(ai);
	}

	public Intent getLaunchIntent(int i) {
		return pm.getLaunchIntentForPackage(applist.get(i).PackageName);
	}

	private View showDialogList;

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		View view = v;
		if (view == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(id, null);
		}

		// Sizes the highlight overlay from the row's last laid-out size, 5 pixels narrower.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(view.getWidth()-5, view.getHeight());
		
		final View arrange = view.findViewById(R.id.arrangeOverlay);
		arrange.setLayoutParams(p);

		// In edit mode a tap removes the favourite; in run mode it launches the app and updates usage stats
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (InstalledServices.execMode == false) {
					// Removes by position from the shared favourites list and refreshes
					// InstalledServices.listadap.
					InstalledServices.favAppList.remove(position);
					InstalledServices.listadap.notifyDataSetChanged();
				} else if (InstalledServices.isContainerOpened) {
					
					if (applist != null && applist.size() > 0) {
						Intent run = getLaunchIntent(position);
						if (run != null)
							context.startActivity(run);
					}
					// no_used counts total taps. Every entry's rec_used then grows by one, and the
					// tapped one is reset to 0. Example: tapping A turns A to 0 and a B at 3 into
					// 4.
					InstalledServices.favAppList.get(position).no_used++;
					for (int i = 0; i < InstalledServices.favAppList.size(); i++) {
						InstalledServices.favAppList.get(i).rec_used++;
					}
					InstalledServices.favAppList.get(position).rec_used = 0;
					SettingsActivity
							.sort(InstalledServices.OrderBy);
					// Only runs in run mode with the container open.
					InstalledServices.container.startAnimation(InstalledServices.animateback);
				}
			}
		});
		TextView favTxt = (TextView) view.findViewById(R.id.favAppText);
		ImageView favAppicon = (ImageView) view.findViewById(R.id.favAppicon);
		
		favAppicon.setFocusable(false);
		favTxt.setFocusable(false); 
		
		ImageView crossicon = (ImageView) view.findViewById(R.id.appcross);
		if (InstalledServices.execMode) {
			crossicon.setVisibility(View.GONE);
		} else {
			crossicon.setVisibility(View.VISIBLE);
		}
		// The SELECT_POS row gets opaque orange (alpha FF), and the POS2 row gets a translucent
		// orange (alpha BB).
		if (SELECT_POS == position || position == POS2) {
			if (position == SELECT_POS) {
				arrange.setBackgroundColor(0xFFFA9F01);
			} else {
				arrange.setBackgroundColor(0xBBFD9F01);
			}

			arrange.setVisibility(View.VISIBLE);
		} else {
			arrange.setVisibility(View.GONE);
		}
		if (applist != null && applist.size() > 0) {
			favTxt.setText(getlabel(position));
			favAppicon.setImageDrawable(getIcon(position));
		}

		
		return view;
	}

	public static void resetPOS(){
		SELECT_POS = -100;
		POS2 = -200;
	}
	
	/**
	 * Moves the element at oldIndex to sit directly below (BELOW) or above (ABOVE) the element now
	 * at newIndex. Example with [A,B,C,D]: old 0, new 2, BELOW calls moveEle(0,2) and gives
	 * [B,C,A,D]. With ABOVE it calls moveEle(0,1) and gives [B,A,C,D]. Equal indices leave the
	 * list as is.
	 */
	public static void place(ArrayList<AppInfo> al,int oldIndex, int newIndex, int type) {
		  switch(type) {
		  case BELOW: 
		   if(oldIndex<newIndex){
		    moveEle(al, oldIndex, newIndex);    
		   }
		   else if(oldIndex>newIndex){
		    // Moving upward, the target slot is one past newIndex, so the element lands after it.
		    // Example: old 3, new 1 gives [A,B,D,C].
		    moveEle(al, oldIndex, newIndex+1);   
		   }
		   break;
		  case ABOVE:
			  if(oldIndex<newIndex){
			         // Moving downward, removing the element shifts the target up by one, hence
			         // newIndex-1.
			         moveEle(al, oldIndex, newIndex-1);
			      }
			      else if(oldIndex>newIndex){
			         moveEle(al, oldIndex, newIndex);
			      }  
			   break;
		  default:;break;
		   
		  }
		 }
		 
		 
		 /**
		  * Bubbles the element from oldIndex to newIndex by swapping neighbours, which shifts each
		  * element in between by one place. Both indices must be in range, or Collections.swap
		  * throws IndexOutOfBoundsException.
		  */
		 public static void moveEle(ArrayList<AppInfo> al,int oldIndex, int newIndex) {
		  if(oldIndex<newIndex){
		   for(int s=oldIndex;s<newIndex;s++){
		    Collections.swap(al,s, s+1);
		   }
		  }
		  else if(oldIndex>newIndex){
		   for(int s=oldIndex;s>newIndex;s--){
		    Collections.swap(al,s, s-1);
		   }
		  }
		  
		 }
	
}
