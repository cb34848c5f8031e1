/*
 * Text layout for the Qt text widgets. It holds text, alignment, spacing, line limit and one
 * paint, and builds a fresh StaticLayout on every measure or draw. Nothing is cached between
 * calls, so setters take effect on the next call. Each build records its line count, which
 * getLineCount reports afterwards.
 */
package fm.qingting.framework.base.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Lays out the text of a QtAbsTextWidget: alignment, line spacing and a line limit. The text is
 * drawn vertically centred in its box, at most mMaxLine lines, the last one ellipsized.
 */
public class QtLayout {
	private String mText = "";
	private Layout.Alignment mAlignment = Layout.Alignment.ALIGN_NORMAL;
	// Extra space between lines, as a part of the text size (0.1 adds a tenth of it).
	private float mLineSpacing;
	/**
	 * MAX_VALUE means no limit and no ellipsis; any other value turns on end ellipsizing.
	 */
	private int mMaxLine = Integer.MAX_VALUE;
	private TextPaint mTextPaint;

	public QtLayout() {
		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public Layout.Alignment getAlignment() {
		return mAlignment;
	}

	public void setAlignment(Layout.Alignment align) {
		mAlignment = align;
	}

	public void setLineSpacing(float lineSpacing) {
		mLineSpacing = lineSpacing;
	}

	public void setMaxLine(int maxLines) {
		mMaxLine = maxLines;
	}

	public void setTextSize(float textSize) {
		mTextPaint.setTextSize(textSize);
	}

	public void setTypeFace(Typeface typeface) {
		mTextPaint.setTypeface(typeface);
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
	}

	public TextPaint getTextPaint() {
		return mTextPaint;
	}

	/**
	 * Lines of the last layout drawn or measured.
	 */
	public int getLineCount() {
		// This is whatever the latest build produced, so right after getlimitedLine it is the
		// unlimited count.
		return mLastLineCount;
	}

	private int mLastLineCount;

	/**
	 * Lines the whole text needs at this width, whatever the limit.
	 */
	public int getlimitedLine(int width) {
		return buildLayout(width, Integer.MAX_VALUE).getLineCount();
	}

	/**
	 * Height of the text within the line limit, and at least the given height.
	 */
	public int getLimitedHeight(int width, int height) {
		// The given height works as a minimum. For example, a 40-pixel layout in a 60-pixel box
		// reports 60.
		return Math.max(buildLayout(width, mMaxLine).getHeight(), height);
	}

	public void draw(Canvas canvas, int width, int height) {
		StaticLayout layout = buildLayout(width, mMaxLine);
		canvas.save();
		// Half the spare height goes above the text. For a 100-pixel box and 60-pixel text the
		// offset is 20. Taller text gets a negative offset and overflows evenly at top and bottom.
		canvas.translate(0, (height - layout.getHeight()) / 2f);
		layout.draw(canvas);
		canvas.restore();
	}

	private StaticLayout buildLayout(int width, int maxLines) {
		// Width is clamped to at least 1 because StaticLayout needs a positive width. The extra
		// spacing is mLineSpacing times the text size, so 0.1 at 20px adds 2px. With padding off,
		// the height is just the lines.
		StaticLayout layout = StaticLayout.Builder.obtain(mText, 0, mText.length(), mTextPaint, Math.max(width, 1))
				.setAlignment(mAlignment)
				.setLineSpacing(mLineSpacing * mTextPaint.getTextSize(), 1.0f)
				.setIncludePad(false)
				.setMaxLines(maxLines)
				.setEllipsize(maxLines == Integer.MAX_VALUE ? null : TextUtils.TruncateAt.END)
				.build();
		mLastLineCount = layout.getLineCount();
		return layout;
	}
}
