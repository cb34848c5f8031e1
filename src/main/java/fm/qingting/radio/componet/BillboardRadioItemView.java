/*
 * One 720 by 120 row of the billboard list, showing a rank number, the channel name, the live
 * programme and a collect toggle. The adapter drives the row through update. UPDATE_SET_DATA binds
 * a channel identity, reads its collected state and fills the programme line. UPDATE_SET_POSITION
 * sets the rank from the zero-based position. The live programme comes from the cache when it is
 * live. Otherwise SeekLiveProgramRunnable runs through ThreadHelper, finds today's live entry,
 * stores its identity on the channel and posts a redraw through the application handler. A click
 * on the collect icon toggles collection; a click on any other widget redirects to the channel.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.Layout;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.helper.FontHelper;
import fm.qingting.framework.base.helper.ThreadHelper;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.media.local.CollectionCenter;
import fm.qingting.framework.media.media.net.MediaManager;
import fm.qingting.framework.media.media.net.RequestIntent;
import fm.qingting.radio.helper.RedirectHelper;

import java.util.ArrayList;

//热播榜电台条目类
class BillboardRadioItemView extends QtView implements MediaManager.OnMediaResponseListener, QtWidget.OnClickListener,
        LocalMediaHelper.OnMyMediaListener, CollectionCenter.OnCollectionActionListener
{
    /**
     * Rank size for rows below third place; the top three use this plus 5, which is 60.
     */
    private static final int RANK_TOP_FONT_SIZE = 55;

    private QtTextWidget mRankNoTv;
    private QtTextWidget mChannelNameTv;
    private QtTextWidget mLiveProgramNameTv;
    private QtImageWidget mCollectedIw;
    private QtLineWidget mBottomLv;

    private LiveChannelInfo mChannel;
    private int mRankNo;
    /**
     * Mirrors the channel's collected state in CollectionCenter. It is kept in step by clicks,
     * onMyMedia and onCollectonAction, and setCollect draws the icon from it.
     */
    private boolean mHasCollected;

    /**
     * The worker lookup posts its UI update through this handler instead of touching widgets
     * directly.
     */
    private Handler mHandler = MyApplication.getInstance().getHandler();
    /**
     * One runnable per row, reused for every lookup. It reads the row's current channel each time
     * it runs.
     */
    private SeekLiveProgramRunnable mRunnable = new SeekLiveProgramRunnable(this);

    /**
     * 构造函数，初始化View，设置View的布局属性，设置View的响应事件
     *
     * @param context
     */
    public BillboardRadioItemView(Context context)
    {
        super(context);

        setView();
        setLayout();
        setListener();

        setBackgroundResource(R.color.background_base);
    }

    // 设置View
    protected void setView()
    {
        Context context = getContext();

        mRankNoTv = new QtTextWidget(context);
        mRankNoTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
        mRankNoTv.setTextSize(RANK_TOP_FONT_SIZE);
        addView(mRankNoTv);

        mChannelNameTv = new QtTextWidget(context);
        mChannelNameTv.setTextSizeResource(R.integer.font_size_middle);
        mChannelNameTv.setTextColorResource(R.color.font_base);
        addView(mChannelNameTv);

        mLiveProgramNameTv = new QtTextWidget(context);
        mLiveProgramNameTv.setTextSizeResource(R.integer.font_size_little);
        mLiveProgramNameTv.setTextColorResource(R.color.font_reference);
        addView(mLiveProgramNameTv);

        mCollectedIw = new QtImageWidget(context);
        mCollectedIw.setImage(R.drawable.channel_logo_collect);
        addView(mCollectedIw);

        mBottomLv = new QtLineWidget(context);
        addView(mBottomLv);
    }

    // 设置布局
    protected void setLayout()
    {
        setQtLayoutParams(720, 120, 720, 120, 0, 0);

        mRankNoTv.setQtLayoutParams(720, 120, 100, 120, 0, 10);

        mChannelNameTv.setQtLayoutParams(720, 120, 400, 45, 120, 20);
        mLiveProgramNameTv.setQtLayoutParams(720, 120, 400, 45, 120, 65);

        mCollectedIw.setQtLayoutParams(720, 120, 100, 100, 610, 10);

        mBottomLv.setQtLayoutParams(720, 120, 720, 1, 0, 119);
    }

    // 设置响应事件
    private void setListener()
    {
        mRankNoTv.setOnClickListener(this);
        mChannelNameTv.setOnClickListener(this);
        mLiveProgramNameTv.setOnClickListener(this);
        mCollectedIw.setOnClickListener(this);

        CollectionCenter.setListener(this);
    }

    /**
     * 加载数据，并刷新UI显示
     */
    @Override
    public void update(String type, Object param)
    {
        if (type.equals(CommonAdapter.UPDATE_SET_DATA))
        {
            // 获取电台数据
            mChannel = MediaHelper.getLiveChannel((String) param);

            // 设置以下电台名称
            mChannelNameTv.setText(mChannel.getDisplayName());

            // 判断是否已收藏
            mHasCollected = CollectionCenter.hasCollection(this, mChannel);
            setCollect();

            // 设置当前播放的节目名称
            setLiveProgramName();
        }
        else if (type.equals(CommonAdapter.UPDATE_SET_POSITION))
        {
            // The adapter position is zero-based: position 0 shows rank 1, and position 2 shows
            // rank 3, still highlighted.
            mRankNo = (Integer) param + 1;

            // Both branches set the colour, size and typeface, so a reused row that moves out of
            // the top three loses its highlight.
            if (mRankNo <= 3)
            {
                mRankNoTv.setTextColorResource(R.color.highlight_base);
                mRankNoTv.setTextSize(RANK_TOP_FONT_SIZE + 5);
                mRankNoTv.setTypeface(FontHelper.getSchndlmi());
            }
            else
            {
                mRankNoTv.setTextColorResource(R.color.font_base);
                mRankNoTv.setTextSize(RANK_TOP_FONT_SIZE);
                mRankNoTv.setTypeface(FontHelper.getRobotoRegular());
            }

            mRankNoTv.setText(String.valueOf(mRankNo));
        }
    }

    // 加载当前播放的节目
    public void setLiveProgramName()
    {
        // 查询缓存获取数据，如有缓存则在UI显示
        LiveProgramInfo program = MediaHelper.getLiveProgram(mChannel.getLiveProgramIdentity());
        // Shows the cached program only when it is live. Otherwise a background lookup fills it in
        // later, and the text is empty meanwhile, so a reused row shows no other channel's program.
        if (program != null && program.isLive())
        {
            mLiveProgramNameTv.setText("正在直播：" + program.getName());
        }
        else
        {
            mLiveProgramNameTv.setText("");
            // 异步加载当前播放的节目
            ThreadHelper.getInstance().execute(mRunnable);
        }
    }

    // 获取服务器返回的数据，如数据为当前节目则在UI显示
    @Override
    public void onMediaResponse(int state)
    {
        // An OK response re-reads the cache. If the programme is still not live,
        // setLiveProgramName starts another lookup. Other states are ignored.
        if (state == RequestIntent.REQUEST_CODE_OK)
        {
            setLiveProgramName();
        }
    }

    // View响应事件
    @Override
    public void onClick(QtWidget view)
    {
        // The flag is flipped and the icon redrawn straight after the CollectionCenter call,
        // without waiting for a listener callback.
        if (view == mCollectedIw)
        {
            if (mHasCollected)
            {
                CollectionCenter.delete(mChannel);
                mHasCollected = false;
                setCollect();
            }
            else
            {
                CollectionCenter.put(mChannel);
                mHasCollected = true;
                setCollect();
            }
        }
        else
        {
            // A click on the rank, name or programme text opens the channel.
            RedirectHelper.redirect(mChannel);
        }
    }

    // 当收藏的电台列表发生变化的是调用，通知该View
    @Override
    public void onMyMedia()
    {
        // Re-reads the state from CollectionCenter instead of flipping the flag, so the icon
        // matches the stored list after any change.
        mHasCollected = CollectionCenter.hasCollection(mChannel);

        setCollect();
    }

    // 显示当前电台是否已收藏
    private void setCollect()
    {
        if (mHasCollected)
        {
            mCollectedIw.setImage(R.drawable.channel_logo_collected);
        }
        else
        {
            mCollectedIw.setImage(R.drawable.channel_logo_collect);
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    public void onCollectonAction()
    {
        // Same refresh as onMyMedia, run when CollectionCenter reports an action.
        mHasCollected = CollectionCenter.hasCollection(mChannel);

        setCollect();

    }

    class SeekLiveProgramRunnable implements Runnable
    {
        private BillboardRadioItemView mView;

        public SeekLiveProgramRunnable(BillboardRadioItemView view)
        {
            mView = view;
        }

        @Override
        public void run()
        {
            // mChannel is read once when the runnable runs, so if the row was rebound meanwhile, the
            // lookup uses the new channel and stores the identity on that same channel.
            LiveChannelInfo channel = mChannel;
            // Passes the row as the response listener, so a later OK reply reaches
            // onMediaResponse, which runs setLiveProgramName again.
            ArrayList<String> list = MediaHelper.getRelationList(mView, channel.getListIdentityOfToday());
            if (list != null)
            {
                // A value of -1 means none of today's entries is live. Nothing is stored, and the
                // programme text stays empty.
                int live = MediaHelper.getLiveProgramIndex(list);
                if (live != -1)
                {
                    LiveProgramInfo program = MediaHelper.getLiveProgram(list.get(live));
                    // Storing the identity on the channel lets the next setLiveProgramName find
                    // the programme in the cache through getLiveProgramIdentity.
                    channel.setLiveProgramIdentity(program.getIdentity());

                    // setLiveProgramName sets widget text, so it is posted through the handler
                    // rather than called from the worker.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            setLiveProgramName();
                        }
                    });
                }
            }
        }
    }
}
