/*
 * Binds transaction-detail rows in two layouts chosen by the inherited type field: type 2 shows
 * order settlements, any other type shows signed money changes.
 */
package com.dorrivik.yidongda.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.yidongda.databinding.ItemMxBinding;

public class MxAdapter extends BaseAdapter<ListBean, ItemMxBinding> {
    @Override
    protected void onBindViewHolder(int position, ItemMxBinding binding, ListBean bean) {
        // Type 2 rows show the order code, the settlement amount always with a plus sign, and the
        // creation date, with a 10dp top margin on the first row.
        if (type == 2) {
            if (position == 0) {
                ((RecyclerView.LayoutParams) binding.getRoot().getLayoutParams()).topMargin = BaseUtil.dpToPx(10);
            }

            binding.title.setText("订单号" + bean.code);
            binding.tvPrice.setText("+￥" + bean.shopJiesuanMoney);
            binding.tvTime.setText(bean.createDate);
        } else {
            // addAndSubtractType "1" prints the value with "+￥", every other value, including
            // empty or null, prints it with "-￥".
            if (TextUtils.equals("1", bean.addAndSubtractType)) {
                binding.tvPrice.setText("+￥" + bean.value);
            } else {
                binding.tvPrice.setText("-￥" + bean.value);
            }
            binding.title.setText(bean.title);
            binding.tvTime.setText(bean.createDate);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(ItemMxBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }
}
