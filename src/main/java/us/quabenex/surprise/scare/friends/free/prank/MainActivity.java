/*
 * Lets the user pick an image from a cover-flow carousel and a delay of 0 to 120 seconds. On Start
 * it sends the device to the home screen, stores the chosen image index in shared preferences, and
 * either starts ScaryActivity at once or schedules an alarm through set. When the alarm fires, the
 * nested service S launches ScaryActivity and stops itself. Three interstitial ad networks are
 * initialised in onCreate and tried in a fixed order by ads(). On later launches, rating and
 * more-apps dialogs appear, gated by preference flags that ScaryActivity and the dialogs write.
 */
package us.quabenex.surprise.scare.friends.free.prank;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClosed;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Calendar;

public class MainActivity extends Activity {

	/**
	 * Started only through the PendingIntent built in set, so it exists just to turn the alarm
	 * into an activity launch. It does its work in onCreate and stops at once, and onBind returns
	 * null, so it cannot be bound.
	 */
	public static class S extends Service {
		@Override
		public void onCreate() {
			Intent intentScarry = new Intent (getBaseContext(), ScaryActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because a service has no task of its own to start
			// an activity into.
			intentScarry.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplication().startActivity(intentScarry);
	        stopSelf();
	    }

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}
	
	/**
	 * Adapter backing the carousel: each position maps to one drawable in images, and that
	 * position is what onItemSelected stores as selectedImage.
	 */
	private class ViewGroupExampleAdapter extends FancyCoverFlowAdapter {

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Integer getItem(int position) {
			return images[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getCoverFlowItem(int position, View reuseableView, ViewGroup parent) {
			ImageView imageView = null;

			// A recycled view is reused as it is, and only a freshly made view gets the scale type
			// and the fixed 500x500 size, so every item ends up with the same settings.
			if (reuseableView != null) {
				imageView = (ImageView) reuseableView;
			} else {
				imageView = new ImageView(parent.getContext());
				imageView.setImageResource(images[position]);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(500, 500));
			}

			// The image is set again on both branches because a recycled view still shows the
			// drawable of its previous position.
			imageView.setImageResource(getItem(position));

			return imageView;
		}

	}
	
	private InterstitialAd mInterstitialAd;
	private Interstitial interstitial_Ad;
	
	// Ads are only shown after a fixed point in time
	private void ads(){
		// Networks are tried in priority order (Google Mobile Ads, then Unity, then Appnext) and
		// at most one ad is shown; if none has loaded, nothing happens.
		if(System.currentTimeMillis() > 1544889600000L){
			if(mInterstitialAd.isLoaded()) mInterstitialAd.show();
			else if(UnityAds.isReady()) UnityAds.show(MainActivity.this);
			else if(interstitial_Ad.isAdLoaded()) interstitial_Ad.showAd();
		}
	}
	
	/**
	 * Past the same time threshold, back shows the first ready ad and finishes the activity only
	 * once that ad closes; with no ad ready, normal back handling runs. Before the threshold the
	 * method returns without calling super, so back has no effect.
	 */
	@Override 
    public void onBackPressed() { 
        if(System.currentTimeMillis() > 1544889600000L){
        	if(mInterstitialAd.isLoaded()){
	        	// This listener replaces the one set in onCreate, so the interstitial is not
	        	// reloaded after this close; finishing the activity is all that follows.
	        	mInterstitialAd.setAdListener(new AdListener(){
	        		@Override
	        		public void onAdClosed(){
	        			super.onAdClosed();
	        			finish();
	        		}
	        	});
	        	mInterstitialAd.show();
        	}else if(UnityAds.isReady()){
        		// Only the finish callback acts here; start, ready and error are ignored, so an
        		// error during playback leaves the activity open.
        		UnityAds.setListener(new IUnityAdsListener(){
					
					@Override
					public void onUnityAdsStart(String invokerId) {}
					
					@Override
					public void onUnityAdsReady(String invokerId) {}
					
					@Override
					public void onUnityAdsFinish(String invokerId, UnityAds.FinishState result) {
						finish();
					}
					
					@Override
					public void onUnityAdsError(UnityAds.UnityAdsError error, String invokerId) {}
				});
        		UnityAds.show(MainActivity.this);
        	}
        	else super.onBackPressed();
        }
    }
	
