package com.evvitor.record;

/**
 * The kind of build. This is the market build: purchases go through Google Play billing.
 */
public class CloudUtils {
	public static boolean isDevelopers() {
		return false;
	}

	public static boolean isBetaTester() {
		return false;
	}

	public static boolean isForGoogleMarket() {
		return true;
	}
}
