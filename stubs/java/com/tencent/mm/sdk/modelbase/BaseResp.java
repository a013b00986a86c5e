// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp: the answer WeChat hands back.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String transaction;
}
