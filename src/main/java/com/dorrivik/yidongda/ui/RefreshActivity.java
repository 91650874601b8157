/*
 * Hosts the RefreshFra declared in the layout under R.id.web_fra, passing it the "id" and
 * "pareType" extras, and titles the screen by pareType.
 */
package com.dorrivik.yidongda.ui;

import android.os.Bundle;

import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.databinding.ActivityRefreshBinding;
import com.dorrivik.yidongda.ui.fra.RefreshFra;

public class RefreshActivity extends BaseActivity<ActivityRefreshBinding> {
    int pareType;


    @Override
    protected ActivityRefreshBinding getBinding() {
        return ActivityRefreshBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // -1 when the extra is absent.
        pareType = getIntent().getIntExtra("pareType", -1);
        RefreshFra fra = (RefreshFra) getSupportFragmentManager().findFragmentById(R.id.web_fra);
        fra.setId(getIntent().getStringExtra("id"));
        fra.setPareType(pareType);

        // Types 6 and 11 share a title; values not listed keep the default title.
        switch (pareType) {
            case 6:
            case 11:
                baseBinding.title.setText("查看评价");
                break;
            case 8:
                baseBinding.title.setText("搜索订单");
                break;
            case 9:
                baseBinding.title.setText("选择商品");
                break;
            case 10:
                baseBinding.title.setText("入账明细");
                break;

        }

    }

    @Override
    protected void getList() {

    }

    @Override
    public void initListener() {

    }


}
