/*
 * Starts the app through AppHost and waits 3000 ms through AppHost.idle. It then draws the
 * window's decor view into an ARGB_8888 bitmap of the window's size and saves it as a PNG under
 * target in the working directory. NATIVE graphics mode is what gives the drawing real pixels
 * instead of an empty picture.
 */
package fm.qingting.radio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, as the app's users would start it, under its host (not a test: the README's start
 * command runs it alone): the stubs/ server, then HomeActivity through the manifest, run until the
 * home screen's requests are answered; a PNG of the window is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHost {

	@Test
	public void startTheApp() throws Exception {
		View window = AppHost.start().get().getWindow().getDecorView();
		AppHost.idle(3000);
		// The window must already be laid out. A width or height of 0 would make createBitmap
		// throw.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File file = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The home screen: " + file);
	}
}
