/*
 * Binds rider order rows in two modes, chosen by the inherited type field. In type 1, the list of
 * orders open for grabbing, each bean is the order itself; any other type lists the rider's own
 * orders, where the order data sits under bean.shopOrder. Each row shows the shop and receiver
 * addresses with distances, plus one action button whose label follows jiedanState. The button
 * calls one of the private request methods, which send bean.id and post RefreshEvent(100) in the
 * response callback. The steps run from arrival at the shop, to pickup, to delivery, and then to a
 * finished state that shows mileage instead of buttons.
 */
package com.dorrivik.yidongda.adapter;

import android.content.Intent;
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
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.mylibrary.util.StringUtil;
import com.dorrivik.yidongda.databinding.ItemOrderBinding;
import com.dorrivik.yidongda.map.util.AMapUtil;
import com.dorrivik.yidongda.ui.mine.OrderDetailActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//抢单 + 我的订单
public class OrderItemAdapter extends BaseAdapter<ListBean, ItemOrderBinding> {

    @Override
    protected void onBindViewHolder(int i, ItemOrderBinding binding, ListBean bean) {
        // Only the first row gets a 10dp top margin.
        if (i == 0) {
            ((RecyclerView.LayoutParams) binding.getRoot().getLayoutParams()).topMargin = BaseUtil.dpToPx(10);
        }
        // Visibilities are reset before branching because rows are recycled: the grab list and
        // jiedanState 4 hide buttons that other rows need.
        binding.tvDis.setVisibility(View.GONE);
        binding.btn1.setVisibility(View.VISIBLE);
        binding.btn2.setVisibility(View.VISIBLE);
        // In grab mode, fields are read straight from bean. The navigation icons and btn1 are
        // hidden here, so their listeners below, which read bean.shopOrder, cannot be tapped in
        // this mode.
        if (type == 1) {
            binding.orderCode.setText("订单号" + bean.code);
            binding.layout2.text1.setText(bean.shop.area);
            binding.layout2.text3.setText(bean.shop.cityName + " " + bean.shop.prefectureName + " "+bean.shop.address);
            binding.layout2.text6.setText(AMapUtil.getFriendlyLength(bean.shJuli));
            binding.layout2.text2.setText(AMapUtil.getFriendlyLength(bean.shopJuli));
            binding.layout2.locaImg.setVisibility(View.GONE);
            binding.layout2.locaImg2.setVisibility(View.GONE);
            binding.btn1.setVisibility(View.GONE);
            binding.btn2.setVisibility(View.VISIBLE);
            binding.btn2.setText("接单");
            // Here the receiver line shows only the city and district, and the street address goes
            // to text7.
            binding.layout2.text5.setText(bean.shCityName + " " + bean.shPrefectureName);
            binding.layout2.text7.setText(bean.shAddress);
        } else {//我的订单
            // Own-order mode reads the order through bean.shopOrder, while id and jiedanState come
            // from bean itself.
            binding.orderCode.setText("订单号" + bean.shopOrder.code);
            binding.layout2.text1.setText(bean.shopOrder.shop.area);
            binding.layout2.text3.setText(bean.shopOrder.shop.cityName + " " + bean.shopOrder.shop.prefectureName + " "+bean.shopOrder.shop.address);
            binding.layout2.text6.setText(AMapUtil.getFriendlyLength(bean.shopOrder.shJuli));
            binding.layout2.text2.setText(AMapUtil.getFriendlyLength(bean.shopOrder.shopJuli));
            // text5 shows the receiver's name, followed by the mobile number as returned by
            // StringUtil.settingphone.
            binding.layout2.text5.setText(bean.shopOrder.shName + " " + StringUtil.settingphone(bean.shopOrder.shMobile));
            binding.layout2.text7.setText(bean.shopOrder.shCityName + " " + bean.shopOrder.shPrefectureName + " "+bean.shopOrder.shAddress);

            // jiedanState picks the next step: 1 confirms arrival at the shop, 2 confirms pickup,
            // 3 confirms delivery. State 4 hides both buttons and shows the order mileage from
            // peiSongJuLi.
            switch (bean.jiedanState) {
                case "1":
                    binding.btn2.setText("确认已到店");
                    break;
                case "2":
                    binding.btn2.setText("确认已取餐");
                    break;
                case "3":
                    binding.btn2.setText("确认已送达");
                    break;
                case "4":
                    binding.btn1.setVisibility(View.GONE);
                    binding.btn2.setVisibility(View.GONE);
                    binding.tvDis.setVisibility(View.VISIBLE);
                    binding.tvDis.setText("订单里程"+AMapUtil.getFriendlyLength(bean.peiSongJuLi));
                    break;

            }
            // Only own-order rows open OrderDetailActivity, passing bean.id under "id".
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent1 = new Intent(context, OrderDetailActivity.class);
                    intent1.putExtra("id", bean.id);
                    context.startActivity(intent1);
                }
            });
        }
        // Passes the shop's latitude, longitude and area to BaseUtil.gaodeMap.
        binding.layout2.locaImg.setOnClickListener(view -> {
            BaseUtil.gaodeMap(context, bean.shopOrder.shop.latitude, bean.shopOrder.shop.longitude, bean.shopOrder.shop.area);
        });
        // Passes the receiver's coordinates to BaseUtil.gaodeMap, with shAddress2 as the label.
        binding.layout2.locaImg2.setOnClickListener(view -> {
            BaseUtil.gaodeMap(context, bean.shopOrder.shLatitude, bean.shopOrder.shLongitude, bean.shopOrder.shAddress2);
        });
        // In own-order mode, the action mirrors the label switch above, so the request matches the
        // text the rider saw. jiedanState 4 has no case here, and its button is hidden anyway.
        binding.btn2.setOnClickListener(view -> {
            if (type == 1) {
                qishouJieDan(bean.id);
            } else {
                switch (bean.jiedanState) {
                    case "1":
                        //骑手到店确认
                        qishouQueRenDaoDian(bean.id);
                        break;
                    case "2":
                        //骑手确认取货
                        qishouQueRenQuHuo(bean.id);
                        break;
                    case "3":
                        //骑手确认送达
                        qishouQueRenSongDa(bean.id);
                        break;

                }
            }

        });
        // Passes the receiver's mobile number to BaseUtil.talkCall. btn1 is shown only in
        // own-order rows.
        binding.btn1.setOnClickListener(view -> {
            //收货人电话
            BaseUtil.talkCall(context, bean.shopOrder.shMobile);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BaseViewHolder(ItemOrderBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }

    //骑手接单
    private void qishouJieDan(String id) {
        // Sends the id of the open order in the body and posts RefreshEvent(100) in the response
        // callback.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);

        ObservableUtil.addObservable(RetrofitClient.getApiService().qishouJieDan(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(context) {
            @Override
            public void onResponse(ResultBean<String> bean) {
                super.onResponse(bean);
                EventBus.getDefault().post(new RefreshEvent(100));
            }
        });
    }

    //骑手到店确认
    private void qishouQueRenDaoDian(String id) {
        // Same request shape as the other rider calls, sent for the arrival-at-shop step.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);

        ObservableUtil.addObservable(RetrofitClient.getApiService().qishouQueRenDaoDian(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(context) {
            @Override
            public void onResponse(ResultBean<String> bean) {
                super.onResponse(bean);
                EventBus.getDefault().post(new RefreshEvent(100));
            }
        });
    }

    //骑手确认送达
    private void qishouQueRenSongDa(String id) {
        // Same request shape, sent for the delivery step, the last action before jiedanState 4.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);

        ObservableUtil.addObservable(RetrofitClient.getApiService().qishouQueRenSongDa(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(context) {
            @Override
            public void onResponse(ResultBean<String> bean) {
                super.onResponse(bean);
                EventBus.getDefault().post(new RefreshEvent(100));
            }
        });
    }

    //骑手确认取货
    private void qishouQueRenQuHuo(String id) {
        // Same request shape, sent for the pickup step, which comes between arrival and delivery.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);

        ObservableUtil.addObservable(RetrofitClient.getApiService().qishouQueRenQuHuo(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(context) {
            @Override
            public void onResponse(ResultBean<String> bean) {
                super.onResponse(bean);
                EventBus.getDefault().post(new RefreshEvent(100));
            }
        });
    }


}
