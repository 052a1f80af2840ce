package net.ixtalor.app.lcyc.versionchecklib.callback;

import java.io.File;

/**
 * progress is an int supplied by the caller; this interface sets no range for it.
 */
public interface APKDownloadListener {
    /**
     * 下载中
     * @param progress
     */
    void onDownloading(int progress);

    /**
     * 下载完成
     * @param apk
     */
    void onDownloadSuccess(File apk);

    /**
     * 下载失败
     */
    void onDownloadFail();
}
