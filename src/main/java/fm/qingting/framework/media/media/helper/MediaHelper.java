/*
 * Typed accessors over MediaManager. Each getter fetches an item by identity, optionally with a
 * response listener, and returns it cast to the requested type, or null when it is missing or of
 * another type. Relation getters unwrap the identity list, and the ringtone list is the relation
 * stored under a fixed identity. Two schedule helpers compare program identities against the
 * current clock time. One collects the programs playing now plus the time of the next change. The
 * other finds the index of the live program now playing.
 */
package fm.qingting.framework.media.media.helper;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.entity.ContentInfo;
import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.media.constants.MediaConstants;
import fm.qingting.framework.media.media.entity.ActivityInfo;
import fm.qingting.framework.media.media.entity.CategoryInfo;
import fm.qingting.framework.media.media.entity.ChannelInfo;
import fm.qingting.framework.media.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.entity.LivingProgramInfo;
import fm.qingting.framework.media.media.entity.MediaCenterInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.entity.RelationInfo;
import fm.qingting.framework.media.media.entity.RingtoneInfo;
import fm.qingting.framework.media.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.media.entity.VirtualProgramInfo;
import fm.qingting.framework.media.media.net.MediaManager;

import java.util.ArrayList;

public class MediaHelper
{
	/**
	 * Shared MediaManager singleton used by every accessor.
	 */
	private static MediaManager mMediaManager = MediaManager.getInstance();

	/**
	 * Offered only without a listener, like getLivingProgram and getRingtone.
	 */
	public static ActivityInfo getActivity(String identity)
	{
		BaseInfo baseInfo;
		baseInfo = mMediaManager.get(identity);
		return (baseInfo instanceof ActivityInfo) ? (ActivityInfo) baseInfo : null;
	}

	public static CategoryInfo getCategory(String identity)
	{
		return MediaHelper.getCategory(null, identity);
	}

	public static CategoryInfo getCategory(MediaManager.OnMediaResponseListener listener, String identity)
	{
		BaseInfo baseInfo;
		baseInfo = mMediaManager.get(listener, identity);
		return (baseInfo instanceof CategoryInfo) ? (CategoryInfo) baseInfo : null;
	}

	public static RelationInfo getRelation(String identity)
	{
		return MediaHelper.getRelation(null, identity);
	}

	public static RelationInfo getRelation(MediaManager.OnMediaResponseListener listener, String identity)
	{
		BaseInfo baseInfo;
		baseInfo = mMediaManager.get(listener, identity);
		return (baseInfo instanceof RelationInfo) ? (RelationInfo) baseInfo : null;
	}

	public static ArrayList<String> getRelationList(String identity)
	{
		return MediaHelper.getRelationList(null, identity);
	}

	/**
	 * Null when the relation is missing or the identity names another type.
	 */
	public static ArrayList<String> getRelationList(MediaManager.OnMediaResponseListener listener, String identity)
	{
		RelationInfo relation;
		ArrayList<String> realtionList = null;

		relation = getRelation(listener, identity);
		if (relation != null)
		{
			realtionList = relation.getRelationList();
		}
		return realtionList;
	}

	/**
	 * Passes paging straight to MediaManager with the same arguments.
	 */
	public static void loadMore(MediaManager.OnMediaResponseListener listener, String identity, int firstPosition)
	{
		mMediaManager.loadMore(listener, identity, firstPosition);
	}

	public static ChannelInfo getChannel(String identity)
	{
		return MediaHelper.getChannel(null, identity);
	}

	public static ChannelInfo getChannel(MediaManager.OnMediaResponseListener listener, String identity)
	{
		BaseInfo baseInfo;
		baseInfo = mMediaManager.get(listener, identity);
		return (baseInfo instanceof ChannelInfo) ? (ChannelInfo) baseInfo : null;
	}

	public static LiveChannelInfo getLiveChannel(String identity)
	{
		return MediaHelper.getLiveChannel(null, identity);
	}

	public static LiveChannelInfo getLiveChannel(MediaManager.OnMediaResponseListener listener, String identity)
	{
		BaseInfo baseInfo;
		baseInfo = mMediaManager.get(listener, identity);
		return (baseInfo instanceof LiveChannelInfo) ? (LiveChannelInfo) baseInfo : null;
	}

	public static VirtualChannelInfo getVirtualChannel(String identity)
	{
		return MediaHelper.getVirtualChannel(null, identity);
	}

	public static VirtualChannelInfo getVirtualChannel(MediaManager.OnMediaResponseListener listener, String identity)
	{
		BaseInfo baseInfo;

		baseInfo = mMediaManager.get(listener, identity);
		return (baseInfo instanceof VirtualChannelInfo) ? (VirtualChannelInfo) mMediaManager.get(listener, identity) : null;
	}

	public static ProgramInfo getProgram(String identity)
	{
		return MediaHelper.getProgram(null, identity);
	}

	public static LivingProgramInfo getLivingProgram(String identity)
	{
		BaseInfo baseInfo;
		baseInfo = mMediaManager.get(identity);
		return (baseInfo instanceof LivingProgramInfo) ? (LivingProgramInfo) baseInfo : null;
	}

