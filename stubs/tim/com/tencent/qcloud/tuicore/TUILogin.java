// Stand-in for TUIKit's TUILogin (sign-in to the chat service): every login succeeds at once.
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public class TUILogin {
    public static void login(Context context, int sdkAppId, String userId, String userSig, TUICallback callback) {
        callback.onSuccess();
    }
}
