/*
 * Stores alarms through LocalMediaHelper under the relation list "List+0+Alarm" and keeps that
 * list in clock-time order. After a stored alarm is added or any delete runs, it arms TimerCenter
 * again with the earliest timer time among the stored alarms. A second relation list,
 * "List+0+AlarmChannel", holds the channel identities offered for alarms, and the other centers
 * add to it and remove from it. Reads go through get, which returns null for any stored item that
 * is not an AlarmInfo, so such identities are skipped.
 */
package fm.qingting.framework.media.media.local;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.media.media.cache.MediaDatabaseCache;
import fm.qingting.framework.media.media.cache.MediaHashCache;
import fm.qingting.framework.media.media.entity.AlarmInfo;
import fm.qingting.framework.media.media.entity.RelationInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.media.helper.LocalMediaHelper.OnMyMediaListener;

import java.util.ArrayList;

public class AlarmCenter {

	private static final String LIST_IDENTITY_ALARM="List+0+Alarm";
	private static final String LIST_IDENTITY_ALARM_CHANNEL="List+0+AlarmChannel";

	public static void setTimer(){
		long managerTime=getLastTimeMillis();
		//设置下一次闹钟时间
		TimerCenter.setAlarm(managerTime);
	}

	/**
	 * Keeps the smallest getTimerTimeMillis() over all listed alarms. With timers 900 and 400 the
	 * result is 400.
	 */
	public static long getLastTimeMillis(){
		long timeMillion=Long.MAX_VALUE;
		ArrayList<String> list=getList();
		if(list!=null){
			for(int i=0;i<list.size();i++){
				AlarmInfo info=get(list.get(i));
				if(info!=null){
					long tempTime=info.getTimerTimeMillis();
					if(timeMillion>tempTime){
						timeMillion=tempTime;
					}
				}
			}
		}
		// No alarm resolved because the list is missing or empty. The method falls back to
		// TimeHelper.getEndTimeMillis() plus 500 so setTimer still gets a concrete time.
		if(timeMillion==Long.MAX_VALUE){
			timeMillion=TimeHelper.getEndTimeMillis()+500;
		}
		return timeMillion;
	}

	public static AlarmInfo getCurrentAlarm(){
		// Rounds down to a multiple of 60 before the lookup. For example, 25230 becomes 25200 and
		// the lookup is "Alarm+25200", which gives null if nothing is stored under it.
		int curentTime=TimeHelper.getClockTime();
		curentTime=curentTime-(curentTime%60);
		return get("Alarm+"+curentTime);
	}

	public static AlarmInfo get(String identity){
		BaseInfo info=LocalMediaHelper.get(identity);
		return (info instanceof AlarmInfo)?(AlarmInfo)info:null;
	};

	public static ArrayList<String> getList(){
		return LocalMediaHelper.getList(LIST_IDENTITY_ALARM);
	}

	public static ArrayList<String> getList(OnMyMediaListener listener){
		return LocalMediaHelper.getList(listener,LIST_IDENTITY_ALARM);
	}

	public static int getListSize(){
		return LocalMediaHelper.getBaseInfoListSize(LIST_IDENTITY_ALARM);
	}

	public static int getListSize(OnMyMediaListener listener){
		return LocalMediaHelper.getBaseInfoListSize(listener,LIST_IDENTITY_ALARM);
	}

