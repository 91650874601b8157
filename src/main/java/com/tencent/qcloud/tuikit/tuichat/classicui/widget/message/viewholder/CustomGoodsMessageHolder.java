/*
 * Draws a goods message in the classic chat list. The constructor looks up the image and name
 * views, and getVariableLayout names the layout for this message type. For each bound position,
 * layoutVariableViews clears the message area's background. It then fills the views from the bean
 * that CustomGoodsMessageBean parsed, loading the picture asynchronously with Glide.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomGoodsMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomGoodsMessageBean;

public class CustomGoodsMessageHolder extends MessageContentHolder {
    private ImageView image;
    private TextView text;

    public CustomGoodsMessageHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        text = itemView.findViewById(R.id.name);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.chat_gift;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        // Removes the message area's background so only the image and name are shown.
        msgArea.setBackgroundResource(android.R.color.transparent);
        // The cast requires that only CustomGoodsMessageBean instances are bound here; any other
        // type throws ClassCastException.
        CustomGoodsMessage bean = ((CustomGoodsMessageBean) msg).bean;
        // bean is null when the payload was empty or failed to parse. The views are then cleared,
        // so a reused holder shows nothing of its earlier message.
        if (bean != null) {
            // The load is scoped to the message area's context; if it fails, the replacement
            // drawable is shown in its place.
            Glide.with(msgArea.getContext())
                    .asDrawable()
                    .load(bean.img)
                    .error(R.drawable.chat_risk_image_replace_icon)
                    .into(image);
            text.setText(bean.name);
        } else {
            Glide.with(msgArea.getContext()).clear(image);
            text.setText(null);
        }
    }
}
