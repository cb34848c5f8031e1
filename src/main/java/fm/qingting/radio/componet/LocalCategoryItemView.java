/*
 * Draws a 150 by 150 category tile with an icon above a centred name. update resolves the category
 * from an id string and picks the icon drawable by a name built from that id. A tap opens the
 * billboard controller for one special category id and sends every other category to
 * RedirectHelper.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.text.Layout;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.helper.BitmapHelper;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.constants.MediaConstants;
import fm.qingting.framework.media.media.entity.CategoryInfo;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.radio.helper.RedirectHelper;

class LocalCategoryItemView extends QtView implements View.OnClickListener {
	private QtImageWidget mAvatarIw;
	private QtTextWidget mNameTw;

	public LocalCategoryItemView(Context context) {
		super(context);
		setView();
		setLayout();
		setOnClickListener(this);
	}

	private void setView() {
		Context context = getContext();
		mAvatarIw = new QtImageWidget(context);
		addView(mAvatarIw);

		mNameTw = new QtTextWidget(context);
		mNameTw.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mNameTw.setTextColorResource(R.color.font_base);
		mNameTw.setTextSizeResource(R.integer.font_size_middle);
		addView(mNameTw);
	}

	private void setLayout() {
		setQtLayoutParams(150, 150, 150, 150, 0, 0);
		
		mAvatarIw.setQtLayoutParams(150, 150, 80, 80, 40, 20);
		mNameTw.setQtLayoutParams(150, 150, 150, 50, 0, 100);
	}
	
	private CategoryInfo mCategory;
	@Override
	public void update(String type, Object params) {
		// params must be a String id; an unknown id leaves mCategory null, the tile unchanged and
		// taps ignored.
		mCategory = MediaHelper.getCategory((String)params);
		if (mCategory != null) {
			mNameTw.setText(mCategory.getName());
			// The drawable is found by name, for example "category_logo_5" for id 5.
			mAvatarIw.setImage(BitmapHelper.getDrawableResourceId("category_logo_" + mCategory.getId()));
		}
	}

	@Override
	public void onClick(View v) {
		// Taps before update has found a category are ignored.
		if (mCategory == null) {
			return;
		}
		// this category id opens the billboard instead of a regular redirect
		if (mCategory.getId() == MediaConstants.BILLIBOARD_ID) {
			ControllerManager.getInstance().startController(BillboardController.class);
		} else {
			RedirectHelper.redirect(mCategory);
		}
	}

}
