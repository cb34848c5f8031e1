/*
 * Lists the live channels of a category handed over through the application, for example by
 * RadioCategoryItem, and defines the row view for each channel. Like the category screen, it reads
 * the "adon" flag, builds and lays out the views, and then loads the channel identity list through
 * MediaHelper with a spinner. Its onMediaResponse reads the list again and shows an empty-state
 * text when the list is empty or the request failed. Each row looks up its channel and shows its
 * collected state from CollectionCenter. It also resolves the current live program, falling back
 * to a background search whose result is posted back through a handler. Tapping the icon toggles
 * the collection; tapping the text hands the whole list to the player and redirects to the
 * channel.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.os.Handler;
import android.text.Layout;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.helper.StringHelper;
import fm.qingting.framework.base.helper.ThreadHelper;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.BottomBarView;
import fm.qingting.framework.base.view.wrapper.MiniPlayerView;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtActivityIndicatorView;
import fm.qingting.framework.base.view.wrapper.QtLineView;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtTextView;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.framework.media.media.entity.CategoryInfo;
import fm.qingting.framework.media.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.media.local.CollectionCenter;
import fm.qingting.framework.media.media.net.MediaManager;
import fm.qingting.framework.media.media.net.RequestIntent;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.radio.helper.KeyValueStore;
import fm.qingting.radio.helper.RedirectHelper;

import java.util.ArrayList;

public class RadioChannelListController extends Controller implements
		MediaManager.OnMediaResponseListener {

	/**
	 * This is the same "adon" flag as on the category screen; it controls the bottom bar and the
	 * list and player layout.
	 */
	private boolean ad = false;

	private CategoryInfo mCategory;

	private NavigationBarView mTopBarView;
	private BottomBarView mBottomBarView;
	private QtLineView mBottomLv;
	private QtListView mListView;

	private CommonAdapter.AdapterFactory mFactory;
	private CommonAdapter mAdapter;

	private QtActivityIndicatorView mIndicatorView;
	/**
	 * Starts hidden and is shown only from onMediaResponse, with either the under-construction
	 * text or the load-failed text.
	 */
	private QtTextView mEmptyView;
	private MiniPlayerView mPlayerView;

	public RadioChannelListController(Context context) {
		super(context);
		String adon = KeyValueStore.getInstance(context).getValue("adon");
		if (adon != null && "yes".equals(adon)) {
			ad = true;
		}
		setView();
		setLayout();
		setList();

		// 获得数据
		setData();
	}

	@Override
	public void onResume() {
		mPlayerView.resumeRunnable();
	}

	@Override
	public void onPause() {
		mPlayerView.pauseRunnable();
	}

	@Override
	public void onDestory() {
		super.onDestory();
		mPlayerView.pauseRunnable();
	}

	private void setView() {
		Context context = getContext();
		mTopBarView = new NavigationBarView(context);
		addView(mTopBarView);

		mListView = new QtListView(context);
		addView(mListView);
		// footer
		mBottomLv = new QtLineView(context);
		mBottomLv.setBackgroundColorResource(R.color.background_undertone);
		mListView.addFooterView(mBottomLv);

		mIndicatorView = new QtActivityIndicatorView(context);
		addView(mIndicatorView);

		mEmptyView = new QtTextView(context);
		mEmptyView.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mEmptyView.setText("内容正在建设中~");
		mEmptyView.setTextSizeResource(R.integer.font_size_middle);
		mEmptyView.setTextColorResource(R.color.font_base);
		mEmptyView.setVisibility(View.INVISIBLE);
		addView(mEmptyView);

		mPlayerView = new MiniPlayerView(context);
		addView(mPlayerView);

		mBottomBarView = new BottomBarView(context);
		if (ad) {
			addView(mBottomBarView);
		}
	}

	private void setLayout() {
		int gap = 0;
		if (ad) {
			gap = 100;
		}
		mTopBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);
		// Same split as the category screen: with ad set the list is 880 high and the player
		// starts at 980, leaving 1100 to 1200 for the bottom bar.
		mListView.setQtLayoutParams(720, 1200, 720, 980 - gap, 0, 100);
		// footer
		mBottomLv.setQtLayoutParams(720, 1200, 720, 20, 0, 0);

		mIndicatorView.setQtLayoutParams(720, 1200, 720, 980, 0, 100);
		// The empty view shares the indicator's 100 to 1080 area; onMediaResponse hides the
		// indicator before it may show this text.
		mEmptyView.setQtLayoutParams(720, 1200, 720, 980, 0, 100);

		mPlayerView.setQtLayoutParams(720, 1200, 720, 120, 0, 1080 - gap);

		mBottomBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 1100);
	}

	private void setList() {
		mFactory = new CommonAdapter.AdapterFactory() {
			@Override
			public QtViewInterface createView(int viewtype) {
				// Rows are the inner RadioChannelItemView, which reads this controller's mCategory
				// and mAdapter on click.
				return new RadioChannelItemView(getContext());
			}
		};
		mAdapter = new CommonAdapter(mFactory);
		mListView.setAdapter(mAdapter);
	}

	public void setData() {
		mCategory = (CategoryInfo) MyApplication.getInstance()
				.getBaseInfoForController();

		mTopBarView.setTitle(mCategory.getName());

		setListData();
	}

	private void setListData() {
		// The controller is the listener here; a null list keeps the spinner running until
		// onMediaResponse.
		ArrayList<String> list = MediaHelper.getRelationList(this,
				mCategory.getListIdentity());
		if (list != null) {
			mAdapter.setData(list);

			mListView.setVisibility(View.VISIBLE);
			mIndicatorView.stopIndicator();
			mIndicatorView.setVisibility(View.INVISIBLE);
		} else {
			mListView.setVisibility(View.INVISIBLE);
			mIndicatorView.startIndicator();
			mIndicatorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onMediaResponse(int state) {
		// The spinner stops for every state, so after any response the list or the empty text is
		// what remains visible.
		mIndicatorView.stopIndicator();
		mIndicatorView.setVisibility(View.INVISIBLE);
		if (state == RequestIntent.REQUEST_CODE_OK) {
			// Read again without a listener; unlike setListData, a null or empty result here shows
			// the empty text instead of the spinner.
			ArrayList<String> list = MediaHelper.getRelationList(mCategory
					.getListIdentity());
			if (list != null && !list.isEmpty()) {
				mAdapter.setData(list);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mEmptyView.setText("内容正在建设中~");
				mEmptyView.setVisibility(View.VISIBLE);
			}
		} else {
			mEmptyView.setText("加载内容失败~");
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A non-static inner class, so each row can reach the controller's mCategory and mAdapter.
	 */
	class RadioChannelItemView extends QtView implements MediaManager.OnMediaResponseListener,
			QtWidget.OnClickListener, LocalMediaHelper.OnMyMediaListener,
			CollectionCenter.OnCollectionActionListener {
		/**
		 * Set by update from the identity string; onClick and both collection callbacks read it.
		 */
		private LiveChannelInfo mChannel;
		/**
		 * Taken from the application in the constructor and used only by SeekLiveProgramRunnable.
		 */
		private Handler mHandler;
		private QtTextWidget mNameTv;
		private QtTextWidget mLiveProgramNameTv;
		private QtImageWidget mAudienceIw;
		private QtTextWidget mAudienceTv;
		private QtImageWidget mCollectIw;
		private QtLineWidget mBottomLv;
		/**
		 * Local copy of the collected state; every path that changes it then calls setCollect to
		 * swap the icon.
		 */
		private boolean mHasCollected = false;

		public RadioChannelItemView(Context context) {
			super(context);
			mHandler = MyApplication.getInstance().getHandler();
			setView();
			setLayout();
			setListener();

			// 设定背景颜色
			setBackgroundResource(R.color.background_base);
		}

		protected void setView() {
			Context context = getContext();
			mNameTv = new QtTextWidget(context);
			mNameTv.setTextSizeResource(R.integer.font_size_middle);
			mNameTv.setTextColorResource(R.color.font_base);
			addView(mNameTv);

			mLiveProgramNameTv = new QtTextWidget(context);
			mLiveProgramNameTv.setText("正在搜索...");
			mLiveProgramNameTv.setTextSizeResource(R.integer.font_size_little);
			mLiveProgramNameTv.setTextColorResource(R.color.font_reference);
			addView(mLiveProgramNameTv);

			mAudienceIw = new QtImageWidget(context);
			mAudienceIw.setImage(R.drawable.channel_logo_listeners);
			addView(mAudienceIw);

			mAudienceTv = new QtTextWidget(context);
			mAudienceTv.setTextSizeResource(R.integer.font_size_little);
			mAudienceTv.setTextColorResource(R.color.font_reference);
			addView(mAudienceTv);

			mCollectIw = new QtImageWidget(context);
			mCollectIw.setImage(R.drawable.channel_logo_collect);
			addView(mCollectIw);

			// 底线
			mBottomLv = new QtLineWidget(context);
			addView(mBottomLv);
		}

		protected void setLayout() {
			setQtLayoutParams(720, 120, 720, 120, 0, 0);
			mNameTv.setQtLayoutParams(720, 120, 500, 45, 40, 20);
			mLiveProgramNameTv.setQtLayoutParams(720, 120, 500, 45, 40, 65);

			mAudienceIw.setQtLayoutParams(720, 120, 18, 18, 475, 78);
			mAudienceTv.setQtLayoutParams(720, 120, 200, 45, 500, 65);
			// The 100-high collect icon at top 10 leaves 10 above and 10 below in the 120-high
			// row; the bottom line takes the last pixel row, 119.
			mCollectIw.setQtLayoutParams(720, 120, 100, 100, 610, 10);
			mBottomLv.setQtLayoutParams(720, 120, 720, 1, 0, 119);
		}

		private void setListener() {
			mNameTv.setOnClickListener(this);
			mLiveProgramNameTv.setOnClickListener(this);
			mAudienceTv.setOnClickListener(this);
			mCollectIw.setOnClickListener(this);
			// Registered once per row at construction, while update runs for each bound identity.
			CollectionCenter.setListener(this);
		}

		@Override
		public void update(String type, Object param) {
			mChannel = MediaHelper.getLiveChannel((String) param);
			// Re-checked on each update so the icon matches the channel just bound.
			mHasCollected = CollectionCenter.hasCollection(this, mChannel);
			setCollect();

			// ///////////////////////////////////////////////////////////
			// 数据处理
			// ///////////////////////////////////////////////////////////
			mNameTv.setText(mChannel.getName());
			mAudienceTv.setText(StringHelper.getAudience(mChannel.getAudience()));
			resolveLiveProgramName();
		}

		/**
		 * The channel's stored live program identity is looked up, and if that program exists and
		 * is live its name is shown. Otherwise the placeholder is shown and a search is queued.
		 * When the search finds a live program, it writes that identity onto the channel and posts
		 * a call back here, which then takes the first branch.
		 */
		public void resolveLiveProgramName() {
			LiveProgramInfo program = MediaHelper
					.getLiveProgram(mChannel.getLiveProgramIdentity());
			if (program != null && program.isLive()) {
				mLiveProgramNameTv.setText("正在直播：" + program.getName());
			} else {
				// A reused row shows the placeholder, not the previous channel's program.
				mLiveProgramNameTv.setText("正在搜索...");
				// The row goes into the task so that the schedule request can report back to this
				// row's onMediaResponse.
				ThreadHelper.getInstance().execute(new SeekLiveProgramRunnable(this));
			}
		}

		@Override
		public void onMediaResponse(int state) {
			// Reached when a schedule request made by the search with this row as listener
			// succeeds; resolving again queues a new search that can now read the list.
			if (state == RequestIntent.REQUEST_CODE_OK) {
				resolveLiveProgramName();
			}
		}

		class SeekLiveProgramRunnable implements Runnable {
			/**
			 * This is always the enclosing row, since the only construction passes this; it serves
			 * as the listener for the schedule request.
			 */
			private RadioChannelItemView mView;

			public SeekLiveProgramRunnable(RadioChannelItemView view) {
				mView = view;
			}

			@Override
			public void run() {
				// mChannel is read once when run() executes, not when the task was queued. A null
				// list means the schedule is still loading; this row then gets onMediaResponse.
				LiveChannelInfo channel = mChannel;
				ArrayList<String> list = MediaHelper.getRelationList(mView,
						channel.getListIdentityOfToday());
				if (list != null) {
					// -1 means no entry in today's list is live; then nothing is posted and the
					// placeholder stays.
					int liveIndex = MediaHelper.getLiveProgramIndex(list);
					if (liveIndex != -1) {
						LiveProgramInfo program = MediaHelper.getLiveProgram(list
								.get(liveIndex));
						// Stored on the channel so the next resolveLiveProgramName finds the
						// program by identity.
						channel.setLiveProgramIdentity(program.getIdentity());
						// The label update goes back through the handler instead of running on the
						// worker thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								resolveLiveProgramName();
							}
						});
					}
				}
			}
		}

		@Override
		public void onClick(QtWidget view) {
			// Toggling updates CollectionCenter and the local flag together, then refreshes the
			// icon.
			if (view == mCollectIw) {
				if (mHasCollected) {
					CollectionCenter.delete(mChannel);
					mHasCollected = false;
					setCollect();
				} else {
					CollectionCenter.put(mChannel);
					mHasCollected = true;
					setCollect();
				}
			} else {
				// Any other widget opens the channel. The channel is tagged with the category id,
				// and the player receives every identity in the adapter as its channel list before
				// redirecting.
				mChannel.setUplevelId(mCategory.getId());
				LivePlayerAgent.getInstance().setChannelList(mAdapter.getData());
				RedirectHelper.redirect(mChannel);
			}
		}

		@Override
		public void onMyMedia() {
			// Re-reads the state from CollectionCenter so the icon follows changes reported
			// through this listener.
			mHasCollected = CollectionCenter.hasCollection(mChannel);
			setCollect();
		}

		private void setCollect() {
			if (mHasCollected) {
				mCollectIw.setImage(R.drawable.channel_logo_collected);
			} else {
				mCollectIw.setImage(R.drawable.channel_logo_collect);
			}
		}

		@Override
		public void onCollectonAction() {
			// The same re-read as onMyMedia, triggered through the CollectionCenter listener
			// registered in setListener.
			mHasCollected = CollectionCenter.hasCollection(mChannel);
			setCollect();
		}
	}
}
