/*
 * Keeps collected channels as identities in the relation list "List+0+Collection" through
 * LocalMediaHelper. Each put or delete mirrors the change into AlarmCenter's alarm-channel list,
 * then notifies every registered OnCollectionActionListener. Listeners therefore run after the
 * stored data has already changed. The listener list is static and is created on the first
 * setListener call.
 */
package fm.qingting.framework.media.media.local;

import fm.qingting.framework.media.media.entity.ChannelInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.media.helper.LocalMediaHelper.OnMyMediaListener;

import java.util.ArrayList;

public class CollectionCenter {

	private static final String LIST_IDENTITY_COLLECTION="List+0+Collection";

	public interface OnCollectionActionListener{
		public void onCollectonAction();
	}

	/**
	 * Shared by all callers and null until the first registration. Duplicates are kept, so a
	 * listener added twice is called twice per change.
	 */
	private static ArrayList<OnCollectionActionListener> mListeners;
	public static void setListener(OnCollectionActionListener listener){
		if(mListeners==null){
			mListeners=new ArrayList<CollectionCenter.OnCollectionActionListener>();
		}
		mListeners.add(listener);
	}

	public static void removeListener(OnCollectionActionListener listener){
		if(mListeners!=null)
			mListeners.remove(listener);
	}

	/**
	 * Does nothing if no listener has ever been registered; otherwise listeners are called in
	 * registration order.
	 */
	private static void dispatchListener(){
		if(mListeners!=null)
			for(int i=0;i<mListeners.size();i++){
				mListeners.get(i).onCollectonAction();;
			}
	}

	public static ChannelInfo get(String channelIdentity){
		return LocalMediaHelper.getChannel(channelIdentity);
	};

	public static ArrayList<String> getList(){
		return LocalMediaHelper.getList(LIST_IDENTITY_COLLECTION);
	}

	public static ArrayList<String> getList(OnMyMediaListener listener){
		return LocalMediaHelper.getList(listener,LIST_IDENTITY_COLLECTION);
	}

	public static int getListSize(){
		return LocalMediaHelper.getBaseInfoListSize(LIST_IDENTITY_COLLECTION);
	}

	public static int getListSize(OnMyMediaListener listener){
		return LocalMediaHelper.getBaseInfoListSize(listener,LIST_IDENTITY_COLLECTION);
	}

	public static void put(ChannelInfo info){
		if(info!=null){
			// The channel goes into both the collection list and the alarm-channel list.
			LocalMediaHelper.putRelation(LIST_IDENTITY_COLLECTION, info.getIdentity());
			AlarmCenter.putAlarmChannel(info.getIdentity());
			dispatchListener();
		}
	}

	public static void delete(ChannelInfo channelInfo){
		if(channelInfo!=null){
			LocalMediaHelper.deleteRelation(LIST_IDENTITY_COLLECTION, channelInfo.getIdentity());
			AlarmCenter.deleteAlarmChannel(channelInfo.getIdentity());
			dispatchListener();
		}
	}

	/**
	 * AlarmCenter still keeps "LiveChannel+386" in the alarm-channel list even when it leaves the
	 * collection.
	 */
	public static void delete(ArrayList<String> channelIdentityList){
		LocalMediaHelper.deleteRelation(LIST_IDENTITY_COLLECTION, channelIdentityList);
		AlarmCenter.deleteAlarmChannel(channelIdentityList);
		dispatchListener();
	}

	public static boolean hasCollection(ChannelInfo info){
		return hasCollection(null, info);
	}

	/**
	 * Returns true only when the collection list contains the channel's identity. A null channel
	 * or a missing list gives false.
	 */
	public static boolean hasCollection(OnMyMediaListener listener,ChannelInfo info){
		boolean result=false;
		if(info!=null){
			ArrayList<String> list=getList(listener);
			if(list!=null){
				if(list.contains(info.getIdentity())){
					result=true;
				}
			}
		}
		return result;
	}
}
