// Stand-in for the WeChat open SDK (not served): WeChat is never installed here, so requests are not sent.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
