/*
 * Builds a centered confirm dialog whose title, message and two button labels come from the
 * constructor. The window takes four fifths of the display width and dims what lies behind it. A
 * null or empty title, message or cancel text hides that view, while an empty confirm label keeps
 * the layout's own text. Cancel only dismisses; confirm dismisses first and then calls the
 * listener.
 */
package com.dorrivik.mylibrary.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorrivik.mylibrary.R;
import com.dorrivik.mylibrary.databinding.DialogNormal2Binding;

public class Normal2Dialog extends Dialog {

    DialogNormal2Binding binding;
    private Context context;

    public Normal2Dialog(Context context, String title, String content, String cancle, String comfir, ComentLister comentLister) {
        super(context, R.style.Theme_dialog);
        this.context = context;

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        binding = DialogNormal2Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        //获取当前Activity所在的窗体
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // Integer math: on a 1080-pixel-wide display, 1080 * 4 / 5 = 864 pixels.
        p.width = d.getWidth() * 4 / 5;
        //设置弹窗透明度
        p.dimAmount = 0.5f;
        this.getWindow().setAttributes(p);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(true);

        if (TextUtils.isEmpty(title)) {
            binding.title.setVisibility(View.GONE);
        } else {
            binding.title.setText(title);
        }

        if (TextUtils.isEmpty(content)) {
            binding.content.setVisibility(View.GONE);
        } else {
            binding.content.setText(content);
        }

        if (TextUtils.isEmpty(cancle)) {
            binding.tvCancle.setVisibility(View.GONE);
        } else {
            binding.tvCancle.setText(cancle);
        }

        if (!TextUtils.isEmpty(comfir)) {
            binding.tvComfir.setText(comfir);
        }

        binding.tvCancle.setOnClickListener(v -> {
            dismiss();
        });

        binding.tvComfir.setOnClickListener(v -> {
            dismiss();
            if (comentLister != null) {
                // Both arguments are always null here, so the listener receives no data from this
                // dialog.
                comentLister.comfir(null, null);
            }
        });

    }
}
