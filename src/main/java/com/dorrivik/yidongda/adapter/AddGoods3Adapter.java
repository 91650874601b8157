/*
 * Renders an option bean's value and price as plain text, with no listeners, so these rows never
 * change their bean; AddGoods2Adapter uses it for the nested list inside each group row.
 */
package com.dorrivik.yidongda.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.yidongda.databinding.ItemAddGoods3Binding;

public class AddGoods3Adapter extends BaseAdapter<ListBean, ItemAddGoods3Binding> {
    @Override
    protected void onBindViewHolder(int position, ItemAddGoods3Binding binding, ListBean bean) {
        binding.text1.setText(bean.value);
        binding.text2.setText(bean.price);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with attachToParent false because RecyclerView adds the row view
        // itself.
        return new BaseViewHolder(ItemAddGoods3Binding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

    }
}
