/*
 * Lets the user view and save a printer ID and secret key, and trigger a debug print. init fills
 * the two fields from the printCode and printSecretKey intent extras. The submit button requires
 * both fields to be non-empty, sends them to updPrintConfig, and closes the screen on response.
 * The underlined text sends a request to printDBug, allowed only when the printCode extra was
 * non-empty.
 */
package com.dorrivik.yidongda.ui.mine;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.databinding.ActivityPrinterBinding;

import java.util.HashMap;
import java.util.Map;

public class PrinterActivity extends BaseActivity<ActivityPrinterBinding>  {
    /**
     * Set from the intent only; editing edit1 does not change it, so the debug check uses the
     * value the screen opened with.
     */
    private String printCode;
    private String printSecretKey;

    @Override
    protected ActivityPrinterBinding getBinding() {
        return ActivityPrinterBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        baseBinding.title.setText("打印机设置");
        // The underline marks this text as the clickable debug-print action wired in initListener.
        binding.text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        printCode = getIntent().getStringExtra("printCode");
        printSecretKey = getIntent().getStringExtra("printSecretKey");

        binding.edit1.setText(printCode);
        binding.edit2.setText(printSecretKey);
    }

    @Override
    protected void getList() {

    }

    @Override
    public void initListener() {

        binding.btnSubmit.setOnClickListener(v->{
            // Each empty field stops the click with its own toast before any request is built; the
            // ID is checked before the key.
            if(TextUtils.isEmpty(binding.edit1.getText())){
              ToastUtil.toastForShort("请输入ID");
              return;
            }
            if(TextUtils.isEmpty(binding.edit2.getText())){
                ToastUtil.toastForShort("请输入密钥");
                return;
            }

            Map<String, Object> map = new HashMap<>();
            map.put("printCode", binding.edit1.getText().toString());
            map.put("printSecretKey", binding.edit2.getText().toString());

            ObservableUtil.addObservable(RetrofitClient.getApiService().updPrintConfig(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(mContext) {
                @Override
                public void onResponse(ResultBean<String> result) {
                    super.onResponse(result);
                    // finish runs only inside onResponse, after the superclass handling, so the
                    // screen stays open until the server replies.
                    finish();
                }
            });
        });

        binding.text.setOnClickListener(v->{
            if(TextUtils.isEmpty(printCode)) {
                ToastUtil.toastForShort("请设置打印机信息");
                return;
            }

            // The debug request body comes from an empty map, so neither the ID nor the key is
            // sent with it.
            HashMap<String, Object> map = new HashMap<>();

            ObservableUtil.addObservable(RetrofitClient.getApiService().printDBug(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(mContext) {
                @Override
                public void onResponse(ResultBean<String> result) {
                    super.onResponse(result);
                    ToastUtil.toastForShort("调试成功");
                }
            });
        });

    }
}
