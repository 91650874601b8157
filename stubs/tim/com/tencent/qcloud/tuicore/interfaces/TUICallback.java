// Stand-in for TUIKit's TUICallback: the answer of a TUIKit call such as login.
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUICallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMessage);
}
