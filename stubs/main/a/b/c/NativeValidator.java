/*
 * Stand-in for an outside validator library that can't be had here. It validates nothing and
 * unlocks nothing.
 */
package a.b.c;

import android.content.Context;

public class NativeValidator {
	private static NativeValidator instance;

	public static synchronized NativeValidator getInstance(Context context) {
		if (instance == null)
			instance = new NativeValidator();
		return instance;
	}
}
