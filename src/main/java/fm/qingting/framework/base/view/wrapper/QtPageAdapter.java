/*
 * A pager adapter whose pages are views from a caller-owned list, each used as its own page key.
 */
package fm.qingting.framework.base.view.wrapper;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a QtViewPager: one view a page, in list order.
 */
public class QtPageAdapter extends PagerAdapter {
    private List<View> mListView = new ArrayList<View>();

    public void setListView(List<View> listView) {
        // The list is kept as given, not copied, so later edits to it change the pages. Null
        // becomes an empty list.
        mListView = listView == null ? new ArrayList<View>() : listView;
    }

    @Override
    public int getCount() {
        return mListView.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so instantiateItem's return value must be that view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mListView.get(position);
        // A view that is still attached is not added again, since adding a view that has a parent
        // throws.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is detached but stays in the list, so it can be added again later.
        container.removeView((View) object);
    }
}
