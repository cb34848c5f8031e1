/*
 * Billboard screen listing live channels. It has a top bar, a list of BillboardRadioItemView rows
 * fed with channel identities by position, a loading indicator over the list area and a mini
 * player. The "adon" key is read once, and only the value "yes" turns the ad bottom bar on; that
 * choice decides which views are added and how high the list is. setData shows the list when the
 * billboard relation list is available and the spinner otherwise. onMediaResponse runs setData
 * again after a successful request.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.adapter.PositionAdapter;
import fm.qingting.framework.base.view.wrapper.BottomBarView;
import fm.qingting.framework.base.view.wrapper.MiniPlayerView;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtActivityIndicatorView;
import fm.qingting.framework.base.view.wrapper.QtLineView;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.framework.media.constants.MediaConstants;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.media.net.MediaManager;
import fm.qingting.framework.media.media.net.RequestIntent;
import fm.qingting.radio.helper.KeyValueStore;

import java.util.ArrayList;

public class BillboardController extends Controller implements MediaManager.OnMediaResponseListener
{
    private PositionAdapter mAdapter;
    private CommonAdapter.AdapterFactory mFactory;

    private MiniPlayerView mMiniPlayerView;
    private BottomBarView mBottomBarView;
    private QtListView mListView;
    private NavigationBarView mTopBarView;
    private QtLineView mBottomLv;
    private QtActivityIndicatorView mIndicatorView;
    /**
     * Must be set before setView and setLayout, because both read it.
     */
    private boolean ad = false;

    public BillboardController(Context context)
    {

        super(context);
        // Anything but exactly "yes", including a missing value, leaves the bottom bar off.
        String adon = KeyValueStore.getInstance(context).getValue("adon");
        if (adon != null && "yes".equals(adon))
        {
            ad = true;
        }
        setView();

        setLayout();

        setList();
        setData();

        setThemeResource(R.color.background_undertone);
    }

    private void setView()
    {
        Context context = getContext();

        mTopBarView = new NavigationBarView(context);
        mTopBarView.setTitle("热播榜");

        addView(mTopBarView);

        mListView = new QtListView(context);
        addView(mListView);

        mBottomLv = new QtLineView(context);
        mBottomLv.setBackgroundColorResource(R.color.background_undertone);
        mListView.addFooterView(mBottomLv);

        mIndicatorView = new QtActivityIndicatorView(context);
        addView(mIndicatorView);
        mMiniPlayerView = new MiniPlayerView(context);
        addView(mMiniPlayerView);

        // Created even when ads are off, because setLayout sets its layout unconditionally; it is
        // added to the screen only when ad is true.
        mBottomBarView = new BottomBarView(context);

        if (ad)
        {
            addView(mBottomBarView);
        }
    }

    private void setLayout()
    {

        // With ads, gap is 100: the list spans y 100 to 980, the mini player y 980 to 1100 and the
        // bottom bar y 1100 to 1200. Without ads, the list runs to 1080 and the mini player fills
        // 1080 to 1200.
        int gap = 0;
        if (ad)
        {
            gap = 100;
        }
        mTopBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);
        mListView.setQtLayoutParams(720, 1200, 720, 980 - gap, 0, 100);
        // A 20-pixel footer line under the last row, placed relative to the list.
        mBottomLv.setQtLayoutParams(720, 1200, 720, 20, 0, 0);
        mIndicatorView.setQtLayoutParams(720, 1200, 720, 980, 0, 100);
        mMiniPlayerView
                .setQtLayoutParams(720, 1200, 720, 120, 0, 1080 - gap);
        mBottomBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 1100);
    }

    private void setList()
    {
        mFactory = new CommonAdapter.AdapterFactory() {
            @Override
            public QtViewInterface createView(int viewtype)
            {
                // Every view type gets the same row class, so the viewtype argument is ignored.
                return new BillboardRadioItemView(BillboardController.this.getContext());
            }
        };

        mAdapter = new PositionAdapter(mFactory);
        mListView.setAdapter(mAdapter);
    }

    private void setData()
    {
        // The controller passes itself as the response listener. A null result means the list is
        // not ready yet, and onMediaResponse calls setData again on success.
        ArrayList<String> list = MediaHelper.getRelationList(
                BillboardController.this, MediaConstants.LIST_IDENTITY_BILLBOARD_LIVECHANNEL);
        if (list != null)
        {
            mAdapter.setData(list);
            mListView.setVisibility(View.VISIBLE);
            mIndicatorView.stopIndicator();
            mIndicatorView.setVisibility(View.INVISIBLE);
        }
        else
        {
            // While the list is missing, the list is hidden and the spinner runs in its place.
            mListView.setVisibility(View.INVISIBLE);
            mIndicatorView.startIndicator();
            mIndicatorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMediaResponse(int state)
    {
        // Any state other than OK leaves the spinner running.
        if (state == RequestIntent.REQUEST_CODE_OK)
        {
            setData();
        }
    }
}
