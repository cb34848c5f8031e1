/*
 * Opens 意见反馈 from 设置. Sending an empty box must show a toast and send nothing. Sending a text must
 * deliver it to the stub server, return to 设置, and show a thank-you toast. input finds the first
 * visible EditText by a depth-first search of the window.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends SettingsHost {

	private static EditText input(View view) {
		// Hidden EditTexts are skipped, so only the box on screen gets the text.
		if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
			return (EditText) view;
		}
		// Because the instanceof test is in the loop condition, a leaf view ends the loop at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = input(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void anEmptyBoxIsRefusedAndATextIsSentThenTheScreenCloses() {
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.more(root, "设置");
		AppHost.tap(root, "意见反馈");
		assertEquals(Arrays.asList("意见反馈", "发送"), AppHost.texts(root));
		AppHost.tap(root, "发送");
		assertEquals("反馈内容为空", ShadowToast.getTextOfLatestToast());
		// Gives any send half a second to reach the server before checking that nothing arrived.
		AppHost.idle(500);
		assertEquals(Collections.emptyList(), AppHost.server().feedbacks());

		input(root).setText("夜间新闻的音量偏小");
		AppHost.tap(root, "发送");
		// Returning to 设置 shows the send finished and the feedback screen closed.
		AppHost.waitUntil("the reply sent", () -> "设置".equals(AppHost.texts(root).get(0)));
		assertEquals(Arrays.asList("夜间新闻的音量偏小"), AppHost.server().feedbacks());
		assertTrue(ShadowToast.showedToast("反馈成功，谢谢支持。"));
	}
}
