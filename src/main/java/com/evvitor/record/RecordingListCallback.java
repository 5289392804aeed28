package com.evvitor.record;

/**
 * Calls from the effect dialogs and MainActivity into the recordings list.
 */
public interface RecordingListCallback {
	void effectsCallback();

	void refreshAdapter();
}
