// Stand-in for TUIChat's LocationReplyQuoteBean: the quote type a custom message names for
// replies to it.
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;

public class LocationReplyQuoteBean extends TUIReplyQuoteBean {
}
