/*
 * Shows a centered prompt for a single text entry. The entry is returned through
 * comentLister.comfir(null, text) only when confirm is tapped with non-empty input. contentHint
 * serves as both the title and the input hint. Empty cancel or confirm texts keep the labels the
 * layout already has.
 */
package com.dorrivik.yidongda.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.databinding.DialogComnetEditBinding;

public class ComentEditDialog extends Dialog {


    private Context context;
    private DialogComnetEditBinding binding;

    public ComentEditDialog(final Context context, String contentHint, String cancleText, String comfirText,
                            ComentLister comentLister) {
        super(context, R.style.Theme_dialog);
        this.context = context;
        getWindow().setGravity(Gravity.CENTER);
        binding = DialogComnetEditBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = d.getWidth() * 4 / 5;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setCanceledOnTouchOutside(true);

        // The title is set even when contentHint is empty or null, but the hint is replaced only
        // for non-empty values.
        binding.title.setText(contentHint);
        if (!TextUtils.isEmpty(contentHint)) {
            binding.contentTv.setHint(contentHint);
        }
        if (!TextUtils.isEmpty(cancleText)) {
            binding.tvCancle.setText(cancleText);
        }

        if (!TextUtils.isEmpty(comfirText)) {
            binding.tvComfir.setText(comfirText);
        }


        binding.tvComfir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(binding.contentTv.getText())) {
                    ToastUtil.toastForShort("请输入");
                    return;
                }
                // The dialog closes first, and the text is then read from the binding to pass as
                // the listener's string argument.
                dismiss();
                if (comentLister != null) {
                    comentLister.comfir(null,binding.contentTv.getText().toString());
                }
            }
        });

        // Cancel only dismisses and never calls comentLister.
        binding.tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


    }


}
