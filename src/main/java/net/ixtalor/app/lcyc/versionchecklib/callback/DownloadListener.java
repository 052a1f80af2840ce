package net.ixtalor.app.lcyc.versionchecklib.callback;

import java.io.File;

/**
 * 自定义下载监听器
 */

public interface DownloadListener {
    /**
     * 开始下载
     */
    void onCheckerStartDownload();

    /**
     * 下载中
     * @param progress
     */
    void onCheckerDownloading(int progress);

    /**
     * 下载完成
     * @param apk
     */
    void onCheckerDownloadSuccess(File apk);

    /**
     * 下载失败
     */
    void onCheckerDownloadFail();
}
