// Stand-in for Tencent IM's V2TIMSDKListener: a listener with an empty default for each event
// the app overrides.
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
