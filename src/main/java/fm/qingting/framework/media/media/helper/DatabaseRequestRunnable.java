/*
 * Loads an item list from the database cache on a worker thread, copies it into the hash cache,
 * then asks the main-thread handler to call the listener. When the first element is a
 * RelationInfo, its source item is looked up and appended, so the relation and its source reach
 * the hash cache in one put.
 */
package fm.qingting.framework.media.media.helper;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.media.cache.MediaDatabaseCache;
import fm.qingting.framework.media.media.cache.MediaHashCache;
import fm.qingting.framework.media.media.entity.RelationInfo;

import java.util.ArrayList;

class DatabaseRequestRunnable implements Runnable
{
	private LocalMediaHelper.OnMyMediaListener mListener;
	private String mIdentity;
	private ResponseMainHandler mHandler;

	public DatabaseRequestRunnable(LocalMediaHelper.OnMyMediaListener listener, String identity, ResponseMainHandler handler)
	{
		mListener = listener;
		mIdentity = identity;
		mHandler = handler;
	}

	@Override
	public void run()
	{
		RelationInfo relation = null;
		BaseInfo baseInfo;
		ArrayList<BaseInfo> list;

		// When the database has nothing for this identity, nothing is cached and the listener is
		// never called back.
		list = MediaDatabaseCache.getInstance().getList(mIdentity);
		if (list != null)
		{
			if (list.get(0) instanceof RelationInfo)
			{
				relation = (RelationInfo) (list.get(0));
				baseInfo = MediaDatabaseCache.getInstance().get(relation.getSourceIdentity());
				list.add(baseInfo);
			}

			MediaHashCache.getInstance().put(list);
			// 回调
			mHandler.sendMessage(mHandler.obtainMessage(0, mListener));
		}
	}
}
