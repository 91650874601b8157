/*
 * Binds notice rows showing title, body text and creation time, always hiding the row's background
 * image and delete label.
 */
package com.dorrivik.yidongda.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.yidongda.databinding.ItemNotifyBinding;

public class NotifyAdapter extends BaseAdapter<ListBean, ItemNotifyBinding> {

    @Override
    protected void onBindViewHolder(int position, ItemNotifyBinding binding, ListBean bean) {
        if (position == 0) {
            ((RecyclerView.LayoutParams) binding.getRoot().getLayoutParams()).topMargin = BaseUtil.dpToPx(10);
        }
        binding.text1.setText(bean.title);
        binding.text2.setText(bean.neirong);
        binding.tvTime.setText(bean.createDate);

        // Both views are hidden on every bind, so no row in this adapter ever shows them.
        binding.ivBg.setVisibility(View.GONE);
        binding.tvDel.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(ItemNotifyBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }
}
