/*
 * Shows a centered dialog for shipping an order: a courier company picked from a server-loaded
 * list and a tracking number. At construction, getExpressList fills pickList and the matching name
 * list pickStrList. The picker's index maps back to a pickList entry to get logisticsCompanyId.
 * Unlike the add dialogs, this one stays open until orderFaHuo returns. It then dismisses, posts
 * RefreshEvent(100), and calls comentLister.comfir(null, null).
 */
package com.dorrivik.yidongda.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.databinding.DialogFahuoBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FahuoDialog extends Dialog {
    DialogFahuoBinding binding;
    private Context context;

    private OptionsPickerView pvOptions;
    /**
     * pickList and pickStrList stay index-aligned: entry i of pickStrList is the name of entry i
     * of pickList, because both are rebuilt together in the response handler.
     */
    private List<ListBean> pickList=new ArrayList<>();   //选择数据
    private ArrayList<String> pickStrList=new ArrayList<>();   //选择数据
    /**
     * This is set only by the picker callback and is sent as-is on submit.
     */
    private String logisticsCompanyId;


    public FahuoDialog(final Context context, String orderId, ComentLister comentLister) {
        super(context, R.style.Theme_dialog);
        this.context = context;
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        binding = DialogFahuoBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = d.getWidth() * 4 / 5;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setCanceledOnTouchOutside(true);
        binding.close.setOnClickListener(view -> dismiss());

        pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int p1, int p2, int p3, View v) {
                // p1 indexes both lists, so the id and the shown name come from the same entry.
                logisticsCompanyId = pickList.get(p1).id;
                binding.edit1.setText(pickStrList.get(p1));
            }
        })
        .setDecorView(((ViewGroup) window.getDecorView()))
        .build();


        ObservableUtil.addObservable(RetrofitClient.getApiService().getExpressList()
                , new SpotsCallBack<ListBean>() {
                    @Override
                    public void onResponse(ResultBean<ListBean> bean) {
                        super.onResponse(bean);
                        // The whole list is replaced by the response. A null dataList leaves
                        // pickStrList empty, so taps on edit1 then open nothing.
                        pickList = bean.dataList;
                        pickStrList.clear();
                        if (pickList != null) {
                            for (ListBean listBean : pickList) {
                                pickStrList.add(listBean.name);
                            }

                        }

                    }
                });


        binding.edit1.setOnClickListener(view -> {
            // Until the list has loaded with at least one name, taps on the company field are
            // ignored.
            if (pickStrList.size() > 0) {

                // The picker is fed pickStrList on every open, so it shows whatever the latest
                // response loaded.
                pvOptions.setPicker(pickStrList);
                pvOptions.show();

            }
        });

        binding.btnSubmit.setOnClickListener(view -> {
            // Both fields must be non-empty. A failed check shows a toast and nothing is sent.
            if (TextUtils.isEmpty(binding.edit1.getText())) {
                ToastUtil.toastForShort("请输入物流公司");
                return;
            }
            if (TextUtils.isEmpty(binding.edit2.getText())) {
                ToastUtil.toastForShort("物流单号");
                return;
            }

            Map<String, Object> map = new HashMap<>();
            map.put("id", orderId);
            map.put("logisticsCompanyId", logisticsCompanyId);
            map.put("logisticsCompanyNumber", binding.edit2.getText().toString());

            ObservableUtil.addObservable(RetrofitClient.getApiService().orderFaHuo(ObservableUtil.getRequestBody(map))
                    , new SpotsCallBack<String>(context) {
                        @Override
                        public void onResponse(ResultBean<String> bean) {
                            super.onResponse(bean);
                            // The call is qualified with FahuoDialog.this so it names the dialog
                            // and not the anonymous callback.
                            FahuoDialog.this.dismiss();
                            EventBus.getDefault().post(new RefreshEvent(100));
                            // The listener runs after the refresh event, with both arguments null.
                            if (comentLister != null) comentLister.comfir(null, null);
                        }
                    });

        });

    }


}
