package com.telradex.utils.network.download;

/**
 * Receives download progress; finish marks the last update of a download.
 */
public interface DownloadProgressListener {

	/**
	 * 下载进度发生变化
	 * @param downloaded	已经下载字节
	 * @param total			总共字节
	 * @param finish		下载完成
	 */
	public abstract void update(long downloaded, long total, boolean finish);

}
