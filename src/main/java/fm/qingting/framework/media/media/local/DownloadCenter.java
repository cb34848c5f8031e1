/*
 * Records downloads in two levels: the relation "List+0+Downloaded" lists per-channel relation
 * identities, and each of those relations lists program identities. The downloaded relation also
 * carries two running totals in its extra data, a program count and a summed file size, both read
 * as doubles. put adds to these totals and deleteProgram subtracts from them for each program. A
 * live program is stored as a copy built by getDownloadProgram. On a channel's first download, a
 * LiveChannelInfo and a relation are created for it. Only the delete methods notify listeners.
 */
package fm.qingting.framework.media.media.local;

import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.media.download.Downloader;
import fm.qingting.framework.media.media.cache.MediaDatabaseCache;
import fm.qingting.framework.media.media.entity.ChannelInfo;
import fm.qingting.framework.media.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.entity.RelationInfo;
import fm.qingting.framework.media.media.entity.VirtualProgramInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.media.helper.LocalMediaHelper.OnMyMediaListener;

import java.io.File;
import java.util.ArrayList;

public class DownloadCenter {

	private static final String LIST_IDENTITY_DOWNLOAD="List+0+Downloaded";
	private static final String EXTRA_PROGRAM_LIST_SIZE="TotalSize";
	private static final String EXTRA_TOTAL_FILE_SIZE="TotalFileSize";

	public interface OnDownloadActionListener{
		public void onDownloadAction();
	}

	/**
	 * Static observer list that is null until the first setListener call.
	 */
	private static ArrayList<OnDownloadActionListener> mListeners;
	public static void setListener(OnDownloadActionListener listener){
		if(mListeners==null){
			mListeners=new ArrayList<DownloadCenter.OnDownloadActionListener>();;
		}
		mListeners.add(listener);
	}

	public static void removeListener(OnDownloadActionListener listener){
		if(mListeners!=null)
			mListeners.remove(listener);
	}

	private static void dispatchListener(){
		if(mListeners!=null)
			for(int i=0;i<mListeners.size();i++){
				mListeners.get(i).onDownloadAction();
			}
	}

	public static ProgramInfo getProgram(String identity){
		return LocalMediaHelper.getProgram(identity);
	}

	public static ChannelInfo getChannel(String identity){
		return LocalMediaHelper.getChannel(identity);
	}

	public static RelationInfo getRelation(String identity){
		return LocalMediaHelper.getRelation(identity);
	}

	//=====================channel==================
	public static ArrayList<String> getChannelList(){
		return LocalMediaHelper.getList(LIST_IDENTITY_DOWNLOAD);
	}

	public static ArrayList<String> getChannelList(OnMyMediaListener listener){
		return LocalMediaHelper.getList(listener,LIST_IDENTITY_DOWNLOAD);
	}

	public static int getChannelListSize(){
		return LocalMediaHelper.getBaseInfoListSize(LIST_IDENTITY_DOWNLOAD);
	}

	public static int getChannelListSize(OnMyMediaListener listener){
		return LocalMediaHelper.getBaseInfoListSize(listener,LIST_IDENTITY_DOWNLOAD);
	}

	//===================program=====================
	public static int getProgramListSize(){
		return getProgramListSize(null);
	}

	/**
	 * The count is stored as a double and truncated to int. A missing relation gives 0.
	 */
	public static int getProgramListSize(OnMyMediaListener listener){
		RelationInfo relation=LocalMediaHelper.getRelation(listener,LIST_IDENTITY_DOWNLOAD);
		int size=0;
		if(relation!=null){

			double tmpSize=(double)relation.getExtraData(EXTRA_PROGRAM_LIST_SIZE);
			size=(int)tmpSize;
		}
		return size;
	}

	public static long getTotalFileSize(){
		return getTotalFileSize(null);
	}

	/**
	 * The total is stored as a double and truncated to long. A missing relation gives 0.
	 */
	public static long getTotalFileSize(OnMyMediaListener listener){
		RelationInfo relation=LocalMediaHelper.getRelation(listener,LIST_IDENTITY_DOWNLOAD);
		long size=0;
		if(relation!=null){
			double tmp=(double)relation.getExtraData(EXTRA_TOTAL_FILE_SIZE);
			size=(long)tmp;
		}
		return size;
	}

