/*
 * Withdrawal screen that shows the balance from the ListBean in the intent, loads the withdrawal
 * rule text from the server and sends the typed amount as a withdrawal application. The amount
 * field is capped at the balance while the user types. Submit needs at least 1 whole unit and a
 * bank number on the bean. On success it posts a refresh event with code 102, closes itself and
 * opens SubmitActivity with type 5.
 */
package com.dorrivik.yidongda.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dorrivik.mylibrary.R;
import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.databinding.ActivityTixianBinding;
import com.dorrivik.yidongda.ui.login.SubmitActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TixianActivity extends BaseActivity<ActivityTixianBinding> {
    private ListBean listBean;

    @Override
    protected ActivityTixianBinding getBinding() {
        return ActivityTixianBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        baseBinding.title.setText("提现");
        baseBinding.title.setTextColor(Color.parseColor("#ffffff"));
        baseBinding.leftText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_back_white, 0, 0, 0);
        baseBinding.rootViewBg.setImageResource(com.dorrivik.yidongda.R.mipmap.tixian_bg);
        baseBinding.getRoot().setBackgroundResource(com.dorrivik.yidongda.R.color.bg);

        // Requires a ListBean under "bean" with balance set; both the label and the input cap
        // below use balance as a decimal string.
        listBean = (ListBean) getIntent().getSerializableExtra("bean");
        binding.info.setText("可提现金额：￥"+listBean.balance);
        // Called from init directly, so the rule text is fetched as the screen opens.
        getList();
    }

    @Override
    public void initListener() {

        binding.numTixian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leaves empty input and a lone decimal point alone; this also keeps BigDecimal
                // from parsing them, which would throw.
                if (TextUtils.isEmpty(binding.numTixian.getText()) || ".".equals(binding.numTixian.getText().toString()))
                    return;
                // Caps the amount at the balance: with balance "50.00", typing "60" replaces the
                // text with "50.00". That setText fires this watcher again, but the values are
                // then equal, compareTo returns 0, and it stops.
                if (new BigDecimal(listBean.balance).compareTo(new BigDecimal(binding.numTixian.getText().toString()))<0){
                    binding.numTixian.setText(listBean.balance);
                }
            }
        });

        binding.numAll.setOnClickListener(view -> {
            binding.numTixian.setText(listBean.balance);
        });
        binding.btnSubmit.setOnClickListener(view -> {
            // intValue drops the fraction, so "0.5" gives 0 and is rejected, while "1.5" gives 1
            // and passes.
            if (TextUtils.isEmpty(binding.numTixian.getText()) || ".".equals(binding.numTixian.getText().toString()) || new BigDecimal(binding.numTixian.getText().toString()).intValue() < 1) {
                ToastUtil.toastForShort("请输入提现金额");
                return;
            }
            if (TextUtils.isEmpty(listBean.bankNumber)) {
                ToastUtil.toastForShort("请设置银行卡");
                return;
            }
            userTiXianApply();
        });
    }

    @Override
    protected void getList() {
        ObservableUtil.addObservable(RetrofitClient.getApiService().getWithdrawDepositApplyConfig(), new SpotsCallBack<ListBean>(mContext) {
            @Override
            public void onResponse(ResultBean<ListBean> resultBean) {
                super.onResponse(resultBean);
               // The two config values fill the placeholders in order: tianZuiDaTxTianNumber
               // first, then tianZuiDaTxNumber.
               binding.text3.setText(String.format("提现需管理员审核，每%s天可提现%s次。",resultBean.data.tianZuiDaTxTianNumber,resultBean.data.tianZuiDaTxNumber));

            }
        });
    }

    private void userTiXianApply() {
        Map<String, Object> map = new HashMap<>();
        // The amount is sent as the raw field text, which the watcher has already capped at the
        // balance.
        map.put("applyMoney", binding.numTixian.getText().toString());
        ObservableUtil.addObservable(RetrofitClient.getApiService().userTiXianApply(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(mContext) {
            @Override
            public void onResponse(ResultBean<String> resultBean) {
                super.onResponse(resultBean);
                // Posts code 102 to EventBus subscribers, closes this screen, then opens
                // SubmitActivity with type 5.
                EventBus.getDefault().post(new RefreshEvent(102));
                finish();
                Intent intent = new Intent(mContext, SubmitActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
            }
        });
    }

    private void qishouUserTiXianApply() {
        Map<String, Object> map = new HashMap<>();
        map.put("applyMoney", binding.numTixian.getText().toString());
        ObservableUtil.addObservable(RetrofitClient.getApiService().qishouUserTiXianApply(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(mContext) {
            @Override
            public void onResponse(ResultBean<String> resultBean) {
                super.onResponse(resultBean);
                EventBus.getDefault().post(new RefreshEvent(102));
                finish();
                Intent intent = new Intent(mContext, SubmitActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
            }
        });
    }

}
