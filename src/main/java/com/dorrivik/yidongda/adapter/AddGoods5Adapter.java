package com.dorrivik.yidongda.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.yidongda.databinding.ItemAddGoods5Binding;

/**
 * Editable spec group. The name field writes back into the bean, and a nested AddGoods6Adapter
 * edits the group's values.
 */
public class AddGoods5Adapter extends BaseAdapter<ListBean, ItemAddGoods5Binding> {
    @Override
    protected void onBindViewHolder(int position, ItemAddGoods5Binding binding, ListBean bean) {
        // A reused row keeps the watchers of its earlier beans; only those of the bean bound last
        // write, so setText below and later typing never reach another row's bean.
        binding.getRoot().setTag(bean);
        binding.text1.setText(bean.name);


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


        AddGoods6Adapter adapter = new AddGoods6Adapter();
        binding.recycler.setAdapter(adapter);
        binding.recycler.setLayoutManager(new LinearLayoutManager(context));
        adapter.loadData(bean.shopGoodsSkuValueList);

        // AddGoods6Adapter reports edits with the row position and deletions with -1. Either way
        // the group's list becomes the nested adapter's data, which already holds the change.
        adapter.setItemListener(new onItemListener() {
            @Override
            public void onItem(Object key, Object o, int position) {
                bean.shopGoodsSkuValueList = adapter.getData();
            }
        });

        binding.icJian.setOnClickListener(v -> {
            data.remove(position);
            notifyItemRemoved(position);
        });
        // The plus button adds a value under this group with delFlag "0", using the group's
        // position as its sort.
        binding.icJia.setOnClickListener(v -> {
            ListBean bean1 = new ListBean();
            bean1.delFlag="0";
            bean1.sort=position+"";
            adapter.getData().add(bean1);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(ItemAddGoods5Binding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }
}
