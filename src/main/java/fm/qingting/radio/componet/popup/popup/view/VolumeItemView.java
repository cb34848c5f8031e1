/*
 * A volume row with a top line, a logo, a progress bar and a bottom line, where the bar both shows
 * and sets the music stream volume through AudioManager. The constructor fills the bar from the
 * stream's maximum and current volume. Each later progress change from the bar is written straight
 * back to STREAM_MUSIC.
 */
package fm.qingting.radio.componet.popup.popup.view;

import android.content.Context;
import android.media.AudioManager;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtProgressBarWidget;
import fm.qingting.framework.base.view.wrapper.QtView;

public class VolumeItemView extends QtView
{
	private QtLineWidget mTopLw;
	private QtImageWidget mLogoIw;
	private QtProgressBarWidget mVolumeBarPw;
	private QtLineWidget mBottomLw;

	AudioManager mAudioManager;

	public VolumeItemView(Context context)
	{
		super(context);

		// AudioManager is fetched first because setProgress and the listener both read or write
		// it.
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// The widgets must exist before setLayout, setProgress and setListener touch them. The
		// listener is attached last, so the initial setProgress runs with no listener registered
		// yet.
		setView();
		setLayout();
		setProgress();
		setListener();
	}

	private void setView()
	{
		Context context = getContext();

		mTopLw = new QtLineWidget(context);
		addView(mTopLw);

		mLogoIw = new QtImageWidget(context);
		mLogoIw.setImage(R.drawable.player_logo_volumn);
		addView(mLogoIw);

		mVolumeBarPw = new QtProgressBarWidget(context);
		mVolumeBarPw.setBackgroundColorResource(R.color.background_inverse);
		mVolumeBarPw.setProgressColorResource(R.color.highlight_base);
		mVolumeBarPw.setThumbColorResource(R.color.highlight_base);
		addView(mVolumeBarPw);

		mBottomLw = new QtLineWidget(context);
		addView(mBottomLw);
	}

	private void setLayout()
	{
		setQtLayoutParams(720, 100, 720, 100, 0, 0);

		mTopLw.setQtLayoutParams(720, 100, 720, 1, 0, 0);
		mLogoIw.setQtLayoutParams(720, 100, 100, 100, 20, 0);
		mVolumeBarPw.setQtLayoutParams(720, 100, 600, 60, 100, 20);
		mBottomLw.setQtLayoutParams(720, 100, 720, 1, 0, 99);
	}

	private void setProgress()
	{
		// The bar's range is the stream's own maximum index, so a progress value maps directly to
		// a volume index with no scaling.
		mVolumeBarPw.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mVolumeBarPw.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	private void setListener()
	{
		mVolumeBarPw.setOnProgressChangeListener(new QtProgressBarWidget.OnProgressChangeListener()
		{
			@Override
			public void onProgressChange(QtProgressBarWidget view, int progress)
			{
				// A flags value of 0 changes the volume without asking AudioManager to show its
				// own volume UI or play a sound.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});
	}
}
