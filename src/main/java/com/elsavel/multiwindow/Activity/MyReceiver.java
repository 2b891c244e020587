/*
 * Broadcast receiver that starts InstalledServices when the AutoStart flag in the default
 * preferences equals "restart", which MainActivity sets when the user turns the service on; any
 * other value only logs.
 */
package com.elsavel.multiwindow.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elsavel.multiwindow.Activity.Service.InstalledServices;

public class MyReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing flag defaults to "dontStart", so nothing starts before the user has toggled
		// the service.
		String autostart = sharedPreferences.getString("AutoStart", "dontStart");


		if(autostart.equals("restart")){

			Intent startServiceIntent = new Intent(context, InstalledServices.class);
			context.startService(startServiceIntent);
		}
		else{
			Log.i("Status", "Don't Start");
		}
	}

}
