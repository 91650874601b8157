/*
 * Lists the merchant's income records for a settlement date range and shows the order count and
 * money total for that range. Two text fields hold the start and end dates; one shared date picker
 * writes into whichever field was tapped and then reloads. getList turns the two dates into a
 * full-day time range and sends it with the callback made in init, which fills the list and, on
 * page 1, the two totals.
 */
package com.dorrivik.yidongda.ui.fra;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.base.BaseFragment;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.StringUtil;
import com.dorrivik.yidongda.adapter.TongjiAdapter;
import com.dorrivik.yidongda.databinding.FraTongjiBinding;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TongjiFra extends BaseFragment<FraTongjiBinding> {

    private int pareType;
    private SpotsCallBack callBack;
    /**
     * One picker serves both date fields; the view given to show() is the one onTimeSelect writes
     * to.
     */
    TimePickerView pvTime;

    @Override
    protected FraTongjiBinding getBinding() {
        return FraTongjiBinding.inflate(getLayoutInflater());
    }

    public static Fragment getInstance(int pareType) {
        Bundle bundle = new Bundle();
        bundle.putInt("pareType", pareType);

        TongjiFra fra = new TongjiFra();
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pareType = getArguments().getInt("pareType");
        }
    }

    @Override
    protected void init() {

        // Created before initData, because initData calls getList, which passes this callback.
        callBack = new SpotsCallBack<ListBean>(binding.layout2.refreshLayout) {
            @Override
            public void onResponse(ResultBean<ListBean> bean) {
                super.onResponse(bean);
                totalPage = bean.totalPage;
                // The count and sum cover the whole range, so they are only refreshed with page 1;
                // later pages just append rows.
                if (pageNo == 1) {
                    adapter.loadData(bean.dataList);
                    binding.text3.setText("订单数："+ StringUtil.formatNumberWithUnit(bean.totalCount+""));
                    binding.text4.setText("总金额："+ StringUtil.formatNumberWithUnit(bean.jiesuanMoneySum));
                } else {
                    adapter.addData(bean.dataList);
                }
            }
        };

        // 选中日期写入被点击的文本框并刷新列表
        pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                ((TextView)v).setText(new SimpleDateFormat("yyyy-MM-dd ").format(date));

                autoRefresh();
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDate(Calendar.getInstance())
                .build();

        // The pattern ends with a space so that appending a time in getList gives "yyyy-MM-dd
        // HH:mm:ss". Both fields start at today's date.
        binding.text1.setText(new SimpleDateFormat("yyyy-MM-dd ").format(new Date()));
        binding.text2.setText(new SimpleDateFormat("yyyy-MM-dd ").format(new Date()));

        initData();
    }

    private BaseAdapter adapter;

    /**
     * A single adapter and layout are used, with no per-kind branching.
     */
    private void initData() {

        adapter = new TongjiAdapter();
        binding.layout2.recycler.setLayoutManager(new LinearLayoutManager(getContext()));


        binding.layout2.recycler.setAdapter(adapter);
        refresh(binding.layout2.refreshLayout);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Shows the no-data text whenever a full change leaves zero rows.
                binding.layout2.tvNoData.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });

        getList();
    }

    @Override
    public void initListener() {
        binding.text1.setOnClickListener(view -> {
            // The title is set on each tap because the one picker is shared by both fields.
            pvTime.setTitleText("开始日期");
            pvTime.show(view);
        });

        binding.text2.setOnClickListener(view -> {
            pvTime.setTitleText("结束日期");
            pvTime.show(view);
        });
    }

    @Override
    protected void getList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        // The field text already ends with a space, so this gives "yyyy-MM-dd 00:00:00", the first
        // second of the start day.
        map.put("beginJiesuanTime", binding.text1.getText().toString()+"00:00:00");
        // The end bound is the last second of the chosen day, so that day's records are included.
        map.put("endJiesuanTime", binding.text2.getText().toString()+"23:59:59");

        // Each reload, whether from the picker, a pull or event 100, re-reads both fields, so the
        // request always matches the dates shown.
        ObservableUtil.addObservable(RetrofitClient.getApiService().getMyShopShouRuTongJi(map), callBack);
    }

    @Override
    public void onMessageEvent(RefreshEvent event) {
        super.onMessageEvent(event);

        // Event 100 reloads the list and, through page 1, the totals.
        if (event.type == 100) {
            autoRefresh();
        }
    }
}
