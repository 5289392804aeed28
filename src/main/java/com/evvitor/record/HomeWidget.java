/*
 * Keeps every placed instance of the home-screen widget in step with the recording state. onUpdate
 * reads wIsRecording from MainApplication and passes it to updateWidget as flag 1 or 0.
 * updateWidget builds one RemoteViews with the label, the colour and a click intent that sends
 * ACTION_TOGGLE_RECORD to RecorderService, and applies it to all widget ids at once. updateWidget
 * and checkEnabled are static and take the context and manager as arguments.
 */
package com.evvitor.record;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.evvitor.record.services.RecorderService;

/**
 * Home-screen widget: its button toggles recording through RecorderService and shows whether a
 * recording runs.
 */
public class HomeWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Ignores the ids it is given, because updateWidget looks up and updates all of them
		// itself.
		updateWidget(context, appWidgetManager, ((MainApplication) context.getApplicationContext()).wIsRecording ? 1 : 0);
	}

	/**
	 * True when at least one widget is on the home screen.
	 */
	public static boolean checkEnabled(Context context, AppWidgetManager appWidgetManager) {
		// With no widget placed the id array is empty, which gives false.
		return appWidgetManager.getAppWidgetIds(new ComponentName(context, HomeWidget.class)).length > 0;
	}

	/**
	 * flag 1 shows a recording, 0 shows idle.
	 */
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int flag) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_widget);
		views.setTextViewText(R.id.widget_button, flag == 1 ? context.getString(R.string.widget_stop) : context.getString(R.string.widget_record));
		// The background colour is set by method name on the remote view: red while recording,
		// dark grey when idle.
		views.setInt(R.id.widget_button, "setBackgroundColor", flag == 1 ? Color.rgb(204, 0, 0) : Color.rgb(66, 66, 66));
		Intent toggle = new Intent(context, RecorderService.class).setAction(RecorderService.ACTION_TOGGLE_RECORD);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every update
		// instead of adding new ones.
		views.setOnClickPendingIntent(R.id.widget_button, PendingIntent.getService(context, 0, toggle, PendingIntent.FLAG_UPDATE_CURRENT));
		appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, HomeWidget.class)), views);
	}
}
