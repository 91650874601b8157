// Stand-in for TUIChat's TUIChatConfigs: keeps the registered custom message types. A custom
// message names its type by a "businessID" field in its JSON; getMessageBean turns such a
// message into the registered bean, and getViewHolder makes the holder registered with it.
package com.tencent.qcloud.tuikit.tuichat.config;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TUIChatConfigs {
    private static final Map<String, Class<? extends TUIMessageBean>> BEANS = new HashMap<>();
    private static final Map<Class<? extends TUIMessageBean>, Class<? extends RecyclerView.ViewHolder>> HOLDERS = new HashMap<>();

    public static void registerCustomMessage(String businessID, Class<? extends TUIMessageBean> beanClass,
                                             Class<? extends RecyclerView.ViewHolder> holderClass) {
        BEANS.put(businessID, beanClass);
        HOLDERS.put(beanClass, holderClass);
    }

    /**
     * The bean registered under the businessID of the message's JSON, filled by its
     * onProcessMessage; null when the data is not JSON or names no registered type.
     */
    public static TUIMessageBean getMessageBean(V2TIMMessage message) {
        String businessID;
        try {
            businessID = new JSONObject(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8)).optString("businessID");
        } catch (JSONException e) {
            return null;
        }
        Class<? extends TUIMessageBean> beanClass = BEANS.get(businessID);
        if (beanClass == null) {
            return null;
        }
        try {
            TUIMessageBean bean = beanClass.getConstructor().newInstance();
            bean.onProcessMessage(message);
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new holder of the type registered with beanClass, its item view a content area for parent. */
    public static MessageContentHolder getViewHolder(ViewGroup parent, Class<? extends TUIMessageBean> beanClass) {
        FrameLayout itemView = new FrameLayout(parent.getContext());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        try {
            return (MessageContentHolder) HOLDERS.get(beanClass).getConstructor(View.class).newInstance(itemView);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
