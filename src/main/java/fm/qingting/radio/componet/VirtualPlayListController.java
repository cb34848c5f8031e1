/*
 * Shows the player's program list, with the current program marked by a single-choice adapter, and
 * keeps that mark in step with playback. The list, the marked position and the scroll position are
 * all taken from PlayerAgent when the screen is built. After that, the player's prepared callback
 * moves the mark, and the listener is removed when the screen is destroyed.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.view.View;

import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.view.adapter.ChoiceAdapter;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.framework.media.player.PlayerAgent;

public class VirtualPlayListController extends Controller implements PlayerAgent.OnPreparedListener {
    private CommonAdapter.AdapterFactory mFactory;
    private ChoiceAdapter mAdapter;
    private NavigationBarView mTopBarView;
    private PlayerAgent mPlayer;
    private QtListView mListView;

    public VirtualPlayListController(Context context) {
        super(context);
        mPlayer = PlayerAgent.getInstance();
        setView();
        setLayout();
        setList();
        setListener();
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // A closed screen stops listening, so the player no longer calls into its list.
        mPlayer.removeOnPreparedListener(this);
    }

    private void setView() {
        Context context = getContext();
        mTopBarView = new NavigationBarView(context);
        mTopBarView.setTitle("播放列表");
        mTopBarView.setSeperatorVisiblity(View.INVISIBLE);
        mTopBarView.setBottomLineVisiblity(View.VISIBLE);
        addView(mTopBarView);

        mListView = new QtListView(context);
        addView(mListView);
    }

    private void setLayout() {
        mTopBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);
        mListView.setQtLayoutParams(720, 1200, 720, 1100, 0, 100);
    }

    private void setList() {
        mFactory = new CommonAdapter.AdapterFactory() {

            @Override
            public QtViewInterface createView(int viewtype) {

                return new PlayListItemView(getContext());
            }
        };
        mAdapter = new ChoiceAdapter(mFactory);
        // Radio mode allows only one chosen row at a time, so setting a new position replaces the
        // previous mark.
        mAdapter.setChoiceMode(ChoiceAdapter.CHOICE_MODE_RADIO);
        mListView.setAdapter(mAdapter);
        mAdapter.setData(mPlayer.getProgramList());
        mAdapter.setChoicePosition(mPlayer.getCurrentProgramIndex());
        // Scrolls the list so the current program is in view, not just marked.
        mListView.setSelection(mPlayer.getCurrentProgramIndex());
    }

    private void setListener() {
        // The listener is registered after setList, so the adapter already holds data when
        // onPrepared first runs.
        mPlayer.setOnPreparedListener(this);
    }

    @Override
    public void onPrepared() {
        // Finds the row by the current program's identity within the adapter's own data, rather
        // than trusting the player's numeric index.
        int position = mAdapter.indexOf(PlayerAgent.getInstance().getCurrentProgramIdentity());
        mAdapter.setChoicePosition(position);
    }
}
