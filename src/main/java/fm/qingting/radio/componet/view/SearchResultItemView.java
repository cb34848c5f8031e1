/*
 * A 120-tall search-result row that shows an item's name above its category name, with a divider
 * at the bottom. update turns the id it receives into a SearchItemInfo through Searcher, and a tap
 * anywhere on the row hands that item to RedirectHelper.
 */
package fm.qingting.radio.componet.view;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.search.Searcher;
import fm.qingting.framework.media.search.entity.SearchItemInfo;
import fm.qingting.radio.helper.RedirectHelper;

class SearchResultItemView extends QtView
{
    private QtTextWidget mNameTv;
    private QtTextWidget mCategoryName;
    private QtLineWidget mBottomLv;
    
    private SearchItemInfo mSearchItem;
    public SearchResultItemView(Context context) 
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
        mNameTv = new QtTextWidget(context);
        mNameTv.setTextSizeResource(R.integer.font_size_middle);
        mNameTv.setTextColorResource(R.color.font_base);
        addView(mNameTv);
        
        mCategoryName = new QtTextWidget(context);
        mCategoryName.setTextSizeResource(R.integer.font_size_little);
        mCategoryName.setTextColorResource(R.color.font_reference);
        addView(mCategoryName);
        
        mBottomLv = new QtLineWidget(context);
        addView(mBottomLv);
    }
    
    private void setLayout()
    {
        setQtLayoutParams(720, 120, 720, 120, 0, 0);
        
        // The name starts 20 from the top and the category starts at 65, directly below it, and
        // both are indented 30.
        mNameTv.setQtLayoutParams(720, 120, 540, 45, 30, 20);
        
        mCategoryName.setQtLayoutParams(720, 120, 500, 45, 30, 65);
        
        mBottomLv.setQtLayoutParams(720, 120, 720, 1, 0, 119);
    }
    
    private void setListener()
    {
        setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                // Redirects with whatever the most recent update looked up.
                RedirectHelper.redirect(mSearchItem);
            }
        });
    }
    
    public void update(String type, Object param) 
    {
        // The item is looked up again on every update, so the row always reflects the id it was
        // given last.
        mSearchItem = Searcher.getSearchItem((String)param);
        
        // When the id is unknown, the texts are not cleared and keep whatever they showed before.
        if(mSearchItem != null)
        {
            mNameTv.setText(mSearchItem.getName());
            mCategoryName.setText(mSearchItem.getCategoryName());
        }
    }
}
