/*
 * Checks the recordings tab (tab 1) of MainActivity: the grid of stored takes, renaming, playback
 * through the player service, tags, and the action mode menu for one or several selected takes. It
 * also checks resuming an old take from the recorder tab. Takes are made with App.take from a
 * format and generator arguments, or written directly as JobInstance rows, and the grid is fetched
 * again through App.recordings after each change. Grid rows are expected newest first, and the
 * position arithmetic in several tests depends on that order. Playback and file jobs are awaited
 * with App.waitFor, which polls a Callable condition.
 */
package com.evvitor.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvitor.record.db.Tag;
import com.evvitor.record.filechooser.FolderChooserActivity;
import com.evvitor.record.fragments.RecordingListFragment;
import com.evvitor.record.ui.WaveformView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

	@Test
	public void listShowsEachTakeWithItsDetailsOrTheEmptyText() throws Exception {
		MainActivity main = App.startMain();
		GridView grid = App.recordings(main);
		// With no takes the empty text is visible; once a row exists it becomes INVISIBLE rather
		// than GONE.
		assertEquals(View.VISIBLE, main.findViewById(R.id.emptyText).getVisibility());

		JobInstance take = App.take("wav", "synth", "2", "sine", "440");
		// The grid is fetched again so that its adapter reflects the new take.
		grid = App.recordings(main);
		assertEquals(1, grid.getCount());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.emptyText).getVisibility());
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals(take.getName(), ((TextView) row.findViewById(R.id.tv_record_name)).getText().toString());
		String details = ((TextView) row.findViewById(R.id.tv_record_time)).getText().toString();
		// The expected figures fit two seconds of 16-bit mono at 44100 Hz: 44100 × 2 × 2 bytes
		// plus a 44-byte header is 176444 bytes, 172.3 KB, and 44100 × 16 bits per second rounds
		// to 706 kbps.
		assertTrue(details, details.startsWith("172.3 KB 44100hz 706kbps") && details.endsWith("16-bit"));
		assertEquals("WAV", ((TextView) row.findViewById(R.id.tv_soundTpe)).getText().toString());

		// A row whose file is not audio drops the earlier selection.
		JobInstance broken = new JobInstance(main, "wav");
		// Three bytes make a file that no decoder can read. saveToDatabase(null) adds a new row;
		// the rename test below passes an existing id to update a row instead.
		Files.write(broken.getFinalfileposition().toPath(), new byte[] {1, 2, 3});
		broken.saveToDatabase(null);
		grid = App.recordings(main);
		// The order of the two rows is not assumed: bad is 0 when the broken take is drawn at
		// position 0 and 1 otherwise, so 1 - bad is always the good row.
		int bad = broken.getName().equals(((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_record_name)).getText().toString()) ? 0 : 1;
		// Tapping the good row enables play; tapping the broken one must disable play again and
		// leave that row unchecked.
		App.tap(grid, 1 - bad);
		assertTrue(App.view(main, 1, R.id.tv_play).isEnabled());
		App.tap(grid, bad);
		assertFalse(App.view(main, 1, R.id.tv_play).isEnabled());
		assertFalse(grid.isItemChecked(bad));
	}

	@Test
	public void renameRenamesTheFileAndItsRow() throws Exception {
		MainActivity main = App.startMain();
		JobInstance take = App.take("wav", "synth", "1", "sine", "440");
		// A fixed date text is written to the take's own row so that the rename can be shown to
		// keep it.
		take.setData("01-01 10:00");
		take.saveToDatabase(take.get_id());
		GridView grid = App.recordings(main);
		// The edit icon on the row opens a dialog whose view is the name field.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_edit_record).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) Shadows.shadowOf(dialog).getView()).setText("Interview");
		App.answer(AlertDialog.BUTTON_POSITIVE);

		JobInstance renamed = JobInstance.getInstance(take.get_id(), main);
		// The new name gets the .wav extension the user did not type. The file moves to that name
		// and the old path must no longer exist.
		assertEquals("Interview.wav", renamed.getName());
		assertEquals("Interview.wav", renamed.getFinalfileposition().getName());
		assertEquals("01-01 10:00", renamed.getData());
		assertTrue(renamed.getFinalfileposition().isFile());
		assertFalse(take.getFinalfileposition().exists());
	}

	@Test
	public void playsPausesByTheMediaButtonSeeksAndStopsATakeThroughThePlayerService() throws Exception {
		final MainActivity main = App.startMain();
		// A 40-second take leaves time to pause, seek to the middle and resume before it ends.
		App.take("wav", "synth", "40", "sine", "440");
		App.tap(App.recordings(main), 0);
		App.view(main, 1, R.id.tv_play).performClick();
		// Playing is confirmed once the button reads "Pause" and the time has moved past 00:00.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return App.text(main, 1, R.id.tv_play).equals("Pause") && !App.text(main, 1, R.id.tv_timeStarts).equals("00:00");
			}
		});
		// A media-button broadcast to the app's own package, carrying a play/pause key-down event,
		// must pause playback.
		main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(main.getPackageName())
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return App.text(main, 1, R.id.tv_play).equals("Play");
			}
		});
		SeekBar seekBar = (SeekBar) App.view(main, 1, R.id.playSeekBar);
		// Passing fromUser as true acts as a drag. Progress 500 must show 00:20, half of the
		// 40-second take, even while paused.
		Shadows.shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
		assertEquals("00:20", App.text(main, 1, R.id.tv_timeStarts));
		App.view(main, 1, R.id.tv_play).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Times in mm:ss compare correctly as text because both fields have two digits, so
				// "00:21" sorts after "00:20".
				return App.text(main, 1, R.id.tv_play).equals("Pause") && App.text(main, 1, R.id.tv_timeStarts).compareTo("00:20") >= 0;
			}
		});
		// Stop must reset the button to "Play" and the time to 00:00.
		App.view(main, 1, R.id.tv_stop).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return App.text(main, 1, R.id.tv_play).equals("Play") && App.text(main, 1, R.id.tv_timeStarts).equals("00:00");
			}
		});
	}

	@Test
	public void tagsAreAddedWhilePlayingEditedAndPlayedFrom() throws Exception {
		final MainActivity main = App.startMain();
		JobInstance take = App.take("wav", "synth", "40", "sine", "440");
		App.tap(App.recordings(main), 0);
		App.view(main, 1, R.id.tv_play).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until at least two seconds have played so that the tag has a known lower
				// bound.
				return App.text(main, 1, R.id.tv_timeStarts).compareTo("00:02") >= 0;
			}
		});
		App.view(main, 1, R.id.tv_addTag).performClick();
		// Position 0 of the tag dialog adds a tag while playing; its position is in milliseconds,
		// so at least 2000.
		App.choose(0);
		App.view(main, 1, R.id.tv_stop).performClick();
		Tag tag = JobInstance.getInstance(take.get_id(), main).getTags().get(0);
		assertTrue(tag.getPosition() >= 2000);

		// Once playback has stopped, position 1 and then the first tag open a text dialog, and the
		// note "Chorus" is stored on that tag.
		App.view(main, 1, R.id.tv_addTag).performClick();
		App.choose(1);
		App.choose(0);
		((TextView) Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText("Chorus");
		App.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Chorus", JobInstance.getInstance(take.get_id(), main).getTags().get(0).getNote());

		App.view(main, 1, R.id.tv_addTag).performClick();
		// Position 2 and then the first tag start playback from that tag, so the time must be at
		// least 00:02.
		App.choose(2);
		App.choose(0);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return App.text(main, 1, R.id.tv_play).equals("Pause") && App.text(main, 1, R.id.tv_timeStarts).compareTo("00:02") >= 0;
			}
		});
		App.view(main, 1, R.id.tv_stop).performClick();
	}

	@Test
	public void actionModeOnOneTakeOpensWithSharesSkipsSilenceAndCancelsNoise() throws Exception {
		MainActivity main = App.startMain();
		final JobInstance take = App.take("wav", "synth", "2", "sine", "440", "pad", "3", "3");
		GridView grid = App.recordings(main);
		// A long press starts action mode, which RecordingListFragment keeps in the static mMode;
		// every action below begins with a fresh long press.
		App.press(grid, 0);
		Menu menu = RecordingListFragment.mMode.getMenu();
		assertTrue(menu.findItem(R.id.action_skip_silence).isEnabled());
		// "Open with" must start ACTION_VIEW with a file URI for the take.
		menu.performIdentifierAction(R.id.action_open_with, 0);
		Intent open = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(take.getFinalfileposition()), open.getData());

		App.press(grid, 0);
		RecordingListFragment.mMode.getMenu().performIdentifierAction(R.id.action_share, 0);
		// The share item does not start an activity. Its intent goes to the support library's
		// ActivityChooserModel under the default history file share_history.xml, so the test reads
		// it back by reflection.
		Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
		Method get = model.getMethod("get", Context.class, String.class);
		get.setAccessible(true);
		Intent share = (Intent) model.getMethod("getIntent").invoke(get.invoke(null, main, "share_history.xml"));
		assertEquals(Arrays.asList(Uri.fromFile(take.getFinalfileposition())), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		App.press(grid, 0);
		RecordingListFragment.mMode.getMenu().performIdentifierAction(R.id.action_skip_silence, 0);
		// Skip silence asks for confirmation first, and the test waits for its toast.
		App.answer(AlertDialog.BUTTON_POSITIVE);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Silence has been removed".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// With the padding removed, the take must be shorter than 3 seconds.
		assertTrue(App.seconds(take.getFinalfileposition()) < 3);

		// The bytes are kept so that noise cancellation can be shown to rewrite the file.
		final byte[] before = Files.readAllBytes(take.getFinalfileposition().toPath());
		App.press(grid, 0);
		RecordingListFragment.mMode.getMenu().performIdentifierAction(R.id.action_noise_cancel, 0);
		App.answer(AlertDialog.BUTTON_POSITIVE);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Noise cancellation:");
			}
		});
		assertFalse(Arrays.equals(before, Files.readAllBytes(take.getFinalfileposition().toPath())));
	}

	@Test
	public void actionModeOnSeveralTakesDuplicatesSavesToAFolderAndDeletes() throws Exception {
		MainActivity main = App.startMain();
		// The two tones differ so that the byte comparison can tell which take a copy came from.
		JobInstance first = App.take("wav", "synth", "1", "sine", "440");
		JobInstance second = App.take("wav", "synth", "1", "sine", "880");
		final GridView grid = App.recordings(main);
		// A long press selects row 0 and starts action mode; a tap then adds row 1.
		App.press(grid, 0);
		App.tap(grid, 1);
		assertEquals(2, grid.getCheckedItemCount());
		RecordingListFragment.mMode.getMenu().performIdentifierAction(R.id.action_duplicate, 0);
		// Duplicating adds two rows, so the test waits for four.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() == 4;
			}
		});
		// The copy with id 3 must match the second take byte for byte.
		assertTrue(Arrays.equals(Files.readAllBytes(second.getFinalfileposition().toPath()),
				Files.readAllBytes(JobInstance.getInstance("3", main).getFinalfileposition().toPath())));

		// The copies sort to the top, so rows 2 and 3 are the originals. Saving them to a folder
		// goes through the folder chooser, started for a result.
		App.press(grid, 2);
		App.tap(grid, 3);
		RecordingListFragment.mMode.getMenu().performIdentifierAction(R.id.action_save_to_folder, 0);
		ShadowActivity.IntentForResult chooser = Shadows.shadowOf(main).getNextStartedActivityForResult();
		Activity folders = Robolectric.buildActivity(FolderChooserActivity.class, chooser.intent).setup().get();
		ListView list = (ListView) ((LinearLayout) ((ViewGroup) folders.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		@SuppressWarnings("unchecked")
		int app = ((ArrayAdapter<String>) list.getAdapter()).getPosition("EvvitorRecord");
		// Picks the "EvvitorRecord" entry and confirms with the layout's second child. The
		// chooser's result intent is then handed to main by hand.
		list.performItemClick(null, app, app);
		((LinearLayout) ((ViewGroup) folders.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		Shadows.shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, Shadows.shadowOf(folders).getResultIntent());
		File folder = new File(Environment.getExternalStorageDirectory(), "EvvitorRecord");
		assertTrue(new File(folder, first.getName()).isFile() && new File(folder, second.getName()).isFile());

		// Rows 0 and 1 are the copies, so deleting them must remove the file of id 3 and leave two
		// rows.
		File copy = JobInstance.getInstance("3", main).getFinalfileposition();
		App.press(grid, 0);
		App.tap(grid, 1);
		RecordingListFragment.mMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
		App.answer(AlertDialog.BUTTON_POSITIVE);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() == 2;
			}
		});
		assertFalse(copy.exists());
	}

	@Test
	public void resumeRecordsOnAfterAnOldTakeAndRefusesMp3() throws Exception {
		final MainActivity main = App.startMain();
		App.microphoneTone(8000);
		JobInstance mp3 = App.take("mp3", "synth", "1", "sine", "440");
		JobInstance wav = App.take("wav", "synth", "2", "sine", "440");
		GridView grid = App.recordings(main);
		// The mp3 was made first, so it sits at row 1. Resuming it must only toast and leave
		// isResumeRecRequest false.
		App.tap(grid, 1);
		App.view(main, 1, R.id.tv_record).performClick();
		assertEquals("Sorry!!! Resume recording not supported for MP3 format", ShadowToast.getTextOfLatestToast());
		assertFalse(((MainApplication) main.getApplication()).isResumeRecRequest);

		App.tap(grid, 0);
		// Record on the wav row switches to tab 0, where the record button offers "Resume".
		App.view(main, 1, R.id.tv_record).performClick();
		assertEquals(0, main.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals("Resume", App.text(main, 0, R.id.tv_record));
		App.view(main, 0, R.id.tv_record).performClick();
		App.pass(1500);
		App.view(main, 0, R.id.tv_stop).performClick();
		// The added audio goes into the same wav file, which must then be longer than 4 seconds.
		double seconds = App.seconds(wav.getFinalfileposition());
		assertTrue("length " + seconds, seconds > 4);
		final WaveformView waveform = (WaveformView) App.view(main, 0, R.id.waveform);
		// Waits until the waveform has loaded and the latest dialog has closed.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return waveform.isInitialized() && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}
}
