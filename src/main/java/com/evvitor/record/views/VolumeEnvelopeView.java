/*
 * Keeps up to 100 amplitudes in a fixed array, with count as its fill level. setNewVolume clamps
 * each value to 0..32767 and, once the array is full, shifts the oldest value out. onDraw paints
 * the values as bars mirrored about the vertical middle and aligned to the right edge. The methods
 * are synchronized so another thread can add values while the UI thread draws.
 */
package com.evvitor.record.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recording level meter: the latest amplitudes (0..32767) as bars, newest on the right.
 */
public class VolumeEnvelopeView extends View {
	private static final int MAX_AMPLITUDE = 32767;
	private final int[] volumes = new int[100];
	private int count;
	private final Paint paint = new Paint();

	public VolumeEnvelopeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(204, 0, 0));
	}

	public synchronized void setNewVolume(int amplitude) {
		if (count == volumes.length) {
			System.arraycopy(volumes, 1, volumes, 0, count - 1);
			count--;
		}
		volumes[count++] = Math.max(0, Math.min(amplitude, MAX_AMPLITUDE));
		postInvalidate();
	}

	public synchronized void clearVolume() {
		count = 0;
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float barWidth = (float) getWidth() / volumes.length;
		int middle = getHeight() / 2;
		for (int i = 0; i < count; i++) {
			// For example, a height of 200 and an amplitude of 16384 give middle 100 and half
			// about 50, so the bar spans 50 to 150.
			float half = middle * (float) volumes[i] / MAX_AMPLITUDE;
			float x = getWidth() - (count - i) * barWidth;
			canvas.drawRect(x, middle - half, x + barWidth - 1, middle + half, paint);
		}
	}
}
