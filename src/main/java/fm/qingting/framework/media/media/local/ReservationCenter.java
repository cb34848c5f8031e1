/*
 * Keeps the user's reservations of live programs as one stored id list, ordered by each program's
 * weekday and start time, and keeps one system alarm aimed at the next upcoming program. put
 * inserts an id at its sorted place, while delete and getCurrent remove ids. put and delete then
 * call setTimer, which walks today's entries, drops those whose start minute has passed and hands
 * the first later start to TimerCenter.setReservation. A static listener list is notified after
 * each change to the list.
 */
package fm.qingting.framework.media.media.local;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.media.media.cache.MediaDatabaseCache;
import fm.qingting.framework.media.media.cache.MediaHashCache;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.entity.RelationInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;

import java.util.ArrayList;

public class ReservationCenter
{

    /**
     * Identity of the stored relation that holds the reservation ids; every read and write of the
     * list in this class goes through it.
     */
    private static final String LIST_IDENTITY_RESERVATION = "List+0+Reservation";

    public static interface OnReservationActionListener
    {
        public void onReservationAction();
    }

    /**
     * Created on the first registration and never cleared, so it stays null until setListener runs
     * once; a listener added twice is notified twice, and removeListener drops only one copy.
     */
    private static ArrayList<OnReservationActionListener> mListeners;

    /**
     * 注册listener,在预约列表变化后会调用
     * @param listener
     */
    public static void setListener(OnReservationActionListener listener)
    {
        if (mListeners == null)
        {
            mListeners = new ArrayList<OnReservationActionListener>();
        }
        mListeners.add(listener);
    }

    /**
     * 删除注册的listener
     * @param listener
     */
    public static void removeListener(OnReservationActionListener listener)
    {
        if (mListeners != null)
        {
            mListeners.remove(listener);
        }
    }

    /**
     * Calls each registered listener in registration order; before any registration it does
     * nothing.
     */
    private static void dispatchListener()
    {
        if (mListeners != null)
        {
            for (int i = 0; i < mListeners.size(); i++)
            {
                mListeners.get(i).onReservationAction();
            }
        }
    }

    /**
     * 设置定时器
     */
    public static void setTimer()
    {
        // Only entries whose weekday equals today are examined; entries for other days are skipped
        // without ending the loop. The first entry of today that starts after the current minute
        // arms the alarm and ends the walk, so the walk relies on the order put keeps to arm the
        // earliest one.
        ArrayList<String> list = getList();
        if (list != null)
        {
            //获取只精确到分钟的时间
            int curTimeSeconds = TimeHelper.getClockTime();
            // Rounds down to the whole minute: 3725 seconds gives 3725 - 5 = 3720. A program with
            // start time 3720 is then not later than now, so one starting in the current minute
            // counts as passed and is removed.
            int curTimeMinues = curTimeSeconds - curTimeSeconds % 60;
            for (int i = 0; i < list.size(); i++)
            {
                LiveProgramInfo item = get(list.get(i));
                if (item.getDayOfWeek() == TimeHelper.todayWeek())
                {
                    if (item.getStartTime() > curTimeMinues)
                    {
                        TimerCenter.setReservation(TimeHelper.getTimeMillis(item.getDayOfWeek(), item.getStartTime()));
                        break;
                    } else
                    {
                        // A passed entry of today is removed from the stored list and listeners
                        // are told at once, one notification per removed entry.
                        LocalMediaHelper.deleteRelation(LIST_IDENTITY_RESERVATION, item.getIdentity());
                        dispatchListener();
                        // The removal shortens this same list, so the next entry is now at i.
                        i--;
                    }
                }
            }
        }
    }

    /**
     * 获取当前的预约节目，并将其从预约列表中移除
     * @return
     */
    public static LiveProgramInfo getCurrent()
    {
        LiveProgramInfo current = null;
        ArrayList<String> list = getList();
        if (list != null)
        {
            // Takes the head of the list, the earliest by the order put keeps, removes it and
            // notifies listeners; unlike delete, it does not call setTimer, so the alarm is left
            // as it was.
            current = get(list.get(0));
            LocalMediaHelper.deleteRelation(LIST_IDENTITY_RESERVATION, current.getIdentity());
            dispatchListener();
        }
        return current;
    }

    /**
     * 获取节目信息
     * @param identity 节目id
     * @return 返回节目信息，不是直播节目时返回null
     */
    public static LiveProgramInfo get(String identity)
    {
        BaseInfo info = LocalMediaHelper.get(identity);
        // A missing stored object, or one of another type, gives null, so callers must check the
        // result.
        if (info instanceof LiveProgramInfo)
        {
            return (LiveProgramInfo) info;
        }
        return null;
    }

    /**
     * 获取预约列表id列表，使用时注意，要判断返回值是否为null
     * @return 返回预约列表id
     */
    public static ArrayList<String> getList()
    {
        return LocalMediaHelper.getList(LIST_IDENTITY_RESERVATION);
    }

