/*
 * Auto-advancing, looping carousel of content banners. setData turns a list of identities into
 * SwitchItemView pages in a QtViewPager; with two or more items it adds a copy of the last item in
 * front and a copy of the first at the end. A page-change listener jumps silently from those
 * copies to the matching real page, so swiping wraps around, and keeps the indicator's index in
 * step. The indicator's waver callback moves the pager on.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import fm.qingting.framework.base.view.widget.QtActivityIndicatorWidget;
import fm.qingting.framework.media.media.helper.MediaHelper;

import java.util.ArrayList;

public class SwitchView extends QtViewGroup {

    /**
     * Placeholder page shown before setData; setData clears the list holding it, so the first call
     * drops it.
     */
    private SwitchItemView mDefaultView;

    private QtViewPager mViewPager;

    private QtActivityIndicatorView mIndicatorAv;

    /**
     * Zero-based index among the real items, one less than the pager position when copies are
     * present.
     */
    private int mCurrentIndex = -1;
    /**
     * Padded identities the pages are built from; with items A, B, C it holds C, A, B, C, A.
     */
    private ArrayList<String> mListIdentity = new ArrayList<String>();
    private ArrayList<View> mListView = new ArrayList<View>();

    public SwitchView(Context context) {
        super(context);
        setView();
        setLayout();
        setListener();
    }

    private void setView() {
        Context context = this.getContext();

        mDefaultView = new SwitchItemView(context);
        mListView.add(mDefaultView);
        mViewPager = new QtViewPager(context);
        mViewPager.setListView(mListView);
        mViewPager.setInterceptTouch(false);
        mViewPager.setCurrentItem(0);
        this.addView(mViewPager);

        mIndicatorAv = new QtActivityIndicatorView(context);
        mIndicatorAv.setIndicatorTime(6000);
        mIndicatorAv.setIndicatorType(QtActivityIndicatorWidget.INDICATOR_TYPE_WAVER);
        // Stays hidden until setData supplies items.
        mIndicatorAv.setVisibility(View.INVISIBLE);
        this.addView(mIndicatorAv);
    }

    private void setLayout() {
        this.setQtLayoutParams(720, 360, 720, 360, 0, 0);
        mDefaultView.setQtLayoutParams(720, 360, 720, 350, 0, 0);
        // The 694 width at left 13 leaves 13 on each side of the 720 width; the indicator at top
        // 320 with height 40 overlays the pager's lower edge.
        mViewPager.setQtLayoutParams(720, 360, 694, 350, 13, 10);
        mIndicatorAv.setQtLayoutParams(720, 360, 720, 40, 0, 320);
    }

    private void setListener() {
        mIndicatorAv.setOnWaverListener(new QtActivityIndicatorWidget.OnWaverListener() {

            @Override
            public void onWaver(int currentIndicator) {
                if (mListIdentity.size() > 1) {
                    // Adding one turns the callback's index into a pager position that skips the
                    // leading copy; with five padded entries a result of 4 is the trailing copy,
                    // so it wraps to 1, the first real page.
                    currentIndicator += 1;
                    if (currentIndicator == (mListIdentity.size() - 1)) {
                        currentIndicator = 1;
                    }
                    mViewPager.setCurrentItem(currentIndicator);
                }
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With zero or one item there are no copies, so page changes are ignored and the
                // indicator is left alone.
                if (mListIdentity.size() > 1) {
                    // Landing on a copy jumps without animation to its real twin: with C, A, B, C,
                    // A, position 0 goes to 3 and position 4 goes to 1.
                    if (position < 1) {
                        position = mListIdentity.size() - 2;
                        mViewPager.setCurrentItem(position, false);
                    } else if (position == (mListIdentity.size() - 1)) {
                        position = 1;
                        mViewPager.setCurrentItem(position, false);
                    } else {
                        mViewPager.setCurrentItem(position);
                    }
                    // Subtracting one removes the offset of the leading copy, so pager positions 1
                    // to 3 map to indicator indices 0 to 2.
                    mCurrentIndex = position - 1;
                    mIndicatorAv.setCurrentIndicator(mCurrentIndex);
                    mIndicatorAv.startIndicator();
                }
            }

        });
    }

    public void setData(ArrayList<String> list) {
        if (list != null) {
            mListIdentity.clear();
            mListIdentity.addAll(list);
            // Copies are added only for two or more items; a single item or an empty list is shown
            // as-is, without wrapping.
            if (list.size() > 1) {
                mListIdentity.add(0, list.get(list.size() - 1));
                mListIdentity.add(list.get(0));
            }
            mListView.clear();
            // Old pages leave the pager before the adapter gets the rebuilt list.
            mViewPager.removeAllViews();

            for (int i = 0; i < mListIdentity.size(); i++) {
                SwitchItemView tmpView = new SwitchItemView(this.getContext());
                // Each identity is resolved through MediaHelper; a null result leaves that page's
                // image unset, because SwitchItemView.setData ignores null.
                tmpView.setData(MediaHelper.getContent(mListIdentity.get(i)));
                mListView.add(tmpView);
            }
            mViewPager.setListView(mListView);
            mViewPager.setInterceptTouch(false);
            mCurrentIndex = 0;
            if (mListIdentity.size() > 1) {
                // Starts on position 1, the first real item, and the indicator counts only the
                // real items: the size minus the two copies.
                mViewPager.setCurrentItem(mCurrentIndex + 1);
                mIndicatorAv.setIndicatorNumber(mListIdentity.size() - 2);
            } else {
                mViewPager.setCurrentItem(mCurrentIndex);
                mIndicatorAv.setIndicatorNumber(mListIdentity.size());
            }

            mIndicatorAv.setVisibility(View.VISIBLE);
            mIndicatorAv.setCurrentIndicator(mCurrentIndex);
            mIndicatorAv.startIndicator();
        }
    }

    public void startSlide() {
        mIndicatorAv.startIndicator();
    }

    public void stopSlide() {
        mIndicatorAv.stopIndicator();
    }

}
