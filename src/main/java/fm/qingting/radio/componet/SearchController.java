/*
 * Runs the radio search screen: an input field feeds keywords to Searcher, and the screen switches
 * between search history, a loading indicator, a result list and an empty reminder. Every path
 * that may search ends in resolveSearch, which sends a request only when the field's text differs
 * from the last keyword, so repeated calls with unchanged text do nothing. mIsSearching is set
 * when a request goes out and cleared in the OnSearch callback. That callback shows the results,
 * then calls resolveSearch again to pick up text typed in the meantime. The constructor builds the
 * views, lays them out, wires the listeners and finally loads a preset keyword.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import fm.qingting.framework.base.app.AppEnvironment;
import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.view.wrapper.BottomBarView;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtActivityIndicatorView;
import fm.qingting.framework.base.view.wrapper.QtEditTextView;
import fm.qingting.framework.media.media.local.SearchHistoryCenter;
import fm.qingting.framework.media.search.Searcher;
import fm.qingting.framework.media.search.entity.HotSearchItemInfo;
import fm.qingting.radio.componet.view.EmptyReminderView;
import fm.qingting.radio.componet.view.SearchHistoryView;
import fm.qingting.radio.componet.view.SearchResultListView;
import fm.qingting.radio.helper.KeyValueStore;

import java.util.ArrayList;

public class SearchController extends Controller implements Searcher.OnSearchResponseListener {

    /**
     * True only when the stored adon value is exactly yes; it decides whether the bottom bar is
     * added and how much height the content views give up.
     */
    private boolean ad = false;

    public SearchController(Context context) {
        super(context);
        String adon = KeyValueStore.getInstance(context).getValue("adon");
        if (adon != null && "yes".equals(adon)) {
            ad = true;
        }
        // Starting from an empty keyword means an empty field never triggers a request, and the
        // first non-empty text always differs and so searches.
        mSearchKeyword = "";
        mIsSearching = false;
        setView();
        setLayout();
        setListener();
        // setData runs last because it may call resolveSearch, which needs the views and the
        // keyword state set above.
        setData();
    }
    /**
     * 添加视图元素
     */
    private void setView() {
        Context context = getContext();
        mTopBarView = new NavigationBarView(context);
        addView(mTopBarView);
        mSearchInputView = new SearchInputView(context);
        addView(mSearchInputView);
        mSearchInputEtv = new QtEditTextView(context);
        mSearchInputEtv.setHint("搜索电台");
        mSearchInputEtv.setSingleLine();
        mSearchInputEtv.setHintTextColor(Color.DKGRAY);
        mSearchInputEtv.setTextSize(15);
        mSearchInputEtv.setTextColor(0xff0a0a0a);
        mSearchInputEtv.clearFocus();
        mSearchInputEtv.setPadding(10, 0, 0, 0);
        mSearchInputEtv.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchInputEtv.setBackgroundColor(0xfff1f1f1);
        addView(mSearchInputEtv);
        mSearchResultView = new SearchResultListView(context);
        addView(mSearchResultView);

        mIndicatorView = new QtActivityIndicatorView(context);
        mIndicatorView.setVisibility(View.INVISIBLE);
        addView(mIndicatorView);
        mSearchHistoryView = new SearchHistoryView(context);
        addView(mSearchHistoryView);
        mEmptyView = new EmptyReminderView(context, EmptyReminderView.EMPTY_TYPE_SEARCH);
        mEmptyView.setVisibility(View.INVISIBLE);
        addView(mEmptyView);
        // The bottom bar is always created, and setLayout sizes it in both cases, but it joins the
        // screen only when ad is true.
        mBottomBarView = new BottomBarView(context);
        if (ad) {
            addView(mBottomBarView);
        }
    }
    /**
     * 布局视图元素
     */
    private void setLayout() {
        // Worked out: with ad on, gap is 100, so the indicator and empty views get height 1000 and
        // the history and result views 990, leaving room for the bottom bar placed at 1100; with
        // ad off they get 1100 and 1090.
        int gap = ad ? 100 : 0;
        mTopBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);
        mSearchInputView.setQtLayoutParams(720, 1200, 590, 100, 100, 0);
        mSearchInputEtv.setQtLayoutParams(720, 1200, 400, 70, 150, 15);
        mIndicatorView.setQtLayoutParams(720, 1200, 720, 1100 - gap, 0, 100);
        mSearchHistoryView.setQtLayoutParams(720, 1200, 720, 1090 - gap, 0, 110);
        mSearchResultView.setQtLayoutParams(720, 1200, 720, 1090 - gap, 0, 110);
        mEmptyView.setQtLayoutParams(720, 1200, 720, 1100 - gap, 0, 100);
        mBottomBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 1100);
    }
    /**
     * 添加事件监听
     */
    private void setListener() {
        //软键盘按钮事件
        mSearchInputEtv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes every editor action; only the search action also
                // triggers a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //执行搜索操作并且隐藏软键盘
                    resolveSearch();
                    AppEnvironment.hideImme();
                }
                return true;
            }
        });
        //输入框内容变化监听
        mSearchInputEtv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //动态设置搜索
                if (s.toString().equals("")) {
                    // Clearing the field calls resolveSearch even while a search is in flight, so
                    // the history view comes back; the delete icon hides along with the text.
                    mSearchInputView.setDeleteVisiblity(View.INVISIBLE);
                    resolveSearch();
                } else {
                    mSearchInputView.setDeleteVisiblity(View.VISIBLE);
                    // While a search is in flight, more typing starts no new request; OnSearch
                    // clears the flag and searches the text typed meanwhile.
                    if (!mIsSearching) {
                        resolveSearch();
                    }
                }
            }

        });
        mSearchHistoryView.setOnClickKeywordListener(new SearchHistoryView.OnClickKeywordListener() {

            @Override
            public void onClickKeyword(String keyword) {
                // setSelection puts the cursor after the keyword; the explicit resolveSearch
                // searches it even while another request is in flight, since resolveSearch itself
                // does not look at mIsSearching.
                mSearchInputEtv.setText(keyword);
                mSearchInputEtv.setSelection(keyword.length());
                resolveSearch();
            }

        });

        //搜索输入控件的删除和语音按钮事件
        mSearchInputView.setOnOperationListener(new SearchInputView.OnOperationListener() {

            public void onDelete() {
                // This handler hides the delete icon and the empty reminder itself; switching back
                // to the history view is left to resolveSearch seeing the emptied field.
                mSearchInputEtv.setText("");
                mSearchInputView.setDeleteVisiblity(View.INVISIBLE);
                mEmptyView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onVoice() {
            }

        });
    }
    /**
     * 从外部获取搜索的关键词
     */
    private void setData() {
        // Only a HotSearchItemInfo handed over for this controller supplies a keyword; any other
        // info, or none, leaves the field empty and starts no search.
        BaseInfo info = MyApplication.getInstance().getBaseInfoForController();
        HotSearchItemInfo hotsearchInfo = null;
        if (info instanceof HotSearchItemInfo) {
            hotsearchInfo = (HotSearchItemInfo) info;
        }
        if (hotsearchInfo != null) {
            mSearchInputEtv.setText(hotsearchInfo.getKeyword());
            // If the text watcher has already searched this keyword, this call finds the same word
            // and does nothing.
            resolveSearch();
        }
    }
    /**
     * 处理搜索，调用搜索组件
     */
    private void resolveSearch() {
        String currentWord = mSearchInputEtv.getText().toString();
        // Example: with last keyword ra, the text radio sends a request; calling again with radio
        // still in the field changes nothing, and text cleared to empty stores the empty keyword
        // and shows history without a request.
        if (!mSearchKeyword.equals(currentWord)) {
            mSearchKeyword = currentWord;
            if (!mSearchKeyword.equals("")) {
                // Set only when a request is sent, since only a request brings OnSearch back.
                mIsSearching = true;
                Searcher.search(this, mSearchKeyword);
                // Each keyword actually sent is added to search history, right after its request
                // is started.
                SearchHistoryCenter.put(mSearchKeyword);
                //显示加载动画
                mIndicatorView.setVisibility(View.VISIBLE);
                mIndicatorView.startIndicator();
                //清除历史视图以及列表视图
                mSearchHistoryView.setVisibility(View.INVISIBLE);
                mSearchResultView.setVisibility(View.INVISIBLE);
            } else {
                mSearchHistoryView.setVisibility(View.VISIBLE);
                mSearchResultView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void OnSearch() {
        mIsSearching = false;
        // A null or empty list counts as no result and shows the empty reminder instead of the
        // list.
        ArrayList<String> list = Searcher.getLiveChannelList();
        if (list != null && list.size() != 0) {
            mSearchResultView.setData(list);
            mSearchResultView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.INVISIBLE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mSearchResultView.setVisibility(View.INVISIBLE);
        }
        //停止加载动画
        mIndicatorView.stopIndicator();
        mIndicatorView.setVisibility(View.INVISIBLE);
        //清除历史视图
        mSearchHistoryView.setVisibility(View.INVISIBLE);
        // Text typed while this search ran is searched now.
        resolveSearch();
    }

    /**
     * 用户界面部分
     */
    /**
     * 顶部导览栏
     */
    private NavigationBarView mTopBarView;
    /**
     * 底部导览栏
     */
    private BottomBarView mBottomBarView;

    /**
     * 顶部搜索输入部分
     */
    private SearchInputView mSearchInputView;
    /**
     * 顶部搜索输入部分的用户输入框
     */
    private QtEditTextView mSearchInputEtv;
    /**
     * 历史记录部分
     */
    private SearchHistoryView mSearchHistoryView;
    /**
     * 结果列表部分
     */
    private SearchResultListView mSearchResultView;
    /**
     * 空列表提示条
     */
    private EmptyReminderView mEmptyView;
    /**
     * 正在搜索的动画指示
     */
    private QtActivityIndicatorView mIndicatorView;

    /**
     * 搜索关键词
     */
    private String mSearchKeyword;

    /**
     * 是否正在搜索
     */
    private boolean mIsSearching;

}
