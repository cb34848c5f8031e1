/*
 * Draws one row of a collected-channel list: a hidden checkbox, the channel name and a bottom
 * line. The adapter feeds the row through update(), where delivering data resets it to normal mode
 * and a later choice message switches it to edit mode. The click handler reads that mode: normal
 * rows open the channel, while edit rows flip their checked state and report it, with the stored
 * position, to the stored listener.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtCheckBoxWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.media.entity.ChannelInfo;
import fm.qingting.framework.media.media.local.CollectionCenter;
import fm.qingting.radio.helper.RedirectHelper;

class CollectionItem extends QtView {
	private QtCheckBoxWidget mChoiceBv;
	private QtTextWidget mNameTv;
	private QtLineWidget mBottomLv;

	private ChannelInfo mChannel;

	private QtListView.OnItemClickListener mListener;
	private int mPosition;
	private boolean mChecked;
	private boolean mEditable = false;

	public CollectionItem(Context context) {
		super(context);

		setView();
		setLayout();
		setListener();

		this.setBackgroundResource(R.color.background_base);
	}

	private void setView() {
		Context context = getContext();

		mChoiceBv = new QtCheckBoxWidget(context);
		mChoiceBv.setCheckedImage(R.drawable.common_logo_checked);
		mChoiceBv.setUnCheckedImage(R.drawable.common_logo_unchecked);
		mChoiceBv.setvisiblity(View.INVISIBLE);//默认没有
		this.addView(mChoiceBv);

		mNameTv = new QtTextWidget(context);
		mNameTv.setTextSizeResource(R.integer.font_size_middle);
		mNameTv.setTextColorResource(R.color.font_base);
		this.addView(mNameTv);

		mBottomLv = new QtLineWidget(context);
		this.addView(mBottomLv);
	}

	private void setLayout() {
		this.setQtLayoutParams(720, 100, 720, 100, 0, 0);

		mChoiceBv.setQtLayoutParams(720, 100, 100, 100, 0, 0);
		mNameTv.setQtLayoutParams(720, 100, 660, 100, 30, 0);
		// The line is 1 unit high at offset 99, the last unit of the 100-unit row, in the same 720
		// by 100 frame as the other children.
		mBottomLv.setQtLayoutParams(720, 100, 720, 1, 0, 99);
	}

	private void setListener() {
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!mEditable){
					RedirectHelper.redirect(mChannel);
				}else{
					mChoiceBv.toggle();
					mChecked = !mChecked;
					// In edit mode this needs UPDATE_SET_LISTENER and UPDATE_SET_POSITION to have
					// arrived first; the flag and the checkbox are flipped together so they stay
					// in step.
					mListener.onItemClick(v, mPosition, mChecked);
				}
			}
		});
	}

	@Override
	public void update(String type, Object param) {
		if (type.equals(CommonAdapter.UPDATE_SET_DATA)) {
			mChannel = CollectionCenter.get((String) param);
			mNameTv.setText(mChannel.getName());

			// A new channel always returns the row to normal mode, so UPDATE_SET_CHOICE must come
			// after UPDATE_SET_DATA for a reused row to show its checkbox.
			mEditable = false;
			mChoiceBv.setvisiblity(View.INVISIBLE);
			mNameTv.setTranslationX(0);
		} else if (type.equals(CommonAdapter.UPDATE_SET_POSITION))
			mPosition = (Integer) param;
		else if (type.equals(CommonAdapter.UPDATE_SET_LISTENER)) {
			mListener = (QtListView.OnItemClickListener) param;
		} else if (type.equals(CommonAdapter.UPDATE_SET_CHOICE)) {
			mEditable = true;
			mChoiceBv.setvisiblity(View.VISIBLE);
			mChecked = (Boolean) param;
			mChoiceBv.setChecked(mChecked);
			// Moves the name 60 to the right, from offset 30 to 90, so it clears most of the
			// 100-wide checkbox at offset 0.
			mNameTv.setTranslationX(60);
		}
	}
}
