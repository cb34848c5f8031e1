/*
 * Builds the batch-download screen for one channel: a title bar with a "my downloads" button and a
 * badge showing the downloader's queue size, a checkable program list, a choose-all/confirm bar,
 * and an optional ad bar. The channel comes from the application's hand-off slot; a virtual
 * channel lists its related programs, a live channel lists its replay programs. Choice callbacks
 * keep a running count and byte total of chosen programs that are not yet downloaded, which drive
 * the confirm label and the free-space check. Confirm queues those programs on the shared
 * Downloader, and this controller, registered as its listener, refreshes the badge and rows on
 * each completion or failure.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.text.Layout;
import android.view.View;
import android.widget.Toast;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.AppEnvironment;
import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.helper.StringHelper;
import fm.qingting.framework.base.view.adapter.ChoiceAdapter;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtButtonWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.BottomBarView;
import fm.qingting.framework.base.view.wrapper.ChooseAndConfirmView;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.framework.media.download.Downloader;
import fm.qingting.framework.media.media.entity.ChannelInfo;
import fm.qingting.framework.media.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.radio.helper.KeyValueStore;

import java.util.ArrayList;

public class DownloadProgramListController extends Controller implements Downloader.OnDownloadListener
{
	/**
	 * Set only when the key-value store holds exactly "yes" under "adon"; it decides whether the
	 * bottom bar is added and how much the list and confirm bar shrink.
	 */
	private boolean mAdOn = false;
	private NavigationBarView mTopBarView;
	private QtButtonWidget mMyDownloadBv;
	private QtTextWidget mNumberTv;
	private QtListView mListView;
	private CommonAdapter.AdapterFactory mFactory;
	private ChoiceAdapter mAdapter;
	private ChooseAndConfirmView mChooseAndConfirm;
	private BottomBarView mBottomBarView;
	private ChannelInfo mChannel;
	private Downloader mDownloader;
	/**
	 * Sum of file sizes of chosen programs still in UNDOWNLOAD state; compared against usable
	 * storage before downloading.
	 */
	private int mCurrentSize;
	/**
	 * Number of chosen programs still in UNDOWNLOAD state, which can be lower than the adapter's
	 * own choice count.
	 */
	private int mChoiceCount;

	public DownloadProgramListController(Context context)
	{
		super(context);
		String value = KeyValueStore.getInstance(context).getValue("adon");
		if (value != null)
		{
			if ("yes".equals(value))
			{
				mAdOn = true;
			}
		}
		mDownloader = Downloader.getInstance();
		mCurrentSize = 0;
		mChoiceCount = 0;
		// Order matters: widgets must exist before layout and listeners, the adapter before
		// listeners and data, and the data before the first label update.
		setView();
		setLayout();
		setList();
		setListener();
		setData();
		mDownloader = Downloader.getInstance();
		updateNumber();
	}

	@Override
	public void onDestory()
	{
		super.onDestory();
		// A closed screen stops listening, so the downloader no longer touches its views.
		mDownloader.removeListener(this);
	}

	private void setView()
	{
		Context context = getContext();
		mTopBarView = new NavigationBarView(context);
		mTopBarView.setTitle("批量下载");
		addView(mTopBarView);

		mMyDownloadBv = new QtButtonWidget(context);
		mMyDownloadBv.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mMyDownloadBv.setText("我的下载");
		mMyDownloadBv.setTextSizeResource(R.integer.font_size_middle);
		mMyDownloadBv.setBackgroundColorResource(R.color.background_navigation);
		mMyDownloadBv.setTextColorResource(R.color.font_inverse);
		mMyDownloadBv.setBorderColorResource(R.color.highlight_base);
		mMyDownloadBv.setBorderWidth(2);
		mMyDownloadBv.setRoundCorner(5);
		mTopBarView.addView(mMyDownloadBv);

		mNumberTv = new QtTextWidget(context);
		mNumberTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mNumberTv.setBackgroundColorResource(R.color.background_base);
		mNumberTv.setTextColorResource(R.color.highlight_base);
		mNumberTv.setTextSizeResource(R.integer.font_size_little);
		mNumberTv.setRoundCorner(20);
		mTopBarView.addView(mNumberTv);

		mListView = new QtListView(context);
		addView(mListView);

		mChooseAndConfirm = new ChooseAndConfirmView(context);
		mChooseAndConfirm.setConfirmText("下载");
		addView(mChooseAndConfirm);
		mBottomBarView = new BottomBarView(context);

		// The bottom bar is always created and laid out but only attached when ads are on.
		if (mAdOn)
		{
			addView(mBottomBarView);
		}
	}

	private void setLayout()
	{
		int offset = 0;
		if (mAdOn)
		{
			offset = 100;
		}
		// The last four values give size and placement; the title bar spans the full width at the
		// top.
		mTopBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);
		mMyDownloadBv.setQtLayoutParams(720, 100, 160, 40, 540, 30);
		mNumberTv.setQtLayoutParams(720, 100, 40, 40, 680, 10);
		// With ads on, the offset of 100 cuts the list to 880 and lifts the confirm bar from 1080
		// to 980, so list (100+880), confirm (980+120) and bottom bar (1100+100) stack end to end
		// within 1200.
		mListView.setQtLayoutParams(720, 1200, 720, 980 - offset, 0, 100);
		mChooseAndConfirm.setQtLayoutParams(720, 1200, 720, 120, 0, 1080 - offset);
		mBottomBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 1100);
	}



	private void setList()
	{
		mFactory = new CommonAdapter.AdapterFactory()
		{
			@Override
			public QtViewInterface createView(int viewtype)
			{
				return new DownloadItemView(DownloadProgramListController.this.getContext());
			}
		};
		mAdapter = new ChoiceAdapter(mFactory);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnChooseListener(new ChoiceAdapter.OnChooseListener()
		{
			@Override
			public void onChoose(int position, boolean isChoice)
			{
				// only programs not yet downloaded count toward the selection
				ProgramInfo program = MediaHelper.getProgram(mAdapter.getItem(position));
				if (program != null)
				{
					if (program.getDownloadState() == Downloader.DownloadState.UNDOWNLOAD)
					{
						// Deselecting subtracts the same size added on selection, so choosing and
						// unchoosing a 5 MB program leaves the total unchanged.
						mCurrentSize += isChoice ? program.getFileSize() : (-program.getFileSize());
						mChoiceCount += isChoice ? 1 : (-1);
						updateInfo();
					}
				}
			}
		});
	}

	private void setListener()
	{
		mChooseAndConfirm.setOnChooseAndConfirmListener(new ChooseAndConfirmView.OnChooseAndConfirmListener()
		{
			@Override
			public void onChooseAll()
			{
				// An empty list leaves the totals and label as they are.
				if (mAdapter.getCount() == 0)
				{
					return;
				}

				// Totals are reset and rebuilt from the full choice list, so programs chosen
				// before this call are not counted twice.
				mCurrentSize = 0;
				mChoiceCount = 0;

				mAdapter.chooseAll();
				ArrayList<String> list = mAdapter.getChoiceList();
				for (int i = 0; i < list.size(); i++)
				{
					ProgramInfo info = MediaHelper.getProgram(list.get(i));
					if (info.getDownloadState() == Downloader.DownloadState.UNDOWNLOAD)
					{
						mCurrentSize += info.getFileSize();
						mChoiceCount++;
					}
				}

				updateInfo();
			}

			@Override
			public void onClearAll()
			{
				mAdapter.clearAll();

				mCurrentSize = 0;
				mChoiceCount = 0;

				updateInfo();
			}

			@Override
			public void onConfirm()
			{
				// This uses the adapter's count, so a selection made only of downloaded programs
				// still passes this check and ends in an empty download call.
				if (mAdapter.getChoiceCount() == 0)
				{
					return;
				}
				
				if(!AppEnvironment.isSdkAvaiable())
				{
					Toast.makeText(getContext(), "无法开始下载，请检查您的SD卡", Toast.LENGTH_SHORT).show();
					return;
				}

				// Checked against the running total of undownloaded programs, so
				// already-downloaded choices do not inflate the space needed.
				if (mCurrentSize > AppEnvironment.getStroageDirectoryUsableSpace())
				{
					Toast.makeText(getContext(), "存储空间不足，请重新选择下载", Toast.LENGTH_SHORT).show();
					return;
				}

				ArrayList<String> list = mAdapter.getChoiceList();
				if (list == null)
				{
					return;
				}

				// Only identities still in UNDOWNLOAD state are queued, so programs already
				// downloaded are skipped even when chosen.
				ArrayList<String> tmpList = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++)
				{
					ProgramInfo info = MediaHelper.getProgram(list.get(i));
					if (info.getDownloadState() == Downloader.DownloadState.UNDOWNLOAD)
					{
						tmpList.add(info.getIdentity());
					}
				}

				mDownloader.download(tmpList);

				// Clearing resets the selection, totals and label, and the badge then shows the
				// queue size after these additions.
				onClearAll();
				updateNumber();
			}
		});

		mMyDownloadBv.setOnClickListener(new QtWidget.OnClickListener()
		{
			@Override
			public void onClick(QtWidget node)
			{
				ControllerManager.getInstance().startController(MyDownloadController.class);
			}
		});

		mNumberTv.setOnClickListener(new QtWidget.OnClickListener()
		{
			@Override
			public void onClick(QtWidget node)
			{
				ControllerManager.getInstance().startController(MyDownloadController.class);
			}
		});
		// Registration pairs with the removal in onDestory; without it completion and failure
		// callbacks would not reach this screen.
		mDownloader.setListener(this);
	}
	
	private void setData()
	{
		// The previous controller hands over the channel through the application; any other
		// channel type leaves the list empty.
		mChannel = (ChannelInfo) MyApplication.getInstance().getBaseInfoForController();
		if (mChannel instanceof VirtualChannelInfo)//专辑详情
		{
			mAdapter.setData(MediaHelper.getRelationList(mChannel.getListIdentity()));
		}
		else if(mChannel instanceof LiveChannelInfo)//直播下载
		{
			mTopBarView.setTitle("回听下载");
			mAdapter.setData(LivePlayerAgent.getInstance().getReplayProgramList());
		}
		// Runs with zero choices, so the confirm button starts disabled.
		updateInfo();
	}

	private void updateInfo()
	{
		if (mChoiceCount == 0)
		{
			mChooseAndConfirm.setConfirmEnable(false);
			mChooseAndConfirm.setConfirmText("下载");
		}
		else
		{
			// For example, 3 chosen programs produce "下载(3,  " followed by their total size
			// formatted by StringHelper and a closing parenthesis.
			mChooseAndConfirm.setConfirmText(String.format("下载(%d,  %s)", mChoiceCount, StringHelper.getFileSize(mCurrentSize)));
			mChooseAndConfirm.setConfirmEnable(true);
		}
	}

	private void updateNumber()
	{
		// The badge reflects the downloader's list size, not this screen's selection, and is
		// hidden rather than showing zero.
		int number = mDownloader.getListSize();
		if (number == 0)
		{
			mNumberTv.setvisiblity(View.INVISIBLE);
		}
		else
		{
			mNumberTv.setvisiblity(View.VISIBLE);
			mNumberTv.setText("" + number);
		}
	}

	@Override
	public void onCompleted(ProgramInfo program)
	{
		updateNumber();
		// Rows are redrawn so each item can show its new download state after the callback.
		mAdapter.notifyDataSetChanged();
		Toast.makeText(getContext(), "成功下载节目：" + program.getName(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailed(ProgramInfo program)
	{
		updateNumber();
		mAdapter.notifyDataSetChanged();
		Toast.makeText(getContext(), program.getName() + "下载失败.", Toast.LENGTH_SHORT).show();
	}
}
