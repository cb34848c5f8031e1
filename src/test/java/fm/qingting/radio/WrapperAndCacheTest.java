/*
 * Unit checks on the base pieces every screen uses, each built from the application context
 * without starting an activity. BaseCache's eviction is driven by running its private recycle
 * runnable by hand. QtView and QtViewGroup are measured at twice their design size to check border
 * scaling and translation. NavigationBarView's child slots and QtListView with no load-more
 * listener are also covered. The class does not extend AppHost, so it clears Robolectric's
 * application itself after each test.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.valvalia.radio.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import fm.qingting.framework.base.cache.BaseCache;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.base.view.wrapper.QtViewGroup;

/**
 * Rules of the base views and the cache that every screen rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class WrapperAndCacheTest {

	/** As in AppHost: Application.onTerminate would end the JVM. */
	@After
	public void letGoOfTheApplication() {
		RuntimeEnvironment.application = null;
	}

	private static int exactly(int size) {
		return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
	}

	@Test
	public void cacheQueuesEachStoredKeyOnce() {
		BaseCache<String, String> cache = new BaseCache<String, String>();
		// With a factor of 0.5, one recycle pass removes half the queued keys: of 2 stored, 1
		// goes, leaving a size of 1.
		cache.setRecycleFacotor(0.5f);
		// The runnable is private. Running it directly performs a recycle pass at once instead of
		// waiting for low memory.
		Runnable recycle = ReflectionHelpers.getField(cache, "mRecycleRunnable");
		// a get that misses queues nothing, so a low-memory pass evicts the oldest stored key
		cache.get("x");
		cache.put("a", "A");
		cache.put("b", "B");
		// The queue holds a then b, since the missed get of x added nothing. The pass removes a
		// and leaves size 1.
		recycle.run();
		assertEquals(1, cache.size());
		// a removed key leaves the queue, so put again it is the newest
		cache.remove("b");
		// Removing b empties the queue. c then b are appended, so the pass removes c and b
		// survives. If b's old entry were still queued ahead of c, b would be evicted instead.
		cache.put("c", "C");
		cache.put("b", "B");
		recycle.run();
		assertEquals("B", cache.get("b"));
	}

	@Test
	public void viewsKeepTheirChildrenBorderAndTranslation() {
		Context context = RuntimeEnvironment.getApplication();
		QtView view = new QtView(context);
		QtImageWidget indexed = new QtImageWidget(context);
		QtImageWidget appended = new QtImageWidget(context);
		// Index 9 on an empty view. The child must sit at exactly 9, and a plain addView then
		// lands at 10, so positions are kept as given rather than packed.
		view.addView(indexed, 9);
		view.addView(appended);
		assertSame(indexed, view.getChildAt(9));
		assertSame(appended, view.getChildAt(10));
		view.setTouchUIStateMode(false);

		// measured twice at twice the design width, the border is drawn twice as wide, once
		QtView bordered = new QtView(context);
		// 720 design units measured at 1440 px is a scale of 2, so a border width of 2 becomes a
		// stroke of 4. The second measure after forceLayout must not scale it again to 8.
		bordered.setQtLayoutParams(720, 100, 720, 100, 0, 0);
		bordered.setBorderWidth(2);
		bordered.measure(exactly(1440), exactly(200));
		bordered.forceLayout();
		bordered.measure(exactly(1440), exactly(200));
		bordered.draw(new Canvas(Bitmap.createBitmap(1440, 200, Bitmap.Config.ARGB_8888)));
		assertEquals(4f, ReflectionHelpers.<Paint>getField(bordered, "mBorderPaint").getStrokeWidth(), 0);

		// a group from a layout file (the two-argument constructor) moves sideways by design units
		QtViewGroup group = new QtViewGroup(context, null);
		group.setQtLayoutParams(720, 1280, 720, 1280, 0, 0);
		group.measure(exactly(1440), exactly(2560));
		// Two calls, of 10 and then 20, leave 20 design units, not 30. At scale 2 that is 40,
		// which both the layout params and the view report, while Y stays 0.
		group.setTranslationX(10);
		group.setTranslationX(20);
		assertEquals(40, group.getQtLayoutParams().getTranslationX());
		assertEquals(40f, group.getTranslationX(), 0);
		assertEquals(0f, group.getTranslationY(), 0);
	}

	@Test
	public void barsAndListsTakeTheirItems() {
		Context context = RuntimeEnvironment.getApplication();
		NavigationBarView bar = new NavigationBarView(context);
		bar.setTitle("标题");
		bar.setRightItem("管理");
		// The image given after the text item must end up as child 4, so the later call decides
		// the right item. The title sits at child 2.
		bar.setRightItem(R.drawable.navigation_logo_more);
		assertEquals("标题", ((QtTextWidget) bar.getChildAt(2)).getText());
		assertTrue(bar.getChildAt(4) instanceof QtImageWidget);

		// no load-more listener was set, so taking it off does nothing
		QtListView list = new QtListView(context);
		list.setAdapter(new CommonAdapter(null));
		list.setOnLoadMoreListener(null);
	}
}
