/*
 * Holds the two tab fragments in one container and switches tabs by showing and hiding them, not
 * replacing them, so each fragment keeps its state. A static instance lets other code reach the
 * live activity; it is set in onCreate and cleared in onDestroy only while it still points here.
 * The fragments register their callbacks through lastRecording and refreshAdapter, and selecting a
 * tab calls into them. The drawer lists the app title and then the settings, and a tap opens a
 * dialog or the timer screen.
 */
package com.evvitor.record;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvitor.record.adapters.NavDrawerListAdapter;
import com.evvitor.record.dialogs.AudioChannelDialogFragment;
import com.evvitor.record.dialogs.AudioFormatDialogFragment;
import com.evvitor.record.dialogs.AudioSourceDialogFragment;
import com.evvitor.record.dialogs.SampleRateDialogFragment;
import com.evvitor.record.dialogs.SpaceDialogFragment;
import com.evvitor.record.dialogs.StorageDialogFragment;
import com.evvitor.record.dialogs.UpgradeDialog;
import com.evvitor.record.fragments.RecorderFragment;
import com.evvitor.record.fragments.RecordingListFragment;
import com.evvitor.record.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * The main screen: the Recorder and Recordings tabs, and a drawer with the settings.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements RecorderFragment.timerinterface, ActionBar.TabListener, AdapterView.OnItemClickListener {
	/**
	 * The index doubles as the tab position: tab i maps to TAB_TAGS[i], so this order must match
	 * the order of addTab below.
	 */
	private static final String[] TAB_TAGS = {"recorder", "recordings"};
	private static MainActivity instance;
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	private RecorderCallback recorderCallback;
	private RecordingListCallback listCallback;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		// Only on a fresh start: after recreation the fragment manager restores both fragments
		// under the same tags, and adding them again would duplicate them. commitNow makes them
		// findable by tag before the tabs are added, since adding the first tab selects it and
		// onTabSelected looks the fragments up at once.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_content, RecorderFragment.newInstance(0), TAB_TAGS[0])
					.add(R.id.main_content, new RecordingListFragment(), TAB_TAGS[1]).commitNow();
		}

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		String[] names = getResources().getStringArray(R.array.nav_drawer_items);
		ArrayList<NavDrawerItem> items = new ArrayList<NavDrawerItem>();
		// Row 0 is the title with no icon, so the settings start at row 1, which matches the cases
		// in onItemClick.
		items.add(new NavDrawerItem(getString(R.string.app_name)));
		for (int i = 0; i < names.length; i++)
			items.add(new NavDrawerItem(names[i], android.R.drawable.ic_menu_preferences));
		drawerList.setAdapter(new NavDrawerListAdapter(this, items));
		drawerList.setOnItemClickListener(this);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
		drawerLayout.addDrawerListener(drawerToggle);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab().setText(R.string.tab_recorder).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.tab_recordings).setTabListener(this));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Synced after the state is restored so the drawer indicator matches whether the drawer is
		// open.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This only sets the subtitle; disableicon is the one that clears it.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("scheduled_timer_set", false))
			getSupportActionBar().setSubtitle(R.string.timer_recording_set_message);
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have taken the static slot; only this activity's own
		// reference is cleared, so that one stays reachable.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle handles the home button; every other item falls through to the default
		// handling.
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	/**
	 * The scheduled recording is over or cancelled: its mark leaves the action bar.
	 */
	@Override
	public void disableicon() {
		getSupportActionBar().setSubtitle(null);
	}

	/**
	 * The recorder tab hands itself over and shows the latest take; the recordings list shows it
	 * when its tab is selected.
	 */
	public void lastRecording(RecorderCallback callback) {
		recorderCallback = callback;
		// Called at once, so the recorder tab shows the latest take as soon as it registers, not
		// only on the next tab switch.
		recorderCallback.lastRecordingCall();
	}

	public void refreshAdapter(RecordingListCallback callback) {
		// Only stored; the list refreshes the next time tab 1 is selected.
		listCallback = callback;
	}

	public void switchRecorderTab() {
		// Selecting position 0 goes through onTabSelected, which shows the recorder fragment and
		// refreshes its last take.
		getSupportActionBar().setSelectedNavigationItem(0);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction unused) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TAB_TAGS.length; i++) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[i]);
			// For example, selecting tab 1 shows "recordings" and hides "recorder".
			if (i == tab.getPosition())
				transaction.show(fragment);
			else
				transaction.hide(fragment);
		}
		// commit is queued, so the callbacks below may run before the change in visibility is
		// applied.
		transaction.commit();
		if (tab.getPosition() == 0 && recorderCallback != null)
			recorderCallback.lastRecordingCall();
		else if (tab.getPosition() == 1 && listCallback != null)
			listCallback.refreshAdapter();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction unused) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction unused) {
	}

	/**
	 * Opens the setting of the drawer row; row 0 is the drawer's title.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Case 7 opens an activity and leaves dialog null. Row 0 and any position above 8 only
		// close the drawer.
		DialogFragment dialog = null;
		switch (position) {
		case 1:
			dialog = new AudioFormatDialogFragment();
			break;
		case 2:
			dialog = new SampleRateDialogFragment();
			break;
		case 3:
			dialog = new AudioChannelDialogFragment();
			break;
		case 4:
			dialog = new AudioSourceDialogFragment();
			break;
		case 5:
			dialog = new StorageDialogFragment();
			break;
		case 6:
			dialog = new SpaceDialogFragment();
			break;
		case 7:
			startActivity(new Intent(this, TimerPrefActivity.class));
			break;
		case 8:
			dialog = new UpgradeDialog();
			break;
		}
		if (dialog != null)
			dialog.show(getSupportFragmentManager(), "drawer_dialog");
		// The drawer closes on every tap, the title row included.
		drawerLayout.closeDrawer(drawerList);
	}
}
