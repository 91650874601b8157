/*
 * Shows a centered confirm dialog with an optional title, message and cancel button. An empty
 * string hides the title, the content or the cancel button. An empty confirm text keeps the
 * layout's label. Cancel only dismisses; confirm dismisses and then calls
 * comentLister.comfir(null, null).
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

import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.databinding.DialogNormalBinding;

public class NormalDialog extends Dialog {


    private Context context;
    DialogNormalBinding binding;

    /**
     * string is the title text and titleHint is the message body. Each is hidden with GONE when
     * empty or null.
     */
    public NormalDialog(final Context context, String string, String titleHint, String cancleText, String comfirText,
                        ComentLister comentLister) {
        super(context, R.style.Theme_dialog);
        this.context = context;
        getWindow().setGravity(Gravity.CENTER);
        binding = DialogNormalBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = d.getWidth() * 4 / 5;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setCanceledOnTouchOutside(true);

        if (TextUtils.isEmpty(string)) {
            binding.title.setVisibility(View.GONE);
        } else {
            binding.title.setText(string);
        }


        if (TextUtils.isEmpty(titleHint)) {
            binding.content.setVisibility(View.GONE);
        } else {
            binding.content.setText(titleHint);
        }


        // With cancel hidden, the dialog closes only through confirm or a touch outside it.
        if (TextUtils.isEmpty(cancleText)) {
            binding.tvCancle.setVisibility(View.GONE);
        } else {
            binding.tvCancle.setText(cancleText);
        }

        if (!TextUtils.isEmpty(comfirText)) {
            binding.tvComfir.setText(comfirText);
        }


        binding.tvCancle.setOnClickListener(view -> dismiss());

        // The dialog is dismissed before the listener runs, and no input is passed.
        binding.tvComfir.setOnClickListener(view -> {
            dismiss();
            if (comentLister != null) {
                comentLister.comfir(null,null);
            }
        });

    }


}
