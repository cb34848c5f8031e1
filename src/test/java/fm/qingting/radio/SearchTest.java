/*
 * Walks the search screen. It covers the empty history, results for typed words, how overlapping
 * searches in Searcher resolve, the empty reminder, the box's clear button, deleting a history
 * row, history surviving a memory wipe, and playing a result. Every list check compares the whole
 * of AppHost.texts, whose first entry is the box's empty text.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.media.media.cache.MediaHashCache;
import fm.qingting.framework.media.media.local.SearchHistoryCenter;
import fm.qingting.framework.media.player.PlayerAgent;
import fm.qingting.framework.media.search.Searcher;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppHost {

	@Test
	public void searchListsChannelsPlaysAndKeepsItsHistory() throws InterruptedException {
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.waitUntil("the home screen", () -> AppHost.texts(root).contains("Radio"));
		// the title bar's search icon: no history yet
		AppHost.beside(root, "Radio", 1).performClick();
		AppHost.waitUntil("the empty history", () -> AppHost.texts(root).equals(Arrays.asList("", "空空如也~")));

		EditText box = box(root);
		box.setText("中国");
		AppHost.waitUntil("the results", () -> AppHost.texts(root).equals(Arrays.asList("", "中国之声", "国家台")));
		// "FM" typed while "E" is being searched is searched once "E" is answered
		box.setText("E");
		// FM is typed without waiting, so its search overlaps the one for E.
		box.setText("FM");
		AppHost.waitUntil("the results",
				() -> AppHost.texts(root).equals(Arrays.asList("", "Easy FM", "国家台", "Lounge FM 网络电台", "网络台")));
		// the same word again, typed or sent by the keyboard's action, sends nothing; typing still searches
		box.setText("FM");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// E stopped by FM while its reply is on the way: its results (World News Radio, SearchItem+2001)
		// are not stored; stopped while its reply waits for the main thread: it does not call back
		final List<String> heard = new ArrayList<String>();
		// Searcher is called directly here, with a callback and a word; E is sent and at once
		// replaced by FM.
		Searcher.search(() -> heard.add("E"), "E");
		Searcher.search(() -> heard.add("FM"), "FM");
		AppHost.waitUntil("FM's reply", () -> heard.contains("FM"));
		// The extra wait gives E's late reply time to arrive, so the null check shows that its
		// results were dropped and not merely delayed.
		Thread.sleep(500);
		assertNull(Searcher.getSearchItem("SearchItem+2001"));
		Searcher.search(() -> heard.add("E"), "E");
		// This time E's reply is given a second, so it is waiting for the main thread when FM
		// replaces it.
		Thread.sleep(1000);
		Searcher.search(() -> heard.add("FM"), "FM");
		AppHost.waitUntil("FM's reply", () -> heard.size() > 1);
		AppHost.idle(300);
		// Across both rounds only FM called back.
		assertEquals(Arrays.asList("FM", "FM"), heard);
		box.setText("zzz");
		AppHost.waitUntil("the empty reminder", () -> AppHost.texts(root).equals(Arrays.asList("", "空空如也~")));

		// the box's ✕ empties it and the history shows, latest first; a row's ✕ deletes it
		clearButton(root).performClick();
		// History is listed latest first, and E stays as a separate entry from FM.
		AppHost.waitUntil("the history", () -> AppHost.texts(root).equals(Arrays.asList("", "zzz", "FM", "E", "中国")));
		AppHost.beside(root, "E", 1).performClick();
		AppHost.waitUntil("the history", () -> AppHost.texts(root).equals(Arrays.asList("", "zzz", "FM", "中国")));

		// a restart keeps only what is stored: the memory copy goes, search opens again from the
		// Menu key's popup
		MediaHashCache.getInstance().delete(SearchHistoryCenter.getList());
		// The stored list's cache entry under this key goes too.
		MediaHashCache.getInstance().delete("List+0+SearchLog");
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.key(KeyEvent.KEYCODE_MENU);
		AppHost.waitUntil("the menu", () -> AppHost.texts(root).contains("搜索"));
		AppHost.tap(root, "搜索");
		AppHost.waitUntil("the stored history", () -> AppHost.texts(root).equals(Arrays.asList("", "zzz", "FM", "中国")));

		AppHost.tap(root, "中国");
		assertEquals("中国", box(root).getText().toString());
		AppHost.waitUntil("the results", () -> AppHost.texts(root).equals(Arrays.asList("", "中国之声", "国家台")));
		AppHost.tap(root, "中国之声");
		AppHost.waitUntil("the channel playing", () -> PlayerAgent.getInstance().isPlaying());
		assertEquals("中国之声", AppHost.texts(root).get(0));
	}

	/**
	 * Searches depth first for the first EditText that is shown and returns null when there is
	 * none. Hidden boxes are skipped, so a box from a screen further back is not picked.
	 */
	private static EditText box(View view) {
		if (view instanceof EditText && view.isShown()) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText box = box(((ViewGroup) view).getChildAt(i));
			if (box != null) {
				return box;
			}
		}
		return null;
	}

	/** The ✕ of the search box (SearchInputView's third widget). */
	private static QtWidget clearButton(View root) {
		for (QtWidget widget : AppHost.widgets(root)) {
			// Finds the first widget whose parent is a SearchInputView and takes the widget two
			// places after it in AppHost.widgets. The test fails if no search box is on screen.
			if (widget.getParent().getClass().getSimpleName().equals("SearchInputView")) {
				return AppHost.widgets(root).get(AppHost.widgets(root).indexOf(widget) + 2);
			}
		}
		throw new AssertionError("no search box");
	}
}
