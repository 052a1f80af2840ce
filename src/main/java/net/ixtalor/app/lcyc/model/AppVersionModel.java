/*
 * Holds the app version the server reports: an integer version, the installer download address and
 * the release notes. Each is a plain field read and written through matching getters and setters,
 * with no checks.
 */
package net.ixtalor.app.lcyc.model;

/**
 * 服务器上的App版本信息
 */
public class AppVersionModel {
    /** 版本号，与本机 versionCode 比较 */
    private int version;
    /** 安装包下载地址 */
    private String downloadUrl;
    /** 更新说明 */
    private String desc;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
