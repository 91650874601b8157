/*
 * Shows a status screen after an application or withdrawal request, with its title, message and
 * button picked from the integer "type" extra of the launching Intent. init reads the extras and
 * fills the views, and the button listener switches on the same field, so init must run before any
 * click. Only the rejection types 2 and 4 show a reason and reopen the matching application form.
 * Every type closes this screen on click.
 */
package com.dorrivik.yidongda.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.yidongda.databinding.ActivitySubmitBinding;

public class SubmitActivity extends BaseActivity<ActivitySubmitBinding> {


    private int type; //商家入驻已提交1 商家入驻被拒绝2 骑手入驻已提交3 骑手入驻被拒绝4 提现5
    private String content; //拒绝原因

    @Override
    protected ActivitySubmitBinding getBinding() {
        return ActivitySubmitBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle bundle) {
        // -1 is the default when the extra is missing; it matches no case, so the layout keeps its
        // own texts.
        type = getIntent().getIntExtra("type", -1);
        // Only the rejection cases read this; if the extra is absent, the concatenation below
        // shows the text null.
        content = getIntent().getStringExtra("content");
        switch (type) {
            case 1:
                baseBinding.title.setText("商家入驻");
                binding.content.setText("您的资料已提交成功，请耐心等待管理员审核 审核结果会以短信告知");
                break;
            case 2:
                baseBinding.title.setText("商家入驻");
                binding.content.setText("您的商家入驻申请被拒绝，请重新提交商家入驻申请！");
                // The second line starts hidden and is shown only for rejections, to carry the
                // reason.
                binding.content2.setVisibility(View.VISIBLE);
                binding.content2.setText("拒绝原因：" + content);
                binding.btnSubmit.setText("重新入驻");
                break;
            case 3:
                baseBinding.title.setText("骑手入驻");
                binding.content.setText("您的资料已提交成功，请耐心等待管理员审核 审核结果会以短信告知");
                break;
            case 4:
                baseBinding.title.setText("骑手入驻");
                binding.content.setText("您的骑手入驻申请被拒绝，请重新提交骑手入驻申请！");
                binding.content2.setVisibility(View.VISIBLE);
                binding.content2.setText("拒绝原因：" + content);
                binding.btnSubmit.setText("重新入驻");
                break;
            case 5:
                baseBinding.title.setText("提现");
                binding.content.setText("提现申请成功，等待处理...");
                break;
        }
    }

    @Override
    public void initListener() {
        // For types 2 and 4 the click opens the merchant or rider application form first; every
        // other type just closes.
        binding.btnSubmit.setOnClickListener(v -> {
            switch (type) {
                case 2:
                    startActivity(new Intent(mContext, EnteStoreActivity.class));
                    break;
                case 4:
                    startActivity(new Intent(mContext, EnterQishouActivity.class));
                    break;
            }
            // finish runs after startActivity for every type, so returning from the form does not
            // land back on this status screen.
            finish();
        });
    }

    @Override
    protected void getList() {

    }
}
