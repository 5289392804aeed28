/*
 * End-to-end test of recording and playback. It chooses FLAC in the preferences, makes the shadow
 * microphone hear a tone, and records through the main screen's buttons. It then reads the take's
 * path from the records content provider and checks the type and length. Finally it drags the
 * start marker and plays from there until playback ends.
 */
package com.evvitor.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.MotionEvent;

import com.evvitor.record.db.RecordsContentProvider;
import com.evvitor.record.ui.MarkerView;
import com.evvitor.record.ui.WaveformView;
import com.velteria.audio.MediaPlayer;
import com.velteria.audio.MediaGain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	@Test
	public void recordsATakeFromTheMicrophoneInTheChosenFormatAndPlaysIt() throws Exception {
		final MainApplication app = (MainApplication) org.robolectric.RuntimeEnvironment.getApplication();
		// Committed before the app starts, so the take is stored as flac.
		app.prefs.edit().putString("prefs_audioformat", "flac").commit();
		App.microphoneTone(8000);
		MainActivity main = App.startMain();
		main.findViewById(R.id.tv_record).performClick();
		App.pass(2000);
		main.findViewById(R.id.tv_stop).performClick();

		Cursor row = main.getContentResolver().query(RecordsContentProvider.CONTENT_URI, new String[] {"File"}, null, null, null);
		assertTrue(row.moveToFirst());
		File take = new File(row.getString(0));
		row.close();
		assertTrue(take.getName().endsWith(".flac"));
		MediaGain gain = new MediaGain(app);
		assertEquals("flac", gain.getInfo(take, MediaGain.NDK_GET_INFO_TYPE));
		double seconds = Double.parseDouble(gain.getInfo(take, MediaGain.NDK_GET_INFO_DURATION_SECS));
		// Only 2 s of real time pass, yet the length must fall between 4 and 12 s.
		assertTrue("length " + seconds, seconds > 4 && seconds < 12);

		final WaveformView waveform = (WaveformView) main.findViewById(R.id.waveform);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return waveform.isInitialized();
			}
		});
		// The waveform must finish loading and span more than 200 positions before the marker is
		// dragged.
		assertTrue(waveform.maxPos() > 200);
		MarkerView start = (MarkerView) main.findViewById(R.id.startmarker);
		start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 0, 0));
		start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 0, 0));
		// Dragging the start marker 100 pixels to the right must place it at 2.00 s, as its
		// content description reports.
		assertEquals("Start marker 2.00", start.getContentDescription());
		main.findViewById(R.id.tv_play).performClick();
		assertTrue(app.mIsPlaying);
		// Playback starts at the marker, 2.0 within 0.1; it must then pass 2.5, and the playing
		// flag must clear once playback ends.
		assertEquals(2.0f, MediaPlayer.getPosition(), 0.1f);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MediaPlayer.getPosition() > 2.5f;
			}
		});
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !app.mIsPlaying;
			}
		});
	}
}
