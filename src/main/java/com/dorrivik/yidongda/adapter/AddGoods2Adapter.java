/*
 * Shows one group row per bean: its name, and under it a read-only nested list of that bean's
 * shopGoodsSkuValueList, drawn by AddGoods3Adapter in a vertical LinearLayoutManager.
 */
package com.dorrivik.yidongda.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.yidongda.databinding.ItemAddGoods2Binding;

public class AddGoods2Adapter extends BaseAdapter<ListBean, ItemAddGoods2Binding> {
    @Override
    protected void onBindViewHolder(int position, ItemAddGoods2Binding binding, ListBean bean) {
        binding.text1.setText(bean.name);

        // Each bind builds a fresh nested adapter, so a recycled row never keeps the previous
        // group's values; loadData runs only after the adapter and layout manager are attached.
        AddGoods3Adapter adapter = new AddGoods3Adapter();
        binding.recycler.setAdapter(adapter);
        binding.recycler.setLayoutManager(new LinearLayoutManager(context));
        adapter.loadData(bean.shopGoodsSkuValueList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(ItemAddGoods2Binding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

    }
}
