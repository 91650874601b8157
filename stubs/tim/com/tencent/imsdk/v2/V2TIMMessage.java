// Stand-in for Tencent IM's V2TIMMessage: a message carrying a custom element. The constructor
// is the stand-in's own way to make one from the element's bytes (e.g. UTF-8 JSON).
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    private final V2TIMCustomElem customElem;

    public V2TIMMessage(byte[] customData) {
        customElem = new V2TIMCustomElem(customData);
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }
}
