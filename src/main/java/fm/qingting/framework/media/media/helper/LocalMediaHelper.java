/*
 * Reads and writes media items and relation lists through two caches: an in-memory hash cache that
 * is checked first, and a database cache behind it. A lookup without a listener falls through to
 * the database on the calling thread and fills the hash cache. A lookup with a listener returns
 * only what the hash cache already holds; on a miss it queues a DatabaseRequestRunnable on the
 * shared pool, whose listener fires on the main thread once the hash cache is filled. Writes go to
 * the database, and new entries also go to the hash cache. Relation lists are kept either in
 * append order or with the newest item moved to the front.
 */
package fm.qingting.framework.media.media.helper;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.helper.ThreadHelper;
import fm.qingting.framework.media.media.cache.MediaDatabaseCache;
import fm.qingting.framework.media.media.cache.MediaHashCache;
import fm.qingting.framework.media.media.entity.ChannelInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.entity.RelationInfo;

import java.util.ArrayList;

public class LocalMediaHelper
{
	private static MediaHashCache mCache = MediaHashCache.getInstance();
	private static MediaDatabaseCache mDatabase = MediaDatabaseCache.getInstance();
	private static ThreadHelper mPool = ThreadHelper.getInstance();
	/**
	 * One handler bound to the main looper, shared by every queued database request.
	 */
	private static ResponseMainHandler mHandler = new ResponseMainHandler();

	/**
	 * Any orderMode other than ORDER_MODE_TIME_ORDER falls into the move-to-front branch of
	 * putRelation.
	 */
	public static final int ORDER_MODE_TIME_ORDER = 1;
	public static final int ORDER_MODE_TIME_REVERSE = 2;

	public interface OnMyMediaListener
	{
		public void onMyMedia();
	}

	public static ProgramInfo getProgram(String identity)
	{
		BaseInfo baseInfo;

		baseInfo = get(identity);
		// Null means either a miss or an item of another type.
		return (baseInfo instanceof ProgramInfo) ? (ProgramInfo) baseInfo : null;
	}

	public static ChannelInfo getChannel(String identity)
	{
		return getChannel(null, identity);
	}

	public static ChannelInfo getChannel(OnMyMediaListener listener, String identity)
	{
		BaseInfo baseInfo;

		baseInfo = get(listener, identity);
		return (baseInfo instanceof ChannelInfo) ? (ChannelInfo) baseInfo : null;
	}

	public static RelationInfo getRelation(String identity)
	{
		return getRelation(null, identity);
	}

	/**
	 * With a listener, a hash-cache miss returns null at once, and the caller should read again
	 * after onMyMedia. Without one, the first database element is taken as the relation, and its
	 * source item is appended so both are cached together.
	 */
	public static RelationInfo getRelation(OnMyMediaListener listener, String identity)
	{
		RelationInfo relation = null;
		BaseInfo baseInfo;
		ArrayList<BaseInfo> list;

		// A null or empty identity skips both caches and returns null.
		if ((identity != null) && (!identity.equals("")))
		{
			baseInfo = mCache.get(identity);
			relation = (baseInfo instanceof RelationInfo) ? (RelationInfo) baseInfo : null;
			if (relation == null)
			{
				if (listener == null)
				{
					list = mDatabase.getList(identity);
					if (list != null)
					{
						relation = (RelationInfo) (list.get(0));
						baseInfo = mDatabase.get(relation.getSourceIdentity());
						list.add(baseInfo);
						mCache.put(list);
					}
				} else
				{
					// 多线程
					mPool.execute(new DatabaseRequestRunnable(listener, identity, mHandler));
				}
			}
		}
		return relation;
	}

	public static BaseInfo get(String identity)
	{
		return get(null, identity);
	}

	/**
	 * The synchronous miss path stores the database result in the hash cache. The listener path
	 * returns null and lets the worker cache the whole list for this identity.
	 */
	public static BaseInfo get(OnMyMediaListener listener, String identity)
	{
		BaseInfo baseInfo = null;

		if ((identity != null) && (!identity.equals("")))
		{
			baseInfo = mCache.get(identity);
			if (baseInfo == null)
			{
				if (listener == null)
				{
					baseInfo = mDatabase.get(identity);
					mCache.put(baseInfo);
				} else
				{
					// 多线程
					mPool.execute(new DatabaseRequestRunnable(listener, identity, mHandler));
				}
			}
		}
		return baseInfo;
	}

	public static ArrayList<String> getList(String identity)
	{
		return getList(null, identity);
	}

	public static ArrayList<String> getList(OnMyMediaListener listener, String identity)
	{
		RelationInfo relation;

		relation = getRelation(listener, identity);
		return (relation != null) ? relation.getRelationList() : null;
	}

	public static int getBaseInfoListSize(String identity)
	{
		return getBaseInfoListSize(null, identity);
	}

	public static int getBaseInfoListSize(OnMyMediaListener listener, String identity)
	{
		ArrayList<String> list;
		list = getList(listener, identity);
		// 0 covers a missing relation, including one still loading in the background.
		return (list == null) ? 0 : list.size();
	}

