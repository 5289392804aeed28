/*
 * Covers screens reached beside the recorder: the formats list, which adds entries to the audio
 * format dialog; the folder chooser, which sets where new takes are stored; and the home screen
 * widget, which drives RecorderService. Each test ends by checking the effect on a real recording
 * or on the static format list, not only on the screen that was changed.
 */
package com.evvitor.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitor.record.filechooser.FolderChooserActivity;
import com.evvitor.record.services.RecorderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void theFormatsScreenTicksAFormatThatTheAudioFormatDialogThenOffers() throws Exception {
		MainActivity main = App.startMain();
		App.drawer(main, 1);
		// "au" is not offered at the start.
		assertFalse(Arrays.asList(MainApplication.formati).contains("au"));
		ShadowDialog.getLatestDialog().findViewById(R.id.negativebutton).performClick();
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		// getBooleanExtra defaults to true here, so the check only passes when the extra is
		// present and false.
		assertFalse(intent.getBooleanExtra("showConversionFormats", true));
		Activity formats = Robolectric.buildActivity(FormatsActivity.class, intent).setup().get();
		ListView list = (ListView) ((ViewGroup) formats.findViewById(android.R.id.content)).getChildAt(0);
		int au = 0;
		// Scans until the row for "au"; the loop assumes that row exists.
		while (!((com.evvitor.record.db.Formats) list.getItemAtPosition(au)).extension.equals("au"))
			au++;
		// The click must tick the row's checkbox, and the redrawn row shows it.
		list.performItemClick(null, au, au);
		View row = list.getAdapter().getView(au, null, list);
		assertEquals("au", ((TextView) row.findViewById(R.id.row_title)).getText().toString());
		assertTrue(((CheckBox) row.findViewById(R.id.checkBox1)).isChecked());
		formats.finish();

		ShadowDialog.getLatestDialog().dismiss();
		App.drawer(main, 1);
		// Reopening the format dialog after the formats screen has closed must add "au" to
		// MainApplication.formati.
		assertTrue(Arrays.asList(MainApplication.formati).contains("au"));
	}

	@Test
	public void aChosenStorageFolderGetsTheNextTake() throws Exception {
		MainActivity main = App.startMain();
		// The folder must exist before the chooser lists it.
		new File(Environment.getExternalStorageDirectory(), "Memos").mkdirs();
		App.drawer(main, 5);
		ShadowDialog.getLatestDialog().findViewById(R.id.storageIb).performClick();
		ShadowActivity.IntentForResult chooser = Shadows.shadowOf(main).getNextStartedActivityForResult();
		Activity folders = Robolectric.buildActivity(FolderChooserActivity.class, chooser.intent).setup().get();
		LinearLayout layout = (LinearLayout) ((ViewGroup) folders.findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView) layout.getChildAt(0);
		@SuppressWarnings("unchecked")
		ArrayAdapter<String> roots = (ArrayAdapter<String>) list.getAdapter();
		// Row 0 is clicked first to reach the level that lists Memos. The adapter changes in
		// place, so getPosition is called only after that click.
		list.performItemClick(null, 0, 0);
		int memos = roots.getPosition("Memos");
		list.performItemClick(null, memos, memos);
		// The layout's second child confirms. The chooser's result is then delivered to main, and
		// the storage field must show the folder path.
		layout.getChildAt(1).performClick();
		Shadows.shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, Shadows.shadowOf(folders).getResultIntent());
		File folder = new File(Environment.getExternalStorageDirectory(), "Memos");
		assertEquals(folder.getPath(), ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.storageEt)).getText().toString());

		App.microphoneTone(8000);
		App.view(main, 0, R.id.tv_record).performClick();
		App.pass(300);
		App.view(main, 0, R.id.tv_stop).performClick();
		// The next take must be stored in the chosen folder and carry id 1.
		assertEquals(folder, JobInstance.getInstance("1", main).getFinalfileposition().getParentFile());
	}

	@Test
	public void theHomeScreenWidgetTogglesRecordingAndShowsIt() throws Exception {
		MainActivity main = App.startMain();
		App.microphoneTone(8000);
		ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(main));
		int widget = widgets.createWidget(HomeWidget.class, R.layout.home_widget);
		TextView button = (TextView) widgets.getViewFor(widget);
		// A new widget starts with the label "REC".
		assertEquals("REC", button.getText().toString());

		button.performClick();
		Intent toggle;
		// Clicking the widget may start other services first, so the loop skips started intents
		// until it finds the toggle action.
		do {
			toggle = Shadows.shadowOf(main.getApplication()).getNextStartedService();
		} while (!RecorderService.ACTION_TOGGLE_RECORD.equals(toggle.getAction()));
		RecorderService service = Robolectric.buildService(RecorderService.class, toggle).create().get();
		// onStartCommand is called directly with rising start ids. The first call starts recording
		// and the widget shows "STOP"; the second stops it, shows "REC" and stores one take.
		service.onStartCommand(toggle, 0, 1);
		assertEquals("STOP", ((TextView) widgets.getViewFor(widget)).getText().toString());
		App.pass(300);
		service.onStartCommand(toggle, 0, 2);
		assertEquals("REC", ((TextView) widgets.getViewFor(widget)).getText().toString());
		assertEquals(1, App.recordings(main).getCount());

		// A service that the system ends while it records still saves the take.
		service = Robolectric.buildService(RecorderService.class, toggle).create().get();
		// The new service starts recording, then onDestroy must still store a second take and
		// clear wIsRecording.
		service.onStartCommand(toggle, 0, 3);
		App.pass(300);
		service.onDestroy();
		assertFalse(((MainApplication) main.getApplication()).wIsRecording);
		assertEquals(2, App.recordings(main).getCount());
	}
}
