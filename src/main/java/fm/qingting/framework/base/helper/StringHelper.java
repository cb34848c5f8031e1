/*
 * Text formatting for file sizes and listener counts, plus a shared random index source.
 */
package fm.qingting.framework.base.helper;

import java.util.Locale;
import java.util.Random;

public class StringHelper {
	/**
	 * One Random for the whole process, seeded once.
	 */
	private static Random mRandom = new Random();

	/**
	 * Bytes as B, K or M with one decimal: 1536 gives "1.5K".
	 */
	public static String getFileSize(int bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1024 * 1024) {
			// Locale.US keeps the decimal point a '.', whatever the device locale.
			return String.format(Locale.US, "%.1fK", bytes / 1024f);
		}
		return String.format(Locale.US, "%.1fM", bytes / (1024f * 1024f));
	}

	/**
	 * Listeners counted in 万 from ten thousand on: 25000 gives "2.5万".
	 */
	public static String getAudience(int audience) {
		if (audience < 10000) {
			return String.valueOf(audience);
		}
		// For example, 10000 gives "1.0万" and 123456 gives "12.3万".
		return String.format(Locale.US, "%.1f万", audience / 10000f);
	}

	/**
	 * A random index from 0 to n - 1.
	 */
	public static int random(int n) {
		// Zero or a negative n gives 0, where nextInt would throw.
		return n > 0 ? mRandom.nextInt(n) : 0;
	}
}
