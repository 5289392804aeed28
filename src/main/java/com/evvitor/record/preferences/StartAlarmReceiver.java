/*
 * Answers any received broadcast by sending a new broadcast with action "update_to_start" and a
 * "start_method" extra, so that receivers registered for that action can react; failures while
 * sending are only printed.
 */
package com.evvitor.record.preferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("Start Alarm Receiver");
		sendBroadcast_to_start(context);
	}
	public void sendBroadcast_to_start(Context activity) {
		System.out.println("Inside sendBroadcast to start");
		Intent intent;
		try {
			intent = new Intent("update_to_start");
			intent.putExtra("start_method", "testing");

			activity.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
