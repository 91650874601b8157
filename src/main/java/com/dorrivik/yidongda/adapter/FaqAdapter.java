/*
 * Lists entries by title and, when one is tapped, opens its url in WebActivity with the title and
 * url passed as intent extras.
 */
package com.dorrivik.yidongda.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.yidongda.databinding.ItemFaqBinding;
import com.dorrivik.yidongda.ui.WebActivity;

public class FaqAdapter extends BaseAdapter<ListBean, ItemFaqBinding> {
    @Override
    protected void onBindViewHolder(int position, ItemFaqBinding binding, ListBean bean) {
        // Only the first row gets a 10dp top margin, which spaces the list from whatever sits
        // above it.
        if (position == 0) {
            ((RecyclerView.LayoutParams) binding.getRoot().getLayoutParams()).topMargin = BaseUtil.dpToPx(10);
        }
        binding.title.setText(bean.title);

        binding.getRoot().setOnClickListener(v -> {
            // An empty or null url makes the tap do nothing, so entries without a page stay inert.
            if (!TextUtils.isEmpty(bean.url)) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", bean.title);
                intent.putExtra("url", bean.url);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new BaseViewHolder(ItemFaqBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

    }
}