	public static void put(AlarmInfo info){
		if(info!=null){
			LocalMediaHelper.put(info);
			// First alarm ever: a new list relation holding only this identity is created and
			// written to both the database cache and the hash cache.
			RelationInfo relationInfo=LocalMediaHelper.getRelation(LIST_IDENTITY_ALARM);
			if(relationInfo==null){
				relationInfo=new RelationInfo();
				relationInfo.setIdentity(LIST_IDENTITY_ALARM);
				relationInfo.add(info.getIdentity());
				relationInfo.setUpdateTime(System.currentTimeMillis());
				MediaDatabaseCache.getInstance().put(relationInfo);
				MediaHashCache.getInstance().put(relationInfo);
			}else if(!relationInfo.contain(info.getIdentity())){
				boolean hasPlace=false;
				// Inserts before the first listed alarm with a later clock time. With 420 and 540
				// listed, a new 480 lands at index 1. If no listed alarm is later, the new alarm
				// is appended.
				for(int i=0;i<relationInfo.size();i++){
					AlarmInfo tmpInfo=get(relationInfo.getRelationList().get(i));
					if(tmpInfo!=null){
						if(info.getClockTime()<tmpInfo.getClockTime()){
							relationInfo.add(i, info.getIdentity());
							hasPlace=true;
							break;
						}
					}
				}
				if(!hasPlace){
					relationInfo.add(info.getIdentity());
				}
				relationInfo.setUpdateTime(System.currentTimeMillis());
				MediaDatabaseCache.getInstance().put(relationInfo);
			}
			// Arms the timer after the store so this alarm can become the next one to fire.
			setTimer();
		}
	}

	public static void delete(ArrayList<String> identityList){
		LocalMediaHelper.delete(identityList);
		LocalMediaHelper.deleteRelation(LIST_IDENTITY_ALARM, identityList);
		setTimer();
	}

	public static void delete(AlarmInfo alarmInfo){
		if(alarmInfo!=null){
			LocalMediaHelper.delete(alarmInfo.getIdentity());
			LocalMediaHelper.deleteRelation(LIST_IDENTITY_ALARM, alarmInfo.getIdentity());
			setTimer();
		}
	}

	/**
	 * Builds an alarm at 07:00 on the DAY_MASK_WEEK days, with a fixed channel and ringtone. The
	 * alarm is not stored until it is passed to put.
	 */
	public static AlarmInfo getDefaultAlarm(){
		AlarmInfo alarmInfo=new AlarmInfo();
		alarmInfo.setClockime(TimeHelper.getClockTime("07:00"));
		alarmInfo.setMaskOfDays(AlarmInfo.DAY_MASK_WEEK);
		alarmInfo.setChannelName("CNR中国之声");
		alarmInfo.setChannelIdentity("LiveChannel+386");
		alarmInfo.setRingtoneName("周杰伦叫你起床");
		alarmInfo.setRingtoneIdentity("Ringtone+1761273");
		return alarmInfo;
	}

	//============================alarm channel==========================
	public static ArrayList<String> getAlarmChannelList(){
		return getChannelList(null);
	}

	public static ArrayList<String> getChannelList(OnMyMediaListener listener){
		return LocalMediaHelper.getList(listener,LIST_IDENTITY_ALARM_CHANNEL);
	}

	public static void putAlarmChannel(String identity){
		LocalMediaHelper.putRelation(LIST_IDENTITY_ALARM_CHANNEL, identity, LocalMediaHelper.ORDER_MODE_TIME_ORDER);
	}

	public static void deleteAlarmChannel(String identity){
		// "LiveChannel+386", the channel that getDefaultAlarm sets, is never removed from the
		// alarm-channel list.
		if(!identity.equalsIgnoreCase("LiveChannel+386"))
			LocalMediaHelper.deleteRelation(LIST_IDENTITY_ALARM_CHANNEL, identity);
	}

	/**
	 * Batch form of the same rule: every identity except "LiveChannel+386" is removed, then the
	 * relation is time-stamped and written to the database cache once. A null list or a missing
	 * relation does nothing.
	 */
	public static void deleteAlarmChannel(ArrayList<String> identityList){
		if(identityList!=null){
			RelationInfo relationInfo=LocalMediaHelper.getRelation(LIST_IDENTITY_ALARM_CHANNEL);
			if(relationInfo!=null){
				for(int i=0;i<identityList.size();i++){
					if(!identityList.get(i).equalsIgnoreCase("LiveChannel+386"))
						relationInfo.remove(identityList.get(i));
				}
				relationInfo.setUpdateTime(System.currentTimeMillis());
				MediaDatabaseCache.getInstance().put(relationInfo);
			}
		}
	}
}
