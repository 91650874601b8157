package com.dorrivik.yidongda.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorrivik.mylibrary.WebFra;
import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.databinding.ActivityWebBinding;

/**
 * 网页
 */

public class WebActivity extends BaseActivity<ActivityWebBinding> {
    private int type;


    @Override
    protected ActivityWebBinding getBinding() {
        return ActivityWebBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        baseBinding.title.setText("详情");
        // The type defaults to 0; only 1 shows the extra underlined text.
        type = getIntent().getIntExtra("type", 0);
        String title = getIntent().getStringExtra("title");
        String id = getIntent().getStringExtra("id");
        String url = getIntent().getStringExtra("url");
        String content = getIntent().getStringExtra("content");
        // An empty or missing title keeps the default "详情".
        if (!TextUtils.isEmpty(title))
            baseBinding.title.setText(title);

        WebFra fra = (WebFra) getSupportFragmentManager().findFragmentById(R.id.web_fra);
        // Only one source is used, in this order: url, then id, then content. If all are empty,
        // the fragment gets none of them. An id opens that agreement page on the server the
        // system property "web.base" names, when set.
        if (!TextUtils.isEmpty(url)) {
            fra.setUrl(url);
        } else if (!TextUtils.isEmpty(id)) {
            fra.setUrl(System.getProperty("web.base", "http://server.example/api/") + "/display/agreement?id=" + id);
        } else if (!TextUtils.isEmpty(content)) {
            fra.setContent(content);
        }

        if (type == 1) {
            binding.text.setVisibility(View.VISIBLE);
            binding.text.setText("诚信值明细");
            binding.text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        }
    }

    @Override
    protected void getList() {

    }

    @Override
    public void initListener() {

    }
}
