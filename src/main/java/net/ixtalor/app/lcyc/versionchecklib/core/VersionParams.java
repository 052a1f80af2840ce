/*
 * Carries the settings for one update check from the caller to the service and then to the screen,
 * as a Serializable Intent extra. It can be built only through Builder. Each setter writes
 * straight into one instance and build returns that same instance, so a Builder used after build
 * changes the object already handed out.
 */
package net.ixtalor.app.lcyc.versionchecklib.core;

import android.app.Service;

import java.io.Serializable;

/**
 * What one update check needs: the service that runs it, the screen that shows it, the APK's
 * address and the text to show. Passed to the service and the screen as an Intent extra.
 */
public class VersionParams implements Serializable {
    /**
     * The service class that startVersionCheck starts; it needs a value before the check begins.
     */
    private Class<? extends Service> service;
    /**
     * The activity DemoService opens; DemoService opens nothing if this is null.
     */
    private Class<?> customDownloadActivityClass;
    /**
     * DemoService acts only when this is true; it stays false unless setOnlyDownload(true) is
     * called.
     */
    private boolean onlyDownload;
    private String downloadUrl;
    private String title;
    private String updateMsg;
    /**
     * Defaults to false when its setter is never called.
     */
    private boolean showNotification;

    private VersionParams() {
    }

    public Class<? extends Service> getService() {
        return service;
    }

    public Class<?> getCustomDownloadActivityClass() {
        return customDownloadActivityClass;
    }

    public boolean isOnlyDownload() {
        return onlyDownload;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public static class Builder {
        private VersionParams params = new VersionParams();

        public Builder setService(Class<? extends Service> service) {
            params.service = service;
            return this;
        }

        public Builder setCustomDownloadActivityClass(Class<?> customDownloadActivityClass) {
            params.customDownloadActivityClass = customDownloadActivityClass;
            return this;
        }

        /**
         * 仅下载：不请求检查接口，直接提示并下载 downloadUrl
         */
        public Builder setOnlyDownload(boolean onlyDownload) {
            params.onlyDownload = onlyDownload;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            params.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setUpdateMsg(String updateMsg) {
            params.updateMsg = updateMsg;
            return this;
        }

        public Builder setShowNotification(boolean showNotification) {
            params.showNotification = showNotification;
            return this;
        }

        /**
         * Returns the Builder's own instance, not a copy.
         */
        public VersionParams build() {
            return params;
        }
    }
}