	public static void put(ProgramInfo info){
		if(info!=null){
			// Registers the program's channel list under the downloaded relation before the
			// program is added to that channel list.
			String channelListIdentity=info.getDownloadUplevelListIdentity();
			LocalMediaHelper.putRelation(LIST_IDENTITY_DOWNLOAD, channelListIdentity);

			// Virtual programs go straight into their channel list and live programs go through
			// putLiveProgram. Any other program type only changes the totals.
			if(info instanceof VirtualProgramInfo){

				LocalMediaHelper.putRelation(channelListIdentity, info);
			}else if(info instanceof LiveProgramInfo){

				putLiveProgram((LiveProgramInfo) info);
			}

			// A missing total counts as 0. The first download of size 2048 leaves the count at 1
			// and the total at 2048.
			RelationInfo downloadedRelation=LocalMediaHelper.getRelation(LIST_IDENTITY_DOWNLOAD);
			Object obj=downloadedRelation.getExtraData(EXTRA_PROGRAM_LIST_SIZE);
			double tmpSum=obj==null?0:(double)obj;
			downloadedRelation.putExtraData(EXTRA_PROGRAM_LIST_SIZE, tmpSum+1);

			obj=downloadedRelation.getExtraData(EXTRA_TOTAL_FILE_SIZE);
			tmpSum=obj==null?0:(double)obj;
			downloadedRelation.putExtraData(EXTRA_TOTAL_FILE_SIZE, tmpSum+info.getFileSize());

			downloadedRelation.setUpdateTime(System.currentTimeMillis());
			LocalMediaHelper.put(downloadedRelation);
		}
	}

	/**
	 * The first live download for a channel list creates a LiveChannelInfo with update time
	 * Long.MAX_VALUE and a relation linked to it through the source identity. Later downloads
	 * append to the existing relation. In both cases the listed and stored item is the copy from
	 * getDownloadProgram, while the original info is rewritten to the database cache with a fresh
	 * update time.
	 */
	private static void putLiveProgram(LiveProgramInfo info){

		String channelListIdentity=info.getDownloadUplevelListIdentity();
		RelationInfo channelRelation=LocalMediaHelper.getRelation(channelListIdentity);
		if(channelRelation==null){

			LiveChannelInfo channelInfo=new LiveChannelInfo();
			channelInfo.setId(info.getUniqId());
			channelInfo.setName(info.getName());
			channelInfo.setUpdateTime(Long.MAX_VALUE);
			channelInfo.setListIdentity(channelListIdentity);
			LocalMediaHelper.put(channelInfo);

			RelationInfo relationInfo=new RelationInfo();
			relationInfo.setIdentity(channelListIdentity);
			relationInfo.setSourceIdentify(channelInfo.getIdentity());
			relationInfo.setUpdateTime(System.currentTimeMillis());
			LiveProgramInfo program=getDownloadProgram(info);
			relationInfo.add(program.getIdentity());
			LocalMediaHelper.put(relationInfo);

			LocalMediaHelper.put(program);

			info.setUpdateTime(System.currentTimeMillis());
			MediaDatabaseCache.getInstance().put(info);
		}else{

			channelRelation.setUpdateTime(System.currentTimeMillis());
			LiveProgramInfo program=getDownloadProgram(info);
			channelRelation.add(program.getIdentity());
			MediaDatabaseCache.getInstance().put(channelRelation);

			LocalMediaHelper.put(program);

			info.setUpdateTime(System.currentTimeMillis());
			MediaDatabaseCache.getInstance().put(info);
		}
	}

	@SuppressWarnings("deprecation")
	private static LiveProgramInfo getDownloadProgram(LiveProgramInfo info){
		LiveProgramInfo programInfo=new LiveProgramInfo();
		programInfo.setId(info.getDownloadId());
		programInfo.setUplevelId(info.getUniqId());
		programInfo.setUniqId(info.getUniqId());

		programInfo.setChannelName(info.getChanneName());

		programInfo.setStartTime(info.getStartTime());
		programInfo.setEndTime(info.getEndTime());

		programInfo.setDownloadState(Downloader.DownloadState.DOWNLOADED);
		programInfo.setDownloadFilePath(info.getDownloadFilePath());
		// the size put() adds to the total, so that deleting the copy takes the same size off
		programInfo.setFileSize(info.getFileSize());
		programInfo.setChannelName(info.getChanneName());

		// The update time is derived from the program's day of week and start time. The name gets
		// that time appended after an underscore in yyyyMMdd form.
		programInfo.setUpdateTime(TimeHelper.getTimeMillis(info.getDayOfWeek(), info.getStartTime()));
		programInfo.setName(info.getName()+"_"+TimeHelper.getFormatTime("yyyyMMdd", programInfo.getUpdateTime()));
		return programInfo;
	}

