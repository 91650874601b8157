// Stand-in for TUIKit's TUIMessageBean: a chat message as the chat list shows it. A custom
// message type subclasses it (with a no-argument constructor) and is registered with
// TUIChatConfigs.registerCustomMessage.
package com.tencent.qcloud.tuikit.timcommon.bean;

import com.tencent.imsdk.v2.V2TIMMessage;

public abstract class TUIMessageBean {
    /** The text that stands for the message in a conversation list. */
    public abstract String onGetDisplayString();

    /** Reads the message's content into the bean. */
    public abstract void onProcessMessage(V2TIMMessage v2TIMMessage);

    /** The bean type of a reply that quotes this message; null for the default quote. */
    public abstract Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass();
}
