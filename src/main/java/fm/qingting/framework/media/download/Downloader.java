/*
 * Queues program downloads, runs at most five at a time through DownloaderInner, and keeps
 * unfinished queues across restarts. Every queued identity is in mIdentityList, the order the
 * download list shows, and normally also in one of the prepared, downloading or paused lists,
 * while mProgramList maps each identity to its ProgramInfo. start() takes identities from the
 * front of the prepared list and hands them to the worker. Each result returns as a message on the
 * main-looper DownloadHandler, which updates the lists, notifies listeners, frees a slot and calls
 * start() again. saveAllList() stores the three queues as RelationInfo records; the constructor
 * reads them back.
 */
package fm.qingting.framework.media.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import fm.qingting.framework.base.app.AppEnvironment;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.entity.RelationInfo;
import fm.qingting.framework.media.media.entity.RingtoneInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.media.local.DownloadCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Downloader {

	/**
	 * Downloaded files go under this folder of the storage path; the constructor makes sure it
	 * exists as a directory.
	 */
	public static final String DOWNLOAD_DIRECTORY = AppEnvironment
			.getStroageDirectoryPath()
			+ File.separator
			+ "QTMediaDownload";

	/**
	 * This identity and the next two are the keys under which saveList stores a queue and
	 * checkUndone reads it back.
	 */
	private static final String LIST_IDENTITY_DOWNLOADING = "List+0+Downloading";

	private static final String LIST_IDENTITY_PREPARED = "List+0+Prepared";

	private static final String LIST_IDENTITY_PAUSED = "List+0+Paused";

	public static final String LIST_IDENTITY_DOWNLOADED = "List+0+Downloaded";

	private static Downloader mInstance;

	/**
	 * The first call runs the constructor, which restores saved queues and may start downloads at
	 * once.
	 */
	public static Downloader getInstance() {
		// 保证只完成一次初始化操作
		if (mInstance == null) {
			mInstance = new Downloader();
		}

		return mInstance;
	}

	public enum DownloadState {
		UNDOWNLOAD, PREPARED, DOWNLOADING, DOWNLOADED, PAUSED, FAILED
	}

	/**
	 * Bound to the main looper, so results that DownloaderInner posts from its worker threads are
	 * handled on the main thread.
	 */
	public class DownloadHandler extends Handler {

		public DownloadHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// DownloaderInner only posts ProgramInfo objects, so ringtone downloads never arrive
			// here.
			if (msg.obj != null) {
				ProgramInfo program = (ProgramInfo) msg.obj;
				String identity = program.getIdentity();

				// A finished task always leaves the downloading list, whatever its final state.
				mDownloadingList.remove(identity);

				switch (program.getDownloadState()) {
				case PAUSED:
					// pause() has already queued it; removing first keeps it there once
					mPausedList.remove(identity);
					mPausedList.add(identity);
					break;
				// A completed program leaves every queue and the list, and is recorded in
				// DownloadCenter before listeners hear of it.
				case DOWNLOADED:
					mProgramList.remove(identity);
					mIdentityList.remove(identity);

					DownloadCenter.put(program);
					responseCompleted(program);
					break;
				// A failed program is dropped from the list too, so it is not retried unless
				// download() is called again.
				case FAILED:
					mProgramList.remove(identity);
					mIdentityList.remove(identity);

					responseFailed(program);
					break;
				// UNDOWNLOAD ends up here after delete(), which has already removed the identity
				// from every list.
				default:
					break;
				}

				// 从头开始下载
				mDownloadingCount--;
				// The count was decremented just above, so start() can fill the freed slot: with
				// five running and one finishing, it launches the next prepared identity.
				start();
			}
		}
	}

	private Downloader() {
		// The directory must exist before checkUndone, because checkUndone calls start() and
		// downloads may begin at once.
		checkDirectory();
		checkUndone();
	}

	private void checkDirectory() {
		File dir;
		dir = new File(DOWNLOAD_DIRECTORY);

		// A plain file with the folder's name is removed so mkdir can create the directory; mkdir
		// creates only the last path element.
		if (dir.exists() && dir.isDirectory() == false) {
			dir.delete();
		}

		if (dir.exists() == false) {
			dir.mkdir();
		}
	}

	private void checkUndone() {
		// Downloads that were running at save time come back as PREPARED, ahead of those that were
		// only waiting, because both go into mPreparedList in this order.
		checkUndone(LIST_IDENTITY_DOWNLOADING, mPreparedList,
				DownloadState.PREPARED);
		checkUndone(LIST_IDENTITY_PREPARED, mPreparedList,
				DownloadState.PREPARED);
		checkUndone(LIST_IDENTITY_PAUSED, mPausedList, DownloadState.PAUSED);

		// Prepared and paused identities both rejoin mIdentityList, so the list shows them again.
		mIdentityList.addAll(mIdentityList.size(), mPreparedList);
		mIdentityList.addAll(mIdentityList.size(), mPausedList);

		start();
	}

	/**
	 * Appends one saved queue to the given list and puts each program into mProgramList with the
	 * given state. The record is deleted afterwards, so it is restored only once; with no record
	 * nothing changes.
	 */
	private void checkUndone(String identity, ArrayList<String> list,
			DownloadState downloadState) {
		RelationInfo relation = LocalMediaHelper.getRelation(identity);

		if (relation != null) {
			ArrayList<String> identities = relation.getRelationList();
			list.addAll(identities);

			for (int i = 0; i < identities.size(); ++i) {
				ProgramInfo program = LocalMediaHelper.getProgram(identities
						.get(i));
				program.setDownloadState(downloadState);
				mProgramList.put(program.getIdentity(), program);
			}

			LocalMediaHelper.delete(relation);
		}
	}

	/********* callback for download **************/
	public interface OnDownloadListener {
		public abstract void onCompleted(ProgramInfo program);

		public abstract void onFailed(ProgramInfo program);
	}

	/**
	 * Created on the first setListener; the same listener added twice is notified twice.
	 */
	private ArrayList<OnDownloadListener> mListener;

	public void setListener(OnDownloadListener listener) {
		if (mListener == null) {
			mListener = new ArrayList<OnDownloadListener>();
		}

		mListener.add(listener);
	}

	public void removeListener(OnDownloadListener listener) {
		if (mListener != null) {
			mListener.remove(listener);
		}
	}

	/**
	 * Calls every listener in registration order; does nothing when none is registered.
	 */
	private void responseCompleted(ProgramInfo program) {
		if (mListener != null) {
			for (int i = 0; i < mListener.size(); ++i) {
				mListener.get(i).onCompleted(program);
			}
		}
	}

	private void responseFailed(ProgramInfo program) {
		if (mListener != null) {
			for (int i = 0; i < mListener.size(); ++i) {
				mListener.get(i).onFailed(program);
			}
		}
	}

	/******************* attach download state **********************/
	private RelationInfo mDownloadRelation;

	/**
	 * Marks a program DOWNLOADED if its identity appears in the stored relation of its up-level
	 * list, otherwise UNDOWNLOAD. The last relation fetched is cached, so checking many programs
	 * of one list queries LocalMediaHelper once. The list identity is matched ignoring case, and
	 * when no relation is found the cache stays null and the next call queries again.
	 */
	public void attachDownloadState(ProgramInfo program) {
		if (program != null) {
			// 获取节目所属上一层列表的Identity
			// DownloadCenter keeps a live program under its download identity
			String identity = program instanceof LiveProgramInfo ? ((LiveProgramInfo) program)
					.getDownloadIdentity() : program.getIdentity();
			String ListIdentity = program.getDownloadUplevelListIdentity();

			// 从本地数据库查询一个list,查询前先进行校验，避免重复查询
			if (mDownloadRelation == null
					|| mDownloadRelation.getIdentity().equalsIgnoreCase(
							ListIdentity) == false) {
				mDownloadRelation = LocalMediaHelper.getRelation(ListIdentity);
			}

			// 校验节目对应的downloaded状态
			if (mDownloadRelation != null
					&& mDownloadRelation.contain(identity)) {
				program.setDownloadState(DownloadState.DOWNLOADED);
			} else {
				program.setDownloadState(DownloadState.UNDOWNLOAD);
			}
		}
	}

	/********************* save **********************/
	public void saveAllList() {
		// Each saveList clears its queue after storing it, so afterwards the three queues are
		// empty while mIdentityList and mProgramList keep their entries. An empty queue writes no
		// record.
		savePreparedList();
		saveDownloadingList();
		savePausedList();
	}

	private void saveDownloadingList() {
		saveList(LIST_IDENTITY_DOWNLOADING, mDownloadingList);
	}

	private void savePreparedList() {
		saveList(LIST_IDENTITY_PREPARED, mPreparedList);
	}

	private void savePausedList() {
		saveList(LIST_IDENTITY_PAUSED, mPausedList);
	}

	private void saveList(String identity, ArrayList<String> list) {

		if (list.size() != 0) {
			RelationInfo relation = new RelationInfo();
			// A copy, because the list itself is cleared once stored.
			ArrayList<String> temp = new ArrayList<String>(list);

			relation.setIdentity(identity);
			relation.setUpdateTime(System.currentTimeMillis());
			relation.setRelationList(temp);

			LocalMediaHelper.put(relation);

			list.clear();
		}
	}

	/******************* operate list **********************/
	public void pause(ProgramInfo program) {
		// Only changes state and queues: a running task sees PAUSED in its read loop and stops,
		// and the handler then keeps the identity in the paused list. A prepared program is taken
		// out before start() can pick it.
		if (program != null
				&& program.getDownloadState() != DownloadState.PAUSED) {
			program.setDownloadState(DownloadState.PAUSED);
			mPreparedList.remove(program.getIdentity());
			mDownloadingList.remove(program.getIdentity());

			// Removing first leaves one entry, at the end of the paused list.
			mPausedList.remove(program.getIdentity());
			mPausedList.add(program.getIdentity());
		}
	}

	/**
	 * Moves every listed identity to the paused list and marks every cached program PAUSED.
	 * mDownloadingCount is not touched; the handler lowers it as each running task stops and
	 * reports.
	 */
	public void pausedAll() {
		mPreparedList.clear();
		mDownloadingList.clear();
		mPausedList.clear();
		mPausedList.addAll(mIdentityList);

		Iterator<Map.Entry<String, ProgramInfo>> iter = mProgramList.entrySet()
				.iterator();

		while (iter.hasNext()) {
			Map.Entry<String, ProgramInfo> entry = iter.next();
			ProgramInfo program = entry.getValue();
			program.setDownloadState(DownloadState.PAUSED);
		}
	}

	/**
	 * Queues every listed identity not currently downloading, in list order, marks those programs
	 * PREPARED, then starts as many as slots allow.
	 */
	public void startAll() {
		mPreparedList.clear();
		mPausedList.clear();
		mPreparedList.addAll(mIdentityList);
		// running downloads keep their tasks; queuing them again would download them twice
		mPreparedList.removeAll(mDownloadingList);

		Iterator<Map.Entry<String, ProgramInfo>> iter = mProgramList.entrySet()
				.iterator();

		while (iter.hasNext()) {
			Map.Entry<String, ProgramInfo> entry = iter.next();
			ProgramInfo program = entry.getValue();
			if (!mDownloadingList.contains(entry.getKey())) {
				program.setDownloadState(DownloadState.PREPARED);
			}
		}

		start();
	}

	public void deleteAll() {
		delete(mIdentityList);
	}

	// 删除列表内容，暂停中的节目同时删除本地文件
	public void delete(ArrayList<String> list) {
		// The given list is consumed from the front until empty, so deleteAll, which passes
		// mIdentityList, empties the list as it goes. Local files are deleted only for paused
		// programs; a running task sees UNDOWNLOAD and stops.
		if (list == null || list.size() == 0) {
			return;
		}

		ProgramInfo program = null;

		while (list.size() > 0) {
			String identity = list.remove(0);

			program = mProgramList.remove(identity);
			mIdentityList.remove(identity);
			mPreparedList.remove(identity);
			mDownloadingList.remove(identity);

			boolean paused = mPausedList.remove(identity);

			if (program != null) {
				program.setDownloadState(DownloadState.UNDOWNLOAD);

				if (paused) {
					File file = new File(program.getDownloadFilePath());
					file.delete();
				}
			}
		}

		responseFailed(program);
	}

	/********* download ***********************/
	private HashMap<String, ProgramInfo> mProgramList = new HashMap<String, ProgramInfo>();
	/**
	 * Every program shown in the download list, in the order it was added.
	 */
	private ArrayList<String> mIdentityList = new ArrayList<String>();
	/**
	 * Worked from the front; a resumed paused program is inserted at the front.
	 */
	private ArrayList<String> mPreparedList = new ArrayList<String>();
	private ArrayList<String> mDownloadingList = new ArrayList<String>();
	private ArrayList<String> mPausedList = new ArrayList<String>();

	/**
	 * Returns the live list, so callers see later changes and their edits change the queue.
	 */
	public ArrayList<String> getList() {
		return mIdentityList;
	}

	public int getListSize() {
		return mIdentityList.size();
	}

	public ProgramInfo getProgram(String identity) {
		return mProgramList.get(identity);
	}

	/**
	 * The worker posts ProgramInfo results to a handler on the main looper.
	 */
	private DownloaderInner mDownloadWorker = new DownloaderInner(
			new DownloadHandler());

	/**
	 * Ringtones skip the queue and the five-task limit, and no result comes back for them.
	 */
	public void download(RingtoneInfo ringtone) {
		if (ringtone != null
				&& ringtone.getDownloadState() != DownloadState.DOWNLOADED) {
			ringtone.setDownloadState(DownloadState.DOWNLOADING);
			mDownloadWorker.download(ringtone);
		}
	}

	public void download(ProgramInfo program) {
		if (program != null) {
			// A resumed paused program is already in mIdentityList; its cached object is replaced
			// with the one passed in.
			if (mPausedList.remove(program.getIdentity())) {
				program.setDownloadState(DownloadState.PREPARED);

				// 保证存在节目对象缓存
				mProgramList.remove(program.getIdentity());
				mProgramList.put(program.getIdentity(), program);
				// 设置优先级最高
				mPreparedList.add(0, program.getIdentity());
			} else {
				program.setDownloadState(DownloadState.PREPARED);

				mPreparedList.add(program.getIdentity());
				mProgramList.put(program.getIdentity(), program);
				mIdentityList.add(program.getIdentity());
			}

			start();
		}
	}

	/**
	 * Identities are resolved through MediaHelper; unknown ones are skipped, and start() runs once
	 * after all are queued.
	 */
	public void download(ArrayList<String> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); ++i) {
				ProgramInfo program = MediaHelper.getProgram(list.get(i));
				if (program != null) {
					program.setDownloadState(DownloadState.PREPARED);
					mPreparedList.add(program.getIdentity());
					mProgramList.put(program.getIdentity(), program);
					mIdentityList.add(program.getIdentity());
				}
			}

			start();
		}
	}

	private int mDownloadingMaxCount = 5;
	private int mDownloadingCount = 0;

	private void start() {
		// Fills free slots from the front: with two running and six prepared it launches three and
		// leaves three prepared. An identity with no cached program is dropped without using a
		// slot.
		while (mPreparedList.size() != 0
				&& mDownloadingCount < mDownloadingMaxCount) {
			String identity = mPreparedList.remove(0);
			ProgramInfo program = mProgramList.get(identity);

			if (program != null) {
				program.setDownloadState(DownloadState.DOWNLOADING);
				mDownloadingList.add(program.getIdentity());

				mDownloadingCount++;
				mDownloadWorker.download(program);
			}
		}
	}
}
