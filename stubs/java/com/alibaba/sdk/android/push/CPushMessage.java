// Stand-in for the Aliyun push SDK's CPushMessage: one push message as the app's receiver gets it.
package com.alibaba.sdk.android.push;

public class CPushMessage {

    private final String title;
    private final String content;

    public CPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
