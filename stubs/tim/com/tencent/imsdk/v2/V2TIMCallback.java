// Stand-in for Tencent IM's V2TIMCallback: the answer of a call without a value (the type of
// logout's argument).
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
