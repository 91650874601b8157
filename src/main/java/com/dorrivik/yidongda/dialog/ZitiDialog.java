/*
 * Shows a centered, dimmed dialog four fifths of the screen wide with one text field, and on
 * submit passes the entered text to the caller's ComentLister. Empty input keeps the dialog open
 * and shows a short toast instead.
 */
package com.dorrivik.yidongda.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.databinding.DialogZitiBinding;

public class ZitiDialog extends Dialog {
    DialogZitiBinding binding;

    private Context context;
    public ZitiDialog(Context context, final ComentLister lister) {
        super(context, R.style.Theme_dialog);
        this.context = context;
        this.getWindow().setGravity(Gravity.CENTER);
        binding = DialogZitiBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // As in the payment dialog, the context must be an Activity or this cast throws.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p =getWindow().getAttributes(); // 获取对话框当前的参数值
        // Multiplying before dividing keeps integer precision: a 1084 px screen gives 4336 / 5 =
        // 867, where dividing first would give 864.
        p.width = d.getWidth() * 4 /5; // 宽度设置为屏幕的4/5
        p.dimAmount = 0.5f;
        this.getWindow().setAttributes(p); // 设置生效
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        this.setCanceledOnTouchOutside(true);
        binding.close.setOnClickListener(v -> dismiss());
        binding.btnSubmit.setOnClickListener(v -> {
            // Only null or zero-length text is rejected; whitespace-only input passes.
            if (TextUtils.isEmpty(binding.edit1.getText())){
                ToastUtil.toastForShort("请输入自提码");
                return;
            }
            dismiss();
            // The text is read again after dismiss and sent as the second argument, with null as
            // the first.
            if (lister!=null) lister.comfir(null, binding. edit1.getText().toString());
        });

    }


}
