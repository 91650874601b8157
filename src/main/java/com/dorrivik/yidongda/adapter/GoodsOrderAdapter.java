/*
 * Binds the goods lines of an order into rows showing the goods name, chosen sku, current price,
 * struck-through original price, quantity and first image, with no click handling.
 */
package com.dorrivik.yidongda.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.util.GlideUtil;
import com.dorrivik.yidongda.databinding.ItemGoodsOrderBinding;

public class GoodsOrderAdapter extends BaseAdapter<ListBean, ItemGoodsOrderBinding> {


    @Override
    protected void onBindViewHolder(int position, ItemGoodsOrderBinding binding, ListBean bean) {
        // Sets the strike-through paint flag on the original-price text on every bind.
        binding.tvPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        binding.title.setText(bean.goodsName);
        binding.guige.setText(bean.skuName);
        binding.tvPrice.setText(bean.price);
        // An empty original price is cleared so a recycled row does not keep a stale value;
        // otherwise it gets a ￥ prefix.
        if (TextUtils.isEmpty(bean.originalPrice)) {
            binding.tvPrice2.setText(null);
        } else {
            binding.tvPrice2.setText("￥" + bean.originalPrice);
        }
        binding.tvNum.setText("x" + bean.number);
        // Only the first of the comma-separated images is loaded, and an empty value clears the
        // view so no earlier row's image lingers.
        if (TextUtils.isEmpty(bean.slideshowImg)) {
            binding.image.setImageDrawable(null);
        } else {
            String imgs = bean.slideshowImg.split(",")[0];
            GlideUtil.loadImg(context, imgs, binding.image);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(ItemGoodsOrderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }
}
