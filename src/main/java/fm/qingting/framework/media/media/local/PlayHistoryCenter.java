/*
 * Keeps play history entries through LocalMediaHelper in the relation list "List+0+PlayHistory";
 * getLastHistory returns the entry at index 0. Each put adds the played item's parent identity to
 * AlarmCenter's alarm-channel list, and each delete removes the parents of the deleted entries.
 * Both then notify registered OnPlayHistoryActionListener observers.
 */
package fm.qingting.framework.media.media.local;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.media.helper.LocalMediaHelper.OnMyMediaListener;
import fm.qingting.framework.media.player.entity.PlayHistoryInfo;

import java.util.ArrayList;

public class PlayHistoryCenter {

	private static final String LIST_IDENTITY_PLAYHISTORY="List+0+PlayHistory";

	public interface OnPlayHistoryActionListener{
		public void onPlayHistoryAction();
	}

	/**
	 * Static observer list created on the first setListener call. Listeners are called in
	 * registration order after each put or delete.
	 */
	private static ArrayList<OnPlayHistoryActionListener> mListeners;
	public static void setListener(OnPlayHistoryActionListener listener){
		if(mListeners==null){
			mListeners=new ArrayList<OnPlayHistoryActionListener>();;
		}
		mListeners.add(listener);
	}

	public static void removeListener(OnPlayHistoryActionListener listener){
		if(mListeners!=null)
			mListeners.remove(listener);
	}

	private static void dispatchListener(){
		if(mListeners!=null)
			for(int i=0;i<mListeners.size();i++){
				mListeners.get(i).onPlayHistoryAction();
			}
	}

	public static PlayHistoryInfo get(String identity){
		BaseInfo info=LocalMediaHelper.get(identity);
		return (info instanceof PlayHistoryInfo)?(PlayHistoryInfo)info:null;
	};

	public static PlayHistoryInfo getLastHistory(){
		return getLastHistory(null);
	}

	public static PlayHistoryInfo getLastHistory(OnMyMediaListener listener){
		ArrayList<String> list=LocalMediaHelper.getList(listener, LIST_IDENTITY_PLAYHISTORY);
		// A missing or empty list gives null, as does a first entry that is not a PlayHistoryInfo.
		return list!=null&&list.size()!=0?get(list.get(0)):null;
	}

	public static ArrayList<String> getList(){
		return getList(null);
	}

	public static ArrayList<String> getList(OnMyMediaListener listener){
		return LocalMediaHelper.getList(listener, LIST_IDENTITY_PLAYHISTORY);
	}


	public static int getListSize(){
		return getListSize(null);
	}

	public static int getListSize(OnMyMediaListener listener){
		return LocalMediaHelper.getBaseInfoListSize(listener,LIST_IDENTITY_PLAYHISTORY);
	}

	public static void put(PlayHistoryInfo info){
		if(info!=null){
			// For a source type of "VirtualProgram", matched ignoring case, the parent is
			// getSourceUplevelIdentity(). For any other type it is getSourceIdentify(). That
			// parent is added to the alarm-channel list before the history entry is stored.
			String uplevelIdentity="";
			if(info.getSourceType().equalsIgnoreCase("VirtualProgram")){
				uplevelIdentity=info.getSourceUplevelIdentity();
			}else{
				uplevelIdentity=info.getSourceIdentify();
			}
			AlarmCenter.putAlarmChannel(uplevelIdentity);

			LocalMediaHelper.put(info);
			LocalMediaHelper.putRelation(LIST_IDENTITY_PLAYHISTORY, info.getIdentity());
			dispatchListener();
		}
	}

	public static void delete(ArrayList<String> historyList){
		if(historyList!=null){
			// Collects the distinct parents of the entries being deleted, resolved the same way as
			// in put, while the entries can still be read. Entries that no longer resolve are
			// skipped. AlarmCenter keeps "LiveChannel+386" even if it is collected here.
			ArrayList<String> tmpList=new ArrayList<String>();
			for(int i=0;i<historyList.size();i++){
				PlayHistoryInfo info=get(historyList.get(i));
				if(info!=null){
					String uplevelIdentity="";
					if(info.getSourceType().equalsIgnoreCase("VirtualProgram")){
						uplevelIdentity=info.getSourceUplevelIdentity();
					}else{
						uplevelIdentity=info.getSourceIdentify();
					}
					if(!tmpList.contains(uplevelIdentity)){
						tmpList.add(uplevelIdentity);
					}
				}
			}
			AlarmCenter.deleteAlarmChannel(tmpList);
		}
		// Entries are deleted only after their parents have been read. A null list skips the
		// parent step but still reaches these calls.
		LocalMediaHelper.delete(historyList);
		LocalMediaHelper.deleteRelation(LIST_IDENTITY_PLAYHISTORY, historyList);
		LocalMediaHelper.delete(historyList);
		dispatchListener();
	}

}
