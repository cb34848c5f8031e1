/*
 * Contract for downloadable items: exposes the source URL and target file path, and holds the
 * total size, downloaded size and Downloader state.
 */
package fm.qingting.framework.base.entity;

import fm.qingting.framework.media.download.Downloader;

public interface DownloadInfo {
	public int getFileSize();

	public void setFileSize(int fileSize);

	public int getDownloadFileSize();

	public void setDownloadFileSize(int downloadFileSize);

	public Downloader.DownloadState getDownloadState();

	public void setDownloadState(Downloader.DownloadState downloadState);

	public String getDownloadUrl();

	public String getDownloadFilePath();
}
