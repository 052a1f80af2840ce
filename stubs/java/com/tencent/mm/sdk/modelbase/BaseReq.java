// Stand-in for the old WeChat SDK's BaseReq: a request the app sends to the WeChat client.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
