/*
 * Shows one category as a list row with its name, an arrow and a bottom line. update receives a
 * category identity string and looks the category up through MediaHelper. A click stores that
 * category on the application and then starts RadioChannelListController, whose setData reads it
 * back.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.media.entity.CategoryInfo;
import fm.qingting.framework.media.media.helper.MediaHelper;

class RadioCategoryItem extends QtView implements View.OnClickListener {
	/**
	 * Stays null until update finds a category; onClick hands over whatever it holds.
	 */
	private CategoryInfo mCategory;
	private QtTextWidget mNameTw;
	private QtImageWidget mArrowIv;
	private QtLineWidget mBottomLv;

	public RadioCategoryItem(Context context) {
		super(context);
		setView();
		setLayout();
		setListener();

		// 设定背景颜色
		setBackgroundResource(R.color.background_base);
	}

	protected void setView() {
		Context context = getContext();
		mNameTw = new QtTextWidget(context);
		mNameTw.setTextSizeResource(R.integer.font_size_middle);
		mNameTw.setTextColorResource(R.color.font_base);
		addView(mNameTw);

		mArrowIv = new QtImageWidget(context);
		mArrowIv.setImage(R.drawable.common_logo_arrow);
		addView(mArrowIv);

		mBottomLv = new QtLineWidget(context);
		addView(mBottomLv);
	}

	protected void setLayout() {
		setQtLayoutParams(720, 100, 720, 100, 0, 0);
		mNameTw.setQtLayoutParams(720, 100, 400, 100, 40, 0);
		// The arrow sits at top 32 with size 36, leaving 32 above and 32 below in the 100-high
		// row, so it is vertically centred.
		mArrowIv.setQtLayoutParams(720, 100, 36, 36, 660, 32);
		mBottomLv.setQtLayoutParams(720, 100, 720, 6, 0, 99);
	}

	private void setListener() {
		this.setOnClickListener(this);
	}

	@Override
	public void update(String type, Object param) {
		// param must be a String identity; if the lookup returns null the name text is left
		// unchanged.
		mCategory = MediaHelper.getCategory((String) param);
		// ///////////////////////////////////////////////////////////
		// 数据处理
		// ///////////////////////////////////////////////////////////

		if (mCategory != null) {
			mNameTw.setText(mCategory.getName());
		}
	}

	@Override
	public void onClick(View v) {
		// Storing must come before startController, because the new controller reads the stored
		// info in its constructor.
		MyApplication.getInstance().setBaseInfoForNextController(mCategory);
		ControllerManager.getInstance().startController(
				RadioChannelListController.class);
	}
}
