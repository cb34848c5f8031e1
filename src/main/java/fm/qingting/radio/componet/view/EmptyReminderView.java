/*
 * A placeholder for an empty list: an image above centered text of up to two lines, both picked by
 * the type passed to the constructor. The type is stored before setData runs. setData maps each
 * EMPTY_TYPE_ constant to a drawable and a message, and any other value falls back to the download
 * case.
 */
package fm.qingting.radio.componet.view;

import android.content.Context;
import android.text.Layout;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;

/*
 * 为空时显示的Ui
 */
public class EmptyReminderView extends QtView
{
	/**
	 * These type codes are accepted by the constructor, and setData switches on them.
	 */
	public static final int EMPTY_TYPE_DOWNLOAD = 1;
	public static final int EMPTY_TYPE_RESERVATION = 2;
	public static final int EMPTY_TYPE_COLLECTION = 3;
	public static final int EMPTY_TYPE_PLAYHISTORY = 4;
	public static final int EMPTY_TYPE_SEARCH = 5;

	private QtImageWidget mReminderIw;
	private QtTextWidget mReminderTw;

	/**
	 * Set once in the constructor and read only by setData, so showing a different kind of empty
	 * state means building a new view.
	 */
	private int mType;

	public EmptyReminderView(Context context, int type)
	{
		super(context);

		// mType must be assigned before setData is called, because setData reads it.
		mType = type;

		setView();
		setLayout();
		setData();

		setBackgroundResource(R.color.background_undertone);
	}

	private void setView()
	{
		Context context = getContext();

		mReminderIw = new QtImageWidget(context);
		addView(mReminderIw);

		mReminderTw = new QtTextWidget(context);
		// The message is capped at two lines and centered under the image.
		mReminderTw.setMaxLineLimit(2);
		mReminderTw.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mReminderTw.setTextColorResource(R.color.font_reference);
		mReminderTw.setTextSizeResource(R.integer.font_size_little);
		addView(mReminderTw);
	}

	private void setLayout()
	{
		setQtLayoutParams(720, 1200, 720, 1200, 0, 0);
		mReminderIw.setQtLayoutParams(720, 1200, 200, 200, 260, 200);
		mReminderTw.setQtLayoutParams(720, 1200, 400, 100, 160, 400);
	}

	private void setData()
	{
		int cover;
		String text;
		switch (mType)
		{
		case EMPTY_TYPE_DOWNLOAD:
			cover = R.drawable.empty_logo_download;
			text = "要离线收听，不耗流量？快把想听的内容下载下来吧";
			break;

		case EMPTY_TYPE_RESERVATION:
			cover = R.drawable.empty_logo_reserve;
			text = "预约电台节目，到点准时通知你";
			break;

		case EMPTY_TYPE_COLLECTION:
			cover = R.drawable.empty_logo_collection;
			text = "收藏节目，不再错过喜欢的内容";
			break;

		case EMPTY_TYPE_PLAYHISTORY:
			cover = R.drawable.empty_logo_history;
			text = "快去收听喜欢的节目吧~";
			break;
			
		case EMPTY_TYPE_SEARCH:
			cover = R.drawable.empty_logo_search;
			text = "空空如也~";
			break;

		// An unknown type value, such as 0, gets the download image and text, so the widgets are
		// never left blank.
		default:
			cover = R.drawable.empty_logo_download;
			text = "要离线收听，不耗流量？快把想听的内容下载下来吧";
			break;
		}
		mReminderIw.setImage(cover);
		mReminderTw.setText(text);
	}
}
