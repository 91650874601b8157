/*
 * Builds the first-run consent dialog on top of NormalDialog. The message is assembled piece by
 * piece in a SpannableStringBuilder, and addLink appends each clickable title so that its span
 * covers exactly the text just added. LinkMovementMethod makes those spans react to taps. The
 * cancel button is rebound so that it also reports the refusal.
 */
package com.dorrivik.yidongda.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.dorrivik.yidongda.ui.WebActivity;

/**
 * 首次启动的隐私政策确认框。“同意”回调 comfir，“不同意”回调 cancel；文中的《用户协议》《隐私政策》打开对应页面。
 */
public class XieyiDialog extends NormalDialog {

    /**
     * Kept so that the link spans, which run after construction, can start WebActivity.
     */
    private Context context;

    public XieyiDialog(final Context context, ComentLister comentLister) {
        super(context, "用户协议与隐私政策", "", "不同意", "同意", comentLister);
        this.context = context;
        // Not cancelable, so pressing back or tapping outside cannot close it without a choice.
        setCancelable(false);

        SpannableStringBuilder content = new SpannableStringBuilder("欢迎使用！在使用前请仔细阅读");
        addLink(content, "《用户协议》", "用户协议", "1");
        content.append("和");
        // The id string is passed unchanged to WebActivity as its "id" extra, next to the "title"
        // extra.
        addLink(content, "《隐私政策》", "隐私政策", "8");
        content.append("，点击“同意”即表示您已阅读并同意全部条款。");
        binding.content.setText(content);
        binding.content.setVisibility(View.VISIBLE);
        // Without LinkMovementMethod the ClickableSpans are still drawn, but tapping them does
        // nothing.
        binding.content.setMovementMethod(LinkMovementMethod.getInstance());

        // Unlike NormalDialog, declining is reported: the caller closes the app.
        binding.tvCancle.setOnClickListener(view -> {
            dismiss();
            if (comentLister != null) {
                comentLister.cancel();
            }
        });
    }

    private void addLink(SpannableStringBuilder builder, String text, String title, String id) {
        // start is read before the append, so the span covers only the new text. For example, the
        // first link sits after the 14-character opening and spans 14 to 20.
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
