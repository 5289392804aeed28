/*
 * Runs the recorder screen of MainActivity end to end under Robolectric, pressing the real views
 * of tab 0 and the drawer dialogs. Each test starts the app with App.startMain. The recording
 * tests call App.microphoneTone before recording, then check the stored take through the
 * recordings grid, the JobInstance rows and MediaGain's reading of the file. The tests cover
 * format choice, pause and resume, tags, the level meter, input gain, settings dialogs, the
 * upgrade path, the free-space limit, the change log and alarm-driven recording. pickTime must be
 * called once for each time, because every confirmed pick leaves a new timer screen that the next
 * call has to use.
 */
package com.evvitor.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.Preference;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.evvitor.record.dialogs.inappList;
import com.velteria.audio.MediaGain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Native graphics mode lets the meter test draw a view into a bitmap and read real pixel colours
 * back; without it the canvas would not render.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecorderTest {

	/** The last take in the database. */
	private static JobInstance lastTake(MainActivity main) throws Exception {
		// Uses the row count as the newest id, which only holds while ids run 1, 2, 3 with none
		// deleted; after two takes it loads id "2".
		return JobInstance.getInstance(String.valueOf(App.recordings(main).getCount()), main);
	}

	@Test
	public void recordsPausesAndResumesInTheChosenFormatWithATagAndTheTimerAndMeterRunning() throws Exception {
		final MainActivity main = App.startMain();
		App.microphoneTone(8000);
		App.drawer(main, 1);
		ListView formats = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.audio_format_list);
		// Looks up ogg's index in MainApplication.formati rather than hard-coding a position, so
		// the click still lands on ogg if the list order changes.
		int ogg = java.util.Arrays.asList(MainApplication.formati).indexOf("ogg");
		formats.performItemClick(null, ogg, ogg);
		ShadowDialog.getLatestDialog().findViewById(R.id.postivebutton).performClick();

		// Recording starts here with the format confirmed above.
		App.view(main, 0, R.id.tv_record).performClick();
		App.pass(1200);
		// After App.pass(1200) the seconds field must read "01", so only whole seconds are
		// counted.
		assertEquals("01", App.text(main, 0, R.id.tv_timer_seconds));
		View meter = App.view(main, 0, R.id.volumeEnvelopeView1);
		// Draws the meter into an ARGB bitmap of its own size. The test expects the pixel two
		// columns in from the right edge, at mid-height, to be exactly rgb 204, 0, 0 while the
		// tone plays.
		Bitmap bitmap = Bitmap.createBitmap(meter.getWidth(), meter.getHeight(), Bitmap.Config.ARGB_8888);
		meter.draw(new Canvas(bitmap));
		assertEquals(Color.rgb(204, 0, 0), bitmap.getPixel(meter.getWidth() - 2, meter.getHeight() / 2));
		App.view(main, 0, R.id.tv_addTag).performClick();
		// The tag toast gives the position as hours, minutes and seconds with a space after each
		// colon, here one second in.
		assertEquals("New tag at 00: 00: 01", ShadowToast.getTextOfLatestToast());

		// Pressing play while recording pauses, and the record button then offers "Resume".
		App.view(main, 0, R.id.tv_play).performClick();
		assertEquals("Resume", App.text(main, 0, R.id.tv_record));
		App.pass(1500);
		// The second press on record resumes into the same take before stop ends it.
		App.view(main, 0, R.id.tv_record).performClick();
		App.pass(300);
		App.view(main, 0, R.id.tv_stop).performClick();

		JobInstance take = lastTake(main);
		// The file must sit directly in the app's default folder and carry the Vorbis codec, which
		// confirms that the ogg choice reached the encoder.
		assertEquals(new File(((MainApplication) main.getApplication()).DEFAULT_APP_FOLDER_MAIN), take.getFinalfileposition().getParentFile());
		assertEquals("vorbis", new MediaGain(main).getInfo(take.getFinalfileposition(), MediaGain.NDK_GET_INFO_TYPE));
		double seconds = App.seconds(take.getFinalfileposition());
		// The length bounds are loose on purpose; the message reports the measured seconds if they
		// fail.
		assertTrue("length " + seconds, seconds > 3 && seconds < 9);
		// One tag and a single row show that pausing and resuming kept one take rather than
		// splitting it into two.
		assertEquals(1, take.getTags().size());
		assertEquals(1, App.recordings(main).getCount());
	}

	@Test
	public void theInputGainMakesTheTakeQuieter() throws Exception {
		final MainActivity main = App.startMain();
		// A louder tone is used here so that the first take, at default gain, peaks above 15000.
		App.microphoneTone(16000);
		App.view(main, 0, R.id.tv_record).performClick();
		App.pass(500);
		App.view(main, 0, R.id.tv_stop).performClick();
		int loud = App.peak(lastTake(main).getFinalfileposition());

		App.view(main, 0, R.id.btn_gainManagement).performClick();
		// Idling the main looper lets the gain dialog show before its seek bar is looked up.
		ShadowLooper.idleMainLooper();
		SeekBar gain = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gain_seekbar);
		// setProgress alone does not call onStopTrackingTouch, so the test calls the listener by
		// hand, as releasing a drag would. Progress 46 must then store a gain of 1.15.
		gain.setProgress(46);
		Shadows.shadowOf(gain).getOnSeekBarChangeListener().onStopTrackingTouch(gain);
		assertEquals(1.15f, ((MainApplication) main.getApplication()).seekBarGainValue, 0.001f);
		// Progress 0 is the setting kept for the second take, which must then peak below 1000.
		gain.setProgress(0);
		Shadows.shadowOf(gain).getOnSeekBarChangeListener().onStopTrackingTouch(gain);
		App.answer(AlertDialog.BUTTON_POSITIVE);
		App.view(main, 0, R.id.tv_record).performClick();
		App.pass(500);
		App.view(main, 0, R.id.tv_stop).performClick();
		int quiet = App.peak(lastTake(main).getFinalfileposition());
		assertTrue(loud + " " + quiet, loud > 15000 && quiet < 1000);
	}

	@Test
	public void settingsDialogsKeepTheChoiceAndTheSampleRateReachesTheTake() throws Exception {
		final MainActivity main = App.startMain();
		// Each pair is a drawer item and the list position to pick in its dialog. Reopening the
		// same dialog must show that position checked, so a choice survives closing the dialog.
		int[][] choices = {{2, 3}, {3, 0}, {4, 1}};
		for (int[] choice : choices) {
			App.drawer(main, choice[0]);
			App.choose(choice[1]);
			App.drawer(main, choice[0]);
			assertEquals(choice[1], ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
			ShadowDialog.getLatestDialog().dismiss();
		}
		// After the loop the preferences hold these exact strings.
		assertEquals("22050", ((MainApplication) main.getApplication()).prefs.getString("prefs_audio_samplerate", ""));
		assertEquals("16", ((MainApplication) main.getApplication()).prefs.getString("prefs_audio_channels", ""));
		// The mic selection button works the same way: position 2 stores "Voice communication" and
		// is checked again when the dialog reopens.
		App.view(main, 0, R.id.btn_micselection).performClick();
		App.choose(2);
		assertEquals("Voice communication", ((MainApplication) main.getApplication()).prefs.getString("prefs_audio_source", ""));
		App.view(main, 0, R.id.btn_micselection).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
		ShadowDialog.getLatestDialog().dismiss();

		App.microphoneTone(8000);
		App.view(main, 0, R.id.tv_record).performClick();
		App.pass(300);
		App.view(main, 0, R.id.tv_stop).performClick();
		// The sample rate stored above must appear in the new file as MediaGain reads it.
		assertEquals("22050", new MediaGain(main).getInfo(lastTake(main).getFinalfileposition(), MediaGain.NDK_GET_INFO_RATE));
	}

	@Test
	public void audioQualityAsksForTheUpgradeAndTheStoreAnswersUnpaid() throws Exception {
		final MainActivity main = App.startMain();
		// Without a purchase, the quality button opens the upgrade dialog instead of the quality
		// dialog.
		App.view(main, 0, R.id.btn_addquality).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("dialog_fragment_upgrade"));
		App.answer(AlertDialog.BUTTON_POSITIVE);
		// The positive answer starts the in-app list, which is built here from the intent that
		// main started.
		Activity store = Robolectric.buildActivity(inappList.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView products = (ListView) store.findViewById(R.id.listViewinApp);
		// The product list fills later, so the test polls until exactly one entry is shown.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return products.getCount() == 1;
			}
		});
		// Two clicks on the product must leave ownedItems empty, so nothing counts as bought.
		products.performItemClick(null, 0, 0);
		products.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertTrue(((MainApplication) main.getApplication()).ownedItems.isEmpty());
		store.finish();

		// With nothing owned, a second press must again open the upgrade dialog and never the
		// audio quality dialog.
		App.view(main, 0, R.id.btn_addquality).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog_fragment_audioquality"));
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("dialog_fragment_upgrade"));
	}

	@Test
	public void recordingIsRefusedWithLessFreeSpaceThanTheLimitSetInItsDialog() throws Exception {
		// With ShadowStatFs's 4096-byte blocks, 12800 total, free and available blocks give
		// 52428800 bytes, that is 50 MiB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 12800, 12800, 12800);
		MainActivity main = App.startMain();
		App.drawer(main, 6);
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker)).setValue(60);
		// The test relies on the limit of 60 set in drawer item 6's picker being above that space.
		// Recording must then show the low-memory alert and leave mIsRecording false.
		App.answer(AlertDialog.BUTTON_POSITIVE);
		App.view(main, 0, R.id.tv_record).performClick();
		assertEquals("You don't have enough memory to record a file", Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertFalse(((MainApplication) main.getApplication()).mIsRecording);
	}

	@Test
	public void theChangeLogShowsOnceForEachVersion() throws Exception {
		App.startMain();
		// The first start shows the change log titled "What's new".
		assertEquals("What's new", Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		// Resetting clears the record of the latest dialog, so the null check below only sees
		// dialogs from the second launch.
		ShadowDialog.reset();
		// A second MainActivity in the same app must not show the change log again for the version
		// it has already shown.
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Picks a time in the timer screen's preference of that key and returns the screen it opens. */
	private static Activity pickTime(Activity timer, String key, Calendar time) throws Exception {
		// The timer screen's content is a LinearLayout. Its first child is the preference list,
		// and its second, clicked by the test, is the button that sets the recording.
		ListView list = (ListView) ((LinearLayout) ((ViewGroup) timer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		for (int i = 0; i < list.getCount(); i++) {
			// The loop does not stop at the first match, so every row with the key is clicked;
			// with unique keys that is one click.
			if (key.equals(((Preference) list.getItemAtPosition(i)).getKey()))
				list.performItemClick(null, i, i);
		}
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The time dialog's view is the TimePicker. Only the hour and minute are set, so the
		// seconds of the chosen time are not carried over.
		TimePicker picker = (TimePicker) Shadows.shadowOf(dialog).getView();
		picker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(time.get(Calendar.MINUTE));
		App.answer(AlertDialog.BUTTON_POSITIVE);
		// Confirming starts a new timer screen, built here from the started intent; callers
		// replace their reference with it before the next pick.
		return Robolectric.buildActivity(TimerPrefActivity.class, Shadows.shadowOf(timer).getNextStartedActivity()).setup().get();
	}

	@Test
	public void scheduledRecordingStartsAndStopsByTheTimerScreensAlarms() throws Exception {
		Calendar now = Calendar.getInstance();
		// Start and stop are picked two and four minutes ahead as hour and minute only. From 23:56
		// on, the stop would reach 00:00 or later, so the test sleeps until midnight, for example
		// 3 × 60000 ms at 23:57.
		if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) > 55)
			Thread.sleep((60 - now.get(Calendar.MINUTE)) * 60000L);
		final MainActivity main = App.startMain();
		App.microphoneTone(8000);
		App.drawer(main, 7);
		Activity timer = Robolectric.buildActivity(TimerPrefActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MINUTE, 2);
		timer = pickTime(timer, "start_timer", start);
		Calendar stop = (Calendar) start.clone();
		stop.add(Calendar.MINUTE, 2);
		timer = pickTime(timer, "stop_timer", stop);
		((LinearLayout) ((ViewGroup) timer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		// The set button confirms with a toast once both times are picked.
		assertEquals(main.getString(R.string.timer_recording_set_message), ShadowToast.getTextOfLatestToast());

		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		// One alarm is expected for the start and one for the stop.
		assertEquals(2, alarms.getScheduledAlarms().size());
		// getNextScheduledAlarm removes the earliest alarm from the shadow's list, so the later
		// call returns the stop alarm.
		ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
		// The picker carries no seconds, so the start alarm must fire on the whole minute;
		// clearing seconds and milliseconds gives that trigger time.
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		assertEquals(start.getTimeInMillis(), first.triggerAtTime);
		// Sending the alarm's PendingIntent and idling the looper runs the start path, which must
		// set mIsRecording and post the notification text.
		first.operation.send();
		ShadowLooper.idleMainLooper();
		assertTrue(((MainApplication) main.getApplication()).mIsRecording);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Scheduled recording started..", Shadows.shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		App.pass(500);
		// The stop alarm ends the recording, which must leave exactly one stored take.
		alarms.getNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
		assertFalse(((MainApplication) main.getApplication()).mIsRecording);
		assertEquals(1, App.recordings(main).getCount());
	}
}
