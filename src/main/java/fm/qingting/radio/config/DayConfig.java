/*
 * Defines weekday bit masks for alarms, builds their display text and lazily creates a list of
 * seven day items. Each day is one bit, from Sunday in bit 0 to Saturday in bit 6, so a set of
 * days is an OR of masks. getDaysString turns such a set into a label. getList registers one
 * DayItemInfo per day in the shared ConfigCache and returns their ids, which getItem resolves.
 */
package fm.qingting.radio.config;

import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.media.media.entity.AlarmInfo;
import fm.qingting.radio.config.info.DayItemInfo;

import java.util.ArrayList;

public class DayConfig
{
    public static final int DAY_MASK_SUN = 1;
    public static final int DAY_MASK_MON = 2;
    public static final int DAY_MASK_TUE = 4;
    public static final int DAY_MASK_WED = 8;
    public static final int DAY_MASK_THU = 16;
    public static final int DAY_MASK_FRI = 32;
    public static final int DAY_MASK_SAT = 64;
    /**
     * 127 has all seven bits set; 62 is 2+4+8+16+32, Monday through Friday.
     */
    public static final int DAY_MASK_WEEK = 127;
    public static final int DAY_MASK_WORK = 62;
    /**
     * Indexes 0 to 6 line up with DAY_STRING; the last two entries are combined masks and
     * getDaysString never reads them.
     */
    public static final int[] DAY_MASK_ARRAY = new int[] { DAY_MASK_SUN, DAY_MASK_MON, DAY_MASK_TUE, DAY_MASK_WED, DAY_MASK_THU, DAY_MASK_FRI, DAY_MASK_SAT, DAY_MASK_WORK, DAY_MASK_WEEK,};
    private static final String[] DAY_STRING = new String[] { "日", "一 ", "二 ", "三 ", "四 ", "五 ", "六 ",};

    private static ConfigCache mCache = ConfigCache.getInstance();
    private static ArrayList<String> mDayList;

    private static AlarmInfo mDefaultAlarm;
    /**
     * The alarm is built once and the same object is returned every time, so a caller that changes
     * it changes the default for every later caller.
     */
    public static AlarmInfo getDefaultAlarm()
    {
        if (mDefaultAlarm == null)
        {
            mDefaultAlarm = new AlarmInfo();
            mDefaultAlarm.setClockime(TimeHelper.getClockTime("7:00"));
            mDefaultAlarm.setMaskOfDays(DAY_MASK_WORK);
        }
        return mDefaultAlarm;
    }

    private static void checkTimeList()
    {
        // This runs only once. The ids AlarmTime_1 to AlarmTime_7 go from Monday to Sunday, so the
        // list starts with Monday even though Sunday is bit 0.
        if (mDayList == null)
        {
            mDayList = new ArrayList<String>();
            DayItemInfo item1 = new DayItemInfo();
            item1.setIdentity("AlarmTime_1");
            item1.setName("星期一");
            item1.setDayMask(DAY_MASK_MON);
            mCache.put(item1.getIdentity(), item1);
            mDayList.add(item1.getIdentity());

            DayItemInfo item2 = new DayItemInfo();
            item2.setIdentity("AlarmTime_2");
            item2.setName("星期二");
            item2.setDayMask(DAY_MASK_TUE);
            mCache.put(item2.getIdentity(), item2);
            mDayList.add(item2.getIdentity());

            DayItemInfo item3 = new DayItemInfo();
            item3.setIdentity("AlarmTime_3");
            item3.setName("星期三");
            item3.setDayMask(DAY_MASK_WED);
            mCache.put(item3.getIdentity(), item3);
            mDayList.add(item3.getIdentity());

            DayItemInfo item4 = new DayItemInfo();
            item4.setIdentity("AlarmTime_4");
            item4.setName("星期四");
            item4.setDayMask(DAY_MASK_THU);
            mCache.put(item4.getIdentity(), item4);
            mDayList.add(item4.getIdentity());

            DayItemInfo item5 = new DayItemInfo();
            item5.setIdentity("AlarmTime_5");
            item5.setName("星期五");
            item5.setDayMask(DAY_MASK_FRI);
            mCache.put(item5.getIdentity(), item5);
            mDayList.add(item5.getIdentity());

            DayItemInfo item6 = new DayItemInfo();
            item6.setIdentity("AlarmTime_6");
            item6.setName("星期六");
            item6.setDayMask(DAY_MASK_SAT);
            mCache.put(item6.getIdentity(), item6);
            mDayList.add(item6.getIdentity());

            DayItemInfo item7 = new DayItemInfo();
            item7.setIdentity("AlarmTime_7");
            item7.setName("星期日");
            item7.setDayMask(DAY_MASK_SUN);
            mCache.put(item7.getIdentity(), item7);
            mDayList.add(item7.getIdentity());
        }
    }

    public static String getDaysString(int days)
    {
        String daystr = "";
        // Exact matches are checked first, so 62 gives the workday label rather than five separate
        // day labels.
        if (days == DAY_MASK_WEEK)
        {
            daystr = "每天";
        }
        else if (days == DAY_MASK_WORK)
        {
            daystr = "工作日";
        }
        else if (days == 0)
        {
            daystr = "永不";
        }
        else
        {
            daystr = "周 ";
            // Example: 67 is 64|2|1. The loop adds the Monday label and then the Saturday label,
            // and the check after the loop adds the Sunday label last.
            for (int i = 1; i < 7; i++)
            {
                if ((DayConfig.DAY_MASK_ARRAY[i] & days) != 0)
                {
                    daystr += DayConfig.DAY_STRING[i];
                }
            }
            if ((DayConfig.DAY_MASK_ARRAY[0] & days) != 0)
            {
                daystr += DayConfig.DAY_STRING[0];
            }
        }
        return daystr;
    }

    public static ArrayList<String> getList()
    {
        checkTimeList();
        return mDayList;
    }

    public static DayItemInfo getItem(String id)
    {
        // An id that belongs to another cache user, such as PopupConfig, fails the cast. The
        // method returns null for an unknown id or if getList has not run yet.
        return (DayItemInfo) mCache.get(id);
    }
}
