/*
 * Manages either the shop's goods categories (type 1, the default) or its discount coupons (type
 * 2), chosen by the "type" extra. The type also sets the headers, the adapter mode and the add
 * button. getList picks the request by type and loads the adapter; it runs on creation and again
 * whenever a RefreshEvent of type 100 arrives. For type 1, the add button opens AddTypeDialog,
 * whose confirm callback starts the image picker with request code 2. onActivityResult then
 * uploads the first chosen image and passes the returned URL back to that same dialog. For type 2,
 * the button opens AddCouponDialog.
 */
package com.dorrivik.yidongda.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.mylibrary.util.GlideUtil;
import com.dorrivik.yidongda.adapter.CouponAdapter;
import com.dorrivik.yidongda.databinding.ActivityCouponBinding;
import com.dorrivik.yidongda.dialog.AddCouponDialog;
import com.dorrivik.yidongda.dialog.AddTypeDialog;
import com.dorrivik.yidongda.dialog.ComentLister;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponActivity extends BaseActivity<ActivityCouponBinding> {

    private CouponAdapter adapter;
    /**
     * Holds 1 for categories or 2 for coupons. Any other value keeps the layout's default headers,
     * and getList then requests nothing.
     */
    private int type;
    /**
     * Kept as a field so that onActivityResult can return the uploaded image URL to the dialog
     * that started the picker.
     */
    AddTypeDialog addTypeDialog;

    @Override
    protected ActivityCouponBinding getBinding() {
        return ActivityCouponBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle bundle) {
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            baseBinding.title.setText("商品分类");
            binding.text2.setText("排序");
            binding.text3.setVisibility(View.GONE);
        } else if (type == 2) {
            baseBinding.title.setText("优惠券管理");
            binding.btnSubmit.setText("添加");
            binding.text1.setText("优惠金额");
        }
        adapter = new CouponAdapter();
        // The adapter gets the same type, so it can render rows for categories or coupons.
        adapter.setType(type);
        binding.recycler.setAdapter(adapter);
        binding.recycler.setLayoutManager(new LinearLayoutManager(mContext));

        getList();
    }

    @Override
    public void initListener() {
        binding.btnSubmit.setOnClickListener(v -> {
            if (type == 1) {
                addTypeDialog = new AddTypeDialog(mContext, "", new ComentLister() {
                    @Override
                    public void comfir(Object type, String content) {
                        // Request code 2 must match the case handled in onActivityResult.
                        GlideUtil.PictureSelector(mContext, 2);
                    }
                });
                addTypeDialog.show();
            } else if (type == 2) {
                new AddCouponDialog(mContext).show();
            }
        });
    }

    @Override
    protected void getList() {
        if (type == 1) {
            getMyShopGoodsCategory();
        } else if (type == 2) {
            getMyShopDiscountCouponList();
        }
    }

    private void getMyShopGoodsCategory() {
        ObservableUtil.addObservable(RetrofitClient.getApiService().getMyShopGoodsCategory(), new SpotsCallBack<ListBean>(mContext) {
            @Override
            public void onResponse(ResultBean<ListBean> resultBean) {
                super.onResponse(resultBean);
                adapter.loadData(resultBean.dataList);
            }
        });
    }

    private void getMyShopDiscountCouponList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", "1");
        // Coupons are fetched as one page of up to 1000 items, so this screen does no paging.
        map.put("pageSize", "1000");
        ObservableUtil.addObservable(RetrofitClient.getApiService().getMyShopDiscountCouponList(map), new SpotsCallBack<ListBean>(mContext) {
            @Override
            public void onResponse(ResultBean<ListBean> resultBean) {
                super.onResponse(resultBean);
                adapter.loadData(resultBean.dataList);
            }
        });
    }

    @Override
    public void onMessageEvent(RefreshEvent action) {
        super.onMessageEvent(action);
        // Only type 100 reloads the list. Other event types get just the base handling.
        if (action.type == 100) {
            getList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // Reads the picker's selection from the result Intent.
                List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                if (selectList.size() > 0) {
                    // Only the first selected item's compressed path is uploaded.
                    BaseUtil.upLoad(selectList.get(0).getCompressPath(), new SpotsCallBack<String>(mContext) {
                        @Override
                        public void onResponse(ResultBean<String> resultBean) {
                            super.onResponse(resultBean);
                            // The dialog exists only after the type-1 add button was pressed, so a
                            // result that arrives without it just skips setting the URL.
                            if (addTypeDialog != null) {
                                addTypeDialog.setImgUrl(resultBean.url);
                            }
                        }
                    });
                }
                break;

        }
    }
}
