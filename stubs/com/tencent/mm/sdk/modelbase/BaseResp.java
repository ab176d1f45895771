// Stand-in for the WeChat open SDK: WeChat's answer to a request of the app; errCode 0 is success.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