	/**
	 * Captures the activity itself; the dialogs and the Start handler use it as their context.
	 */
	Context context = this;
	
	/**
	 * Index into images, updated by the carousel and written to preferences under PREFS_IMAGE when
	 * Start is pressed.
	 */
	int selectedImage = 0;
	/**
	 * Delay in seconds, kept in sync with the seek bar; 0 means the scary screen opens at once.
	 */
	int selectedTime = 20;
	
	/**
	 * Shared with ScaryActivity, which indexes it with the stored PREFS_IMAGE value, so the order
	 * here decides which picture each saved index shows.
	 */
	public static int[] images = { R.drawable.b, R.drawable.a, R.drawable.i, R.drawable.c, R.drawable.d, R.drawable.e, R.drawable.f, R.drawable.g, R.drawable.h };
	
	Button start;
	
	SeekBar time;
	
	SharedPreferences prefs;
	
	/**
	 * Preference keys: PREFS_RUN is set by ScaryActivity, while RATED and RATED2 record that the
	 * user pressed OK on the first or second dialog.
	 */
	public static String PREFS_IMAGE = "imageNo";
	public static String PREFS_RUN = "wasRunned";
	public static String RATED = "f";
	public static String RATED2 = "g";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each ad network is initialised and a first ad requested up front; both interstitials
		// reload after closing so one is ready for the next ads call.
		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		mInterstitialAd.setAdListener(new AdListener(){
			public void onAdClosed() {
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
		
		UnityAds.initialize(MainActivity.this, "UNITY_GAME_ID", null);
		
		Appnext.init(this);
		interstitial_Ad = new Interstitial(this,"APPNEXT_PLACEMENT_ID");
		interstitial_Ad.loadAd();
		interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
			@Override
			public void onAdClosed() {
				interstitial_Ad.loadAd();
			}
		});
		
		new FlurryAgent.Builder()
		.withLogEnabled(true)
		.withCaptureUncaughtExceptions(true)
		.build(this, "FLURRY_API_KEY");
		
		setContentView(R.layout.activity_main);
		
		// This is the same preferences file ScaryActivity opens, keyed by package name, which is
		// how the chosen image reaches it.
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		
		FancyCoverFlow coverFlow = findViewById(R.id.fancyCoverFlow);
		// Negative spacing makes neighbouring covers overlap.
		coverFlow.setSpacing(-100);
		coverFlow.setAdapter(new ViewGroupExampleAdapter());
		coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedImage = position;
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		TextView lab1 = findViewById(R.id.textView1);
		TextView lab2 = findViewById(R.id.textView2);
		final TextView lab3 = findViewById(R.id.textView3);
		TextView lab4 = findViewById(R.id.textView4);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "ath.TTF");
		lab1.setTypeface(font);
		lab2.setTypeface(font);
		lab3.setTypeface(font);
		// The label starts from the default 20 because onProgressChanged only updates it when the
		// progress changes.
		lab3.setText(selectedTime + " seconds");
		lab4.setTypeface(font);
		
		time = findViewById(R.id.seekBar1);
		time.setProgress(selectedTime);
		// The range is 0 to 120 seconds; for example, progress 1 shows "1 second" and progress 0
		// shows "immediately".
		time.setMax(120);
		time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				selectedTime = progress;
				if(progress == 0) lab3.setText("immediately");
				else if (progress == 1) lab3.setText(progress + " second");
				else lab3.setText(progress + " seconds");
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		
		start = findViewById(R.id.button1);
		start.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Going to the home screen first leaves the phone looking normal while the delay
				// runs.
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
				// commit writes synchronously, so the index is stored before ScaryActivity, which
				// may be started right below, reads it.
				prefs.edit().putInt(PREFS_IMAGE, selectedImage).commit();
												
				// With a delay of, say, 20, the alarm is set for now plus 20 seconds and S opens
				// ScaryActivity then; with 0 it is opened directly.
				if(selectedTime > 0){
		    		
		    		Toast.makeText(context, "Please wait " + selectedTime + " sec. for scary image!", Toast.LENGTH_LONG).show();
					
					set(context, selectedTime);
					
		    	}else context.startActivity(new Intent(context, ScaryActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
								
				// Finishing removes the picker from the back stack before the scary screen
				// appears.
				finish();
			}
		});
		