	public static ProgramInfo getProgram(MediaManager.OnMediaResponseListener listener, String identity)
	{
		BaseInfo baseInfo;

		baseInfo = mMediaManager.get(listener, identity);
		return (baseInfo instanceof ProgramInfo) ? (ProgramInfo) mMediaManager.get(listener, identity) : null;
	}

	public static LiveProgramInfo getLiveProgram(String identity)
	{
		return MediaHelper.getLiveProgram(null, identity);
	}

	public static LiveProgramInfo getLiveProgram(MediaManager.OnMediaResponseListener listener, String identity)
	{
		BaseInfo baseInfo;
		baseInfo = mMediaManager.get(listener, identity);
		return (baseInfo instanceof LiveProgramInfo) ? (LiveProgramInfo) baseInfo : null;
	}

	public static VirtualProgramInfo getVirtualProgram(String identity)
	{
		return MediaHelper.getVirtualProgram(null, identity);
	}

	public static VirtualProgramInfo getVirtualProgram(MediaManager.OnMediaResponseListener listener, String identity)
	{
		BaseInfo baseInfo;
		baseInfo = mMediaManager.get(listener, identity);
		return (baseInfo instanceof VirtualProgramInfo) ? (VirtualProgramInfo) baseInfo : null;
	}

	public static ContentInfo getContent(String identity)
	{
		return MediaHelper.getContent(null, identity);
	}

	public static ContentInfo getContent(MediaManager.OnMediaResponseListener listener, String identity)
	{
		BaseInfo baseInfo;
		baseInfo = mMediaManager.get(listener, identity);
		return (baseInfo instanceof ContentInfo) ? (ContentInfo) mMediaManager.get(listener, identity) : null;
	}

	public static MediaCenterInfo getMediaCenter(String identity)
	{
		return MediaHelper.getMediaCenter(null, identity);
	}

	public static MediaCenterInfo getMediaCenter(MediaManager.OnMediaResponseListener listener, String identity)
	{
		BaseInfo baseInfo;
		baseInfo = mMediaManager.get(listener, identity);
		return (baseInfo instanceof MediaCenterInfo) ? (MediaCenterInfo) baseInfo : null;
	}

	/**
	 * 获得直播节目单
	 * 
	 * @param programs
	 *            全部节目单
	 * @return 当前正在播放的节目列表, 末尾附加下一次节目切换的时间
	 */
	public static ArrayList<String> getLiveProgramList(ArrayList<String> programs)
	{
		// Identities come first in the result, and one time value is always appended last, even
		// when no program is playing.
		ArrayList<String> rtn = new ArrayList<String>();
		int current_time = TimeHelper.getClockTime();
		// 之后最早开始的节目的开始时间
		int latestStart = TimeHelper.getClockTime("24:00");
		// 正在播放的节目中最早结束的时间
		int latestEnd = latestStart;
		// Identities that do not resolve to a ProgramInfo are skipped.
		for (int i = 0; i < programs.size(); i++)
		{
			ProgramInfo p = MediaHelper.getProgram(programs.get(i));
			if (null != p)
			{
				// Start is inclusive and end exclusive here. A program ending exactly now counts
				// as finished.
				if (current_time >= p.getStartTime() && current_time < p.getEndTime())
				{
					rtn.add(programs.get(i));
					if (latestEnd > p.getEndTime())
						latestEnd = p.getEndTime();
				} else if (current_time < p.getStartTime() && latestStart > p.getStartTime())
				{
					// Only programs that have not started count toward the next start.
					latestStart = p.getStartTime();
				}
			}
		}
		// The next change is whichever comes first: a playing program ending or a new one
		// starting. Example: now 10:30, A runs 10:00–11:00, B starts 11:30. The result is [A,
		// value for 11:00].
		int next = (latestStart > latestEnd) ? latestEnd : latestStart;
		// The time is appended as a decimal string, so callers must parse the last element as a
		// number.
		rtn.add(rtn.size(), next + "");
		return rtn;
	}

	/**
	 * 获得当前正在播放节目的索引
	 */
	public static int getLiveProgramIndex(ArrayList<String> programs)
	{
		// Returns -1 when nothing is playing.
		int current_time = TimeHelper.getClockTime();
		LiveProgramInfo info = null;
		for (int i = 0; i < programs.size(); i++)
		{
			info = MediaHelper.getLiveProgram(programs.get(i));
			if (null != info)
			{
				// Stops at the first resolvable program that has not started yet, so any later
				// entries are never checked.
				if (current_time < info.getStartTime())
					return -1;
				else if (current_time >= info.getStartTime() && current_time <= info.getEndTime())
				{
					return i;
				}
			}
		}
		return -1;
	}

	public static ArrayList<String> getRingtoneList(MediaManager.OnMediaResponseListener listener)
	{
		// The ringtone list is the relation list stored under
		// MediaConstants.LIST_IDENTITY_RINGTONE.
		return MediaHelper.getRelationList(listener, MediaConstants.LIST_IDENTITY_RINGTONE);
	}

	public static ArrayList<String> getRingtoneList()
	{
		return MediaHelper.getRelationList(MediaConstants.LIST_IDENTITY_RINGTONE);
	}

	public static RingtoneInfo getRingtone(String identity)
	{
		BaseInfo baseInfo;
		baseInfo = mMediaManager.get(identity);
		return (baseInfo instanceof RingtoneInfo) ? (RingtoneInfo) baseInfo : null;
	}
}
