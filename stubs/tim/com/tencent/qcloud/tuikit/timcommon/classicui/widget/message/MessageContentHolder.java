// Stand-in for TUIKit's MessageContentHolder: the view holder of one message in the chat list.
// Its item view is the message's content area msgArea (a FrameLayout; TUIChatConfigs.getViewHolder
// makes one), into which the constructor inflates the subclass's getVariableLayout(); the chat
// list then calls layoutVariableViews to show a message.
package com.tencent.qcloud.tuikit.timcommon.classicui.widget.message;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

public abstract class MessageContentHolder extends RecyclerView.ViewHolder {
    protected FrameLayout msgArea;

    public MessageContentHolder(View itemView) {
        super(itemView);
        msgArea = (FrameLayout) itemView;
        LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), msgArea);
    }

    public abstract int getVariableLayout();

    public abstract void layoutVariableViews(TUIMessageBean msg, int position);
}
