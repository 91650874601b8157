/*
 * Shows a shop's goods list, filtered by the shop's own category, by listing state (tab) and by an
 * optional search text, and opens screens for adding and editing goods. Loading runs in a fixed
 * order: init builds both adapters and requests the category list, its response picks the first
 * category and triggers autoRefresh, and getList then pages goods for that category. The state,
 * shopCategoryId and search box contents are shared by every request, so each tab, category or
 * search change just updates one of them and calls autoRefresh. Goods actions first check that a
 * one-level category id is saved in SharePrefUtil, and send the user to EnteStoreActivity when it
 * is empty.
 */
package com.dorrivik.yidongda.ui.fra;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.base.BaseFragment;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.mylibrary.util.SharePrefUtil;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.adapter.GoodsAdapter;
import com.dorrivik.yidongda.adapter.TypeAdapter;
import com.dorrivik.yidongda.databinding.FraGoodsManagerBinding;
import com.dorrivik.yidongda.databinding.ItemGoodsBinding;
import com.dorrivik.yidongda.databinding.ItemTypeBinding;
import com.dorrivik.yidongda.ui.login.EnteStoreActivity;
import com.dorrivik.yidongda.ui.main.AddGoodsActivity;
import com.dorrivik.yidongda.ui.mine.CouponActivity;

import java.util.HashMap;
import java.util.Map;

public class GoodsManagerFra extends BaseFragment<FraGoodsManagerBinding> {

    private String searchKey = "";
    /**
     * Starts at "1" to match tab 0, which is selected first; the tab listener switches it between
     * "1" and "0".
     */
    private String state = "1";

    private GoodsAdapter adapter;
    private TypeAdapter typeAdapter;
    /**
     * Stays null until a category is picked or the category list loads; getList sends no request
     * while it is empty.
     */
    private String shopCategoryId;

    @Override
    protected FraGoodsManagerBinding getBinding() {
        return FraGoodsManagerBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init() {
        // getIdentifier returns 0 when the platform has no such dimen, so a positive id means the
        // real status bar height is readable; for example, a 24dp status bar gives 29dp of top
        // padding.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            binding.title.setPadding(0, getResources().getDimensionPixelOffset(resourceId) + BaseUtil.dpToPx(5), 0, 0);
        } else {
            //通过方式获取状态栏高度失败时，给他一个默认值
            binding.title.setPadding(0, BaseUtil.dpToPx(50), 0, 0);
        }

        typeAdapter = new TypeAdapter();
        // Highlights the first category before any data exists, matching the category that
        // getMyShopGoodsCategory loads goods for.
        typeAdapter.setSelectPos(0);
        binding.recycler2.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recycler2.setAdapter(typeAdapter);

        String[] mTitles = {"上架商品", "下架商品"};
        binding.tab.setTabData(mTitles);

        adapter = new GoodsAdapter();
        binding.layout2.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.layout2.recycler.setAdapter(adapter);
        refresh(binding.layout2.refreshLayout);

        // Shows the "no data" view whenever the goods adapter reports a full data change with zero
        // items; it reacts only to onChanged, not to item-range notifications.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                binding.layout2.tvNoData.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });
        // Goods are not requested here directly: the category response supplies shopCategoryId and
        // starts the first refresh.
        getMyShopGoodsCategory();
    }

    @Override
    public void initListener() {
        binding.addGoods.setOnClickListener(v -> {
            // An empty saved one-level category means no shop category is known yet, so the user
            // is sent to the store entry screen instead of adding goods.
            if (TextUtils.isEmpty(SharePrefUtil.getString(SharePrefUtil.oneCategory, ""))) {
                startActivity(new Intent(getContext(), EnteStoreActivity.class));
                return;
            }
            Intent intent = new Intent(getContext(), AddGoodsActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        });

        binding.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action reloads; getList reads the current text
                // straight from the edit box.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    autoRefresh();
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });


