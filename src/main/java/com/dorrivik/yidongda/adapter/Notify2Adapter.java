/*
 * Binds notification rows showing title, creation time and message text, with no click handling.
 */
package com.dorrivik.yidongda.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.yidongda.databinding.ItemNotify2Binding;

public class Notify2Adapter extends BaseAdapter<ListBean, ItemNotify2Binding> {

    @Override
    protected void onBindViewHolder(int position, ItemNotify2Binding binding, ListBean bean) {
        // Only the first row gets the extra 10dp top margin.
        if (position == 0) {
            ((RecyclerView.LayoutParams) binding.getRoot().getLayoutParams()).topMargin = BaseUtil.dpToPx(10);
        }
        binding.title.setText(bean.title);
        binding.tvTime.setText(bean.createDate);
        binding.tvContent.setText(bean.msg);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(ItemNotify2Binding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }
}
