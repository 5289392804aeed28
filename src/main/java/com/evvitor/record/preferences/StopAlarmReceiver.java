/*
 * Works like the start receiver: any received broadcast becomes an "update_to_stop" broadcast
 * carrying a "stop_method" extra, and errors while sending are only printed.
 */
package com.evvitor.record.preferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StopAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		sendBroadcast_to_stop(context);
	}

	public void sendBroadcast_to_stop(Context activity) {
		Intent intent;
		try {
			intent = new Intent("update_to_stop");
			intent.putExtra("stop_method", "testing");
			activity.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
