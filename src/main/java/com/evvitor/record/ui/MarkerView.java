/*
 * An image view that passes touch, focus, drawing and key events to one MarkerListener, which does
 * the moving; the view itself keeps only the key-repeat speed. Touch positions go out as raw
 * screen x coordinates, so the listener can follow a drag while the view moves under the finger.
 * setListener must be called before touch or key input arrives, since those handlers call the
 * listener without a null check, while the focus and draw handlers check for one.
 */
package com.evvitor.record.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A start or end marker of the waveform's selection, moved by touch or by the arrow keys.
 */
public class MarkerView extends ImageView {
	public interface MarkerListener {
		void markerDraw();

		void markerEnter(MarkerView marker);

		void markerFocus(MarkerView marker);

		void markerKeyUp();

		void markerLeft(MarkerView marker, int velocity);

		void markerRight(MarkerView marker, int velocity);

		void markerTouchEnd(MarkerView marker);

		void markerTouchMove(MarkerView marker, float x);

		void markerTouchStart(MarkerView marker, float x);
	}

	private MarkerListener listener;
	private int keyVelocity;

	public MarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Focusable, so arrow keys reach the marker and focus can move between the markers.
		setFocusable(true);
	}

	public void setListener(MarkerListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Taking focus on touch makes onFocusChanged report this marker to the listener before
			// the drag starts.
			requestFocus();
			listener.markerTouchStart(this, event.getRawX());
			break;
		case MotionEvent.ACTION_MOVE:
			listener.markerTouchMove(this, event.getRawX());
			break;
		case MotionEvent.ACTION_UP:
			listener.markerTouchEnd(this);
			break;
		}
		// Every touch event is consumed, so the move and up events keep coming to this view.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (gainFocus && listener != null)
			listener.markerFocus(this);
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (listener != null)
			listener.markerDraw();
	}

	/**
	 * A held arrow key moves the marker faster with each repeat.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press sets 1 and each repeat adds 1 up to 20: 1, 2, 3 and so on, reaching 20
		// on the 19th repeat.
		keyVelocity = event.getRepeatCount() == 0 ? 1 : Math.min(keyVelocity + 1, 20);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			listener.markerLeft(this, keyVelocity);
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			listener.markerRight(this, keyVelocity);
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			listener.markerEnter(this);
			return true;
		}
		// Any other key goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Reset on release; the listener is told of every key release, not only of arrow keys.
		keyVelocity = 0;
		listener.markerKeyUp();
		return super.onKeyUp(keyCode, event);
	}
}
