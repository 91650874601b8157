/*
 * Edits a list of name and value beans in place: each row's two text fields copy every change back
 * into their bean, the minus icon deletes the row and the plus icon appends an empty bean. Rows
 * whose bean has no sort get their position as a default.
 */
package com.dorrivik.yidongda.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.yidongda.databinding.ItemAddGoods4Binding;

public class AddGoods4Adapter extends BaseAdapter<ListBean, ItemAddGoods4Binding> {
    @Override
    protected void onBindViewHolder(int position, ItemAddGoods4Binding binding, ListBean bean) {
        // A reused row keeps the watchers of its earlier beans; only those of the bean bound last
        // write, so setText below and later typing never reach another row's bean.
        binding.getRoot().setTag(bean);
        binding.text1.setText(bean.name);
        binding.text2.setText(bean.value);

        binding.text1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (binding.getRoot().getTag() == bean) bean.name = binding.text1.getText().toString();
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
                if (binding.getRoot().getTag() == bean) bean.value = binding.text2.getText().toString();
            }
        });

        // Only an empty or null sort is filled, so a bean keeps the first position it was shown
        // at; for example, a bean first bound at position 2 gets sort "2" and keeps it even if
        // earlier rows are removed later.
        if (TextUtils.isEmpty(bean.sort)) {
            bean.sort = position + "";
        }

        binding.icJian.setOnClickListener(v -> {
            // Removes the entry at the position captured when this row was bound, and animates
            // only that row away.
            data.remove(position);
            notifyItemRemoved(position);
        });
        binding.icJia.setOnClickListener(v -> {
            // The appended bean is blank, so its fields show empty and its sort is set when it is
            // first bound; for example, with three rows it lands at position 3 and gets "3".
            // notifyDataSetChanged rebinds every row.
            data.add(new ListBean());
            notifyDataSetChanged();
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(ItemAddGoods4Binding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

    }
}