        binding.tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab 0 sends state "1" and tab 1 sends state "0"; any other position keeps the
                // previous state but still reloads.
                if (position == 0) {
                    state = "1";
                } else if (position == 1) {
                    state = "0";
                }
                autoRefresh();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        // Uses the same saved-category gate as the add button before opening CouponActivity with
        // type 1.
        binding.tvGl.setOnClickListener(v -> {
            if (TextUtils.isEmpty(SharePrefUtil.getString(SharePrefUtil.oneCategory, ""))) {
                startActivity(new Intent(getContext(), EnteStoreActivity.class));
                return;
            }

            Intent intent = new Intent(getContext(), CouponActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        });


        typeAdapter.setItemListener(new BaseAdapter.onItemListener<ListBean, ItemTypeBinding>() {
            @Override
            public void onItem(ItemTypeBinding binding, ListBean data, int position) {
                // Picking a category replaces the filter and reloads from the first page.
                shopCategoryId = data.id;
                autoRefresh();
            }
        });

        adapter.setItemListener(new BaseAdapter.onItemListener<ListBean, ItemGoodsBinding>() {
            @Override
            public void onItem(ItemGoodsBinding binding, ListBean data, int position) {
                Intent intent = new Intent(getContext(), AddGoodsActivity.class);
                intent.putExtra("id", data.id);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void getList() {
        // Stops here while categories have not loaded or the shop has none, so no request goes out
        // without a category id.
        if (TextUtils.isEmpty(shopCategoryId)) {
            ToastUtil.toastForShort("请添加商品分类");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        // The searchKey parameter is sent only for non-empty input, so an empty box lists every
        // item in the category.
        if (!TextUtils.isEmpty(binding.searchEdit.getText())) {
            map.put("searchKey", binding.searchEdit.getText().toString());
        }
        map.put("state", state);
        // This id is saved by HomeMineStore when the shop profile loads; before that it is sent as
        // an empty string.
        map.put("sysOneCategoryId", SharePrefUtil.getString(SharePrefUtil.oneCategory, ""));
        map.put("shopCategoryId", shopCategoryId);
        ObservableUtil.addObservable(RetrofitClient.getApiService().getMyShopGoodsList(map), new SpotsCallBack<ListBean>(binding.layout2.refreshLayout) {
            @Override
            public void onResponse(ResultBean<ListBean> bean) {
                super.onResponse(bean);
                totalPage = bean.totalPage;
                // Page 1 replaces the adapter's data and later pages append; for example, after a
                // tab change autoRefresh reloads page 1 and discards earlier pages.
                if (pageNo == 1) {
                    adapter.loadData(bean.dataList);
                } else {
                    adapter.addData(bean.dataList);
                }
            }
        });
    }


    /**
     * 商品分类
     */
    private void getMyShopGoodsCategory() {
        ObservableUtil.addObservable(RetrofitClient.getApiService().getMyShopGoodsCategory(), new SpotsCallBack<ListBean>(getContext()) {
            @Override
            public void onResponse(ResultBean<ListBean> bean) {
                super.onResponse(bean);
                // The goods below load for item 0, so the highlight goes back to it.
                typeAdapter.setSelectPos(0);
                typeAdapter.loadData(bean.dataList);
                // With no categories, shopCategoryId keeps its old value and no goods reload is
                // started.
                if (typeAdapter.getItemCount() > 0) {
                    shopCategoryId = typeAdapter.getData().get(0).id;
                    autoRefresh();
                }
            }
        });
    }


    @Override
    public void onMessageEvent(RefreshEvent event) {
        super.onMessageEvent(event);
        // Events can arrive before init has created the adapters; this check skips them until
        // then.
        if (typeAdapter == null) {
            return;
        }

        // Type 100 reloads the categories, which resets to the first one and reloads goods; type
        // 101 only reloads goods for the current filters.
        if (event.type == 100) {
            getMyShopGoodsCategory();
        } else if (event.type == 101) {
            autoRefresh();
        }

    }
}
