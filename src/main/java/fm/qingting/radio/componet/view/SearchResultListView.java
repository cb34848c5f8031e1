/*
 * A full-width 720 by 800 list of search results, whose rows are SearchResultItemView instances
 * made by a CommonAdapter factory. Callers supply the results through setData; the view does no
 * searching or filtering of its own.
 */
package fm.qingting.radio.componet.view;

import android.content.Context;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtViewGroup;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;

import java.util.ArrayList;

public class SearchResultListView extends QtViewGroup
{
    private QtListView mListView;
    private CommonAdapter mAdapter;
    private CommonAdapter.AdapterFactory mFactory;

    public SearchResultListView(Context context)
    {
        super(context);
        
        setView();
        
        setLayout();
        
        setList();
        
        setBackgroundResource(R.color.background_undertone);
    }

    private void setView()
    {
        mListView = new QtListView(getContext());
        addView(mListView);
    }
    
    private void setLayout()
    {
        setQtLayoutParams(720, 800, 720, 800, 0, 0);
        
        mListView.setQtLayoutParams(720, 800, 720, 800, 0, 0);
    }
    
    private void setList()
    {
        mFactory = new CommonAdapter.AdapterFactory()
        {
            // The view type is ignored because every row is the same kind.
            public QtViewInterface createView(int vietype) 
            {
                return new SearchResultItemView(getContext());
            }
        };
        
        mAdapter = new CommonAdapter(mFactory);
        
        mListView.setAdapter(mAdapter);
    }
    
    /**
     * Takes ids rather than items; each one is the kind of string that SearchResultItemView.update
     * looks up through Searcher.
     */
    public void setData(ArrayList<String> list)
    {
        mAdapter.setData(list);
    }
   
}
