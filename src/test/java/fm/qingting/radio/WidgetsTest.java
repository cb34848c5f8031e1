/*
 * Exercises widget subclasses directly, without starting the app. laidOut gives each widget its
 * design size and measures it at a scale. touch feeds it synthetic MotionEvents with chosen times.
 * drawnSources draws it on a Canvas that records the source and full bounds of each bitmap. The
 * main looper only moves when idle advances it, so posted ticks and animation frames run only
 * where a test asks.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.valvalia.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fm.qingting.framework.base.view.widget.QtActivityIndicatorWidget;
import fm.qingting.framework.base.view.widget.QtImageGalleryWidget;
import fm.qingting.framework.base.view.widget.QtNetImageWidget;
import fm.qingting.framework.base.view.widget.QtSwitcherWidget;
import fm.qingting.framework.base.view.widget.QtTimePickerWidget;
import fm.qingting.framework.base.view.widget.QtWidget;

/** Touch and drawing rules of the widget toolkit the screens are drawn with (the settings switches among them). */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends AppHost {

	/** Lays the widget out at this size, measured at its own size times the scale. */
	private static <T extends QtWidget> T laidOut(T widget, int width, int height, int scale) {
		// The design size and the layout size are both width by height at offset 0, 0. The
		// MeasureSpecs multiply by scale, so at scale 2 the widget measures at twice its design
		// size, as the time picker test needs.
		widget.setQtLayoutParams(width, height, width, height, 0, 0);
		widget.measure(View.MeasureSpec.makeMeasureSpec(width * scale, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height * scale, View.MeasureSpec.EXACTLY));
		return widget;
	}

	private static void touch(QtWidget widget, int action, float x, float y, long time) {
		// The event time comes from the caller, not the clock. The drags and flings below
		// therefore have exact, repeatable speeds, such as 6 px in 15 ms.
		MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
		widget.onTouchEvent(event);
		// The event is recycled as soon as onTouchEvent returns, so a widget must not hold on to
		// it.
		event.recycle();
	}

	/** The source rects of the bitmaps the widget draws, each followed by the bitmap's own rect. */
	private static List<Rect> drawnSources(QtWidget widget) {
		final List<Rect> rects = new ArrayList<Rect>();
		widget.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				// A copy is stored so that later changes to the widget's Rect cannot alter what
				// was recorded. A null source, meaning the whole bitmap, stays null.
				rects.add(src == null ? null : new Rect(src));
				// The bitmap's own bounds follow each source. Comparing the two entries of a pair
				// shows whether the whole image was drawn.
				rects.add(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
			}
		});
		return rects;
	}

	private static void idle(int millis) {
		// Advances the paused main looper by this much virtual time and runs every runnable due
		// within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void aSwitchTellsATapOnceAndFollowsASlowDrag() {
		final List<Boolean> heard = new ArrayList<Boolean>();
		QtSwitcherWidget tapped = laidOut(new QtSwitcherWidget(RuntimeEnvironment.getApplication()), 100, 60, 1);
		tapped.setOnChangeListener((view, isOn) -> heard.add(isOn));
		// A down and an up at the same point, 50 ms apart, count as a tap: the listener must hear
		// true exactly once.
		touch(tapped, MotionEvent.ACTION_DOWN, 10, 30, 0);
		touch(tapped, MotionEvent.ACTION_UP, 10, 30, 50);
		assertEquals(Arrays.asList(true), heard);

		// four steps of 4 move the thumb 16 of its 40: short of halfway, so it stays off
		heard.clear();
		QtSwitcherWidget dragged = laidOut(new QtSwitcherWidget(RuntimeEnvironment.getApplication()), 100, 60, 1);
		dragged.setOnChangeListener((view, isOn) -> heard.add(isOn));
		touch(dragged, MotionEvent.ACTION_DOWN, 10, 30, 0);
		// The moves go to x = 14, 18, 22 and 26, with event times equal to x, so the thumb moves 4
		// px every 4 ms.
		for (int x = 14; x <= 26; x += 4) {
			touch(dragged, MotionEvent.ACTION_MOVE, x, 30, x);
		}
		touch(dragged, MotionEvent.ACTION_UP, 26, 30, 40);
		assertEquals(Arrays.asList(false), heard);
	}

	@Test
	public void dotsStartedBeforeTheyAreCountedTick() {
		final List<Integer> heard = new ArrayList<Integer>();
		QtActivityIndicatorWidget dots = new QtActivityIndicatorWidget(RuntimeEnvironment.getApplication());
		dots.setIndicatorType(QtActivityIndicatorWidget.INDICATOR_TYPE_WAVER);
		dots.setOnWaverListener(heard::add);
		// startIndicator comes before the widget is laid out. 100 ms of looper time must still
		// produce exactly three callbacks, each reporting 0. Stopping before the assertion ends
		// the ticking for the rest of the test.
		dots.startIndicator();
		idle(100);
		dots.stopIndicator();
		assertEquals(Arrays.asList(0, 0, 0), heard);
	}

	@Test
	public void aGallerySlidesItsImageOffAndBackAndTakesAShorterList() {
		final List<Integer> changes = new ArrayList<Integer>();
		// The gallery is 100 by 50 at scale 1. Its default image is drawn from a 96 px square
		// source, as the rects below show.
		QtImageGalleryWidget gallery = laidOut(new QtImageGalleryWidget(RuntimeEnvironment.getApplication()), 100, 50, 1);
		gallery.setDefaultImage(R.drawable.app_logo);
		gallery.setImageUrls(new ArrayList<String>(Arrays.asList("a", "b", "c")));
		gallery.setOnImageChangeListener(changes::add);

		// dragged a quarter to the left, the image shows its right three quarters (96 px wide)
		touch(gallery, MotionEvent.ACTION_DOWN, 60, 25, 0);
		// The drag goes 25 px left of the down point, a quarter of the 100 px width. A quarter of
		// the 96 px source is 24, so the source starts at x = 24.
		touch(gallery, MotionEvent.ACTION_MOVE, 35, 25, 10);
		assertEquals(new Rect(24, 0, 96, 96), drawnSources(gallery).get(0));
		// leaving the widget slides it back: the image whole, no neighbour
		touch(gallery, MotionEvent.ACTION_MOVE, 150, 25, 20);
		// Exactly two entries, one source and one full rect, mean a single bitmap is drawn and no
		// neighbouring image.
		assertEquals(Arrays.asList(new Rect(0, 0, 96, 96), new Rect(0, 0, 96, 96)), drawnSources(gallery));

		// two swipes to the left reach the third image; a list of one then shows its only one
		for (int swipe = 0; swipe < 2; swipe++) {
			// Each swipe goes 70 px left in 10 ms and ends with an up, so each one turns the page.
			// The listener hears index 1, then index 2.
			touch(gallery, MotionEvent.ACTION_DOWN, 90, 25, 30);
			touch(gallery, MotionEvent.ACTION_MOVE, 20, 25, 40);
			touch(gallery, MotionEvent.ACTION_UP, 20, 25, 50);
		}
		assertEquals(Arrays.asList(1, 2), changes);
		gallery.setImageUrls(new ArrayList<String>(Arrays.asList("a")));
		// After the list shrinks to one entry, while the gallery was showing index 2, drawing
		// still gives exactly one pair. The empty list below gives one pair too, rather than
		// failing on the old index.
		assertEquals(2, drawnSources(gallery).size());
		gallery.setImageUrls(new ArrayList<String>());
		assertEquals(2, drawnSources(gallery).size());
	}

	/** The picker's value once its animation has run (at once: animations take no time here) and it is drawn. */
	private static int settled(QtTimePickerWidget picker) {
		// With the duration scale set to 0, 100 ms of looper time is enough for whatever the
		// picker posted to run. The picker is then drawn before its value is read.
		idle(100);
		picker.draw(new Canvas(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888)));
		return picker.getTimeValue();
	}

	@Test
	public void aTimeWheelFlingsTheWayItIsDraggedAndATapAfterwardsKeepsTheValue() {
		// setDurationScale is a hidden static, reached by reflection. A scale of 0 makes every
		// animator jump straight to its end.
		ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
		QtTimePickerWidget picker = laidOut(new QtTimePickerWidget(RuntimeEnvironment.getApplication()), 100, 300, 2);
		picker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		// rows 50 high at scale 2, however often it is measured
		assertEquals(100, picker.getTextBitmap(0).getHeight());

		// from 7, 6 px down in 15 ms (400 px/s, 4 rows a second) ends at 3
		touch(picker, MotionEvent.ACTION_DOWN, 50, 100, 0);
		touch(picker, MotionEvent.ACTION_MOVE, 50, 106, 15);
		touch(picker, MotionEvent.ACTION_UP, 50, 106, 20);
		assertEquals(3, settled(picker));

		// a tap, and a drag whose last two moves came at once, fling nothing
		touch(picker, MotionEvent.ACTION_DOWN, 50, 100, 100);
		touch(picker, MotionEvent.ACTION_UP, 50, 100, 150);
		assertEquals(3, settled(picker));
		touch(picker, MotionEvent.ACTION_DOWN, 50, 100, 200);
		touch(picker, MotionEvent.ACTION_MOVE, 50, 101, 210);
		// This move has the same event time as the one before it, so there is no interval over
		// which a speed could be taken. The value must stay at 3.
		touch(picker, MotionEvent.ACTION_MOVE, 50, 102, 210);
		touch(picker, MotionEvent.ACTION_UP, 50, 102, 220);
		assertEquals(3, settled(picker));
	}

	@Test
	public void aBlurredRoundedImageIsDrawnWhole() {
		QtNetImageWidget image = new QtNetImageWidget(RuntimeEnvironment.getApplication());
		image.setImage(R.drawable.app_logo);
		image.setRoundCorner(5);
		image.setBlur(true);
		// The image, corner and blur are all set before layout. The first drawn source must equal
		// the bitmap's own bounds, so the whole image is drawn and not a cropped part of it.
		List<Rect> drawn = drawnSources(laidOut(image, 100, 50, 1));
		assertEquals(drawn.get(1), drawn.get(0));
	}
}