		// Dialogs appear only after ScaryActivity has run at least once. The rate prompt comes
		// first, then the more-apps prompt, and ads are shown directly only once both flags are
		// true.
		if(prefs.getBoolean(PREFS_RUN, false) == true) {
			if(prefs.getBoolean(RATED, false) == false) askAboutRate();
			else if(prefs.getBoolean(RATED2, false) == false) askAboutRate2();
			else ads();
		}
		
	}
	
	/**
	 * The dialog is not cancellable, so the user must pick a button. "No" shows an ad and leaves
	 * RATED false, so the prompt returns on the next launch. "OK" opens the store page for this
	 * package and sets RATED even if opening it failed.
	 */
	public void askAboutRate(){
		new AlertDialog.Builder(context)
	    .setTitle("Please help")
	    .setCancelable(false)
	    .setMessage("Rate this app if you like it")
	    .setNegativeButton("No", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface arg0, int arg1) {
	        	ads();
	        }
	     })
	    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface arg0, int arg1) {
	        	try {
	            	Intent viewIntent = new Intent(Intent.ACTION_VIEW);
	            	viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		viewIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
	        		context.startActivity(viewIntent);
	        	}catch(Exception e) {
	        		//Open some ads instead
	        		ads();
	        	}
	        	SharedPreferences.Editor editor = prefs.edit();
		    	editor.putBoolean(RATED, true);
		    	editor.commit();
	        }
	     }).show();
	}
	
	/**
	 * Follows the same pattern as askAboutRate but for RATED2, opening a store search for the
	 * publisher's apps instead of this app's page.
	 */
	public void askAboutRate2(){
		new AlertDialog.Builder(context)
	    .setTitle("More...")
	    .setCancelable(false)
	    .setMessage("Download our other apps")
	    .setNegativeButton("No", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface arg0, int arg1) {
	        	ads();
	        }
	     })
	    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface arg0, int arg1) {
	        	try {
	        		Intent i = new Intent(Intent.ACTION_VIEW);
	        	    i.setData(Uri.parse("market://search?q=pub:SampleStudio"));
	        	    startActivity(i);
	        	}catch(Exception e) {
	        		//Open some ads instead
	        		ads();
	        	}
	        	SharedPreferences.Editor editor = prefs.edit();
		    	editor.putBoolean(RATED2, true);
		    	editor.commit();
	        }
	     }).show();
	}

	/**
	 * Help dialog that cannot be dismissed by back or outside touch; confirming it shows an ad.
	 */
	public void showHelp(){
		new AlertDialog.Builder(context)
	    .setTitle("ABOUT")
	    .setMessage("Scary surprise is the best app if you want to scare your friends!\n\nHow to use it?\n1. Select scary image and set time delay\n3. Click START\n2. Phone will be working normally, but after selected delay horrible image will appear and terrible scream will be played!\n\nHave a good fun!")
	    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	ads();
	        }
	     })
	    .setCancelable(false)
	    .setIcon(android.R.drawable.ic_dialog_alert).show();
	}
	
	/**
	 * Opens the store search directly; if no app can handle the market URI, an ad is tried
	 * instead.
	 */
	public void showMore(){
		try {
    		Intent i = new Intent(Intent.ACTION_VIEW);
    	    i.setData(Uri.parse("market://search?q=pub:SampleStudio"));
    	    startActivity(i);
    	}catch(Exception e) {
    		//Open some ads instead
    		ads();
    	}
	}
	
	/**
	 * Schedules S to start timeSet seconds from now; for example, timeSet 30 at time T gives a
	 * wakeup alarm at T plus 30000 ms. Request code 0 with the same intent yields a matching
	 * PendingIntent, so a new call replaces any alarm still pending.
	 */
	public static void set(Context context, int timeSet) {
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(System.currentTimeMillis());
    	cal.add(Calendar.SECOND, timeSet);
        PendingIntent appIntent = PendingIntent.getService(context, 0, new Intent(context, S.class), 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The call is chosen by API level: from M the alarm may fire during Doze, from KITKAT it
        // is exact, and older releases use set, which was exact there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
        	alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), appIntent);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            alarm.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), appIntent);
        }else alarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), appIntent);
    }

}
