/*
 * Builds a share sheet with a title bar at the top, a grid of share targets and a cancel button at
 * the bottom that dismisses the popup. The title and the targets are fixed when the sheet is
 * built. The title depends on whether the application's current share content is a channel or a
 * program. Each target is a ShareItemView built from an id in PopupConfig's share list.
 */
package fm.qingting.radio.componet.popup.popup.view;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.entity.ContentInfo;
import fm.qingting.framework.base.view.wrapper.QtButtonView;
import fm.qingting.framework.base.view.wrapper.QtViewGroup;
import fm.qingting.framework.media.media.entity.ChannelInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.radio.componet.popup.popup.PopupHelper;
import fm.qingting.radio.config.PopupConfig;

import java.util.ArrayList;

public class SharePopupView extends QtViewGroup {

	private ShareTitleView mTitleView;

	private ArrayList<ShareItemView> mListView;

	private QtButtonView mCancelView;
	
	public SharePopupView(Context context) {
		super(context);
		mListView = new ArrayList<ShareItemView>();
		setView();
		setLayout();
		setListener();
		// setData runs after setView because it changes the title of mTitleView, which setView
		// creates.
		setData();
		setBackgroundResource(R.color.background_base);
	}

	private void setView() {
		Context context = getContext();
		mTitleView = new ShareTitleView(context);
		mTitleView.setTitle("分享到");
		addView(mTitleView);
		mCancelView = new QtButtonView(context);
		mCancelView.setTextSizeResource(R.integer.font_size_middle);
		mCancelView.setTextColorResource(R.color.font_base);
		mCancelView.setText("取消");
		addView(mCancelView);
	}

	private void setLayout() {
		setQtLayoutParams(720, 1200, 720, 600, 0, 0);
		mTitleView.setQtLayoutParams(720, 600, 720, 100, 0, 0);
		// An offset of 500 with a height of 100 places the cancel button on the last 100 rows of
		// the 600-high sheet.
		mCancelView.setQtLayoutParams(720, 600, 720, 100, 0, 500);
	}

	private void setListener() {
		mCancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupHelper.dismiss();
			}
		});
	}

	private void setData() {
		ContentInfo info = MyApplication.getInstance().getShare();
		if (info instanceof ChannelInfo) {
			// Any other content type, including null, keeps the general title set in setView.
			mTitleView.setTitle("分享电台到");
		} else if (info instanceof ProgramInfo) {
			mTitleView.setTitle("分享节目到");
		}

		int itemWidth = 220;
		int itemHeight = 220;

		// Two 220-wide items starting at x=140 run from 140 to 580, which centres them in 720
		// because (720-440)/2=140.
		int x = 140;
		int y = 100;

		ArrayList<String> list = PopupConfig.getShareList();
		// The share list needs at least two entries, because the first two fill the top row.
		for (int i = 0; i < 2; i++) {
			ShareItemView itemView = new ShareItemView(getContext());
			itemView.setData(list.get(i));
			itemView.setQtLayoutParams(720, 600, itemWidth, itemHeight, x, y);
			addView(itemView);
			mListView.add(itemView);
			x += itemWidth;
		}

		// The remaining items start at x=30 on a second row at y=280; three of them run from 30 to
		// 690.
		x = 30;
		y = 280;

		for (int i = 2; i < list.size(); i++) {
			ShareItemView itemView = new ShareItemView(getContext());
			itemView.setData(list.get(i));
			itemView.setQtLayoutParams(720, 600, itemWidth, itemHeight, x, y);
			addView(itemView);
			mListView.add(itemView);
			x += itemWidth;
		}
	}
}
