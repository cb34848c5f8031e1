/*
 * Static helpers for the settings tests, on top of the user steps in AppHost. drawnBitmaps hands
 * the widget a Canvas whose RectF drawBitmap overload only records its bitmap. exitStatus installs
 * a security manager for the length of one action; it allows every permission but records and
 * refuses exit. storedSettings reads the settings value straight from the database. The helpers
 * keep no fields, so tests can call them in any order.
 */
package fm.qingting.radio;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import fm.qingting.framework.base.app.AppSharePreferences;
import fm.qingting.framework.base.cache.DatabaseCache;
import fm.qingting.framework.base.view.widget.QtWidget;

/** What the tests of the settings, timer, feedback, keys, popups and ad bar share beyond the user's steps of AppHost. */
public abstract class SettingsHost extends AppHost {

	/** The bitmaps the widget draws, in drawing order (a switch draws its background first). */
	static List<Bitmap> drawnBitmaps(QtWidget widget) {
		final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		widget.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
				bitmaps.add(bitmap);
			}
		});
		return bitmaps;
	}

	/**
	 * Runs the action with System.exit refused (surefire's argLine allows a security manager) and
	 * returns the status the app asked to exit with, or null if it did not ask.
	 */
	static Integer exitStatus(Runnable action) {
		// A one-element array gives the anonymous manager something to write to, since it can only
		// capture effectively final locals. A null entry means the action never asked to exit.
		final Integer[] status = new Integer[1];
		SecurityManager previous = System.getSecurityManager();
		// Both checkPermission overloads allow everything, so only exit changes while this manager
		// is installed. checkExit records the code and throws, so the JVM keeps running and the
		// refusal comes back out of action.run().
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkPermission(java.security.Permission permission, Object context) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			action.run();
		} catch (RuntimeException e) {
			// the refusal, thrown from wherever the app exits (a click, a broadcast)
			if (status[0] == null) {
				throw e;
			}
		} finally {
			// Restoring in finally means a rethrown exception or failed assertion never leaves
			// exits refused for the tests that run next.
			System.setSecurityManager(previous);
		}
		return status[0];
	}

	/** The settings row as stored in the database, which a restart reads back ("" if none). */
	static String storedSettings() {
		Cursor stored = DatabaseCache.getInstance().getDatabase().rawQuery("select value from mediainfo where key = ?",
				new String[] { AppSharePreferences.LIST_IDENTITY_SHAREPREFERENCES });
		// Only the first matching row is read. With no row, moveToFirst is false and "" comes
		// back, so a caller's contains check fails rather than throwing.
		return stored.moveToFirst() ? stored.getString(0) : "";
	}
}
