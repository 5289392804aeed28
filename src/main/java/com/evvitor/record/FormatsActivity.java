/*
 * Loads every row of the formats table through the ORMLite helper, shows the rows in a list, and
 * on each tap flips one preference flag of the tapped row, writes it back and redraws. The
 * "showConversionFormats" extra picks the flag: the conversion flag when it is true, the recording
 * flag otherwise. The helper taken in onCreate is released in onDestroy, and the two calls must
 * stay paired.
 */
package com.evvitor.record;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvitor.record.adapters.FormatsBaseAdapter;
import com.evvitor.record.db.DatabaseHelper;
import com.evvitor.record.db.Formats;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.List;

/**
 * Lists the formats; a tap ticks or unticks one for recording (or for conversion).
 */
public class FormatsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
	private DatabaseHelper databaseHelper;
	private FormatsBaseAdapter adapter;
	private List<Formats> formats;
	private boolean forConversion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		forConversion = getIntent().getBooleanExtra("showConversionFormats", false);
		databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		try {
			formats = databaseHelper.getFormatsDao().queryForAll();
		} catch (SQLException e) {
			// With no rows there is nothing to show, so the checked exception is rethrown
			// unchecked and the activity fails to start.
			throw new RuntimeException(e);
		}
		// The adapter gets this same list object, so rows changed in onItemClick show up after
		// notifyDataSetChanged.
		adapter = new FormatsBaseAdapter(savedInstanceState, formats, forConversion);
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes formats directly, because the adapter was built from this
		// same list.
		Formats format = formats.get(position);
		if (forConversion)
			format.prefForConversion = !format.prefForConversion;
		else
			format.prefForRecording = !format.prefForRecording;
		try {
			databaseHelper.getFormatsDao().update(format);
		} catch (SQLException e) {
			// A failed update is only logged: the flag stays flipped in memory and the list still
			// redraws with it.
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		OpenHelperManager.releaseHelper();
		super.onDestroy();
	}
}
