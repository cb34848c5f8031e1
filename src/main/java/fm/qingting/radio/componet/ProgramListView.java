/*
 * A full-size container holding one QtListView whose CommonAdapter creates a LiveProgramItemView
 * for every row. setData passes the adapter a list of program identity strings and then scrolls
 * the list to the program LivePlayerAgent reports as current.
 */
package fm.qingting.radio.componet;

import android.content.Context;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtViewGroup;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.player.LivePlayerAgent;

import java.util.ArrayList;

/**
 * 节目列表控件类，主要用于显示直播节目列表
 * 初始化：setView-->setLayout-->setList
 * 数据：setData
 */
class ProgramListView extends QtViewGroup {
	private QtListView mListView;//节目列表
	private CommonAdapter mAdapter;//列表适配器
	private CommonAdapter.AdapterFactory mFactory;//适配器工厂，生产列表子项视图
	
	/**
	 * 构造函数
	 * @param context
	 */
	public ProgramListView(Context context) {
		super(context);
		setView();
		setLayout();
		setList();
		setBackgroundResource(R.color.background_base);
	}
	
	/**
	 * 创建控件并添加到容器
	 */
	private void setView(){
		Context context = getContext();
		mListView = new QtListView(context);
		addView(mListView);
	}
	
	/**
	 * 设置各控件布局
	 */
	private void setLayout(){
		setQtLayoutParams(720, 1200, 720, 1200, 0, 0);
		mListView.setQtLayoutParams(720, 1200, 720, 1200, 0, 0);
	}
	
	/**
	 * 列表初始化
	 */
	private void setList(){
		mFactory = new CommonAdapter.AdapterFactory() {
			
			@Override
			public QtViewInterface createView(int type) {
				// The view type is ignored, so every row is the same view class.
				return new LiveProgramItemView(getContext());
			}
		};
		mAdapter = new CommonAdapter(mFactory);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * 设置列表数据
	 * @param data 列表数据
	 */
	public void setData(ArrayList<String> data){
		// A null list leaves the current contents and scroll position as they are.
		if (data != null) {
			//目前正在播放的节目
			LiveProgramInfo currentProgram = LivePlayerAgent.getInstance().getCurrentProgram();
			int index = 0;
			if (currentProgram != null) {
				// The index is 0 (the top) when nothing is playing. indexOf gives -1 when the
				// playing program is not in this list, and that value is passed to setSelection as
				// is.
				index = data.indexOf(currentProgram.getIdentity());
			}
			// The adapter gets the new data before setSelection, so the index refers to the new
			// rows.
			mAdapter.setData(data);
			//设置之前已播放的节目的偏移量
			mListView.setSelection(index);
		}
	}
}
