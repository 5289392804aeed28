package com.evvitor.record;

import android.app.Dialog;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: holds the dialog shown when the user has to be alerted.
 */
public class BaseFragment extends Fragment {
	protected boolean AlertUser;
	protected Dialog dialogAlertCrack;

	protected void createAlertCracker() {
		dialogAlertCrack.show();
	}
}
