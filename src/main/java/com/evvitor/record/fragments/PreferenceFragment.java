/*
 * Lets a support Fragment host a classic preference screen. addPreferencesFromResource inflates
 * XML into a PreferenceScreen, using a PreferenceManager it creates on the first call, and
 * onCreateView binds that screen to a ListView. Inflation must therefore happen before the view is
 * created, or the list stays empty.
 */
package com.evvitor.record.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A support Fragment that shows an android.preference screen in a list, inside a vertical
 * LinearLayout so that subclasses can add views below it.
 */
public class PreferenceFragment extends Fragment {
	private PreferenceManager preferenceManager;
	private PreferenceScreen preferenceScreen;

	public void addPreferencesFromResource(int preferencesResId) {
		if (preferenceManager == null)
			preferenceManager = new PreferenceManager(getActivity(), 100);
		// Passing the existing screen as the root merges each further resource into the same
		// screen.
		preferenceScreen = preferenceManager.inflateFromResource(getActivity(), preferencesResId, preferenceScreen);
	}

	public Preference findPreference(CharSequence key) {
		// Returns null until a resource has been inflated.
		return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(getActivity());
		// Zero height with weight 1 lets the list fill the layout while leaving room for views
		// that subclasses add below it.
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if (preferenceScreen != null)
			preferenceScreen.bind(list);
		return layout;
	}
}
