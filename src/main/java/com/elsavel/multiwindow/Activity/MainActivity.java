/*
 * Main screen that shows a banner ad, a toggle that starts or stops the InstalledServices service,
 * an animated notice, and buttons for settings, theme, help and a rating dialog. The toggle's run
 * state is kept in the "MyPref" preferences under "state" and mirrored in the state field. A
 * separate "AutoStart" flag in the default preferences tells MyReceiver whether to start the
 * service. On API 23 and later the toggle first checks the draw-over-other-apps permission; if it
 * is missing, it opens the system settings screen and onActivityResult retries the toggle. Several
 * actions also request a full-screen interstitial ad, which is shown once it loads.
 */
package com.elsavel.multiwindow.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elsavel.multiwindow.Activity.Service.InstalledServices;
import com.elsavel.multiwindow.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("NewApi")
public class MainActivity extends Activity  implements View.OnClickListener,
Animation.AnimationListener {
	/** Folder where saved images are written. */
	private static File APP_FILE_PATH = new File(Environment
			.getExternalStorageDirectory().getPath() + "/.MultiWindow/");
	
	/**
	 * Source bitmap that saveandforward compresses to JPEG; it must be non-null before that call.
	 */
	Bitmap bmpshare ;
	
	private AdView mAdView;
	
	private InterstitialAd mInterstitialAd;
	
	/**
	 * Timestamp base name of the last saved image, without the .jpg extension.
	 */
	String filename;
	
	/**
	 * zoomAnim and blinkAnim are loaded by noteInit and must exist before onCreate attaches
	 * listeners to them.
	 */
	Animation anim, zoomAnim, blinkAnim;
	
	/** 1 while the notice is shown, 0 otherwise. */
	int noticeShown = 0;
	
	ImageView noteView, noticeView, pointingView;
	
	Button tbtn;
	
	/** "T" while the icon service is running, "F" otherwise. */
	String state;
	
	SharedPreferences pref;
	
	SharedPreferences.Editor editor;
	
	Dialog dialog;
	
	Button fiveStar;
	
	Button fourStar;
	
	Button threeStar;
	
	Button twoStar;
	
	Button oneStar;
	
	ImageView adfreepro;
	
	
	/**
	 * Request code attached to the overlay-permission settings screen so onActivityResult can
	 * recognise its return.
	 */
	int requestCode=1234;
	/*
	 *  (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		
		 mAdView = (AdView) findViewById(R.id.adView);
		
		// Marks two devices as test devices so that they receive test ads instead of live ones.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("C08814DA08415DC30AACF0FE1DE40FBF").build();
		
		// Only the closed, failed-load and left-application events produce toasts; the failed-load
		// toast includes the SDK error code.
		mAdView.setAdListener(new AdListener() {
			public void onAdLoaded() {
		    }
		    public void onAdClosed() {
		        Toast.makeText(getApplicationContext(), "Ad is closed!", Toast.LENGTH_SHORT).show();
		    }
			public void onAdFailedToLoad(int errorCode) {
		        Toast.makeText(getApplicationContext(), "Ad failed to load! error code: " + errorCode, Toast.LENGTH_SHORT).show();
		    }
		    public void onAdLeftApplication() {
		        Toast.makeText(getApplicationContext(), "Ad left application!", Toast.LENGTH_SHORT).show();
		    }
		    public void onAdOpened() {
		        super.onAdOpened();
		    }
		});
		mAdView.loadAd(adRequest);
		
		// Private preferences file that keeps the toggle's "state" flag across launches.
		pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		tbtn = (Button) findViewById(R.id.serviceToggleButton);
		// Must run before the listeners below, because it finds the notice views and loads the
		// animations they use.
		noteInit();
		state = pref.getString("state", null);
		// First launch: no state is saved yet, so "F" (stopped) is recorded and the button keeps
		// its layout background.
		if (state == null) {
			state = "F";
			editor = pref.edit();
			editor.putString("state", "F");
			editor.commit();
		} 
		else if (state.equals("F")) {
		
			// Stopped service shows the on image to invite starting it; any other value shows the
			// off image.
			tbtn.setBackgroundResource(R.drawable.on);
		} else {
			tbtn.setBackgroundResource(R.drawable.off);
		}

		
		tbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Below API 23 the overlay permission is granted at install time, so the service
				// toggles at once.
				if(android.os.Build.VERSION.SDK_INT < 23)
				{
					startIconService();
				}
				else
				{
					if (Settings.canDrawOverlays(MainActivity.this)) {
						startIconService();
					}
					else
					{
						Log.d("window", "permition requested");

						// Opens the system overlay-permission screen for this package; its result
						// comes back to onActivityResult with requestCode.
						startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), requestCode);

					}
				}


			}
		});
		
		// The activity receives both animations' events; onAnimationEnd hides the notice once the
		// blink finishes.
		zoomAnim.setAnimationListener(this);
		blinkAnim.setAnimationListener(this);

		noteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// noticeShown acts as a toggle: from 0 it shows the notice and pointer with their
				// animations, and from 1 it clears and hides both.
				if (noticeShown == 0) {
					noticeShown = 1;
					noticeView.setVisibility(View.VISIBLE);
					noticeView.startAnimation(zoomAnim);
					pointingView.setVisibility(View.VISIBLE);
					pointingView.startAnimation(blinkAnim);
				}
				else if(noticeShown == 1)
				{
					noticeView.clearAnimation();
					pointingView.clearAnimation();
					noticeView.setVisibility(View.GONE);
					pointingView.setVisibility(View.GONE);
					noticeShown = 0;
				}
			}
		});
		

		ImageView settings = (ImageView) findViewById(R.id.settings);
		settings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The interstitial loads asynchronously, so it appears over whatever screen is
				// showing when loading completes.
				showfullad();
				Intent intent = new Intent(getApplicationContext() , SettingsActivity.class);
				startActivity(intent);
				
			}
		});
		
		
	}
@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only for the overlay request and only if permission was granted; otherwise the
		// toggle stays as it was.
		if (requestCode == this.requestCode && Settings.canDrawOverlays(this)) {
			startIconService();
		}
	}
	/**
	 * Toggles the icon service on or off and stores whether it should restart on boot.
	 */
	public void startIconService() {
		// Default shared preferences, not "MyPref", because that is where MyReceiver reads the
		// AutoStart flag.
		SharedPreferences.Editor restarteditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

		
		Intent intent = new Intent(this, InstalledServices.class);
		// Toggles on the in-memory state: "F" starts the service, persists "T" and sets AutoStart
		// to "restart"; any other value stops it.
		if (state.equals("F")) {
			 state = "T";
			tbtn.setBackgroundResource(R.drawable.off);
			editor = pref.edit();
			editor.putString("state", "T");
			editor.commit();
			startService(intent);

			restarteditor.putString("AutoStart", "restart");
			restarteditor.commit();
		} else {
			 state = "F";
		    tbtn.setBackgroundResource(R.drawable.on);
			stopService(intent);

			// "dontStart" makes MyReceiver leave the service off.
			restarteditor.putString("AutoStart", "dontStart");
			restarteditor.commit();
		}
	}

	/**
	 * Renders the view into a new RGB_565 bitmap (no alpha, 2 bytes per pixel) of its current
	 * size; the view must be laid out, since a zero width or height makes createBitmap throw.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		 Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
		 Canvas c = new Canvas(b);
		 v.draw(c);
		 return b;
	}
	
	
	void saveandforward(){
		
        try {
        	// name the image after the current time
        	filename = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());

        	FileOutputStream out = new FileOutputStream(new File(APP_FILE_PATH,filename+ ".jpg" )); 
            bmpshare.compress(Bitmap.CompressFormat.JPEG, 90, out);
         
                out.flush();
                out.close();
                 
    } catch (Exception e) {
        // Any failure, such as a missing folder, is only printed, and the caller gets no signal.
        e.printStackTrace();
    }
		
	}
	
	/**
	 * Layout click handler: requests an interstitial, then opens the theme screen.
	 */
	public void theme(View v){
		showfullad();
		Intent tIntent = new Intent(MainActivity.this, ThemeActivity.class);
		startActivity(tIntent);
		
	}
	
	/**
	 * Shows the help layout in a titleless dialog that closes on back or on an outside touch;
	 * requestWindowFeature has to come before setContentView.
	 */
	public void help(View v){
		final Dialog helpDialog = new Dialog(this);
        helpDialog.setCancelable(true);
        helpDialog.setCanceledOnTouchOutside(true);

        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        helpDialog.setContentView(R.layout.help);
        
        showfullad();
        
        helpDialog.show();
        
	}

	public void rate(View v) {
		
		
		// A new dialog is built on every tap, replacing the field that the star listeners dismiss.
		this.dialogFunction();
		this.dialog.show();
		
		
		
	}
	
	/**
	 * Finds the notice views, hides the notice and pointer, and loads both animations; it must
	 * follow setContentView.
	 */
	public void noteInit(){
		noteView = (ImageView) findViewById(R.id.note);
		noticeView = (ImageView) findViewById(R.id.notice);
		pointingView = (ImageView) findViewById(R.id.pointing);
		noticeView.setVisibility(View.INVISIBLE);
		pointingView.setVisibility(View.INVISIBLE);
		zoomAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_inanim);
		blinkAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.blink);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the blink's end hides the notice, so the notice lasts as long as the blink
		// animation; the zoom's end is ignored.
		if (animation == blinkAnim) {
			noticeView.clearAnimation();
			pointingView.clearAnimation();
			noticeView.setVisibility(View.GONE);
			pointingView.setVisibility(View.GONE);
			noticeShown = 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
		// Not needed

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	/**
	 * Builds the rating dialog.
	 */
	public void dialogFunction(){
		 
		
		// No title bar and a transparent window background let the dialog layout draw its own
		// shape.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);
		// Must follow setContentView so the star buttons can be found inside the dialog.
		this.dialoginit();
		
		// Four and five stars open the app's store page; three stars and below show a toast and
		// dismiss, and three and one also request an interstitial.
		fiveStar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elsavel.multiwindow"));
				  startActivity(intent);
			
			}
		});
		
		fourStar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elsavel.multiwindow"));
				  startActivity(intent);
			}
		});
		
		threeStar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "3 Star has been Submitted..!!", Toast.LENGTH_LONG).show();
				showfullad();
				dialog.dismiss();
			}
		});
		
		twoStar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "2 Star has been Submitted..!!", Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
		});
		
		oneStar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "1 Star has been Submitted..!!", Toast.LENGTH_LONG).show();
				showfullad();
				dialog.dismiss();
			}
		});
		
		
	}
	
	
	/**
	 * Looks up the rating buttons in the dialog.
	 */
	public void dialoginit(){
		fiveStar  = (Button) dialog.findViewById(R.id.fivestar);
		fourStar = (Button) dialog.findViewById(R.id.fourstar);
		threeStar = (Button) dialog.findViewById(R.id.threestar);
		twoStar = (Button) dialog.findViewById(R.id.twostar);
		oneStar = (Button) dialog.findViewById(R.id.onestar);
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Show full screen advertisement.
	 */

	public void showfullad() {

		// Create an ad.
		    mInterstitialAd = new InterstitialAd(this);
		    // Each call creates a fresh InterstitialAd, replacing the previous one, and its
		    // listener shows it as soon as it loads.
		    mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
			 mInterstitialAd.setAdListener(new AdListener() {
				public void onAdLoaded() {
					showInterstitial();
			    }
			});
		}
			
		
				
	/**
	 * Show interstitial.
	 */
	private void showInterstitial() {

	    // Guards against showing an ad that is not ready.
	    if (mInterstitialAd.isLoaded()) {
	        mInterstitialAd.show();
	    }
	}
	@Override
	public void onPause() {
	    // The banner is paused before the superclass call, resumed after it, and destroyed in
	    // onDestroy, so ad activity follows the activity lifecycle.
	    if (mAdView != null) {
	    	mAdView.pause();
	    }
	    super.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    if (mAdView != null) {
	    	mAdView.resume();
	    }
	}

	@Override
	public void onDestroy() {
	    if (mAdView != null) {
	    	mAdView.destroy();
	    }
	    super.onDestroy();
	}
	
}
