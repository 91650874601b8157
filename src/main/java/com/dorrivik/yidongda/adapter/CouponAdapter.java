/*
 * Lists either goods categories or discount coupons, depending on the adapter's type field: 1
 * shows a category's name and sort, and 2 shows a coupon's amount, condition and end time. The
 * text4 button asks for confirmation in a NormalDialog and then sends a delete request with the
 * bean's id. After the server responds, an EventBus RefreshEvent(100) is posted so that a
 * listening screen can reload; the adapter does not remove the row itself.
 */
package com.dorrivik.yidongda.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.yidongda.databinding.ItemCouponBinding;
import com.dorrivik.yidongda.dialog.ComentLister;
import com.dorrivik.yidongda.dialog.NormalDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CouponAdapter extends BaseAdapter<ListBean, ItemCouponBinding> {
    @Override
    protected void onBindViewHolder(int position, ItemCouponBinding binding, ListBean bean) {
        // For categories, the third text field is hidden and text2 shows the sort string exactly
        // as it is stored.
        if (type == 1) {
            binding.text3.setVisibility(View.GONE);
            binding.text1.setText(bean.name);
            binding.text2.setText(bean.sort);
        }

        if (type == 2) {
            // youhuiType picks the coupon layout: "1" shows jianMoney with a minimum-spend line
            // filled in from manMoney, "2" shows the zhekouBl rate labelled as a discount coupon,
            // and any other value, null included, shows jianMoney with a no-threshold label.
            if (TextUtils.equals("1", bean.youhuiType)) {
                binding.text1.setText(bean.jianMoney);
                binding.text2.setText(String.format("满%s可用", bean.manMoney));
            } else if (TextUtils.equals("2", bean.youhuiType)) {
                binding.text1.setText(bean.zhekouBl);
                binding.text2.setText("折扣卷");
            } else {
                binding.text1.setText(bean.jianMoney);
                binding.text2.setText("无门槛");
            }
            // Drops a " 00:00:00" time suffix so that only the date part shows; replaceAll treats
            // the text as a regex, but it holds no special characters.
            binding.text3.setText(bean.validTimeEnd.replaceAll(" 00:00:00", ""));
        }

        binding.text4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads type again, so the dialog matches the current mode; with any
                // other type the click does nothing.
                if (type == 1) {
                    new NormalDialog(context, "确定删除该分类？", "", "取消", "确定", new ComentLister() {
                        @Override
                        public void comfir(Object dialog, String coment) {
                            delShopGoodsCategory(bean.id);
                        }
                    }).show();
                } else if (type == 2) {
                    new NormalDialog(context, "确定删除该优惠券？", "", "取消", "确定", new ComentLister() {
                        @Override
                        public void comfir(Object dialog, String coment) {
                            delShopDiscountCoupon(bean.id);
                        }
                    }).show();
                }

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(ItemCouponBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

    }

    private void delShopGoodsCategory(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        // Sends the id as a request body built from the map; the list refreshes only through the
        // event posted after the response.
        ObservableUtil.addObservable(RetrofitClient.getApiService().delShopGoodsCategory(ObservableUtil.getRequestBody(map)),
                new SpotsCallBack<String>(context) {
                    @Override
                    public void onResponse(ResultBean<String> bean) {
                        super.onResponse(bean);
                        EventBus.getDefault().post(new RefreshEvent(100));
                    }
                });
    }

    private void delShopDiscountCoupon(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        ObservableUtil.addObservable(RetrofitClient.getApiService().delShopDiscountCoupon(ObservableUtil.getRequestBody(map)),
                new SpotsCallBack<String>(context) {
                    @Override
                    public void onResponse(ResultBean<String> bean) {
                        super.onResponse(bean);
                        EventBus.getDefault().post(new RefreshEvent(100));
                    }
                });
    }

}
