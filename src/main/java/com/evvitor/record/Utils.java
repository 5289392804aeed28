/*
 * Static helpers for an audio-recording app. They turn format labels into internal names and
 * numeric codes, build timestamped file names, copy files, report free external storage, query
 * packages, intents and the first Google account, and AES-encrypt strings and byte arrays.
 * ConvertFormat produces names such as OGG, THREE_GP and AMR_NB that appear as keys in
 * getExtensionValue's table, so a label is normally converted before it is looked up. encrypt and
 * decrypt both take their key from secretSeed, each calling generateAesKey on its bytes. encrypt
 * emits Base64 of hex text and decrypt undoes those two layers before running AES.
 */
package com.evvitor.record;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Utils {
	private static String secretSeed = "SECRET_SEED_PLACEHOLDER";
	/**
	 * Sixteen-byte static buffer shared by every caller; decrypt overwrites its leading bytes with
	 * up to 16 bytes of secretSeed.
	 */
	private static final byte keyBuffer[] = new byte[] { 0x0, 0x0, 0x0, 0x0, 0x0,
			0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 };

	/**
	 * Upper-cases the label first, so matching is effectively case-insensitive. For example, "3gp"
	 * becomes "3GP" and then "THREE_GP", while "mp3" comes back as "MP3" unchanged because no
	 * branch matches it.
	 */
	public static String ConvertFormat(String sFormatFile) {
		String saveVal1 = sFormatFile.toUpperCase();

		System.out.println("FORMAT UTILS:" + saveVal1);
		if (saveVal1.equalsIgnoreCase("OGG (Vorbiss)")) {
			saveVal1 = "OGG";
		} else if (saveVal1.equalsIgnoreCase("FLAC (advanced mode)")) {
			saveVal1 = "FLAC";
		} else if (saveVal1.equals("3GP")) {
			saveVal1 = "THREE_GP";

		} else if (saveVal1.equals("8SVX")) {
			saveVal1 = "EIGHT_SVX";
		}

		else if (saveVal1.equals("AMR-NB")) {
			saveVal1 = "AMR_NB";
		} else if (saveVal1.equals("AMR-WB")) {
			saveVal1 = "AMR_WB";
		}

		return saveVal1;

	}

	public static void ExecuteCommand(Activity context, String command) {
	}

	/**
	 * Returns the name of the first account of type "com.google" in AccountManager's array. It
	 * returns null when there are none or when any exception is thrown, for example a
	 * SecurityException if the app lacks account permission.
	 */
	public static String GetPrimaryAccount(Context context) {
		String primaryEmail = null;
		try {
			Account[] accounts = AccountManager.get(context).getAccountsByType(
					"com.google");
			if (accounts.length > 0) {
				primaryEmail = accounts[0].name.toString();
			}
		} catch (Exception exception) {
			// Do nothing
		}
		return primaryEmail;
	}

	/**
	 * The result has the shape "VP " plus eight date digits, a space, six time digits, a dot and
	 * ext. For example, ext "wav" gives a name ending in ".wav", and names are unique only to the
	 * second.
	 */
	public static String GetTempFileName(String ext) {
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd HHmmss",
				Locale.getDefault());

		String fileName = "VP " + date.format(new Date());
		fileName = fileName.replace("-", "");
		fileName = fileName.replace(":", "");

		fileName = fileName.replace(":", "") + "." + ext;
		return fileName;
	}

	private static final String HEX_DIGITS = "0123456789ABCDEF";

	/**
	 * The 0xf masks are needed because byte shifts sign-extend. For byte 0xA7 (-89), b >> 4 is -6,
	 * and masking gives 10, which is 'A'; b & 0xf is 7, so the pair appended is "A7".
	 */
	private static void appendHexByte(StringBuffer buf, byte b) {
		buf.append(HEX_DIGITS.charAt((b >> 4) & 0xf)).append(
				HEX_DIGITS.charAt(b & 0xf));
	}

	/**
	 * Seeds a SHA1PRNG SecureRandom with keyStuff and lets KeyGenerator draw the key from it.
	 * decrypt can recover what encrypt produced only if the same seed yields the same key bytes.
	 */
	private static byte[] generateAesKey(byte[] keyStuff)
			throws NoSuchAlgorithmException, NoSuchProviderException {
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		SecureRandom random;
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		} else {
			random = SecureRandom.getInstance("SHA1PRNG");
		}
		random.setSeed(keyStuff);
		// Tries key sizes from largest to smallest. If init rejects 256 it falls back to 192, then
		// to 128, and a failure at 128 propagates to the caller.
		try {
			keyGenerator.init(256, random);
		} catch (Exception e) {
			try {
				keyGenerator.init(192, random);
			} catch (Exception e1) {
				keyGenerator.init(128, random);
			}
		}
		return keyGenerator.generateKey().getEncoded();
	}

	private static byte[] encryptAes(byte[] keyBytes, byte[] clearBytes)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		// Plain "AES" leaves mode and padding to the provider default, so decryptAes must request
		// the identical transformation string to reverse the result.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(clearBytes);
	}

	private static byte[] decryptAes(byte[] keyBytes, byte[] encryptedBytes)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(encryptedBytes);
	}

	/**
	 * Any existing dst is deleted and recreated first, so it ends up empty even if opening src
	 * then throws FileNotFoundException.
	 */
	public static void copy(File src, File dst) throws IOException {
		FileChannel inChannel = null;
		if (dst.exists()) {
			dst.delete();
		}
		if (!dst.exists()) {
			dst.createNewFile();
		}

		FileChannel outChannel = null;
		try {
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();
			// Copies from position 0 the number of bytes src holds when it is opened; both
			// channels are closed in finally whether or not the transfer throws.
			outChannel.transferFrom(inChannel, 0, inChannel.size());
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}

	// Returns 32 on debuggable builds, 31 otherwise.
	public static int dayofToday(Context context) {
		int month_days = 31;

		// FLAG_DEBUGGABLE is set in ApplicationInfo.flags when the app is built as debuggable.
		final boolean IS_DEBUGGABLE = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		if (IS_DEBUGGABLE) {
			month_days = 32;
		}
		return month_days;
	}

	/**
	 * Input must be Base64 text whose decoded form is a hex string, which is what encrypt returns.
	 * The steps run in reverse: Base64 decode, hex to bytes, then AES decryption with the key
	 * derived from secretSeed.
	 */
	public static String decrypt(String seed) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		String plainText;

		// Forming Keybuffer
		byte[] keyStart = secretSeed.getBytes();
		System.arraycopy(keyStart, 0, keyBuffer, 0,
				keyStart.length < 16 ? keyStart.length : 16);

		// Base64.DEFAULT on decode tolerates the line breaks that encodeToString with DEFAULT
		// inserts.
		String keyStuff = new String(android.util.Base64.decode(seed,
				android.util.Base64.DEFAULT));
		byte[] rawKey = generateAesKey(keyStart);
		byte[] encrypted = toByte(keyStuff);
		byte[] result = decryptAes(rawKey, encrypted);
		plainText = new String(result);
		return plainText;

	}

	/**
	 * Works on raw bytes with no hex or Base64 layers and uses the caller's seed instead of
	 * secretSeed. Data from encryptBytes decrypts only with the identical seed string.
	 */
	public static byte[] decryptBytes(String seed, byte[] byteMs)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] keyStart = seed.getBytes();
		byte[] rawKey = generateAesKey(keyStart);
		byte[] result = decryptAes(rawKey, byteMs);
		return result;

	}

	/**
	 * Encodes clear with the platform default charset before encrypting, and decrypt rebuilds the
	 * String the same way. Each ciphertext byte becomes two hex characters, which are then
	 * Base64-encoded.
	 */
	public static String encrypt(String clear) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		String encryptedHex;

		byte[] keyStart = secretSeed.getBytes();

		byte[] clearBytes = clear.getBytes();

		byte[] rawKey = generateAesKey(keyStart);
		byte[] encrypted = encryptAes(rawKey, clearBytes);

		encryptedHex = new String(toHex(encrypted));

		String keyStuff = new String(android.util.Base64.encodeToString(
				encryptedHex.getBytes(), android.util.Base64.DEFAULT));
		return keyStuff;
	}

	/**
	 * Returns the raw cipher output, whose length depends on the provider's default padding.
	 */
	public static byte[] encryptBytes(String seed, byte[] bytems)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		byte[] keyStart = seed.getBytes();

		byte[] rawKey = generateAesKey(keyStart);
		byte[] encrypted = encryptAes(rawKey, bytems);
		return encrypted;
	}

	/**
	 * Reads two characters per byte, so an odd trailing character is dropped: "ABC" gives one
	 * byte, 0xAB. "FF" parses as 255, and byteValue turns it into -1. A non-hex pair throws
	 * NumberFormatException.
	 */
	public static byte[] toByte(String hexString) {
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
					16).byteValue();
		return result;
	}

	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}

	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	/**
	 * Returns "" for null. Otherwise it returns uppercase hex of exactly twice the array length,
	 * which toByte reverses.
	 */
	public static String toHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		} else {
			StringBuffer result = new StringBuffer(2 * bytes.length);
			for (int i = 0; i < bytes.length; i++) {
				appendHexByte(result, bytes[i]);
			}
			return result.toString();
		}
	}

	public static boolean isAppInstalled(String packageName, Context context) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> pkgAppsList = pm
				.queryIntentActivities(
						new Intent(Intent.ACTION_MAIN)
								.addCategory(Intent.CATEGORY_LAUNCHER)
								.setPackage("com.google.android.youtube"), 0);
		String activityName = pkgAppsList.get(0).activityInfo.name;
		boolean isInstalled = false;
		// The package counts as installed exactly when getPackageInfo returns without throwing
		// NameNotFoundException.
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT. The result is
		// true when at least one such activity resolves the action.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public static boolean isIntentAvailable(Context context, Intent action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = action;
		// Same test as the String overload, but any extras, data or categories already on the
		// caller's Intent narrow the match.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public static long getAvailableSpaceInBytes() {
		long availableSpace = -1L;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Both factors are cast to long before multiplying. For example, 2,000,000 blocks of 4096
		// bytes is 8,192,000,000, which would overflow int.
		availableSpace = (long) stat.getAvailableBlocks()
				* (long) stat.getBlockSize();
		return availableSpace;
	}

	public static long getAvailableSpaceInKB() {
		long availableSpace = -1L;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		availableSpace = (long) stat.getAvailableBlocks()
				* (long) stat.getBlockSize();
		// Integer division truncates, so 1,500 free bytes reports as 1 KB.
		return availableSpace / 1024;
	}

	public static long getAvailableSpaceInMB() {
		long availableSpace = -1L;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		availableSpace = (long) stat.getAvailableBlocks()
				* (long) stat.getBlockSize();
		return availableSpace / (1024 * 1024);
	}

	public static long getAvailableSpaceInGB() {
		long availableSpace = -1L;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		availableSpace = (long) stat.getAvailableBlocks()
				* (long) stat.getBlockSize();
		// Divides by 1,048,576 and then by 1024. Any total below 1 GiB reports 0.
		return availableSpace / (1024 * 1024) / 1024;
	}

	/**
	 * Builds a table of 108 names mapped to codes 1 through 108 on every call. Matching is exact
	 * and case-sensitive, so "MP3" gives 2 while "mp3" gives 0.
	 */
	public static int getExtensionValue(String sExt) {
		int getCode = 0;
		String ext = sExt;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("WAV", 1);
		map.put("MP3", 2);
		map.put("OGG", 3);
		map.put("FLAC", 4);
		map.put("THREE_GP", 5);
		map.put("EIGHT_SVX", 6);
		map.put("AAC", 7);
		map.put("AVI", 8);
		map.put("AIF", 9);
		map.put("AIFC", 10);
		map.put("AIFF", 11);
		map.put("AIFFC", 12);
		map.put("AL", 13);
		map.put("AMB", 14);
		map.put("AMR_NB", 15);
		map.put("AMR_WB", 16);
		map.put("ANB", 17);
		map.put("AU", 18);
		map.put("AVR", 19);
		map.put("AWB", 20);
		map.put("CAF", 21);
		map.put("CDDA", 22);
		map.put("CDR", 23);
		map.put("CVS", 24);
		map.put("CVSD", 25);
		map.put("CVU", 26);
		map.put("DAT", 27);
		map.put("DVMS", 28);
		map.put("F32", 29);
		map.put("F4", 30);
		map.put("F64", 31);
		map.put("F8", 32);
		map.put("FAP", 33);
		map.put("FSSD", 34);
		map.put("GSM", 35);
		map.put("GSRT", 36);
		map.put("HCOM", 37);
		map.put("HTK", 38);
		map.put("IMA", 39);
		map.put("IRCAM", 40);
		map.put("LA", 41);
		map.put("LPC", 42);
		map.put("LPC10", 43);
		map.put("LU", 44);
		map.put("M4A", 45);
		map.put("M4B", 46);
		map.put("MAT", 47);
		map.put("MAT4", 48);
		map.put("MAT5", 49);
		map.put("MAUD", 50);
		map.put("MP2", 51);
		map.put("MPG", 52);
		map.put("NIST", 53);
		map.put("PAF", 54);
		map.put("PRC", 55);
		map.put("PVF", 56);
		map.put("RAW", 57);
		map.put("S1", 58);
		map.put("S16", 59);
		map.put("S2", 60);
		map.put("S24", 61);
		map.put("S3", 62);
		map.put("S32", 63);
		map.put("S4", 64);
		map.put("S8", 65);
		map.put("SB", 66);
		map.put("SD2", 67);
		map.put("SDS", 68);
		map.put("SF", 69);
		map.put("SL", 70);
		map.put("SLN", 71);
		map.put("SMP", 72);
		map.put("SND", 73);
		map.put("SNDFILE", 74);
		map.put("SNDR", 75);
		map.put("SNDT", 76);
		map.put("SOU", 77);
		map.put("SOX", 78);
		map.put("SPH", 79);
		map.put("SW", 80);
		map.put("TXW", 81);
		map.put("U1", 82);
		map.put("U16", 83);
		map.put("U2", 84);
		map.put("U24", 85);
		map.put("U3", 86);
		map.put("U32", 87);
		map.put("U4", 88);
		map.put("U8", 89);
		map.put("UB", 90);
		map.put("UL", 91);
		map.put("UW", 92);
		map.put("VMS", 93);
		map.put("VOC", 94);
		map.put("VORBIS", 95);
		map.put("VOX", 96);
		map.put("W64", 97);
		map.put("WAVPCM", 98);
		map.put("WMV", 99);
		map.put("WV", 100);
		map.put("WVE", 101);
		map.put("XA", 102);
		map.put("XI", 103);
		map.put("NUL", 104);
		map.put("TWX", 105);
		map.put("SVX", 106);
		map.put("THREE_GPP", 107);
		map.put("THREE_GA", 108);

		// Scans entries in HashMap order and returns on the first key equal to ext. When nothing
		// matches, including when ext is null, the loop ends with getCode at 0.
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			System.out.println("InMAp Entry :ext.entrySet()"
					+ map.entrySet().toString());
			if (entry.getKey().equals(ext)) {
				System.out.println("InMAp Equals:" + ext);
				System.out.println(entry.getValue());
				Object numericValue = entry.getValue();
				// The cast unboxes the stored Integer; a value of any other type would throw
				// ClassCastException.
				getCode = (int) numericValue;
				return getCode;
			} else {
				getCode = 0;
			}
		}

		System.out.println("RETURN 0");
		return getCode;
	}
}
