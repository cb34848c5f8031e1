/*
 * Bitmap helpers for images: scale and round corners, pick a centred crop rect matching a box's
 * aspect, box-blur pixels, and find drawable ids by name. getBitmapRect and getRoundCornerBitmap
 * are separate steps, so a caller can crop with the rect and round with the other. getBlurBitmap
 * runs one private pass twice over a copied pixel array and never touches the source bitmap.
 */
package fm.qingting.framework.base.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import fm.qingting.framework.base.app.MyApplication;

public class BitmapHelper {

	/**
	 * The bitmap scaled to width x height with its corners rounded by rx, ry. A null bitmap or an
	 * empty size gives the bitmap back as it is.
	 */
	public static Bitmap getRoundCornerBitmap(Bitmap bitmap, int width, int height, float rx, float ry) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		// Scaling comes first, so the corner radii are in target pixels and not in source pixels.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// With no radius the scaled copy is returned, not the original; callers always get width x
		// height back.
		if (rx <= 0 && ry <= 0) {
			return scaled;
		}
		// ARGB_8888 keeps an alpha channel, so the pixels outside the rounded rect stay
		// transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP only matters at the edges, because the rect drawn is exactly the scaled bitmap's
		// size.
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), rx, ry, paint);
		return output;
	}

	/**
	 * The centred part of the bitmap that has the aspect of width x height, to be drawn into a box
	 * of that size without stretching.
	 */
	public static Rect getBitmapRect(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return null;
		}
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		// Cross-multiplying compares the aspects bw/bh and width/height without float division.
		// For a 400x200 bitmap and a 100x100 box, 40000 > 20000, so the bitmap is wider than the
		// box.
		if (bw * height > bh * width) {
			// In that case the full height is kept and the width is trimmed. For 400x200 into
			// 100x100, w = 200 and the rect is (100, 0, 300, 200).
			int w = bh * width / height;
			return new Rect((bw - w) / 2, 0, (bw + w) / 2, bh);
		}
		// Otherwise the full width is kept and the height is trimmed. For 200x400 into 100x100, h
		// = 200 and the rect is (0, 100, 200, 300).
		int h = bw * height / width;
		return new Rect(0, (bh - h) / 2, bw, (bh + h) / 2);
	}

	/**
	 * A box blur of the given radius, horizontal then vertical.
	 */
	public static Bitmap getBlurBitmap(Bitmap bitmap, int radius) {
		if (bitmap == null || radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// The first pass blurs rows: length w, count h, neighbours 1 apart, rows w apart. The
		// second pass blurs columns of that result: length h, count w, neighbours w apart, columns
		// 1 apart.
		pixels = blur(blur(pixels, w, h, radius, 1, w), h, w, radius, w, 1);
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	// Averages each line of 'count' lines along 'length' pixels; step is the distance between
	// neighbours along a line and lineStep between lines.
	private static int[] blur(int[] in, int length, int count, int radius, int step, int lineStep) {
		int[] out = new int[in.length];
		for (int line = 0; line < count; line++) {
			int base = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the ends of a line, so edge pixels average fewer
				// samples. With radius 2, i = 0 averages 3 pixels, not 5.
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int c = in[base + k * step];
					// The unsigned shift keeps alpha in 0..255; a signed shift would make opaque
					// pixels negative.
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				// Integer division truncates each channel's mean, so a blurred channel never
				// rounds up.
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		return out;
	}

	/**
	 * The id of the drawable with this name, or 0 when there is none.
	 */
	public static int getDrawableResourceId(String name) {
		MyApplication app = MyApplication.getInstance();
		return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
	}
}
