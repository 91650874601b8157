/*
 * Edits the value and price beans of one group nested inside AddGoods5Adapter: both text fields
 * write changes back into their bean and then notify the optional itemListener, and the minus icon
 * removes the row. AddGoods5Adapter sets that listener so that the group's shopGoodsSkuValueList
 * tracks this adapter's data. New rows are not added here; the parent's plus icon appends them to
 * this adapter's list.
 */
package com.dorrivik.yidongda.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.yidongda.databinding.ItemAddGoods6Binding;

public class AddGoods6Adapter extends BaseAdapter<ListBean, ItemAddGoods6Binding> {
    @Override
    protected void onBindViewHolder(int position, ItemAddGoods6Binding binding, ListBean bean) {
        // A reused row keeps the watchers of its earlier beans; only those of the bean bound last
        // write, so setText below and later typing never reach another row's bean.
        binding.getRoot().setTag(bean);
        binding.text1.setText(bean.value);
        binding.text2.setText(bean.price);

        binding.text1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (binding.getRoot().getTag() != bean) return;
                bean.value = binding.text1.getText().toString();
                // The listener is optional; when none is set, the edit still lands in the bean and
                // only the parent is left unnotified.
                if (itemListener != null) {
                    // Passes the edited bean and its bound position; the key argument is null in
                    // every call this adapter makes.
                    itemListener.onItem(null, bean, position);
                }
            }
        });

        binding.text2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (binding.getRoot().getTag() != bean) return;
                // Follows the same flow as the value field: store the price, then notify with the
                // same position.
                bean.price = binding.text2.getText().toString();
                if (itemListener != null) {
                    itemListener.onItem(null, bean, position);
                }
            }
        });


        // After removing the row, it reports position -1, so the group's list becomes this data,
        // without the bean.
        binding.icJian.setOnClickListener(v -> {
            // Removes the item at the position captured when the row was bound and animates only
            // that row out, before the listener is told.
            data.remove(position);
            notifyItemRemoved(position);
            if (itemListener != null) {
                itemListener.onItem(null, bean, -1);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(ItemAddGoods6Binding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

    }
}
