package com.evvitor.record;

/**
 * Calls from the recordings list and MainActivity into the recorder tab.
 */
public interface RecorderCallback {
	void exitCall();

	void lastRecordingCall();

	void resumeRecordCall();
}
