/*
 * A ListView sized by a QtLayoutParams that reports a scaled-back top offset while scrolling and
 * pages in more data when the user stops at the end. onScroll feeds both features: it passes the
 * first row's offset to the cross-top listener, and it marks a load as needed when the last row
 * shows and the data ends on a full page. onScrollStateChanged starts that load on the next idle
 * state and shows the footer hint. The data-set observer ends the load on the next adapter change,
 * hides the hint and decides from the new count whether more data exists. setAdapter must run
 * before setOnLoadMoreListener.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtLayoutParams;
import fm.qingting.framework.media.media.net.RequestIntent;

/**
 * 该类封装了标准的Android View，以提供平台无关的View信息。
 */
public class QtListView extends ListView implements QtViewInterface,
        AbsListView.OnScrollListener {
    private static final String TAG = "QtListView";

    private QtLayoutParams mLayoutParams = new QtLayoutParams(1, 1, 1, 1, 0, 0);

    /**
     * Distance above the top, in pixels after the first measure, within which the first row's real
     * offset is reported. Past it, the offset is clamped to minus this value.
     */
    private int mCrossScope;
    /**
     * Scale factor saved on the first measure, where 1.0 means not yet set. The scroll offset is
     * divided by it to return to design units.
     */
    private float mCrossFactor;
    private OnCrossTopListener mCrossListener;

    private ListDataSetObserver mDataObserver;
    /**
     * Adapter count seen at the end of the last load. A later load that does not raise it means
     * there is no more data.
     */
    private int mDataSize;
    private CommonAdapter mAdapter;

    /**
     * 下面的FootView用来显示加载更多的提示，默认不可见。
     */
    private QtTextView mFooterHint;

    /**
     * 滚动到列表底部时加载更多内容的回调函数
     */
    private OnLoadMoreListener mLoadMoreListener;
    /**
     * mNeedLoadMore为true时，列表停动的时候load more
     */
    private boolean mNeedLoadMore;
    /**
     * 正在加载更多数据的标志
     */
    private boolean mHasLoadingMore;

    /**
     * Becomes false once a load adds no rows; from then on onScroll no longer asks for more.
     */
    private boolean mHasMoreData;

    public QtListView(Context context) {

        super(context);
        this.setVerticalScrollBarEnabled(false);
        this.setVerticalFadingEdgeEnabled(false);
        mCrossScope = 0;
        mCrossFactor = 1.0f;
        mNeedLoadMore = false;
        // Starts true so the observer's first onChanged, caused by the initial data, is taken as
        // the end of a load and records the starting count.
        mHasLoadingMore = true;
        mHasMoreData = true;
        this.setCacheColorHint(Color.TRANSPARENT);
        this.setDivider(null);
        setSelector(android.R.color.transparent);
        this.setVerticalScrollBarEnabled(true);
        if (MyApplication.isApiLevelSupported(Build.VERSION_CODES.JELLY_BEAN)) {
            this.setScrollBarFadeDuration(200);
        }
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The list listens to its own scroll events. Another OnScrollListener set later would
        // replace this one and stop both the cross-top and load-more features.
        setOnScrollListener(this);

        mFooterHint = new QtTextView(context);
        mFooterHint.setText("加载更多");
        mFooterHint.setAlignment(Layout.Alignment.ALIGN_CENTER);
        mFooterHint.setTextSizeResource(R.integer.font_size_little);
        mFooterHint.setTextColorResource(R.color.font_base);
        // INVISIBLE keeps the hint's row height while hiding it until a load starts.
        mFooterHint.setVisibility(View.INVISIBLE);

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public QtLayoutParams getQtLayoutParams() {
        return mLayoutParams;
    }

    @Override
    public void setQtLayoutParams(int pw, int ph, int w, int h, int l, int t) {
        mLayoutParams.setParams(pw, ph, w, h, l, t);
        // The footer hint spans the list's width with a height of 100 in the same design units, at
        // offset zero.
        mFooterHint.setQtLayoutParams(pw, ph, w, 100, 0, 0);
    }

    /**
     * Keeps the CommonAdapter so the load-more path can read its count and set it again around
     * addFooterView on older platforms.
     */
    public void setAdapter(CommonAdapter adapter) {

        if (adapter == null) {
            throw new IllegalArgumentException("QtListView's adapter can't be null.");
        }
        super.setAdapter(adapter);
        mAdapter = adapter;

    }

    public void setOnLoadMoreListener(OnLoadMoreListener l) {

        this.mLoadMoreListener = l;
        // The observer is registered on whatever getAdapter returns, so an adapter must already be
        // set or this throws a NullPointerException.
        if (mLoadMoreListener != null) {
            mNeedLoadMore = false;
            mHasLoadingMore = true;
            mHasMoreData = true;
            mDataObserver = new ListDataSetObserver();
            getAdapter().registerDataSetObserver(mDataObserver);

            // Before Android 4.4 a footer can be added only while no adapter is set, so the
            // adapter is taken off and set again around it.
            if (!MyApplication.isApiLevelSupported(Build.VERSION_CODES.KITKAT)) {
                super.setAdapter(null);
            }
            this.addFooterView(mFooterHint);
            if (!MyApplication.isApiLevelSupported(Build.VERSION_CODES.KITKAT)) {
                super.setAdapter(mAdapter);
            }
        }
        else if (mDataObserver != null) {
            // Removing the listener unregisters the observer and hides the hint with GONE; the
            // footer row itself stays in the list.
            getAdapter().unregisterDataSetObserver(mDataObserver);
            mDataObserver = null;
            mFooterHint.setVisibility(View.GONE);
        }
    }

    public void setOnCrossTopListener(OnCrossTopListener listener) {
        mCrossListener = listener;
    }

    public void setCrossScope(int scope) {
        mCrossScope = scope;
    }

    @Override
    public void update(String type, Object param) {}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mLayoutParams.measure(widthMeasureSpec, heightMeasureSpec);
        // Height is measured AT_MOST with the largest size a spec can hold, so the list can report
        // the height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(mLayoutParams.getWidthMeasureSpec(), expandSpec);
        // Only the first measure that yields a factor other than 1.0 scales mCrossScope; after
        // that mCrossFactor is no longer 1.0 and the branch is skipped. If the factor is exactly
        // 1.0, the branch runs on every measure but leaves the scope unchanged.
        if (mCrossFactor == 1.0f) {
            mCrossFactor = mLayoutParams.getScaleFactor();
            mCrossScope *= mCrossFactor;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                // A load requested during scrolling starts only once the list comes to rest. The
                // listener receives the adapter's current item count.
                if (mNeedLoadMore) {
                    mHasLoadingMore = true;
                    mNeedLoadMore = false;
                    mFooterHint.setVisibility(View.VISIBLE);
                    mLoadMoreListener.onLoadMore(mAdapter.getCount());
                }
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (mCrossListener != null) {
            View child = view.getChildAt(0);
            if (child == null) {
                return;
            }
            // Take a scaled scope of 100 and a factor of 2. A first row at top -40 gives -40, then
            // -20. A first row at -150, or any row other than the first at the top, is clamped to
            // -100 and gives -50.
            int offset = -mCrossScope;
            int top = child.getTop();
            if (firstVisibleItem == 0 && top >= -mCrossScope) {
                offset = top;
            }
            offset = (int) (offset / mCrossFactor);
            mCrossListener.onCrossTop(offset);
        }
        // Asks for more only while no load is running and the last load added rows.
        if (mLoadMoreListener != null && !mHasLoadingMore && mHasMoreData) {
            // A count that is a whole number of pages means the last page came back full, so more
            // may follow, while a partial last page stops the request. A count of zero also passes
            // this test.
            if (mAdapter.getCount() % RequestIntent.PAGE_SIZE == 0) {
                // True when the last row of the list, counting any footer, is on screen.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    mNeedLoadMore = true;
                }
            }
        }

    }

    @Override
    public ListAdapter getAdapter() {
        return super.getAdapter();
    }

    /**
     * 列表滚动时回调顶部偏移量的监听器
     */
    public interface OnCrossTopListener {
        /**
         * 列表滚动时被回调，参数为按缩放比例还原后的顶部偏移量
         */
        public void onCrossTop(int scrollY);
    }

    /**
     * 删除list中指定元素时的监听器，用于更新数据和ui
     */
    public interface OnDeleteItemListener {
        /**
         * 删除Item时被回调
         */
        public void onDeleteItem(int Position);
    }

    /**
     * list中指定元素被点击时的监听器
     */
    public interface OnItemClickListener {
        /**
         * Item被点击时被回调
         */
        public void onItemClick(View view, int position, boolean isLongClick);
    }

    /**
     * Receives a request for the next page once the list stops at its last row.
     */
    public interface OnLoadMoreListener {
        /**
         * 列表滚动到最后一项并停止滚动时回调，参数为当前已加载的数据条数
         */
        public void onLoadMore(int count);
    }

    /**
     * Ends a running load when the adapter reports a change: it hides the hint and sets
     * mHasMoreData from whether the count grew. Loads ending at 20 and then 40 keep it true, and a
     * further load that still ends at 40 sets it false. Changes that arrive while no load is
     * running are ignored.
     */
    class ListDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            if (mHasLoadingMore) {
                int datasize = getAdapter().getCount();
                mHasLoadingMore = false;
                mHasMoreData = mDataSize < datasize;
                mDataSize = datasize;
                mFooterHint.setVisibility(View.GONE);

            }
        }
    }
}
