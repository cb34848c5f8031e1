/*
 * Shows one row of the downloaded-items list: a relation's source name, its file count, a hidden
 * checkbox and a bottom divider line. The adapter drives it through named updates, where setting
 * data puts the row back in normal mode and setting a choice switches it to edit mode with the
 * checkbox shown. A click in normal mode hands the relation to the next controller and opens the
 * downloaded-program list; in edit mode it toggles the checkbox and reports the new state, with
 * the stored position, to the listener.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtCheckBoxWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.media.entity.RelationInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.media.local.DownloadCenter;

class DownloadedItemView extends QtView implements View.OnClickListener
{
	/**
	 * Set by the adapter and passed back to the listener so it knows which row was toggled.
	 */
	private int mPosition;
	/**
	 * Starts false and goes back to false on every data update, so a reused row leaves edit mode
	 * until the adapter sends a choice again.
	 */
	private boolean mEditable = false;
	private boolean mChecked;
	private RelationInfo mRelation;
	private BaseInfo mBaseInfo;
	private QtCheckBoxWidget mChoiceBv;
	private QtTextWidget mTitleTv;
	private QtTextWidget mNumberTv;
	private QtLineWidget mBottomLv;
	private QtListView.OnItemClickListener mListener;

	public DownloadedItemView(Context context)
	{
		super(context);
		setView();
		setLayout();
		setListener();
		setBackgroundResource(R.color.background_base);
	}

	private void setView()
	{
		Context context = getContext();
		mChoiceBv = new QtCheckBoxWidget(context);
		mChoiceBv.setCheckedImage(R.drawable.common_logo_checked);
		mChoiceBv.setUnCheckedImage(R.drawable.common_logo_unchecked);
		mChoiceBv.setvisiblity(View.INVISIBLE);
		addView(mChoiceBv);

		mTitleTv = new QtTextWidget(context);
		mTitleTv.setTextSizeResource(R.integer.font_size_middle);
		mTitleTv.setTextColorResource(R.color.font_base);
		addView(mTitleTv);

		mNumberTv = new QtTextWidget(context);
		mNumberTv.setTextSizeResource(R.integer.font_size_little);
		mNumberTv.setTextColorResource(R.color.font_reference);
		addView(mNumberTv);

		mBottomLv = new QtLineWidget(context);
		addView(mBottomLv);
	}

	private void setLayout()
	{
		setQtLayoutParams(720, 120, 720, 120, 0, 0);
		mChoiceBv.setQtLayoutParams(720, 120, 100, 100, 0, 10);
		mTitleTv.setQtLayoutParams(720, 120, 660, 45, 30, 20);
		mNumberTv.setQtLayoutParams(720, 120, 300, 45, 30, 65);
		mBottomLv.setQtLayoutParams(720, 120, 720, 1, 0, 119);
	}

	private void setListener()
	{
		setOnClickListener(this);
	}

	@Override
	public void update(String name, Object parameter)
	{
		if (name.equals(CommonAdapter.UPDATE_SET_DATA))
		{
			// The parameter is a relation identity; the title comes from the local media entry
			// named by the relation's source identity.
			mRelation = DownloadCenter.getRelation((String) parameter);
			mBaseInfo = LocalMediaHelper.get(mRelation.getSourceIdentity());
			mTitleTv.setText(mBaseInfo.getName());
			mNumberTv.setText(mRelation.size() + "个文件");

			// Resetting edit mode here keeps a recycled row from keeping the previous item's
			// checkbox and text shift.
			mEditable	 = false;
			mChoiceBv.setvisiblity(View.INVISIBLE);
			mTitleTv.setTranslationX(0);
			mNumberTv.setTranslationX(0);
		}
		else if (name.equals(CommonAdapter.UPDATE_SET_POSITION))
		{
			mPosition = (Integer) parameter;
		}
		else if (name.equals(CommonAdapter.UPDATE_SET_LISTENER))
		{
			mListener = (QtListView.OnItemClickListener) parameter;
		}
		else if (name.equals(CommonAdapter.UPDATE_SET_CHOICE))
		{
			mEditable = true;

			mChoiceBv.setvisiblity(View.VISIBLE);
			mChecked = (Boolean) parameter;
			mChoiceBv.setChecked(mChecked);

			// Both texts move right by 60, from x 30 to 90, so they clear the checkbox placed at x
			// 0.
			mTitleTv.setTranslationX(60);
			mNumberTv.setTranslationX(60);
		}
	}

	@Override
	public void onClick(View view)
	{
		// In normal mode the relation is stored before the controller starts, since the next
		// controller reads it from the application.
		if(!mEditable)
		{
			MyApplication.getInstance().setBaseInfoForNextController(mRelation);
			ControllerManager.getInstance().startController(MyDownloadProgramListController.class);
		}
		else
		{
			mChoiceBv.toggle();
			// The local flag is flipped alongside the widget so the listener receives the state
			// the checkbox now shows.
			mChecked = !mChecked;
			mListener.onItemClick(this, mPosition, mChecked);
		}
	}
}
