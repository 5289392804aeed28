package com.evvitor.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvitor.record.db.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

	@Test
	public void listShowsEachTakeWithItsDetailsOrTheEmptyText() throws Exception {
		MainActivity main = App.startMain();
		GridView grid = App.recordings(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.emptyText).getVisibility());

		JobInstance take = App.take("wav", "synth", "2", "sine", "440");
		grid = App.recordings(main);
		assertEquals(1, grid.getCount());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.emptyText).getVisibility());
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals(take.getName(), ((TextView) row.findViewById(R.id.tv_record_name)).getText().toString());
		String details = ((TextView) row.findViewById(R.id.tv_record_time)).getText().toString();
		assertTrue(details, details.startsWith("172.3 KB 44100hz 706kbps") && details.endsWith("16-bit"));
		assertEquals("WAV", ((TextView) row.findViewById(R.id.tv_soundTpe)).getText().toString());
	}

	@Test
	public void renameRenamesTheFileAndItsRow() throws Exception {
		MainActivity main = App.startMain();
		JobInstance take = App.take("wav", "synth", "1", "sine", "440");
		GridView grid = App.recordings(main);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_edit_record).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) Shadows.shadowOf(dialog).getView()).setText("Interview");
		App.answer(AlertDialog.BUTTON_POSITIVE);

		JobInstance renamed = JobInstance.getInstance(take.get_id(), main);
		assertEquals("Interview.wav", renamed.getName());
		assertEquals("Interview.wav", renamed.getFinalfileposition().getName());
		assertTrue(renamed.getFinalfileposition().isFile());
		assertFalse(take.getFinalfileposition().exists());
	}

	@Test
	public void playsPausesSeeksAndStopsATakeThroughThePlayerService() throws Exception {
		final MainActivity main = App.startMain();
		App.take("wav", "synth", "40", "sine", "440");
		App.tap(App.recordings(main), 0);
		App.view(main, 1, R.id.tv_play).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return App.text(main, 1, R.id.tv_play).equals("Pause") && !App.text(main, 1, R.id.tv_timeStarts).equals("00:00");
			}
		});
		App.view(main, 1, R.id.tv_play).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return App.text(main, 1, R.id.tv_play).equals("Play");
			}
		});
		SeekBar seekBar = (SeekBar) App.view(main, 1, R.id.playSeekBar);
		Shadows.shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
		assertEquals("00:20", App.text(main, 1, R.id.tv_timeStarts));
		App.view(main, 1, R.id.tv_play).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return App.text(main, 1, R.id.tv_play).equals("Pause") && App.text(main, 1, R.id.tv_timeStarts).compareTo("00:20") >= 0;
			}
		});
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
				return App.text(main, 1, R.id.tv_timeStarts).compareTo("00:02") >= 0;
			}
		});
		App.view(main, 1, R.id.tv_addTag).performClick();
		App.choose(0);
		App.view(main, 1, R.id.tv_stop).performClick();
		Tag tag = JobInstance.getInstance(take.get_id(), main).getTags().get(0);
		assertTrue(tag.getPosition() >= 2000);

		App.view(main, 1, R.id.tv_addTag).performClick();
		App.choose(1);
		App.choose(0);
		((TextView) Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText("Chorus");
		App.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Chorus", JobInstance.getInstance(take.get_id(), main).getTags().get(0).getNote());

		App.view(main, 1, R.id.tv_addTag).performClick();
		App.choose(2);
		App.choose(0);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return App.text(main, 1, R.id.tv_play).equals("Pause") && App.text(main, 1, R.id.tv_timeStarts).compareTo("00:02") >= 0;
			}
		});
	}
}
