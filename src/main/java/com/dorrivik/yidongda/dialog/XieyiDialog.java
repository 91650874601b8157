package com.dorrivik.yidongda.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.databinding.DialogNormalBinding;
import com.dorrivik.yidongda.ui.WebActivity;

/**
 * 首次启动的隐私政策确认框。“同意”回调 comfir，“不同意”回调 cancel；文中的《用户协议》《隐私政策》打开对应页面。
 */
public class XieyiDialog extends Dialog {

    private Context context;
    DialogNormalBinding binding;

    public XieyiDialog(final Context context, ComentLister comentLister) {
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

        setCancelable(false);

        binding.title.setText("用户协议与隐私政策");
        SpannableStringBuilder content = new SpannableStringBuilder("欢迎使用！在使用前请仔细阅读");
        addLink(content, "《用户协议》", "用户协议", "1");
        content.append("和");
        addLink(content, "《隐私政策》", "隐私政策", "8");
        content.append("，点击“同意”即表示您已阅读并同意全部条款。");
        binding.content.setText(content);
        binding.content.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvCancle.setText("不同意");
        binding.tvComfir.setText("同意");

        binding.tvCancle.setOnClickListener(view -> {
            dismiss();
            if (comentLister != null) {
                comentLister.cancel();
            }
        });

        binding.tvComfir.setOnClickListener(view -> {
            dismiss();
            if (comentLister != null) {
                comentLister.comfir(null, null);
            }
        });
    }

    private void addLink(SpannableStringBuilder builder, String text, String title, String id) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", title).putExtra("id", id);
                context.startActivity(intent);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
