/*
 * Fills RecyclerView rows from ListBean items through ItemWuliuBinding, reading only each item's
 * time and context fields.
 */
package com.dorrivik.yidongda.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.yidongda.databinding.ItemWuliuBinding;

/**
 * 物流轨迹：每行一条快递动态（时间、内容）
 */
public class WuliuAdapter extends BaseAdapter<ListBean, ItemWuliuBinding> {
    @Override
    protected void onBindViewHolder(int position, ItemWuliuBinding binding, ListBean bean) {
        binding.tvTime.setText(bean.time);
        binding.content.setText(bean.context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The new BaseViewHolder
        // wraps the inflated binding.
        return new BaseViewHolder(ItemWuliuBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }
}
