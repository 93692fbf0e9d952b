// Stand-in for the QQ open SDK (not served): QQ is never installed here, so no result ever comes back.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
