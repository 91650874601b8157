/*
 * Shows one settlement record per row: the order number and the merchant's settlement amount with
 * a plus sign in front.
 */
package com.dorrivik.yidongda.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.yidongda.databinding.ItemTongjiBinding;

//订单结算统计
public class TongjiAdapter extends BaseAdapter<ListBean, ItemTongjiBinding> {


    @Override
    protected void onBindViewHolder(int i, ItemTongjiBinding binding, ListBean bean) {


        // For code "A1" and shopJiesuanMoney 12.5, the row reads 订单A1 and +12.5; no other fields
        // or listeners are bound.
        binding.text1.setText("订单" + bean.code);
        binding.text2.setText("+" + bean.shopJiesuanMoney);



    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BaseViewHolder(ItemTongjiBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }


}
