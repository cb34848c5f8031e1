/*
 * Tests ChoiceAdapter's choice rules directly, with no screen involved. In radio mode a new
 * position replaces the old choice. With no mode set, choosing the same position twice records it
 * once. A position chosen after the data was replaced by an empty list is dropped.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import fm.qingting.framework.base.view.adapter.ChoiceAdapter;

/** The choice rules that the play list (one row chosen) and the managed lists (rows to delete) rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceAdapterTest extends AppHost {

	/**
	 * Builds a new mutable list on each call, so every adapter gets its own list and expected
	 * values compare by equals.
	 */
	private static ArrayList<String> rows(String... items) {
		return new ArrayList<String>(Arrays.asList(items));
	}

	@Test
	public void theChosenRowIsListedInRadioModeAndARowChosenTwiceCountsOnce() {
		ChoiceAdapter radio = new ChoiceAdapter(null);
		radio.setChoiceMode(ChoiceAdapter.CHOICE_MODE_RADIO);
		radio.setData(rows("a", "b", "c"));
		// Position 1 of [a, b, c] gives the choice list [b].
		radio.setChoicePosition(1);
		assertEquals(rows("b"), radio.getChoiceList());
		// and the next choice still replaces it
		radio.setChoicePosition(2);
		assertEquals(rows("c"), radio.getChoiceList());

		// No mode is set here, and choosing position 0 twice must give a count of 1 and the list
		// [a].
		ChoiceAdapter multi = new ChoiceAdapter(null);
		multi.setData(rows("a", "b", "c"));
		multi.setChoicePosition(0);
		multi.setChoicePosition(0);
		assertEquals(1, multi.getChoiceCount());
		assertEquals(rows("a"), multi.getChoiceList());
	}

	@Test
	public void aChoiceInAListEmptiedByNewDataIsIgnored() {
		ChoiceAdapter adapter = new ChoiceAdapter(null);
		adapter.setData(rows("a", "b"));
		adapter.setData(rows());
		// Position 0 does not exist in the emptied data, so the count stays 0 and the choice list
		// is null rather than empty.
		adapter.setChoicePosition(0);
		assertEquals(0, adapter.getChoiceCount());
		assertNull(adapter.getChoiceList());
	}
}
