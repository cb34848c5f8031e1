/*
 * Keeps the search history as stored entries plus one id list linking them, and tells registered
 * listeners after each add or delete. Keywords become SearchHistoryInfo entries stamped with the
 * current time. Each change writes the entry, then the list link, then notifies.
 */
package fm.qingting.framework.media.media.local;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.search.entity.SearchHistoryInfo;

import java.util.ArrayList;

public class SearchHistoryCenter
{
    public static interface OnSearchHistoryActionListener
    {
        public void onSearchHistoryAction();
    }

    private static final String LIST_IDENTITY_SEARCHLOG = "List+0+SearchLog";

    /**
     * Created on the first non-null registration; duplicates are kept, so a listener added twice
     * is notified twice.
     */
    private static ArrayList<OnSearchHistoryActionListener> mListeners;

    /**
     * 注册listener,在搜索历史列表变化后会调用
     * @param listener
     */
    public static void setListner(OnSearchHistoryActionListener listener)
    {
        // Null listeners are ignored, so dispatchListener never meets one.
        if (listener != null)
        {
            if (mListeners == null)
            {
                mListeners = new ArrayList<OnSearchHistoryActionListener>();
            }
            mListeners.add(listener);
        }
    }

    /**
     * 删除注册的listener
     * @param listener
     */
    public static void removeListener(OnSearchHistoryActionListener listener)
    {
        if (mListeners != null)
        {
            mListeners.remove(listener);
        }
    }

    private static void dispatchListener()
    {
        if (mListeners != null)
        {
            // Runs each listener in registration order; does nothing until one is registered.
            for (int i = 0; i < mListeners.size(); i++)
            {
                mListeners.get(i).onSearchHistoryAction();
            }
        }
    }

    /**
     * 获取搜索关键词
     * @param identity 搜索历史id
     * @return 不是搜索历史时返回null
     */
    public static SearchHistoryInfo get(String identity)
    {
        BaseInfo info = LocalMediaHelper.get(identity);
        // A missing entry, or one of another type, gives null.
        if (info instanceof SearchHistoryInfo)
        {
            return (SearchHistoryInfo) info;
        }
        return null;
    }

    /**
     * 获取搜索历史id列表，使用时注意，要判断返回值是否为null
     * @return 返回搜索历史id
     */
    public static ArrayList<String> getList()
    {
        return LocalMediaHelper.getList(LIST_IDENTITY_SEARCHLOG);
    }

    /**
     * 获取搜索历史id列表
     * @param listener
     * @return 返回搜索历史列表id
     */
    public static ArrayList<String> getList(LocalMediaHelper.OnMyMediaListener listener)
    {
        return LocalMediaHelper.getList(listener, LIST_IDENTITY_SEARCHLOG);
    }

    /**
     * 获取搜索历史id列表长度
     * @param listener
     * @return 返回搜索历史列表长度
     */
    public static int getListSize(LocalMediaHelper.OnMyMediaListener listener)
    {
        return LocalMediaHelper.getBaseInfoListSize(listener, LIST_IDENTITY_SEARCHLOG);
    }

    /**
     * 获取搜索历史id列表长度
     * @return 返回搜索历史id列表长度
     */
    public static int getListSize()
    {
        return LocalMediaHelper.getBaseInfoListSize(LIST_IDENTITY_SEARCHLOG);
    }

    /**
     * 添加一条搜索关键词
     * @param keyword
     */
    public static void put(String keyword)
    {
        // Null and empty keywords are dropped without notifying anyone; a keyword made only of
        // spaces is still stored.
        if (keyword == null || keyword.equals(""))
        {
            return;
        }
        SearchHistoryInfo item = new SearchHistoryInfo();
        item.setKeyword(keyword);
        // The time stamp is the moment of the search, taken from the system clock.
        item.setUpdateTime(System.currentTimeMillis());
        put(item);
    }

    /**
     * 添加一条搜索关键词
     * @param info
     */
    public static void put(SearchHistoryInfo info)
    {
        // The entry itself is stored before its id is linked into the history list, and listeners
        // run only after both writes.
        LocalMediaHelper.put(info);
        LocalMediaHelper.putRelation(LIST_IDENTITY_SEARCHLOG, info);
        dispatchListener();
    }

    /**
     * 删除列表中的搜索关键词
     * @param list 用户本地列表中存储id信息
     */
    public static void deleteList(ArrayList<String> list)
    {
        // Removes the entries themselves and then their ids from the history list, then notifies
        // once for the whole batch.
        LocalMediaHelper.delete(list);
        LocalMediaHelper.deleteRelation(LIST_IDENTITY_SEARCHLOG, list);
        dispatchListener();
    }

    /**
     * 删除一条搜索关键词
     * @param info
     */
    public static void delete(SearchHistoryInfo info)
    {
        // A null entry returns without touching storage or listeners.
        if (info == null)
        {
            return;
        }
        LocalMediaHelper.delete(info.getIdentity());
        LocalMediaHelper.deleteRelation(LIST_IDENTITY_SEARCHLOG, info.getIdentity());
        dispatchListener();
    }

}
