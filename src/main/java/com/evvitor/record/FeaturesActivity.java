/*
 * Builds the screen in code from three resource arrays that are matched by index: titles, texts
 * and icons. They fill an expandable list, and a button below it starts MainActivity and finishes
 * this activity. The icon TypedArray stays in a field from onCreate until onDestroy recycles it.
 */
package com.evvitor.record;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.evvitor.record.adapters.ExpandableListAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Shown on the first launch: the app's features as a help list, then on to MainActivity.
 */
public class FeaturesActivity extends FragmentActivity {
	private TypedArray icons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> titles = Arrays.asList(getResources().getStringArray(R.array.features_titles));
		String[] texts = getResources().getStringArray(R.array.features_texts);
		// Each title maps to the text at the same index. The loop walks the titles, so the texts
		// array needs at least as many entries, and a repeated title keeps only its last text.
		HashMap<String, String> textByTitle = new HashMap<String, String>();
		for (int i = 0; i < titles.size(); i++)
			textByTitle.put(titles.get(i), texts[i]);
		icons = getResources().obtainTypedArray(R.array.features_icons);

		ExpandableListView list = new ExpandableListView(this);
		list.setAdapter(new ExpandableListAdapter(this, titles, textByTitle, icons, list));
		Button next = new Button(this);
		next.setText(R.string.features_continue);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FeaturesActivity.this, MainActivity.class));
				// Finishing removes this screen from the back stack, so Back from MainActivity
				// does not return here.
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// A height of 0 with weight 1 lets the list fill whatever space the button leaves below
		// it.
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(next);
		setContentView(layout);
	}

	@Override
	protected void onDestroy() {
		// Recycled here and not earlier, because the adapter keeps using the icons as long as the
		// list is on screen.
		icons.recycle();
		super.onDestroy();
	}
}