	/**
	 * The database is written before the hash cache.
	 */
	public static void put(BaseInfo baseInfo)
	{
		mDatabase.put(baseInfo);
		mCache.put(baseInfo);
	}

	public static void putRelation(String relationIdentity, BaseInfo baseInfo)
	{
		putRelation(relationIdentity, baseInfo, LocalMediaHelper.ORDER_MODE_TIME_REVERSE);
	}

	/**
	 * getRelation is called without a listener, so an uncached relation is read from the database
	 * on this thread. A new relation goes to both caches; an existing one is changed and written
	 * to the database only. Example with [a,b,c]: reverse mode with b gives [b,a,c]; order mode
	 * with b leaves it unchanged; order mode with d gives [a,b,c,d].
	 */
	public static void putRelation(String relationIdentity, BaseInfo baseInfo, int orderMode)
	{
		RelationInfo relation;

		// A null item is ignored. Only this overload records the item's uplevel identity as the
		// relation's source.
		if (baseInfo != null)
		{
			relation = getRelation(relationIdentity);
			if (relation == null)
			{
				relation = new RelationInfo();
				relation.setIdentity(relationIdentity);
				relation.add(baseInfo.getIdentity());
				relation.setUpdateTime(System.currentTimeMillis());
				relation.setSourceIdentify(baseInfo.getUplevelIdentity());
				mDatabase.put(relation);
				mCache.put(relation);
			} else if (orderMode == LocalMediaHelper.ORDER_MODE_TIME_ORDER)
			{
				// 按顺序追加, 已存在的不重复添加
				if (!relation.contain(baseInfo.getIdentity()))
				{
					relation.add(baseInfo.getIdentity());
					relation.setUpdateTime(System.currentTimeMillis());
					mDatabase.put(relation);
				}
			} else
			{
				// 时间倒序, 移到最前
				relation.remove(baseInfo.getIdentity());
				relation.addFirst(baseInfo.getIdentity());
				relation.setUpdateTime(System.currentTimeMillis());
				mDatabase.put(relation);
			}
		}
	}

	public static void putRelation(String relationIdentity, String identity)
	{
		putRelation(relationIdentity, identity, LocalMediaHelper.ORDER_MODE_TIME_REVERSE);
	}

	/**
	 * Same ordering rules as the BaseInfo overload, but no source identity is set and the identity
	 * is not null-checked.
	 */
	public static void putRelation(String relationIdentity, String identity, int orderMode)
	{
		RelationInfo relation;

		relation = getRelation(relationIdentity);
		if (relation == null)
		{
			relation = new RelationInfo();
			relation.setIdentity(relationIdentity);
			relation.add(identity);
			relation.setUpdateTime(System.currentTimeMillis());
			mDatabase.put(relation);
			mCache.put(relation);
		} else if (orderMode == LocalMediaHelper.ORDER_MODE_TIME_ORDER)
		{
			// 按顺序追加, 已存在的不重复添加
			if (!relation.contain(identity))
			{
				relation.add(identity);
				relation.setUpdateTime(System.currentTimeMillis());
				mDatabase.put(relation);
			}
		} else
		{
			// 时间倒序, 移到最前
			relation.remove(identity);
			relation.addFirst(identity);
			relation.setUpdateTime(System.currentTimeMillis());
			mDatabase.put(relation);
		}
	}

	public static void put(ArrayList<BaseInfo> list)
	{
		mDatabase.put(list);
		mCache.put(list);
	}

	public static void delete(BaseInfo baseInfo)
	{
		if (baseInfo != null)
		{
			LocalMediaHelper.delete(baseInfo.getIdentity());
		}
	}

	public static void delete(String identity)
	{
		// The database delete runs whether or not the hash cache held the item.
		mCache.delete(identity);
		mDatabase.delete(identity);
	}

	public static void delete(ArrayList<String> list)
	{
		// Same order as the single delete: hash cache first, then database.
		mCache.delete(list);
		mDatabase.delete(list);
	}

	/**
	 * A null or empty list does nothing. A write happens only when removeAll reports a change. A
	 * relation emptied this way, e.g. [a,b] minus [a,b], is deleted from both caches rather than
	 * stored empty.
	 */
	public static void deleteRelation(String relationIdentity, ArrayList<String> list)
	{
		RelationInfo relation;

		if ((list != null) && (list.size() != 0))
		{
			relation = getRelation(relationIdentity);
			if (relation != null)
			{
				if (relation.removeAll(list))
				{
					// size==0, 删除Relation
					if (relation.size() == 0)
					{
						mDatabase.delete(relation);
						mCache.delete(relation);
					} else
					{
						relation.setUpdateTime(System.currentTimeMillis());
						mDatabase.put(relation);
					}
				}
			}
		}
	}

	public static void deleteRelation(String relationIdentity, String identity)
	{
		RelationInfo relation;

		relation = getRelation(relationIdentity);
		if (relation != null)
		{
			// When the identity was not in the relation, nothing is written.
			if (relation.remove(identity))
			{
				if (relation.size() == 0)
				{
					mDatabase.delete(relation);
					mCache.delete(relation);
				} else
				{
					relation.setUpdateTime(System.currentTimeMillis());
					mDatabase.put(relation);
				}
			}
		}
	}
}
