/*
 * Shows the scare: records that it has run, raises music volume to maximum, plays the sound, shows
 * the image picked in MainActivity and vibrates in a loop. Vibration stops in onPause and the
 * player is released in onDestroy. Past a fixed time threshold, back offers a Unity ad before
 * finishing.
 */
package us.quabenex.surprise.scare.friends.free.prank;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.ImageView;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class ScaryActivity extends Activity {
	
	SharedPreferences prefs;
	
	/**
	 * Past the threshold, finishes only after a ready Unity ad ends; with no ad ready, default
	 * back handling runs.
	 */
	@Override 
    public void onBackPressed() { 
        if(System.currentTimeMillis() > 1544889600000L){
        	if(UnityAds.isReady()){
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
        		UnityAds.show(ScaryActivity.this);
        	}else super.onBackPressed();
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UnityAds.initialize(ScaryActivity.this, "UNITY_GAME_ID", null);
		
		setContentView(R.layout.activity_scary);
		
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		// Setting PREFS_RUN makes MainActivity show its dialogs or ads on its next launch.
		prefs.edit().putBoolean(MainActivity.PREFS_RUN, true).commit();
		
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 changes the volume without showing the volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		
		music = MediaPlayer.create(ScaryActivity.this, R.raw.sound);
		music.start();
		
		ImageView img = findViewById(R.id.imageView1);
		// Falls back to index 0 if no image was stored.
		img.setImageResource(MainActivity.images[prefs.getInt(MainActivity.PREFS_IMAGE, 0)]);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		
		try{
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Pattern is 0 ms wait, 70 ms on, 50 ms off, repeated from index 0 until cancel is
			// called.
			vibrator.vibrate(new long[]{0, 70, 50}, 0);
		}catch(Exception e){}//No vibrator, so no vibration - that's not a problem;)
	}
	
	/**
	 * Both are set in onCreate; onPause cancels the vibration and onDestroy releases the player.
	 */
	Vibrator vibrator;
	MediaPlayer music;
	
	@Override
	protected void onPause() {
		try{
			vibrator.cancel();
		}catch(Exception e){}//No vibrator, so no problem ;)
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		music.release();
		super.onDestroy();
	}
	
}