    /**
     * 获取预约id列表
     * @param listener
     * @return 返回预约列表id
     */
    public static ArrayList<String> getList(LocalMediaHelper.OnMyMediaListener listener)
    {
        return LocalMediaHelper.getList(listener, LIST_IDENTITY_RESERVATION);
    }

    /**
     * 获取预约列表长度
     * @param listener
     * @return 返回预约列表长度
     */
    public static int getListSize(LocalMediaHelper.OnMyMediaListener listener)
    {
        return LocalMediaHelper.getBaseInfoListSize(listener, LIST_IDENTITY_RESERVATION);
    }

    /**
     * 获取预约列表长度
     * @return 返回预约列表长度
     */
    public static int getListSize()
    {
        return LocalMediaHelper.getBaseInfoListSize(LIST_IDENTITY_RESERVATION);
    }

    /**
     * 添加一个预约节目
     * @param programInfo 节目信息
     */
    public static void put(LiveProgramInfo programInfo)
    {
        if (programInfo != null)
        {
            MediaDatabaseCache database = MediaDatabaseCache.getInstance();
            MediaHashCache cache = MediaHashCache.getInstance();
            // Relation object of the reservation list, or null when no reservation has ever been
            // stored.
            RelationInfo relation = LocalMediaHelper.getRelation(LIST_IDENTITY_RESERVATION);
            //列表不存在
            if (relation == null)
            {
                // First reservation: the list is created holding just this id and is written to
                // both the database and the in-memory cache.
                RelationInfo newRelation = new RelationInfo();
                newRelation.setIdentity(LIST_IDENTITY_RESERVATION);
                newRelation.setUpdateTime(System.currentTimeMillis());
                newRelation.add(programInfo.getIdentity());
                database.put(newRelation);
                cache.put(newRelation);
            }
            //列表存在
            else
            {
                // An id already in the list is not added again, yet setTimer and the listeners
                // below still run.
                if (relation.contain(programInfo.getIdentity()) == false)
                {

                    boolean isPositioned = false;
                    //遍历列表,找出应该插入的位置
                    long curTime = TimeHelper.getTimeMillis(programInfo.getDayOfWeek(), programInfo.getStartTime());
                    for (int i = 0; i < relation.size(); i++)
                    {
                        LiveProgramInfo tmp = get(relation.getRelationList().get(i));
                        long relationTime = TimeHelper.getTimeMillis(tmp.getDayOfWeek(), tmp.getStartTime());
                        if (curTime < relationTime)
                        {
                            relation.add(i, programInfo.getIdentity());
                            isPositioned = true;
                            break;
                        }
                    }
                    //新插入的节目在排序后一位
                    if (isPositioned == false)
                    {
                        // No later entry was found, which includes an empty list, so the id is
                        // appended.
                        relation.add(relation.size(), programInfo.getIdentity());
                    }
                    relation.setUpdateTime(System.currentTimeMillis());
                    // Only the database is written in this branch; the cache is not put again
                    // here.
                    database.put(relation);
                }
            }
            // Reruns setTimer, since the new program may now be the next one today, then notifies
            // listeners.
            setTimer();
            dispatchListener();
        }
    }

    /**
     * 删除一个预约节目
     * @param programInfo
     */
    public static void delete(LiveProgramInfo programInfo)
    {
        if (programInfo != null)
        {
            // Removes the id, reruns setTimer so the next remaining program of today gets the
            // alarm, then notifies; a null program does nothing.
            LocalMediaHelper.deleteRelation(LIST_IDENTITY_RESERVATION, programInfo.getIdentity());
            setTimer();
            dispatchListener();
        }
    }

    /**
     * 删除列表中的节目
     * @param list 用户本地列表中存储id信息
     */
    public static void delete(ArrayList<String> list)
    {
        // Removes every id of the given list from the reservations in one call, then reschedules
        // and notifies once.
        LocalMediaHelper.deleteRelation(LIST_IDENTITY_RESERVATION, list);
        setTimer();
        dispatchListener();
    }

    /**
     * 判断是否有该节目的预约
     * @param info
     * @return true:有预约, false:无预约
     */
    public static boolean hasReservation(LiveProgramInfo info)
    {
        // Same check, with no listener passed on to getList.
        return hasReservation(null, info);
    }

    /**
     * 判断是否有该节目的预约
     * @param listener
     * @param info
     * @return true:有预约, false:无预约
     */
    public static boolean hasReservation(LocalMediaHelper.OnMyMediaListener listener, LiveProgramInfo info)
    {
        boolean has = false;
        // A null program or a missing list both give false; otherwise the id is looked up in the
        // list returned by getList.
        if (info != null)
        {
            ArrayList<String> reservationList = getList(listener);
            if (reservationList != null)
            {
                if (reservationList.contains(info.getIdentity()))
                {
                    has = true;
                }
            }
        }

        return has;
    }
}
