/*
 * Draws one vertical line per frame of a CheapSoundFile, with frame offset at the left edge, each
 * line coloured by whether its frame lies in the selection, plus a playback line. The owner calls
 * setSoundFile and then recomputeHeights before anything is drawn. setParameters and setPlayback
 * store positions in frames for onDraw to read, and none of the setters redraws. Touch goes first
 * to a GestureDetector for flings and long presses, and the rest reaches the listener as start,
 * move and end. One pixel is one frame, so the time conversions use the file's frames per second.
 */
package com.evvitor.record.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a take's frame gains, one frame per pixel, with the selection between the start and end
 * markers and the playback position; converts between pixels, seconds and milliseconds.
 */
public class WaveformView extends View {
	public interface WaveformListener {
		void waveformDraw();

		void waveformFling(float x);

		void waveformLongPress(float x, float y);

		void waveformTouchEnd();

		void waveformTouchMove(float x);

		void waveformTouchStart(float x);
	}

	private CheapSoundFile soundFile;
	private float[] levels;
	/**
	 * Scales the margin at the top and bottom in onDraw.
	 */
	private float density = 1;
	private int selectionStart;
	private int selectionEnd;
	private int offset;
	/**
	 * -1 keeps the playback line hidden while offset is 0 or more.
	 */
	private int playbackPos = -1;
	private WaveformListener listener;
	private final GestureDetector gestureDetector;
	private final Paint selectedPaint = new Paint();
	private final Paint unselectedPaint = new Paint();
	private final Paint playbackPaint = new Paint();

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		selectedPaint.setColor(Color.rgb(51, 181, 229));
		unselectedPaint.setColor(Color.rgb(160, 160, 160));
		playbackPaint.setColor(Color.rgb(204, 0, 0));
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				listener.waveformFling(velocityX);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				listener.waveformLongPress(e.getX(), e.getY());
			}
		});
	}

	public void setListener(WaveformListener listener) {
		this.listener = listener;
	}

	public boolean isInitialized() {
		return levels != null;
	}

	public void setSoundFile(CheapSoundFile soundFile) {
		this.soundFile = soundFile;
		// Levels are cleared, so isInitialized stays false until recomputeHeights runs for the new
		// file.
		levels = null;
	}

	/**
	 * Scales the gains to 0..1 of the loudest frame.
	 */
	public void recomputeHeights(float density) {
		this.density = density;
		int[] gains = soundFile.getFrameGains();
		// Starting at 1 avoids dividing by zero for a silent or empty file. For example, gains {0,
		// 50, 100} become 0, 0.5 and 1.
		int max = 1;
		for (int gain : gains)
			max = Math.max(max, gain);
		levels = new float[gains.length];
		for (int i = 0; i < gains.length; i++)
			levels[i] = (float) gains[i] / max;
	}

	public int maxPos() {
		return soundFile == null ? 0 : soundFile.getNumFrames();
	}

	private double framesPerSecond() {
		// Returns 0 with no file or with zero samples per frame; the conversions below then give 0
		// rather than dividing by zero.
		return soundFile == null || soundFile.getSamplesPerFrame() == 0 ? 0
				: (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
	}

	public int secondsToPixels(double seconds) {
		// Adding 0.5 rounds to the nearest pixel: at 50 fps, 2.013 s gives 100.65 + 0.5, which
		// truncates to 101.
		return (int) (seconds * framesPerSecond() + 0.5);
	}

	public double pixelsToSeconds(int pixels) {
		double fps = framesPerSecond();
		return fps == 0 ? 0 : pixels / fps;
	}

	public int millisecsToPixels(int msecs) {
		// At 50 fps, 1234 ms gives 61.7 + 0.5, which truncates to 62.
		return (int) (msecs * framesPerSecond() / 1000 + 0.5);
	}

	public int pixelsToMillisecs(int pixels) {
		// At 50 fps, 62 pixels give 1.24 s, which is 1240 ms.
		return (int) (pixelsToSeconds(pixels) * 1000 + 0.5);
	}

	public void setPlayback(int pos) {
		playbackPos = pos;
	}

	public void setParameters(int start, int end, int offset) {
		selectionStart = start;
		selectionEnd = end;
		this.offset = offset;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the detector handles a fling on the up event, that event stops here, so the
		// listener gets waveformFling instead of waveformTouchEnd.
		if (gestureDetector.onTouchEvent(event))
			return true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			listener.waveformTouchStart(event.getX());
			break;
		case MotionEvent.ACTION_MOVE:
			listener.waveformTouchMove(event.getX());
			break;
		case MotionEvent.ACTION_UP:
			listener.waveformTouchEnd();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (levels != null) {
			int middle = getMeasuredHeight() / 2;
			// Leaves 4 density-scaled pixels free at the top and the bottom.
			float scale = middle - 4 * density;
			// The loop stops at the view's width or at the last frame. A negative offset leaves
			// blank columns at the left.
			for (int x = 0; x < getMeasuredWidth() && offset + x < levels.length; x++) {
				int i = offset + x;
				if (i < 0)
					continue;
				// At least 1 pixel on each side, so silent frames still show as a line.
				float half = Math.max(1, levels[i] * scale);
				// The selection is half-open: with start 10 and end 20, frames 10 to 19 are
				// highlighted.
				Paint paint = i >= selectionStart && i < selectionEnd ? selectedPaint : unselectedPaint;
				canvas.drawLine(x, middle - half, x, middle + half, paint);
			}
			// Drawn at x = playbackPos - offset; a position left of the first visible frame is not
			// drawn.
			if (playbackPos >= offset)
				canvas.drawLine(playbackPos - offset, 0, playbackPos - offset, getMeasuredHeight(), playbackPaint);
		}
		if (listener != null)
			listener.waveformDraw();
	}
}
