/*
 * Wraps a full-size list of download rows in a choice adapter and exposes that adapter's selection
 * calls. The constructor stores the list type before setList() builds the adapter factory, because
 * the factory reads mType each time it makes a row. Every public method delegates to mAdapter,
 * which exists only once the constructor's setList() has run.
 */
package fm.qingting.radio.componet;

import android.content.Context;

import fm.qingting.framework.base.view.adapter.ChoiceAdapter;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.base.view.wrapper.QtViewGroup;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;

import java.util.ArrayList;

class DownloadListView extends QtViewGroup {
    /**
     * Passed as the constructor's type to pick which row class the factory builds.
     */
    public static final int DOWNLOADING_LIST = 1;
    public static final int DOWNLOADED_LIST = 2;

    private QtListView mProgramListView;
    private CommonAdapter.AdapterFactory mFactory;
    private ChoiceAdapter mAdapter;
    private int mType;

    public DownloadListView(Context context, int type) {
        super(context);

        mType = type;

        setView();
        setLayout();
        setList();
    }

    private void setView() {
        mProgramListView = new QtListView(getContext());
        addView(mProgramListView);
    }

    private void setLayout() {
        setQtLayoutParams(720, 1200, 720, 1200, 0, 0);
        mProgramListView.setQtLayoutParams(720, 1200, 720, 1200, 0, 0);
    }

    private void setList() {
        mFactory = new CommonAdapter.AdapterFactory() {
            @Override
            public QtViewInterface createView(int viewtype) {
                QtView view = null;
                switch (mType) {
                case DOWNLOADING_LIST:
                    view = new DownloadingItemView(getContext());
                    break;
                case DOWNLOADED_LIST:
                    view = new DownloadedItemView(getContext());
                    break;
                }
                return view;
            }

        };

        mAdapter = new ChoiceAdapter(mFactory);
        mProgramListView.setAdapter(mAdapter);
    }

    public void setOnChooseListener(ChoiceAdapter.OnChooseListener listener) {
        mAdapter.setOnChooseListener(listener);
    }

    public void setData(ArrayList<String> list) {
        mAdapter.setData(list);
    }

    public int getCount() {
        return mAdapter.getCount();
    }

    public void setEnable(boolean enable) {
        mAdapter.setEnable(enable);
    }

    public int getChoiceCount() {
        return mAdapter.getChoiceCount();
    }

    public ArrayList<String> getChoiceList() {
        return mAdapter.getChoiceList();
    }

    public void clearAll() {
        mAdapter.clearAll();
    }

    public void chooseAll() {
        mAdapter.chooseAll();
    }
}
