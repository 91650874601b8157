/*
 * Shows a screen titled for income statistics with no data loading and no listeners. The fragments
 * list starts empty, and nothing here adds to it or attaches it to the layout.
 */
package com.dorrivik.yidongda.ui.mine;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.yidongda.databinding.ActivityTongjiBinding;

import java.util.ArrayList;

public class TongjiActivity extends BaseActivity<ActivityTongjiBinding> {
    ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected ActivityTongjiBinding getBinding() {
        return ActivityTongjiBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        baseBinding.title.setText("收入统计");
    }

    @Override
    protected void getList() {

    }

    @Override
    public void initListener() {

    }
}
