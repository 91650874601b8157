/*
 * Edits a product's specification list, taken from the serializable "bean" extra and shown through
 * an AddGoods5Adapter. The title-bar right text appends a blank entry. The submit button checks
 * every entry and its value rows, then writes the adapter's list back into the bean and returns it
 * with result code 111. The adapter's data list is the shared state: both listeners read it, and
 * submit stores that same list reference in the bean.
 */
package com.dorrivik.yidongda.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.adapter.AddGoods5Adapter;
import com.dorrivik.yidongda.databinding.ActivityAddGuigeBinding;

public class AddGuigeActivity extends BaseActivity<ActivityAddGuigeBinding> {

    ListBean listBean;
    AddGoods5Adapter goods5Adapter;

    @Override
    protected ActivityAddGuigeBinding getBinding() {
        return ActivityAddGuigeBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle bundle) {
        baseBinding.title.setText("添加规格");
        baseBinding.rightText.setText("添加规格型号");
        baseBinding.rightText.setVisibility(View.VISIBLE);
        binding.getRoot().setBackgroundResource(R.color.bg);

        // The extra must be supplied, because listBean is dereferenced a few lines below.
        listBean = (ListBean) getIntent().getSerializableExtra("bean");
        goods5Adapter = new AddGoods5Adapter();
        binding.recycler.setAdapter(goods5Adapter);
        binding.recycler.setLayoutManager(new LinearLayoutManager(mContext));
        goods5Adapter.loadData(listBean.shopGoodsSkuKeyList);
    }

    @Override
    public void initListener() {
        baseBinding.rightText.setOnClickListener(v -> {
            ListBean listBean1 = new ListBean();
            // New entries start with delFlag "0" and a sort equal to their index; with three
            // entries already listed, the new one gets sort "3".
            listBean1.delFlag = "0";
            listBean1.sort = goods5Adapter.getData().size() + "";
            goods5Adapter.getData().add(listBean1);
            goods5Adapter.notifyDataSetChanged();
        });
        binding.btnSubmit.setOnClickListener(v -> {
            // Validation stops at the first gap: an entry with no name, or a value row lacking a
            // value or a price, shows a prompt and returns without setting a result.
            for (ListBean listBean : goods5Adapter.getData()) {
                if (TextUtils.isEmpty(listBean.name)) {
                    ToastUtil.toastForShort("请输入");
                    return;
                }
                for (ListBean listBean1 : listBean.shopGoodsSkuValueList) {
                    if (TextUtils.isEmpty(listBean1.value)) {
                        ToastUtil.toastForShort("请输入");
                        return;
                    }
                    if (TextUtils.isEmpty(listBean1.price)) {
                        ToastUtil.toastForShort("请输入");
                        return;
                    }
                }
            }
            Intent intent = new Intent();
            // The edited list replaces the bean's own list, and the bean travels back as an extra;
            // the caller has to check for result code 111.
            listBean.shopGoodsSkuKeyList = goods5Adapter.getData();
            intent.putExtra("bean",listBean);
            setResult(111,intent);
            finish();
        });
    }

    @Override
    protected void getList() {

    }
}
