/*
 * Edits the bank card used for withdrawals. The holder, bank name and account number are
 * pre-filled from the "bean" extra. Submit requires all three to be non-empty and then sends them
 * as a request body. Two private methods build the same three-key map and differ only in the API
 * call they make; the submit button uses editUserTiXianBankCar. The screen finishes when the
 * response arrives.
 */
package com.dorrivik.yidongda.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.databinding.ActivityBankBinding;

import java.util.HashMap;
import java.util.Map;

public class BankActivity extends BaseActivity<ActivityBankBinding> {

    private ListBean listBean;

    @Override
    protected ActivityBankBinding getBinding() {
        return ActivityBankBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle bundle) {
        baseBinding.title.setText("提现银行卡");
        // The extra must be supplied; its three bank fields are copied into the inputs below.
        listBean = (ListBean) getIntent().getSerializableExtra("bean");

        binding.edit1.setText(listBean.bankUserName);
        binding.edit2.setText(listBean.bankName);
        binding.edit3.setText(listBean.bankNumber);
    }

    @Override
    public void initListener() {
        binding.btnSubmit.setOnClickListener(v -> {
            // The fields are checked in screen order, and the first empty one shows its prompt and
            // stops submission.
            if (TextUtils.isEmpty(binding.edit1.getText())) {
                ToastUtil.toastForShort("请输入开户人");
                return;
            }
            if (TextUtils.isEmpty(binding.edit2.getText())) {
                ToastUtil.toastForShort("请输入银行开户名称");
                return;
            }
            if (TextUtils.isEmpty(binding.edit3.getText())) {
                ToastUtil.toastForShort("请输入银行账号");
                return;
            }
            editUserTiXianBankCar();
        });
    }

    private void editUserTiXianBankCar() {
        // The keys match the bean field names used to prefill the inputs, so the same three values
        // go back out.
        Map<String, Object> map = new HashMap<>();
        map.put("bankUserName", binding.edit1.getText().toString());
        map.put("bankName", binding.edit2.getText().toString());
        map.put("bankNumber", binding.edit3.getText().toString());
        // getRequestBody wraps the map into the body passed to the API method. The screen closes
        // only from onResponse, after the base handling in super.onResponse.
        ObservableUtil.addObservable(RetrofitClient.getApiService().editUserTiXianBankCar(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(mContext) {
            @Override
            public void onResponse(ResultBean<String> resultBean) {
                super.onResponse(resultBean);
                finish();
            }
        });
    }

    /**
     * It builds an identical payload and sends it to the rider version of the bank-card endpoint.
     */
    private void qishouEditUserTiXianBankCar() {
        Map<String, Object> map = new HashMap<>();
        map.put("bankUserName", binding.edit1.getText().toString());
        map.put("bankName", binding.edit2.getText().toString());
        map.put("bankNumber", binding.edit3.getText().toString());
        ObservableUtil.addObservable(RetrofitClient.getApiService().qishouEditUserTiXianBankCar(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(mContext) {
            @Override
            public void onResponse(ResultBean<String> resultBean) {
                super.onResponse(resultBean);
                finish();
            }
        });
    }

    @Override
    protected void getList() {

    }
}
