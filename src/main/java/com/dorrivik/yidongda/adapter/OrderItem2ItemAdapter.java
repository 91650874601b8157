/*
 * Binds one goods entry inside an order row, showing its name and the first image from its
 * comma-separated image list.
 */
package com.dorrivik.yidongda.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.util.GlideUtil;
import com.dorrivik.yidongda.databinding.ItemOrder2ItemBinding;

public class OrderItem2ItemAdapter extends BaseAdapter<ListBean, ItemOrder2ItemBinding> {

    @Override
    protected void onBindViewHolder(int i, ItemOrder2ItemBinding itemOrder2ItemBinding, ListBean bean) {
        itemOrder2ItemBinding.text1.setText(bean.goodsName);
        // An empty slideshowImg clears the image, so a recycled view never keeps the picture of
        // the previous goods.
        if (TextUtils.isEmpty(bean.slideshowImg)) {
            itemOrder2ItemBinding.image.setImageDrawable(null);
        } else {
            // Only the first comma-separated entry is loaded: "a.jpg,b.jpg" loads a.jpg.
            String[] split = bean.slideshowImg.split(",");
            GlideUtil.loadImg(context, split[0], itemOrder2ItemBinding.image);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BaseViewHolder(ItemOrder2ItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }
}
