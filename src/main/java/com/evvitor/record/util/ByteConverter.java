/*
 * Formats a byte count with the largest unit up to GB that keeps the value at least 1024-free,
 * e.g. 1536 gives "1.5 KB"; under 1024 it prints whole bytes.
 */
package com.evvitor.record.util;

import java.util.Locale;

/**
 * A size in bytes as readable text.
 */
public class ByteConverter {
	private static final String[] UNITS = {"B", "KB", "MB", "GB"};
	private long bytes;

	public ByteConverter(long bytes) {
		this.bytes = bytes;
	}

	public String getSize() {
		double size = bytes;
		int unit = 0;
		while (size >= 1024 && unit < UNITS.length - 1) {
			size /= 1024;
			unit++;
		}
		return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.1f %s", size, UNITS[unit]);
	}
}
