/*
 * Shows each bean read-only as a label and value pair, with the name followed by a colon.
 */
package com.dorrivik.yidongda.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.yidongda.databinding.ItemAddGoodsBinding;

public class AddGoodsAdapter extends BaseAdapter<ListBean, ItemAddGoodsBinding> {
    @Override
    protected void onBindViewHolder(int position, ItemAddGoodsBinding binding, ListBean bean) {
        // The colon is the full-width form, so a name "Size" shows as "Size：" beside its value.
        binding.text1.setText(bean.name + "：");
        binding.text2.setText(bean.value);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(ItemAddGoodsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

    }
}
