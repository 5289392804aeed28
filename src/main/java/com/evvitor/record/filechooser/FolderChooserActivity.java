/*
 * A folder picker that takes a Serializable FolderChooserConfig in its intent and returns the
 * absolute path of the folder open when the button is tapped. createIntent and obtainResult wrap
 * the extras, so callers never use the keys. current holds the open folder, or null while the list
 * of roots is shown. open rebuilds the list, the button state and the title from it, and
 * onItemClick maps a tapped row to the next folder to open.
 */
package com.evvitor.record.filechooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvitor.record.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists folders from the given roots; a tap opens a folder, ".." goes up, and the button returns
 * the folder that is open.
 */
public class FolderChooserActivity extends Activity implements AdapterView.OnItemClickListener {
	private static final String EXTRA_CONFIG = "config";
	private static final String EXTRA_SELECTED = "selectedFolder";
	private static final String UP = "..";
	private FolderChooserConfig config;
	private List<String> roots;
	private File current;
	private ArrayAdapter<String> adapter;
	private Button selectButton;

	public static Intent createIntent(Context context, FolderChooserConfig config) {
		return new Intent(context, FolderChooserActivity.class).putExtra(EXTRA_CONFIG, config);
	}

	public static FolderChooserResult obtainResult(Intent data) {
		FolderChooserResult result = new FolderChooserResult();
		result.selectedFolder = data.getStringExtra(EXTRA_SELECTED);
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = (FolderChooserConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
		// Null or empty roots fall back to the external storage root alone.
		roots = config.roots != null && !config.roots.isEmpty() ? config.roots
				: Arrays.asList(Environment.getExternalStorageDirectory().getAbsolutePath());
		setTitle(config.title);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		selectButton = new Button(this);
		selectButton.setText(R.string.ok);
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_SELECTED, current.getAbsolutePath()));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(selectButton);
		setContentView(layout);
		// With one root the picker starts inside it; with several it starts at the list of roots,
		// with current null.
		open(roots.size() == 1 ? new File(roots.get(0)) : null);
	}

	/**
	 * Shows the folders inside folder, or the roots when folder is null.
	 */
	private void open(File folder) {
		current = folder;
		adapter.clear();
		if (folder == null) {
			adapter.addAll(roots);
		} else {
			// Example with one root /sdcard: at /sdcard there is no ".." because nothing lies
			// above it, while at /sdcard/Music ".." appears. With several roots ".." always
			// appears, and at a root it leads back to the list of roots.
			if (roots.size() > 1 || !roots.contains(folder.getAbsolutePath()))
				adapter.add(UP);
			List<String> names = new ArrayList<String>();
			// listFiles returns null when the folder can't be listed; the list then shows only
			// "..", if that applies.
			File[] children = folder.listFiles();
			if (children != null) {
				for (File child : children) {
					// Files are skipped, and names starting with a dot appear only when showHidden
					// is set.
					if (child.isDirectory() && (config.showHidden || !child.getName().startsWith(".")))
						names.add(child.getName());
				}
			}
			// Sorted ignoring case, so "music" and "Music" sit together rather than capitals
			// coming first.
			Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
			adapter.addAll(names);
		}
		// The button is off while the roots are shown, so its handler never reads a null current.
		selectButton.setEnabled(folder != null);
		setTitle(folder == null ? config.title : folder.getAbsolutePath());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = adapter.getItem(position);
		// At the roots list the row text is itself the absolute path of a root.
		if (current == null)
			open(new File(name));
		else if (UP.equals(name))
			open(roots.contains(current.getAbsolutePath()) ? null : current.getParentFile());
		else
			open(new File(current, name));
	}
}
