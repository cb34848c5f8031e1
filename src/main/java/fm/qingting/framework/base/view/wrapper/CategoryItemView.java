/*
 * A clickable tile for one category, with its name on the left and its logo on the right, filled
 * in by update events and opening the category when tapped. The constructor calls setView and then
 * setQtLayoutParams, so the widgets exist before they are positioned, and subclasses can override
 * either step.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.helper.BitmapHelper;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.media.media.entity.CategoryInfo;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.radio.helper.RedirectHelper;

public class CategoryItemView extends QtView implements View.OnClickListener {

	protected QtTextWidget mNameTv;
	protected QtImageWidget mAvatarIv;
	protected CategoryInfo mCategory;

	public CategoryItemView(Context context) {
		super(context);
		setView();
		setQtLayoutParams();
		setListener();
		setUIStateMode(true);
		setBorderColorResource(R.color.background_inverse);
	}
	protected void setView() {
		Context context = getContext();
		mNameTv = new QtTextWidget(context);
		mNameTv.setTextColorResource(R.color.font_base);
		mNameTv.setTextSizeResource(R.integer.font_size_middle);
		addView(mNameTv);
		mAvatarIv = new QtImageWidget(context);
		addView(mAvatarIv);
	}
	protected void setQtLayoutParams() {
		setQtLayoutParams(360, 120, 360, 120, 0, 0);
		// In a 360x120 tile the name takes a 180-wide column starting at x 30. The 100x100 logo
		// sits at x 230, y 10, leaving 10 px above and below.
		mNameTv.setQtLayoutParams(360, 120, 180, 120, 30, 0);
		mAvatarIv.setQtLayoutParams(360, 120, 100, 100, 230, 10);
	}
	private void setListener() {
		setOnClickListener(this);
	}
	public void setNormalImage(int image) {
		mAvatarIv.setImage(image);
	}

	public void setHighlightImage(int image) {
		mAvatarIv.setHighlightImage(image);
	}

	public void setName(String name) {
		mNameTv.setText(name);
	}
	@Override
	public void update(String event, Object info) {
		// "setData" takes a category id string and looks up the category. Both logo resources are
		// derived from its id, and the highlight logo adds an "_s" suffix.
		if(event.equals("setData")){
			mCategory = MediaHelper.getCategory((String)info);
			mNameTv.setText(mCategory.getName());
			mAvatarIv.setImage(BitmapHelper.getDrawableResourceId("category_logo_"+mCategory.getId()));
			mAvatarIv.setHighlightImage(BitmapHelper.getDrawableResourceId("category_logo_"+mCategory.getId()+"_s"));
		}else if(event.equals("setPosition")){
			int position = (Integer)info;
			// Backgrounds cycle base, reference, reference, base every four positions; for
			// example, position 6 gives 6 % 4 = 2, the reference colour. A negative position gives
			// a negative remainder, matches no case and leaves the background unchanged.
			switch(position%4){
			case 0:
				setBackgroundResource(R.color.background_base);
				break;
			case 1:
				setBackgroundResource(R.color.background_reference);
				break;
			case 2:
				setBackgroundResource(R.color.background_reference);
				break;
			case 3:
				setBackgroundResource(R.color.background_base);
				break;
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		RedirectHelper.redirect(mCategory);
	}
}
