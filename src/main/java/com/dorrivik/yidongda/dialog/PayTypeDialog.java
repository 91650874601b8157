/*
 * Shows a bottom-anchored, full-width, dimmed dialog that displays a price and lets the user pick
 * a payment option from a radio group. The radio listener keeps payType in step with the checked
 * button. The submit button closes the dialog and hands that string code to the caller's
 * ComentLister.
 */
package com.dorrivik.yidongda.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.databinding.DialogPaytypeBinding;

public class PayTypeDialog extends Dialog {
    DialogPaytypeBinding binding;

    private Context context;
    /**
     * Defaults to "2", so submitting without touching the radio group reports the same code as
     * checking rbWechat.
     */
    private String payType = "2";
    public PayTypeDialog(Context context, String price, final ComentLister lister) {
        super(context, R.style.Theme_dialog);
        this.context = context;
        this.getWindow().setGravity(Gravity.BOTTOM);
        binding = DialogPaytypeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The cast requires the context passed in to be an Activity; any other Context throws
        // ClassCastException here.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p =getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕
        p.dimAmount = 0.5f;
        this.getWindow().setAttributes(p); // 设置生效
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        this.setCanceledOnTouchOutside(true);
        binding.close.setOnClickListener(v -> dismiss());
        binding.tvPrice.setText(price);

        binding.radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves payType at its previous value.
                if (checkedId == R.id.rbWechat)
                    payType = "2";
                else if (checkedId == R.id.rbAlipay)
                    payType = "3";
            }
        });
        binding.btnSubmit.setOnClickListener(v -> {
            // The dialog closes before the code is checked or delivered.
            dismiss();
            if (TextUtils.isEmpty(payType)){
                ToastUtil.toastForShort("请选择支付方式");
                return;
            }
            // The first argument is always null here; the listener is optional and is skipped when
            // absent.
            if (lister!=null) lister.comfir(null, payType);
        });

    }


}
