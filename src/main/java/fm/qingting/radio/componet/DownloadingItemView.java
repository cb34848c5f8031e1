/*
 * Shows one row of a download list for a program that is still being fetched, and lets the user
 * pause or resume it or, in choice mode, toggle the row's selection. The list adapter drives the
 * row through update: the data key binds it to a program looked up by identity in the Downloader
 * singleton, and the position, listener and choice keys store what the click handlers need. While
 * the program waits or downloads, a runnable posted on the row's Handler redraws the size text and
 * progress bar. Binding, controller clicks and detaching start or stop that runnable.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.os.Handler;
import android.text.Layout;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.helper.StringHelper;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtCheckBoxWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtProgressBarWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.download.Downloader;
import fm.qingting.framework.media.media.entity.ProgramInfo;

class DownloadingItemView extends QtView implements View.OnClickListener,
		QtWidget.OnClickListener {

	private QtLineWidget mBottomLineLv;
	private QtCheckBoxWidget mChoiceCb;
	private QtTextWidget mNameTv;
	private QtTextWidget mStateInfoTv;
	private QtTextWidget mProgressSizeTv;
	private QtProgressBarWidget mProgressBarPv;
	private QtTextWidget mControllerTv;

	/**
	 * Set only by the choice key; while it is true, a click on the row flips mChecked and reports
	 * the new value to mListener.
	 */
	private boolean mEditable;
	private int mPosition;
	private boolean mChecked;
	private QtListView.OnItemClickListener mListener;

	private ProgramInfo mProgram;
	private Downloader.DownloadState mState;
	/**
	 * Posts run on the looper of the thread that built the view, which is also the thread that
	 * touches the widgets.
	 */
	private Handler mHandler = new Handler();
	private UpdateRunnalbe mUpdateRunnable = new UpdateRunnalbe();

	public DownloadingItemView(Context context) {
		super(context);
		setView();
		setLayout();
		setListener();

		setBackgroundResource(R.color.background_base);
	}

	private void setView() {

		Context context = getContext();

		mChoiceCb = new QtCheckBoxWidget(context);
		mChoiceCb.setCheckedImage(R.drawable.common_logo_checked);
		mChoiceCb.setUnCheckedImage(R.drawable.common_logo_unchecked);
		mChoiceCb.setvisiblity(View.INVISIBLE);
		addView(mChoiceCb);

		mNameTv = new QtTextWidget(context);
		mNameTv.setTextSizeResource(R.integer.font_size_middle);
		mNameTv.setTextColorResource(R.color.font_base);
		addView(mNameTv);

		mStateInfoTv = new QtTextWidget(context);
		mStateInfoTv.setTextSizeResource(R.integer.font_size_little);
		mStateInfoTv.setTextColorResource(R.color.highlight_base);
		addView(mStateInfoTv);

		mProgressSizeTv = new QtTextWidget(context);
		mProgressSizeTv.setTextSizeResource(R.integer.font_size_little);
		mProgressSizeTv.setTextColorResource(R.color.font_reference);
		addView(mProgressSizeTv);

		mProgressBarPv = new QtProgressBarWidget(context);
		mProgressBarPv.setMax(100);
		mProgressBarPv.setProgressColorResource(R.color.highlight_base);
		mProgressBarPv.setBackgroundColorResource(R.color.background_seperator);
		addView(mProgressBarPv);

		mControllerTv = new QtTextWidget(context);
		mControllerTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mControllerTv.setBorderColorResource(R.color.highlight_base);
		mControllerTv.setRoundCorner(5);
		mControllerTv.setTextSizeResource(R.integer.font_size_little);
		mControllerTv.setTextColorResource(R.color.highlight_base);
		mControllerTv.setvisiblity(View.INVISIBLE);
		addView(mControllerTv);

		mBottomLineLv = new QtLineWidget(context);
		addView(mBottomLineLv);

	}

	private void setLayout() {

		// Each call gives a 720 by 120 reference frame, then width, height, left and top within
		// it; the bottom line, for example, is 720 by 1 at top 119, the last unit of the 120-unit
		// row.
		setQtLayoutParams(720, 120, 720, 120, 0, 0);

		mChoiceCb.setQtLayoutParams(720, 120, 100, 100, 0, 10);

		mNameTv.setQtLayoutParams(720, 120, 450, 45, 30, 20);
		mStateInfoTv.setQtLayoutParams(720, 120, 150, 45, 30, 60);
		mProgressSizeTv.setQtLayoutParams(720, 120, 200, 45, 220, 60);
		mProgressBarPv.setQtLayoutParams(720, 120, 660, 5, 30, 110);

		mControllerTv.setQtLayoutParams(720, 120, 100, 40, 590, 40);
		mBottomLineLv.setQtLayoutParams(720, 120, 720, 1, 0, 119);
	}

	private void setListener() {
		mControllerTv.setOnClickListener(this);
	}

	@Override
	public void update(String key, Object value) {
		if (key.equals(CommonAdapter.UPDATE_SET_DATA)) {
			// Drops the row click handler that an earlier choice binding may have set, so a reused
			// row starts without one until a choice key sets it again.
			setOnClickListener(null);

			// The data value is the program identity. The returned ProgramInfo is kept and read
			// again on every refresh and click.
			mProgram = Downloader.getInstance().getProgram((String) value);
			mNameTv.setText(mProgram.getName());
			mProgressSizeTv.setText(StringHelper.getFileSize(mProgram
					.getDownloadFileSize())
					+ "/"
					+ StringHelper.getFileSize(mProgram.getFileSize()));

			// Replaces the maximum of 100 set in setView, so progress is counted in the same units
			// as getDownloadFileSize rather than as a percentage.
			mProgressBarPv.setMax(mProgram.getFileSize());
			mProgressBarPv.setProgress(mProgram.getDownloadFileSize());

			mState = mProgram.getDownloadState();

			// The controller is hidden first, and only DOWNLOADING and PAUSED show it again; in
			// every other state it stays hidden and the runnable is left as it was.
			mControllerTv.setvisiblity(View.INVISIBLE);
			switch (mState) {
			case PREPARED:
				mStateInfoTv.setText("等待下载");
				stopRunnable();
				break;
			case DOWNLOADING:
				mStateInfoTv.setText("正在下载");
				mControllerTv.setText("暂停");
				mControllerTv.setvisiblity(View.VISIBLE);
				startRunnable();
				break;
			case PAUSED:
				mStateInfoTv.setText("暂停");
				mControllerTv.setText("继续");
				mControllerTv.setvisiblity(View.VISIBLE);
				stopRunnable();
				break;
			default:
				break;
			}

			// Undoes the 60-unit shift that choice mode applies and hides the checkbox, so a
			// reused row looks like a normal row until another choice key arrives.
			mNameTv.setTranslationX(0);
			mStateInfoTv.setTranslationX(0);
			mProgressSizeTv.setTranslationX(0);
			mChoiceCb.setvisiblity(View.INVISIBLE);
		} else if (key.equals(CommonAdapter.UPDATE_SET_POSITION)) {
			mPosition = (Integer) value;
		} else if (key.equals(CommonAdapter.UPDATE_SET_LISTENER)) {
			mListener = (QtListView.OnItemClickListener) value;
		} else if (key.equals(CommonAdapter.UPDATE_SET_CHOICE)) {
			// The value is the checked flag. Text shifts right by 60 to clear the checkbox at the
			// left, and the controller is hidden, so in this mode a click only toggles selection.
			mEditable = true;
			mChoiceCb.setvisiblity(View.VISIBLE);
			setOnClickListener(this);

			mChecked = (Boolean) value;
			mChoiceCb.setChecked(mChecked);
			mNameTv.setTranslationX(60);
			mStateInfoTv.setTranslationX(60);
			mProgressSizeTv.setTranslationX(60);
			mChoiceCb.setvisiblity(View.VISIBLE);

			mControllerTv.setvisiblity(View.INVISIBLE);
		}
	}

	private void startRunnable() {
		// Removing before posting leaves at most one pending copy, so repeated binds or clicks
		// never start parallel loops that each repost.
		mHandler.removeCallbacks(mUpdateRunnable);
		mHandler.post(mUpdateRunnable);
	}

	private void stopRunnable() {
		mHandler.removeCallbacks(mUpdateRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A row taken off the screen stops refreshing; a row put back is bound again by setData.
		stopRunnable();
	}

	class UpdateRunnalbe implements Runnable {

		@Override
		public void run() {
			// Reposts every 40 ms while the program waits or downloads and fewer bytes are
			// downloaded than the file size. Once they are equal or more, or the download pauses or
			// fails, the loop ends by itself. It reads mProgram on each run, so after a rebind it
			// follows the new program.
			Downloader.DownloadState state = mProgram.getDownloadState();
			if ((state == Downloader.DownloadState.PREPARED || state == Downloader.DownloadState.DOWNLOADING)
					&& mProgram.getDownloadFileSize() < mProgram.getFileSize()) {
				mProgressSizeTv.setText(StringHelper.getFileSize(mProgram
						.getDownloadFileSize())
						+ "/"
						+ StringHelper.getFileSize(mProgram.getFileSize()));
				mProgressBarPv.setProgress(mProgram.getDownloadFileSize());
				mHandler.postDelayed(mUpdateRunnable, 40);
			}
		}
	}

	@Override
	public void onClick(QtWidget v) {

		// Any state other than DOWNLOADING, paused or waiting alike, asks for a download and
		// switches the text at once without waiting for a rebind. For example, at 3 of 10 MB
		// paused, a click restarts the loop, which runs until the state leaves PREPARED or
		// DOWNLOADING or the downloaded size reaches 10 MB.
		if (mProgram.getDownloadState() != Downloader.DownloadState.DOWNLOADING) {
			Downloader.getInstance().download(mProgram);
			mStateInfoTv.setText("等待下载");
			mControllerTv.setText("暂停");
			mControllerTv.setvisiblity(View.VISIBLE);
			startRunnable();
		} else {
			Downloader.getInstance().pause(mProgram);
			mStateInfoTv.setText("暂停");
			mControllerTv.setText("继续");
			mControllerTv.setvisiblity(View.VISIBLE);
			stopRunnable();
		}

	}

	@Override
	public void onClick(View v) {
		// Acts only in choice mode. mListener comes from the listener key, so that key must have
		// arrived before a row click in choice mode.
		if (mEditable) {
			mChecked = !mChecked;
			mListener.onItemClick(v, mPosition, mChecked);
		}
	}

}
