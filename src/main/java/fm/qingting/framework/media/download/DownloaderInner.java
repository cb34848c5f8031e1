/*
 * Runs each download as a task on the ThreadHelper pool, fetching it through HttpHelper and
 * resuming into an existing file by appending. A task repeats the request while the result code
 * equals REQUEST_CODE_TIME_OUT. It then compares the local file length with the content length to
 * restart, finish at once, or continue copying while the item stays DOWNLOADING. Downloader stops
 * a copy by changing the state on the shared DownloadInfo, and for ProgramInfo items the task
 * posts that object to the handler at the end.
 */
package fm.qingting.framework.media.download;

import android.util.Log;

import fm.qingting.framework.base.entity.DownloadInfo;
import fm.qingting.framework.base.helper.HttpHelper;
import fm.qingting.framework.base.helper.ThreadHelper;
import fm.qingting.framework.media.download.Downloader.DownloadState;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.net.RequestIntent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpEntity;

class DownloaderInner {
	private static final String TAG = "Downloader";

	private ThreadHelper mThreadPool;
	private HttpHelper mHttpPool;
	private Downloader.DownloadHandler mHandler;

	public DownloaderInner(Downloader.DownloadHandler handler) {
		mThreadPool = ThreadHelper.getInstance();
		mHttpPool = HttpHelper.getInstance();
		mHandler = handler;
	}

	public void download(DownloadInfo program) {
		if (program != null) {
			mThreadPool.execute(new DownloadRunnable(program));
		}
	}

	class DownloadRunnable implements Runnable {
		private DownloadInfo mProgram;

		public DownloadRunnable(DownloadInfo program) {
			mProgram = program;
		}

		@Override
		public void run() {
			HttpHelper.HttpResult httpResult;

			// 状态码为601时重新请求
			do {
				httpResult = mHttpPool.getHttpEntity(mProgram.getDownloadUrl());
			} while (httpResult.statusCode == RequestIntent.REQUEST_CODE_TIME_OUT);

			if (httpResult.statusCode == 200) {
				HttpEntity httpEntity = httpResult.entity;
				try {
					File file = new File(mProgram.getDownloadFilePath());

					// Both lengths are cut to int. A local file of 300 bytes against a content
					// length of 200 is deleted and fetched from zero; equal lengths on a
					// ProgramInfo finish without reading the body.
					int downloadFileSize = (int) file.length();
					int fileSize = (int) httpEntity.getContentLength();

					if (downloadFileSize > fileSize) {
						// 清空原文件，重新下载
						file.delete();
						downloadFileSize = 0;
					} else if (downloadFileSize == fileSize
							&& mProgram instanceof ProgramInfo) {
						// 文件已存在，直接下载完成
						mProgram.setFileSize(fileSize);
						mProgram.setDownloadFileSize(downloadFileSize);
						mProgram.setDownloadState(DownloadState.DOWNLOADED);

						// Returning here keeps the final message at the end from being sent a
						// second time.
						mHandler.sendMessage(mHandler.obtainMessage(0,
								mProgram));
						return;
					}

					mProgram.setDownloadFileSize(downloadFileSize);
					mProgram.setFileSize(fileSize);

					BufferedInputStream source = new BufferedInputStream(
							httpEntity.getContent());
					BufferedOutputStream target = new BufferedOutputStream(
							new FileOutputStream(file, true));

					// 跳过已下载的部分
					long skip = downloadFileSize;
					long currentSkip = -1;
					while (skip > 0 && currentSkip != 0) {
						currentSkip = source.skip(skip);
						skip -= currentSkip;
					}

					byte[] buffer = new byte[1024];
					int len = -1;

					while ((len = source.read(buffer, 0, buffer.length)) != -1) {
						// Checked once per 1 KB chunk; once Downloader sets PAUSED or UNDOWNLOAD,
						// that chunk is dropped and the loop ends, keeping the partial file for a
						// later resume.
						if (mProgram.getDownloadState() == DownloadState.DOWNLOADING) {
							target.write(buffer, 0, len);
						} else {
							break;
						}

						downloadFileSize += len;
						mProgram.setDownloadFileSize(downloadFileSize);
					}

					// 避免最后一次可能丢失了长度
					mProgram.setDownloadFileSize(fileSize);
					source.close();
					target.close();

					// A paused program stays PAUSED, so the handler moves it to the paused list. A
					// stream that ended before its content length leaves the file short: FAILED.
					if (mProgram.getDownloadState() == DownloadState.DOWNLOADING) {
						mProgram.setDownloadState(downloadFileSize < fileSize ? DownloadState.FAILED
								: DownloadState.DOWNLOADED);
					}
				} catch (Exception e) {
					// Any exception, such as a read or write error, makes the item FAILED.
					mProgram.setDownloadState(DownloadState.FAILED);

					Log.e(TAG, "" + e.getMessage());
				}
			} else {
				// Any status other than 200 is a failure, without touching the file.
				mProgram.setDownloadState(DownloadState.FAILED);
			}

			// Only ProgramInfo items are reported; other DownloadInfo items, such as ringtones,
			// only have their state changed here.
			if (mProgram instanceof ProgramInfo) {
				mHandler.sendMessage(mHandler.obtainMessage(0, mProgram));
			}
		}
	}
}
