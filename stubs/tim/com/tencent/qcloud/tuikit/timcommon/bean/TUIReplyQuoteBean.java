// Stand-in for TUIKit's TUIReplyQuoteBean: the quoted part of a reply; nothing in this app reads
// its content.
package com.tencent.qcloud.tuikit.timcommon.bean;

public class TUIReplyQuoteBean {
}
