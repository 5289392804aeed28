/*
 * Stopwatch that adds up running intervals measured with the monotonic
 * SystemClock.elapsedRealtime. pause folds the current interval into elapsedBefore, and resume
 * opens a new interval with a fresh daemon Timer that calls onTick once a second, first one second
 * after resuming. start zeroes the total before resuming, and cancel pauses before calling
 * onFinish. Every public method synchronizes on the instance, so the running flag and the two
 * times change together.
 */
package com.evvitor.record.util;

import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A named stopwatch that ticks every second while it runs. Paused time is not counted.
 */
public abstract class QuixxiTimer {
	private final String name;
	private Timer ticker;
	private long startedAt;
	private long elapsedBefore;
	private boolean running;

	public QuixxiTimer(String name) {
		this.name = name;
	}

	protected abstract void onTick(String name);

	protected abstract void onFinish(String name);

	public synchronized void start() {
		elapsedBefore = 0;
		resume();
	}

	public synchronized void pause() {
		if (running) {
			elapsedBefore += SystemClock.elapsedRealtime() - startedAt;
			running = false;
			ticker.cancel();
		}
	}

	public synchronized void resume() {
		if (!running) {
			startedAt = SystemClock.elapsedRealtime();
			running = true;
			// A cancelled java.util.Timer cannot be rescheduled, so each resume builds a new one;
			// onTick then runs on that timer's thread.
			ticker = new Timer(name, true);
			ticker.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					onTick(name);
				}
			}, 1000, 1000);
		}
	}

	public synchronized void cancel() {
		pause();
		onFinish(name);
	}

	public synchronized long getElapsedTime() {
		return running ? elapsedBefore + SystemClock.elapsedRealtime() - startedAt : elapsedBefore;
	}
}
