/*
 * Robolectric tests that drive the prank's whole flow through the real activities and services.
 * MainActivity offers a cover flow of images and a delay bar; starting it either schedules an
 * exact alarm that fires MainActivity.S or opens ScaryActivity at once, and both paths send the
 * user home. ScaryActivity reads the saved image index, plays sound and vibrates. Later launches
 * show rating dialogs chosen by boolean flags. All of this state lives in the package-named
 * preferences file the tests read and seed, and started activities are read back in the order the
 * app started them.
 */
package us.quabenex.surprise.scare.friends.free.prank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.service.wallpaper.WallpaperService;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * Each test gets a fresh application, so preferences written in one test are not seen by the
	 * next.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the file the app's PREFS_IMAGE, PREFS_RUN, RATED and RATED2 keys live in, so seeding
	 * it here changes which path the app takes.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

	@Before
	public void giveHostMediaInfo() {
		// Without a MediaInfo for its source, Robolectric's shadow player refuses a data source;
		// giving a default for every source lets the scare screen's player be created and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/**
	 * setup() runs the activity through create, start and resume, so any dialog the app shows on
	 * launch exists when this returns; every call makes a new activity.
	 */
	private MainActivity start() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/**
	 * textView3 is the label the delay bar rewrites whenever its progress changes.
	 */
	private static String delayLabel(MainActivity a) {
		return ((TextView) a.findViewById(R.id.textView3)).getText().toString();
	}

	/**
	 * Each call takes the next started activity off the queue, so successive calls return intents
	 * in the order the app started them, and null once it is empty.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The click's follow-up work is posted to the main looper; idling runs it before the test
		// asserts on dismissal or started intents.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	@Test
	public void launcherShowsImagesLabelsAndDelay() {
		MainActivity a = start();
		FancyCoverFlow flow = a.findViewById(R.id.fancyCoverFlow);
		// Adapter position i must show images[i]; position 3 is R.drawable.c, which the scare test
		// relies on after saving index 3.
		int[] images = { R.drawable.b, R.drawable.a, R.drawable.i, R.drawable.c, R.drawable.d, R.drawable.e, R.drawable.f, R.drawable.g, R.drawable.h };
		assertEquals(images.length, flow.getAdapter().getCount());
		for (int i = 0; i < images.length; i++) {
			ImageView item = (ImageView) flow.getAdapter().getView(i, null, flow);
			assertEquals(images[i], shadowOf(item.getDrawable()).getCreatedFromResId());
		}
		Typeface font = ((TextView) a.findViewById(R.id.textView1)).getTypeface();
		// assertNotSame checks that a custom font was loaded; assertSame below requires the other
		// labels to share that exact Typeface object.
		assertNotSame(Typeface.DEFAULT, font);
		for (int id : new int[] { R.id.textView2, R.id.textView3, R.id.textView4 }) {
			assertSame(font, ((TextView) a.findViewById(id)).getTypeface());
		}
		SeekBar bar = a.findViewById(R.id.seekBar1);
		// The bar runs from 0 to 120 seconds and starts at 20.
		assertEquals(120, bar.getMax());
		assertEquals(20, bar.getProgress());
		assertEquals("20 seconds", delayLabel(a));
	}

	@Test
	public void delayBarWritesSeconds() {
		MainActivity a = start();
		SeekBar bar = a.findViewById(R.id.seekBar1);
		// 0 gives "immediately", 1 the singular "1 second", anything else the plural form.
		bar.setProgress(0);
		assertEquals("immediately", delayLabel(a));
		bar.setProgress(1);
		assertEquals("1 second", delayLabel(a));
		bar.setProgress(57);
		assertEquals("57 seconds", delayLabel(a));
	}

	@Test
	public void startWithDelaySavesPickedImageAndSetsAlarm() {
		MainActivity a = start();
		((FancyCoverFlow) a.findViewById(R.id.fancyCoverFlow)).setSelection(3);
		// The cover flow reports a new selection through posted work, so the looper is idled to
		// record position 3 before the button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		((SeekBar) a.findViewById(R.id.seekBar1)).setProgress(45);
		// Read before the click, so the expected trigger is now + 45 × 1000 ms, allowed to be off
		// by up to 1000 ms.
		long now = System.currentTimeMillis();
		a.findViewById(R.id.button1).performClick();

		// The home intent is the first activity the delayed start opens.
		assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
		assertEquals(3, prefs.getInt(MainActivity.PREFS_IMAGE, -1));
		assertEquals("Please wait 45 sec. for scary image!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
		assertEquals(now + 45000, alarm.getTriggerAtMs(), 1000);
		assertTrue(shadowOf(alarm.operation).isService());
		// The alarm's PendingIntent must start the S service, not an activity.
		assertEquals(MainActivity.S.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void startAtZeroScaresAtOnce() {
		MainActivity a = start();
		((SeekBar) a.findViewById(R.id.seekBar1)).setProgress(0);
		a.findViewById(R.id.button1).performClick();

		// With no delay, ScaryActivity is started first, as a new task, and the home intent
		// follows it.
		Intent scare = started();
		assertEquals(ScaryActivity.class.getName(), scare.getComponent().getClassName());
		assertNotEquals(0, scare.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
		// With zero delay, no alarm is left scheduled.
		assertTrue(alarms().isEmpty());
		assertTrue(a.isFinishing());
	}

	@Test
	public void alarmServiceStartsScareAndStops() {
		MainActivity.S service = Robolectric.setupService(MainActivity.S.class);
		// No start intent is sent to the service here; the scare and stopSelf are checked right
		// after setupService returns.
		Intent scare = started();
		assertEquals(ScaryActivity.class.getName(), scare.getComponent().getClassName());
		assertNotEquals(0, scare.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void scareShowsSavedImagePlaysSoundAndVibrates() {
		// commit() writes synchronously, so the activity reads index 3 when it is created.
		prefs.edit().putInt(MainActivity.PREFS_IMAGE, 3).commit();
		// A lambda can only assign through an effectively final reference, so the one-element
		// array carries the shadow out of the create listener.
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
		ActivityController<ScaryActivity> scary = Robolectric.buildActivity(ScaryActivity.class).setup();

		ImageView image = scary.get().findViewById(R.id.imageView1);
		assertEquals(R.drawable.c, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(ImageView.ScaleType.FIT_XY, image.getScaleType());
		assertTrue(prefs.getBoolean(MainActivity.PREFS_RUN, false));
		AudioManager audio = app.getSystemService(AudioManager.class);
		// The scare raises the music stream to its maximum volume.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(R.raw.sound, player[0].getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		ShadowVibrator vibrator = shadowOf(app.getSystemService(Vibrator.class));
		// Pattern {0, 70, 50}: start at once, vibrate 70 ms, pause 50 ms; repeat index 0 loops the
		// whole pattern until pausing cancels it.
		assertArrayEquals(new long[] { 0, 70, 50 }, vibrator.getPattern());
		assertEquals(0, vibrator.getRepeat());
		assertTrue(vibrator.isVibrating());
		scary.pause();
		assertFalse(vibrator.isVibrating());
		scary.stop().destroy();
		// Destroying the activity must release the player, which moves it to END.
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
	}

	@Test
	public void backShowsAdThenFinishes() {
		ScaryActivity scary = Robolectric.buildActivity(ScaryActivity.class).setup().get();
		// The ad stubs report an ad as closed as soon as it is shown, so whatever the app does on
		// close has already run when isFinishing is checked.
		scary.onBackPressed();
		assertTrue(scary.isFinishing());
		MainActivity main = start();
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void afterScareAsksToRateThenForMore() {
		// PREFS_RUN is the flag the scare screen sets; with it present, launching asks for a
		// rating.
		prefs.edit().putBoolean(MainActivity.PREFS_RUN, true).commit();
		start();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please help", shadowOf(rate).getTitle());
		click(rate, DialogInterface.BUTTON_NEGATIVE);
		// Declining leaves RATED unset, so the next launch asks again.
		assertFalse(prefs.contains(MainActivity.RATED));

		start();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
		// Accepting opens the store page for this package and records RATED.
		assertTrue(prefs.getBoolean(MainActivity.RATED, false));

		start();
		// Once RATED is set, the next launch asks about more apps instead.
		AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("More...", shadowOf(more).getTitle());
		click(more, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://search?q=pub:SampleStudio", started().getDataString());
		assertTrue(prefs.getBoolean(MainActivity.RATED2, false));
	}

	@Test
	public void afterBothAnswersStartShowsAdAndLoadsNext() {
		// With the scare flag and both answers stored, launching shows no dialog.
		prefs.edit().putBoolean(MainActivity.PREFS_RUN, true).putBoolean(MainActivity.RATED, true).putBoolean(MainActivity.RATED2, true).commit();
		MainActivity a = start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// mInterstitialAd is private, so it is read by reflection; the stub fills a load at once,
		// so a request was made if it reports loaded.
		assertTrue(ReflectionHelpers.<InterstitialAd>getField(a, "mInterstitialAd").isLoaded());
	}

	@Test
	public void helpShowsAboutDialog() {
		MainActivity a = start();
		a.showHelp();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ABOUT", shadowOf(help).getTitle());
		assertTrue(shadowOf(help).getMessage().toString().startsWith("Scary surprise is the best app"));
		click(help, DialogInterface.BUTTON_POSITIVE);
		// The positive button only dismisses the about dialog.
		assertFalse(help.isShowing());
	}

	@Test
	public void moreOpensPublisherSearch() {
		MainActivity a = start();
		a.showMore();
		assertEquals("market://search?q=pub:SampleStudio", started().getDataString());
	}

	@Test
	public void wallpaperServiceIsDeclaredAndHandsOutEngine() {
		Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
		// The service is found through its manifest entry for the wallpaper interface; exactly one
		// must exist, guarded by BIND_WALLPAPER and pointing at R.xml.wallpaper.
		List<ResolveInfo> found = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		ServiceInfo info = found.get(0).serviceInfo;
		assertEquals(Qhtbsdrfs.class.getName(), info.name);
		assertEquals(Manifest.permission.BIND_WALLPAPER, info.permission);
		assertEquals(R.xml.wallpaper, info.metaData.getInt(WallpaperService.SERVICE_META_DATA));
		Qhtbsdrfs service = Robolectric.setupService(Qhtbsdrfs.class);
		// Wallpaper services hand the system an engine; this one must be
		// Qhtbsdrfs.WallpaperEngine.
		assertTrue(service.onCreateEngine() instanceof Qhtbsdrfs.WallpaperEngine);
	}
}