	/**
	 * The channel relation is taken from the first identity only, so every program in the list
	 * must belong to that channel. The first identity must resolve to a ProgramInfo.
	 */
	public static void deleteProgram(ArrayList<String> progranListIdentity){

		ProgramInfo programInfo=(ProgramInfo) LocalMediaHelper.get(progranListIdentity.get(0));
		String relationidentify=programInfo.getDownloadUplevelListIdentity();
		deleteProgram(relationidentify, progranListIdentity);

		dispatchListener();
	}

	/**
	 * Deletes every program listed under the channel. If its relation is gone afterwards, the
	 * channel also leaves the downloaded list.
	 */
	public static void deleteChannel(String channelIdentity){
		ArrayList<String> downloadProgramList= LocalMediaHelper.getList(channelIdentity);
		deleteProgram(channelIdentity, downloadProgramList);
		dispatchListener();
	}

	public static void deleteChannel(ArrayList<String> channelList){
		if(channelList!=null&&!channelList.isEmpty()){
			for(int i=0;i<channelList.size();i++){
				ArrayList<String> downloadProgramList= LocalMediaHelper.getList(channelList.get(i));
				deleteProgram(channelList.get(i), downloadProgramList);
			}
			dispatchListener();
		}
	}

	/**
	 * Order matters. Files are deleted while the infos still exist to supply their paths, and
	 * totals are reduced while each info can still report its size. Infos and relations are
	 * removed last.
	 */
	private static void deleteProgram(String relationIdentity, ArrayList<String> progranListIdentity){
		if(progranListIdentity==null||progranListIdentity.isEmpty()) return;
		deleteProgramListFile(progranListIdentity);

		RelationInfo relationInfo=LocalMediaHelper.getRelation(relationIdentity);

		RelationInfo downloadedRelation=LocalMediaHelper.getRelation(LIST_IDENTITY_DOWNLOAD);
		for(int i=0;i<progranListIdentity.size();i++){

			ProgramInfo info= (ProgramInfo) LocalMediaHelper.get(progranListIdentity.get(i));
			if(info!=null){
				// Each program that resolves lowers the count by 1 and the total by its file size.
				// With a count of 3 and a total of 5000, deleting one program of size 1200 leaves
				// 2 and 3800.
				downloadedRelation.putExtraData(EXTRA_PROGRAM_LIST_SIZE, (double)downloadedRelation.getExtraData(EXTRA_PROGRAM_LIST_SIZE)-1);

				double tmpFileSize=(double) downloadedRelation.getExtraData(EXTRA_TOTAL_FILE_SIZE);
				tmpFileSize=tmpFileSize-info.getFileSize();
				downloadedRelation.putExtraData(EXTRA_TOTAL_FILE_SIZE, tmpFileSize);
			}
		}
		downloadedRelation.setUpdateTime(System.currentTimeMillis());
		LocalMediaHelper.put(downloadedRelation);

		relationInfo=LocalMediaHelper.getRelation(relationIdentity);
		// Program infos are deleted only when the channel has a list identity. The channel info
		// itself is deleted when its relation already has size 0 here.
		ChannelInfo channelInfo=getChannel(relationInfo.getSourceIdentity());
		if(channelInfo.getListIdentity()!= null){
			LocalMediaHelper.delete(progranListIdentity);
		}

		if(relationInfo.size()==0){
			LocalMediaHelper.delete(channelInfo);
		}

		LocalMediaHelper.deleteRelation(relationIdentity, progranListIdentity);

		// If no relation is left for the channel, the channel is removed from the downloaded list
		// too.
		relationInfo=LocalMediaHelper.getRelation(relationIdentity);
		if(relationInfo==null){
			LocalMediaHelper.deleteRelation(LIST_IDENTITY_DOWNLOAD, relationIdentity);
		}
	}

	/**
	 * A null or empty list returns at once. Otherwise each program's download path is deleted, and
	 * the result of File.delete is not checked.
	 */
	private static void deleteProgramListFile(ArrayList<String> downloadProgramList){
		if(downloadProgramList!=null){
			if(downloadProgramList.size()==0) return ;
		}else{
			return;
		}

		for(int i=0;i<downloadProgramList.size();i++){
			ProgramInfo info=(ProgramInfo) LocalMediaHelper.get(downloadProgramList.get(i));
			File file=new File(info.getDownloadFilePath());

			file.delete();
		}
	}

}
