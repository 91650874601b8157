/*
 * Binds a merchant's own order list: each row shows the order number, total, item count, a
 * delivery-method tag, a status label and at most one action button, plus a nested horizontal
 * strip of goods. The label and button come first from the after-sales state, then from the
 * merchant acceptance state, then from orderState. Button taps call the private request methods,
 * which send the order or application id as a request body and, except for printing, post
 * RefreshEvent(100) on EventBus in the response callback. Tapping the row or any goods thumbnail
 * opens OrderDetailActivity with the order id.
 */
package com.dorrivik.yidongda.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.databinding.ItemOrder2Binding;
import com.dorrivik.yidongda.dialog.ComentEditDialog;
import com.dorrivik.yidongda.dialog.ComentLister;
import com.dorrivik.yidongda.dialog.FahuoDialog;
import com.dorrivik.yidongda.dialog.ZitiDialog;
import com.dorrivik.yidongda.ui.mine.OrderDetailActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//自己的订单
public class OrderItem2Adapter extends BaseAdapter<ListBean, ItemOrder2Binding> {

    @Override
    protected void onBindViewHolder(int i, ItemOrder2Binding binding, ListBean bean) {
        // Only the first row gets a 15dp top margin, which leaves a gap above the first card.
        if (i == 0) {
            ((RecyclerView.LayoutParams) binding.getRoot().getLayoutParams()).topMargin = BaseUtil.dpToPx(15);
        }
        // Rows are recycled, so ll and btn2 are hidden first and each branch below only reveals
        // what its state needs; otherwise a button shown for an earlier order would stay visible.
        binding.ll.setVisibility(View.GONE);
        binding.btn2.setVisibility(View.GONE);
        // A new nested adapter is built on every bind and fed this order's shopOrderDtlList, laid
        // out as a horizontal strip.
        OrderItem2ItemAdapter adapter = new OrderItem2ItemAdapter();
        binding.recycler.setAdapter(adapter);
        binding.recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter.loadData(bean.shopOrderDtlList);
        binding.orderCode.setText("订单号" + bean.code);
        binding.tvPrice.setText("￥" + bean.orderMoney);
        // The count is the number of detail entries, not a sum of quantities: an order with three
        // detail lines shows 共3件 (3 pieces).
        binding.text2.setText(String.format("共%d件",bean.shopOrderDtlList.size()));
        // The nested RecyclerView receives taps on goods itself, so they are forwarded to the row
        // root, whose click listener, set further down, opens the order detail.
        adapter.setItemListener(new onItemListener() {
            @Override
            public void onItem(Object o, Object o2, int i) {
                binding.getRoot().performClick();
            }
        });
        // Sets the delivery tag: 1 express, 2 local delivery, 3 self-pickup, each with its own
        // text colour and border. Any other value leaves text1 untouched, and the String switch
        // needs peisongType to be non-null.
        switch (bean.peisongType) {
            case "1":
                binding.text1.setText("快递");
                binding.text1.setTextColor(Color.parseColor("#1D7DFF"));
                binding.text1.setBackgroundResource(R.drawable.border_1c7cff_5);
                break;
            case "2":
                binding.text1.setText("配送");
                binding.text1.setTextColor(Color.parseColor("#ff3e40"));
                binding.text1.setBackgroundResource(R.drawable.border_main_5);
                break;
            case "3":
                binding.text1.setText("自提");
                binding.text1.setTextColor(Color.parseColor("#FF7E00"));
                binding.text1.setBackgroundResource(R.drawable.border_ff7e00_5);
                break;
        }
        // After-sales state 2 takes priority over every other state. Within it, only a pending
        // application (applyState 1) reveals ll; approved (2) and refused (3) applications only
        // change the label, and a null application keeps the plain after-sales label.
        if (TextUtils.equals("2", bean.shouhouState)) {//售后
            binding.tvDis.setText("售后");
            if (bean.memberOrderShouhouApply != null) {
                if (TextUtils.equals("1", bean.memberOrderShouhouApply.applyState)) {//申请中
                    binding.tvDis.setText("待审核");
                    binding.ll.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("2", bean.memberOrderShouhouApply.applyState)) {//2同意 3拒绝
                    binding.tvDis.setText("已同意");
                } else if (TextUtils.equals("3", bean.memberOrderShouhouApply.applyState)) {//2同意 3拒绝
                    binding.tvDis.setText("已拒绝");
                }
            }
        } else {
            // Awaiting acceptance is shown only for orders that are not unpaid: an order with
            // shopJieDanState 1 and orderState 1 falls through to the orderState switch and reads
            // 待支付 (awaiting payment).
            if (TextUtils.equals("1", bean.shopJieDanState) && !TextUtils.equals("1", bean.orderState)) {//1:待接单
                binding.tvDis.setText("待接单");
                binding.btn2.setText("接单");
                binding.btn2.setVisibility(View.VISIBLE);
                binding.btn2.setTextColor(Color.parseColor("#ffffff"));
                binding.btn2.setBackgroundResource(R.drawable.rect_main_50);
            } else if (TextUtils.equals("3", bean.shopJieDanState)) {//3：已拒单
                binding.tvDis.setText("已拒单");
            } else {
                // Maps orderState to a label: 2 awaiting pickup, with a confirm-pickup button; 3
                // awaiting dispatch; 4 awaiting receipt; 5 completed; 6 cancelled.
                switch (bean.orderState) {//1:待支付 2:待自提 3:待发货 4:待收货 5:已完成 6:已取消
                    case "1":
                        binding.tvDis.setText("待支付");
                        break;
                    case "2":
                        binding.tvDis.setText("待自提");
                        binding.btn2.setText("确认自提");
                        binding.btn2.setVisibility(View.VISIBLE);
                        binding.btn2.setTextColor(Color.parseColor("#ffffff"));
                        binding.btn2.setBackgroundResource(R.drawable.rect_main_50);
                        break;
                    case "3":
                        // For local delivery the label depends on whether a rider has taken the
                        // order (qishouIsJd 1), and the button prints a receipt. Every other
                        // delivery type gets an express-dispatch button.
                        if (TextUtils.equals("2", bean.peisongType)) {//2:配送 1：快递
                            if (!TextUtils.equals("1", bean.qishouIsJd)) {//1：骑手已接单
                                binding.tvDis.setText("骑手待接单");
                            } else {
                                binding.tvDis.setText("骑手待取餐");
                            }
                            binding.btn2.setText("打印小票");
                            binding.btn2.setVisibility(View.VISIBLE);
                            binding.btn2.setTextColor(Color.parseColor("#333333"));
                            binding.btn2.setBackgroundResource(R.drawable.border_c7_50);
                        } else {
                            binding.tvDis.setText("待发货");
                            binding.btn2.setText("快递发货");
                            binding.btn2.setVisibility(View.VISIBLE);
                            binding.btn2.setTextColor(Color.parseColor("#333333"));
                            binding.btn2.setBackgroundResource(R.drawable.border_c7_50);
                        }
                        break;
                    case "4":
                        // Local delivery shows that the order is waiting to be delivered, and
                        // other methods show that it is waiting for the buyer to receive it.
                        if (TextUtils.equals("2", bean.peisongType)) {//2:配送 1：快递
                            binding.tvDis.setText("等待送达");
                        } else {
                            binding.tvDis.setText("待收货");
                        }
                        break;
                    case "5":
                        binding.tvDis.setText("已完成");
                        break;
                    case "6":
                        binding.tvDis.setText("已取消");
                        break;
                }
            }
        }

        // The action is chosen again from the order fields, not from the button text, and the
        // checks run in this order: acceptance state 1 accepts the order; orderState 3 prints a
        // receipt for local delivery or opens FahuoDialog otherwise; acceptance state 2 opens
        // ZitiDialog. Because acceptance is tested first, an order at acceptance state 1 always
        // sends the accept request here, whatever its orderState.
        binding.btn2.setOnClickListener(view -> {
            if (TextUtils.equals("1", bean.shopJieDanState)) {//接单
                shopOrderShopJieDan(bean.id);
            } else if (TextUtils.equals("3", bean.orderState)) {
                if (TextUtils.equals("2", bean.peisongType)) {//配送，则打印小票
                    printOrder(bean.id);
                } else {//发货
                    new FahuoDialog(context, bean.id, null).show();
                }
            } else if (TextUtils.equals("2", bean.shopJieDanState)) {//自提
                // The text returned by ZitiDialog is sent as zitiCode, together with the order id,
                // to confirm the pickup.
                new ZitiDialog(context, new ComentLister() {
                    @Override
                    public void comfir(Object o, String s) {
                        ziTiQueRenShouHuo(bean.id, s);
                    }
                }).show();
            }
        });
        // Refusing an after-sales application needs a reason entered in ComentEditDialog. If no
        // application is attached, only a toast is shown and no request is made.
        binding.btn3.setOnClickListener(view -> {
            if (bean.memberOrderShouhouApply == null) {
                ToastUtil.toastForShort("暂无售后消息");
                return;
            }
            new ComentEditDialog(context, "拒绝原因", "取消", "确定", new ComentLister() {
                @Override
                public void comfir(Object o, String reason) {
                    orderShouhouApplyRefuse(bean.memberOrderShouhouApply.id, reason);
                }
            }).show();
        });
        // Approves the attached after-sales application by its id, without a confirmation dialog.
        binding.btn4.setOnClickListener(view -> {
            orderShouhouApplyPass(bean.memberOrderShouhouApply.id);
        });
        // Opens OrderDetailActivity with the order id under the "id" extra. Taps on goods also
        // reach this listener through performClick.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("id", bean.id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates the row without attaching it to the parent, so that RecyclerView can add it
        // itself.
        return new BaseViewHolder(ItemOrder2Binding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }


    //商家订单拒绝
    private void orderShouhouApplyRefuse(String id, String auditRemark) {
        // Sends the application id and the refusal text as auditRemark. The response callback
        // posts RefreshEvent(100) after the base SpotsCallBack handling runs.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("auditRemark", auditRemark);

        ObservableUtil.addObservable(RetrofitClient.getApiService().orderShouhouApplyRefuse(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(context) {
            @Override
            public void onResponse(ResultBean<String> bean) {
                super.onResponse(bean);
                EventBus.getDefault().post(new RefreshEvent(100));
            }

        });
    }

    //商家订单同意
    private void orderShouhouApplyPass(String id) {
        // Uses the same request shape as the refusal, but sends only the application id.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);

        ObservableUtil.addObservable(RetrofitClient.getApiService().orderShouhouApplyPass(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(context) {
            @Override
            public void onResponse(ResultBean<String> bean) {
                super.onResponse(bean);
                EventBus.getDefault().post(new RefreshEvent(100));
            }

        });
    }

    //商家接单
    private void shopOrderShopJieDan(String id) {
        // Sends the order id to accept the order and posts RefreshEvent(100) in the response
        // callback.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);

        ObservableUtil.addObservable(RetrofitClient.getApiService().shopOrderShopJieDan(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(context) {
            @Override
            public void onResponse(ResultBean<String> bean) {
                super.onResponse(bean);
                EventBus.getDefault().post(new RefreshEvent(100));
            }

        });
    }

    //自提 确定已取货
    private void ziTiQueRenShouHuo(String id, String code) {
        // The body carries both the order id and the code typed into ZitiDialog, under the keys id
        // and zitiCode.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("zitiCode", code);

        ObservableUtil.addObservable(RetrofitClient.getApiService().ziTiQueRenShouHuo(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(context) {
            @Override
            public void onResponse(ResultBean<String> bean) {
                super.onResponse(bean);
                EventBus.getDefault().post(new RefreshEvent(100));
            }
        });
    }

    //打印小票
    private void printOrder(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);

        // Only the base SpotsCallBack handling runs, and no RefreshEvent is posted, so this
        // adapter triggers no reload after printing.
        ObservableUtil.addObservable(RetrofitClient.getApiService().printOrder(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(context) {
            @Override
            public void onResponse(ResultBean<String> bean) {
                super.onResponse(bean);
            }
        });
    }
}
