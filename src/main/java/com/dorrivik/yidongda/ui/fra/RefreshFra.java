/*
 * Shows one paged, pull-to-refresh list whose kind is chosen by pareType, with type picking a
 * sub-tab inside the order lists and id used only by the per-order review list. Arguments are read
 * in onCreate; init then builds the shared response callback and calls initData, which picks the
 * adapter and list settings for the kind and runs the first getList. getList builds the query map
 * for the current pareType/type and sends it with the same callback, which replaces the list on
 * page 1 and appends on later pages. Search actions, resume and RefreshEvent messages all lead
 * back to the same reload path.
 */
package com.dorrivik.yidongda.ui.fra;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.base.BaseFragment;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.SharePrefUtil;
import com.dorrivik.yidongda.adapter.EvaluateAdapter;
import com.dorrivik.yidongda.adapter.FaqAdapter;
import com.dorrivik.yidongda.adapter.GoodsAdapter;
import com.dorrivik.yidongda.adapter.MxAdapter;
import com.dorrivik.yidongda.adapter.Notify2Adapter;
import com.dorrivik.yidongda.adapter.NotifyAdapter;
import com.dorrivik.yidongda.adapter.OrderItem2Adapter;
import com.dorrivik.yidongda.adapter.OrderItemAdapter;
import com.dorrivik.yidongda.databinding.FraRefreshBinding;
import com.dorrivik.yidongda.databinding.ItemGoodsBinding;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomGoodsMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RefreshFra extends BaseFragment<FraRefreshBinding> {

    /**
     * Created once in init and reused by every request in getList, so it must exist before the
     * first getList call.
     */
    private SpotsCallBack callBack;

    /**
     * Values 1 to 11 each pick an adapter and an endpoint; below 1 nothing is built or loaded.
     */
    private int pareType;
    private int type;   // 用于多个类型列时， 区分显示
    private String id;

    @Override
    protected FraRefreshBinding getBinding() {
        return FraRefreshBinding.inflate(getLayoutInflater());
    }

    /**
     * Without a "type" argument, onCreate's getInt returns 0, which getList treats like the "3"
     * branch for pareType 1 and as "no filter" for pareType 2.
     */
    public static Fragment getInstance(int pareType) {
        Bundle bundle = new Bundle();
        bundle.putInt("pareType", pareType);

        RefreshFra fra = new RefreshFra();
        fra.setArguments(bundle);
        return fra;
    }

    public static Fragment getInstance(int pareType, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("pareType", pareType);
        bundle.putInt("type", type);

        RefreshFra fra = new RefreshFra();
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 for a missing key, so a fragment built with the one-argument
            // factory keeps type 0.
            pareType = getArguments().getInt("pareType");
            type = getArguments().getInt("type");
        }
    }

    /**
     * Rebuilds the list at once through initData, which uses the view binding, so this only works
     * once the view has been bound; each call also makes a fresh adapter and registers another
     * empty-list observer.
     */
    public void setPareType(int pareType) {
        this.pareType = pareType;
        initData();
    }

    /**
     * Only stores the value; it takes effect at the next initData or getList, not immediately.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void init() {

        // The callback is handed the refresh layout. totalPage is saved for paging; page 1
        // replaces the adapter's rows, e.g. after a refresh, while any later page is appended to
        // the rows already shown.
        callBack = new SpotsCallBack<ListBean>(binding.layout2.refreshLayout) {
            @Override
            public void onResponse(ResultBean<ListBean> bean) {
                super.onResponse(bean);
                totalPage = bean.totalPage;
                if (pageNo == 1) {
                    adapter.loadData(bean.dataList);
                } else {
                    adapter.addData(bean.dataList);
                }
            }
        };

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the order hall (pareType 1, type 1) reloads each time the fragment comes back to
        // the foreground.
        if (pareType == 1 && type == 1) {
            autoRefresh();
        }
    }

    private BaseAdapter adapter;

    private void initData() {
        // Covers the default pareType of 0 when no arguments were given, so no adapter or request
        // is made.
        if (pareType < 1) {
            return;
        }
        switch (pareType) {
            default:
                break;

            case 1:
                adapter = new OrderItemAdapter();
                adapter.setType(type);
                binding.layout2.recycler.setLayoutManager(new LinearLayoutManager(getContext()));

                // Transfer and refund tabs show the search bar, whose text getList sends as
                // searchKey.
                if (type == 4 || type == 5) {    // 转单、退款
                    binding.fl.setVisibility(View.VISIBLE);
                }
                break;

            case 2:
                adapter = new OrderItem2Adapter();
                binding.layout2.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                // Passing 0 removes the root view's background for the merchant order list.
                binding.getRoot().setBackgroundResource(0);
                break;

            case 3:     // 商家通知
                adapter = new Notify2Adapter();
                binding.layout2.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                break;

            case 4:     // 资金明细
                adapter = new MxAdapter();
                binding.layout2.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                break;

            case 5:     // 帮助
                adapter = new FaqAdapter();
                binding.layout2.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                // The FAQ request in getList sends no page number, so loading more is turned off.
                binding.layout2.refreshLayout.setEnableLoadMore(false);
                break;

            case 6:     // 评价列表
                adapter = new EvaluateAdapter();
                binding.layout2.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                break;

            case 7:    // 系统消息
                adapter = new NotifyAdapter();
                binding.layout2.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                break;

            case 8:     // 订单查询
                // The order query shows the search bar, and getList sends its text as searchKey.
                binding.fl.setVisibility(View.VISIBLE);
                binding.searchEdit.setHint("收件人手机号，订单号搜索");
                adapter = new OrderItem2Adapter();
                binding.layout2.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                break;

            case 9:     // 选择我的商品
                adapter = new GoodsAdapter();
                adapter.setType(1);
                binding.layout2.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                break;

            case 10:     // 待结算明细
                adapter = new MxAdapter();
                adapter.setType(2);
                binding.layout2.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                break;

            case 11:     // 订单评价列表
                adapter = new EvaluateAdapter();
                binding.layout2.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                break;
        }

        binding.layout2.recycler.setAdapter(adapter);
        refresh(binding.layout2.refreshLayout);
        // Shows the no-data text whenever the adapter reports a full change and has zero rows.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                binding.layout2.tvNoData.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });

        // Loads page 1 right after the adapter is attached, using the callback made in init.
        getList();
    }

    @Override
    public void initListener() {
        // The search button and the keyboard's search action both reload the list.
        binding.submit.setOnClickListener(view -> autoRefresh());

        binding.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Of the keyboard's actions only search reloads, as the search button does;
                // returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    autoRefresh();
                }
                return false;
            }
        });

        // Only the goods-picker list (pareType 9) reacts to item taps; it uses the adapter made in
        // initData.
        if (pareType == 9) {
            adapter.setItemListener(new BaseAdapter.onItemListener<ListBean, ItemGoodsBinding>() {
                @Override
                public void onItem(ItemGoodsBinding binding, ListBean bean, int position) {
                    //发送消息
                    CustomGoodsMessage customGoodsMessage = new CustomGoodsMessage();
                    customGoodsMessage.id=bean.id;
                    customGoodsMessage.name=bean.title;
                    if (!TextUtils.isEmpty(bean.slideshowImg)){
                        // slideshowImg is a comma-separated list and only its first entry is sent,
                        // e.g. "a.jpg,b.jpg" gives "a.jpg"; an empty value leaves img unset.
                        customGoodsMessage.img=bean.slideshowImg.split(",")[0];
                    }
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("type", 2);
                    map1.put("json", new Gson().toJson(customGoodsMessage));
                    // The chosen goods go out as an EventBus map with type 2 and the message as
                    // JSON, and the hosting activity is closed right after.
                    EventBus.getDefault().post(map1);
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    protected void getList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);

        if (pareType == 1) {
            // Coordinates come from saved preferences, with "" sent when none are stored.
            map.put("longitude", SharePrefUtil.getString("lng", ""));
            map.put("latitude", SharePrefUtil.getString("lat", ""));

            // 订单大厅
            if (type == 1) {
                ObservableUtil.addObservable(RetrofitClient.getApiService().getDaTingShopOrderList(map), callBack);
            } else if (type == 4) {  // 申请转单
                map.put("jiedanState", 4);
                map.put("searchKey", binding.searchEdit.getText().toString());
                ObservableUtil.addObservable(RetrofitClient.getApiService().getQishouOrderList(map), callBack);
            } else if (type == 5) {  // 申请退款
                map.put("isTuiKuan", "1");
                map.put("searchKey", binding.searchEdit.getText().toString());
                ObservableUtil.addObservable(RetrofitClient.getApiService().getQishouOrderList(map), callBack);
            } else { // 接单查询
                // Type 2 asks for states "1,2"; any other type reaching here, including 3 and the
                // default 0, asks for "3".
                map.put("jiedanState", type == 2 ? "1,2" : "3");
                ObservableUtil.addObservable(RetrofitClient.getApiService().getQishouOrderList(map), callBack);
            }
        } else if (pareType == 2) { // 商家订单
            // Types without a case here, such as 1, add no filter and fetch all merchant orders.
            switch (type) {
                case 2:
                    map.put("orderState", "1");
                    break;
                case 3:
                    map.put("shopJieDanState", "1");
                    break;
                case 4:
                    map.put("orderState", "3");
                    break;
                case 5:
                    map.put("orderState", "4");
                    break;
                case 6: // 售后
                    map.put("shouhouState", "2");
                    break;
                case 7:
                    map.put("orderState", "5");
                    break;
            }

            ObservableUtil.addObservable(RetrofitClient.getApiService().getMyShopOrderList(map), callBack);
        } else if (pareType == 3) { // 商家通知
            ObservableUtil.addObservable(RetrofitClient.getApiService().getMemberMsgList(map), callBack);
        } else if (pareType == 4) { // 资金明细
            ObservableUtil.addObservable(RetrofitClient.getApiService().getMyMoneyLogList(map), callBack);
        } else if (pareType == 5) { // 帮助
            // This endpoint takes no map, so pageNo is not sent.
            ObservableUtil.addObservable(RetrofitClient.getApiService().faqList(), callBack);
        } else if (pareType == 6) { // 评价列表
            ObservableUtil.addObservable(RetrofitClient.getApiService().getMyShopOrderPingjiaList(map), callBack);
        } else if (pareType == 7) { // 系统消息
            map.put("port", "2");
            ObservableUtil.addObservable(RetrofitClient.getApiService().getSysMsgList(map), callBack);
        } else if (pareType == 8) { // 订单查询
            map.put("searchKey", binding.searchEdit.getText().toString()); // 收件人手机号、订单号
            ObservableUtil.addObservable(RetrofitClient.getApiService().getMyShopOrderList(map), callBack);
        } else if (pareType == 9) { // 商品列表
            map.put("state", "1");
            ObservableUtil.addObservable(RetrofitClient.getApiService().getMyShopGoodsList(map), callBack);
        } else if (pareType == 10) { // 待结算明细
            ObservableUtil.addObservable(RetrofitClient.getApiService().getMyDaiJieSuanOrderList(map), callBack);
        } else if (pareType == 11) { // 订单评价列表
            // id comes from setId and is null if that was never called before the load.
            map.put("orderId", id);
            ObservableUtil.addObservable(RetrofitClient.getApiService().getMyShopOrderPingjiaList(map), callBack);
        }
    }

    @Override
    public void onMessageEvent(RefreshEvent event) {
        super.onMessageEvent(event);

        // Events can arrive before initData has made an adapter, or when pareType is below 1.
        if (adapter == null) return;

        // Event 100 reloads whichever list this fragment shows.
        if (event.type == 100) {
            autoRefresh();

        } else if (event.type == 102 && pareType == 4) {
            // Event 102 reloads only the funds log, from page 1.
            pageNo = 1;
            getList();
        }
    }

    /**
     * Read only by getList for pareType 11; set it before the fragment's view setup runs the first
     * load.
     */
    public void setId(String id) {
        this.id = id;
    }
}
