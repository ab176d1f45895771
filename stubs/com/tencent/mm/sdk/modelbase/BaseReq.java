// Stand-in for the WeChat open SDK: a request that WeChat sends to the app (none is sent here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
