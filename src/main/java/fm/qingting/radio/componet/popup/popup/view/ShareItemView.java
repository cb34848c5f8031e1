/*
 * Implements one share target: a platform logo above a centred name. Tapping it sends the
 * application's current share content to this item's platform through ShareHelper. setData must
 * run before a tap, because the click handler reads the item it stores.
 */
package fm.qingting.radio.componet.popup.popup.view;

import android.content.Context;
import android.text.Layout;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.radio.config.PopupConfig;
import fm.qingting.radio.config.info.ShareItemInfo;
import fm.qingting.radio.helper.ShareHelper;

class ShareItemView extends QtView implements View.OnClickListener {

	private QtImageWidget mLogoIv;

	private QtTextWidget mNameTv;

	private ShareItemInfo mItem;

	public ShareItemView(Context context) {
		super(context);
		setView();
		setLayout();
		setListener();
	}

	private void setView() {
		Context context = getContext();
		mLogoIv = new QtImageWidget(context);
		addView(mLogoIv);
		mNameTv = new QtTextWidget(context);
		mNameTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mNameTv.setTextSizeResource(R.integer.font_size_little);
		mNameTv.setTextColorResource(R.color.font_base);
		addView(mNameTv);
	}

	private void setLayout() {
		setQtLayoutParams(220, 220, 220, 220, 0, 0);
		// A 120-wide logo at offset 50 leaves 50 on each side of the 220-wide cell, which centres
		// it; the name sits below at offset 150.
		mLogoIv.setQtLayoutParams(220, 220, 120, 120, 50, 20);
		mNameTv.setQtLayoutParams(220, 220, 220, 40, 0, 150);
	}

	private void setListener() {
		setOnClickListener(this);
	}

	public void setData(String id) {
		// The id must map to a ShareItemInfo, because the item found is cast to that type.
		mItem = (ShareItemInfo) PopupConfig.getItem(id);
		mLogoIv.setImage(mItem.getImage());
		mNameTv.setText(mItem.getName());
	}

	@Override
	public void onClick(View v) {
		ShareHelper.share(MyApplication.getInstance().getShare(),
				mItem.getPlatform());
	}

}
