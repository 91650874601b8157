/*
 * Parses a custom chat message's payload as a JSON goods record and gives the message a fixed
 * summary label. onProcessMessage reads the custom element's bytes as a string, and Gson fills the
 * public bean field, which the goods view holder reads. An empty or unparsable payload leaves bean
 * unchanged, so it is null on a new instance.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomGoodsMessage;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class CustomGoodsMessageBean extends TUIMessageBean {
    public CustomGoodsMessage bean;

    @Override
    public String onGetDisplayString() {
        // Fixed text, whatever the payload holds, so a conversation summary never depends on
        // parsing succeeding.
        return "[商品]";
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // The bytes are decoded with the platform default charset.
        final String s = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(s)) {
            try {
                this.bean = new Gson().fromJson(s, CustomGoodsMessage.class);
            } catch (Exception e) {
                // A parse failure is logged and swallowed, so the message still exists with a null
                // bean.
                TUIChatLog.e("CustomLinkMessageBean", "exception e = " + e);
            }
        }
    }

    // No quote type of its own: a reply then quotes the message's display string, "[商品]".
    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return null;
    }

}
