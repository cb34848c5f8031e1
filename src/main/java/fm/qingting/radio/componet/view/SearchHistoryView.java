/*
 * Shows the stored search history as a list of keyword rows, or an empty reminder in the same spot
 * when there is none. The constructor builds both children, lays them out and attaches an adapter
 * whose factory makes one SearchHistoryItemView per row. It then registers a refresh callback with
 * SearchHistoryCenter and fills the view once. setData alone decides which child is visible, and
 * it runs at construction, from the history-center callback and after a row's delete tap. Keyword
 * taps are passed outward through OnClickKeywordListener.
 */
package fm.qingting.radio.componet.view;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.base.view.wrapper.QtViewGroup;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.framework.media.media.local.SearchHistoryCenter;
import fm.qingting.framework.media.search.entity.SearchHistoryInfo;

public class SearchHistoryView extends QtViewGroup
{
    private QtListView mListView;
    private CommonAdapter mAdapter;
    private CommonAdapter.AdapterFactory mFactory;

    private EmptyReminderView mReminderView;
    /**
     * Order matters: setView creates mListView and mReminderView, which setLayout and setList then
     * use, and setData needs the adapter that setList creates.
     */
    public SearchHistoryView(Context context) 
    {
        super(context);
        
        setView();
        
        setLayout();
        
        setList();
        
        setListener();
        
        setData();
        
        setBackgroundResource(R.color.background_undertone);
    }
    
    private void setView()
    {
        Context context = getContext();
        mListView = new QtListView(context);
        // Stays hidden until setData finds at least one history entry.
        mListView.setVisibility(View.INVISIBLE);
        addView(mListView);
        
        mReminderView = new EmptyReminderView(context, EmptyReminderView.EMPTY_TYPE_SEARCH);
        addView(mReminderView);
    }
    
    private void setLayout()
    {
        setQtLayoutParams(720, 1200, 720, 1200, 0, 0);
        
        // The list and the reminder get the same full-size box and overlap, so only the visibility
        // set in setData decides which one shows.
        mListView.setQtLayoutParams(720, 1200, 720, 1200, 0, 0);
        
        mReminderView.setQtLayoutParams(720, 1200, 720, 1200, 0, 0);
    }
    
    private void setList()
    {
        mFactory = new CommonAdapter.AdapterFactory()
        {
            public QtViewInterface createView(int viewtype) 
            {
                return new SearchHistoryItemView(getContext());
            }
        };
        
        mAdapter = new CommonAdapter(mFactory);
        mListView.setAdapter(mAdapter);
    }
    
    private void setListener()
    {
        // The callback re-reads the history whenever SearchHistoryCenter reports an action, so the
        // list follows changes made outside this view.
        SearchHistoryCenter.setListner(new SearchHistoryCenter.OnSearchHistoryActionListener()
        {
            public void onSearchHistoryAction() 
            {
                setData();
            }
        });
    }
    
    /**
     * With zero entries the adapter is not cleared and keeps its old rows; they are only hidden
     * while the reminder is shown.
     */
    public void setData()
    {
        if(SearchHistoryCenter.getListSize() != 0)
        {
            mAdapter.setData(SearchHistoryCenter.getList());
            mListView.setVisibility(View.VISIBLE);
            mReminderView.setVisibility(View.INVISIBLE);
        }
        else
        {
            mListView.setVisibility(View.INVISIBLE);
            mReminderView.setVisibility(View.VISIBLE);
        }
    }
    
    private OnClickKeywordListener mListener;
    /**
     * Must be set before the user taps a keyword, because the row's click handler calls mListener
     * directly.
     */
    public void setOnClickKeywordListener(OnClickKeywordListener listner)
    {
        mListener = listner;
    }
    public interface OnClickKeywordListener
    {
        public void onClickKeyword(String keyword);
    }
    
    /**
     * One 100-tall row with the keyword text on the left, a delete icon on the right and a
     * one-unit divider along the bottom edge.
     */
    class SearchHistoryItemView extends QtView implements QtWidget.OnClickListener
    {
        private QtTextWidget mKeywordTv;
        private QtLineWidget mBottomLv;
        private QtImageWidget mDeleteIv;
        
        private SearchHistoryInfo mHistory;
        public SearchHistoryItemView(Context context) 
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
            mKeywordTv = new QtTextWidget(context);
            mKeywordTv.setTextSizeResource(R.integer.font_size_middle);
            mKeywordTv.setTextColorResource(R.color.font_base);
            addView(mKeywordTv);
            
            mDeleteIv = new QtImageWidget(context);
            mDeleteIv.setImage(R.drawable.search_logo_delete);
            addView(mDeleteIv);
            
            mBottomLv = new QtLineWidget(context);
            addView(mBottomLv);
        }
        
        private void setLayout()
        {
            setQtLayoutParams(720, 100, 720, 100, 0, 0);
            
            mKeywordTv.setQtLayoutParams(720, 100, 600, 100, 30, 0);
            
            // The icon is 64 tall with a top of 18, which leaves 18 below it in the 100-tall row,
            // so it sits centred vertically.
            mDeleteIv.setQtLayoutParams(720, 100, 64, 64, 626, 18);
            
            mBottomLv.setQtLayoutParams(720, 100, 720, 1, 0, 99);
        }
        
        private void setListener()
        {
            mKeywordTv.setOnClickListener(this);
            mDeleteIv.setOnClickListener(this);
        }
        
        /**
         * The param is a history key; the entry fetched from SearchHistoryCenter is kept in
         * mHistory so the click handler can use it.
         */
        public void update(String type, Object param) 
        {
            mHistory = SearchHistoryCenter.get((String)param);
            mKeywordTv.setText(mHistory.getKeyword());
        }
        public void onClick(QtWidget view)
        {
            // Only the keyword text and the delete icon get this listener, so the else branch
            // handles a tap on the keyword.
            if(view == mDeleteIv)
            {
                SearchHistoryCenter.delete(mHistory);
                // Refreshes the outer view at once, so deleting the last entry switches it to the
                // reminder.
                SearchHistoryView.this.setData();
            }
            else
            {
                mListener.onClickKeyword(mHistory.getKeyword());
            }
        }
    }
}
