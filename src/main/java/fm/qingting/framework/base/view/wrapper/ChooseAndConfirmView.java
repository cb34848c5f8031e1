package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.text.Layout;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.widget.QtButtonWidget;
import fm.qingting.framework.base.view.widget.QtWidget;

/**
 * A two-button bar in which the left button toggles between choosing all and clearing all, and the
 * right button confirms. mHasChoose records which action the next left click triggers, and the
 * left label is switched in step with it. A confirm resets both to the unchosen state. Every
 * action is reported to the listener given to setOnChooseAndConfirmListener.
 */
public class ChooseAndConfirmView extends QtView implements QtWidget.OnClickListener{
	public static interface OnChooseAndConfirmListener{
		public void onChooseAll();
		public void onClearAll();
		public void onConfirm();
	}
	private QtButtonWidget mChooseBv;
	private QtButtonWidget mConfirmBv;
	private OnChooseAndConfirmListener mListener;
	/**
	 * True after a choose-all click; false at start and after a clear-all or a confirm.
	 */
	private boolean mHasChoose = false;

	public ChooseAndConfirmView(Context context) {
		super(context);
		setView();
		setLayout();
		setListener();
		setBackgroundResource(R.color.background_base);
	}

	private void setView() {
		Context context = getContext();
		mChooseBv = new QtButtonWidget(context);
		mChooseBv.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mChooseBv.setText("全选");
		mChooseBv.setBorderWidth(2);
		mChooseBv.setBorderColorResource(R.color.highlight_base);
		mChooseBv.setTextSizeResource(R.integer.font_size_middle);
		mChooseBv.setTextColorResource(R.color.highlight_base);
		mChooseBv.setRoundCorner(5);
		mChooseBv.setHighlightBackgroundColorResource(R.color.highlight_base);
		mChooseBv.setHighlightTextColorResource(R.color.font_inverse);
		addView(mChooseBv);
		mConfirmBv = new QtButtonWidget(context);
		mConfirmBv.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mConfirmBv.setText("下载");
		mConfirmBv.setRoundCorner(5);
		mConfirmBv.setBorderWidth(2);
		mConfirmBv.setBorderColorResource(R.color.highlight_base);
		mConfirmBv.setTextSizeResource(R.integer.font_size_middle);
		mConfirmBv.setTextColorResource(R.color.highlight_base);
		mConfirmBv.setHighlightBackgroundColorResource(R.color.highlight_base);
		mConfirmBv.setHighlightTextColorResource(R.color.font_inverse);
		mConfirmBv.setDisableBorderColorResource(R.color.highlight_reference);
		mConfirmBv.setDisableTextColorResource(R.color.highlight_reference);
		addView(mConfirmBv);
	}
	private void setLayout() {
		// In the 720x120 bar both 300x60 buttons sit at y 30, centred vertically, with 30 px outer
		// margins and a 60 px gap: one spans x 30 to 330, the other x 390 to 690.
		setQtLayoutParams(720, 120, 720, 120, 0, 0);
		mChooseBv.setQtLayoutParams(720, 120, 300, 60, 30, 30);
		mConfirmBv.setQtLayoutParams(720, 120, 300, 60, 390, 30);
	}

	private void setListener() {
		mChooseBv.setOnClickListener(this);
		mConfirmBv.setOnClickListener(this);
	}


	public void setOnChooseAndConfirmListener(OnChooseAndConfirmListener listener) {
		mListener = listener;
	}
	/**
	 * Only the label changes here; mHasChoose is untouched, so the next click still follows the
	 * stored state.
	 */
	public void setSelectedButtonText(String text){
		mChooseBv.setText(text);
	}
	public void setConfirmText(String text){
		mConfirmBv.setText(text);
	}
	public void setConfirmEnable(boolean enable){
		mConfirmBv.setEnable(enable);
	}
	@Override
	public void onClick(QtWidget view) {
		// With no listener set, clicks are ignored completely, so neither the flag nor the label
		// changes.
		if(mListener!=null){
			if(view==mChooseBv&&mHasChoose==false){
				mHasChoose = true;
				mChooseBv.setText("取消全选");
				mListener.onChooseAll();
			}else if(view==mChooseBv&&mHasChoose==true){
				mHasChoose = false;
				mChooseBv.setText("全选");
				mListener.onClearAll();
			}else if(view==mConfirmBv){
				mHasChoose = false;
				mChooseBv.setText("全选");
				mListener.onConfirm();
			}
		}
	}
}
