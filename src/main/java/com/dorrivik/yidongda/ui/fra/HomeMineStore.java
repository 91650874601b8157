/*
 * Shows the shop-owner "mine" page: name, avatar, four shop totals, and entries to the shop,
 * coupon, printer, bank and other account screens. On each resume getList requests the totals and
 * the shop profile; the profile reply fills listBean and writes the shop's category id,
 * coordinates and region names into SharePrefUtil, where GoodsManagerFra reads the category id.
 * Entries that need shop data stay inert until the profile arrives, and send the user to
 * EnteStoreActivity when the profile has no shop. The pending amount from the totals reply is kept
 * in daiJieSuanMoney and passed to ZjGlActivity.
 */
package com.dorrivik.yidongda.ui.fra;

import android.content.Intent;

import com.dorrivik.mylibrary.base.BaseFragment;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.mylibrary.util.GlideUtil;
import com.dorrivik.mylibrary.util.SharePrefUtil;
import com.dorrivik.mylibrary.util.StringUtil;
import com.dorrivik.yidongda.databinding.FraHomeMineStoreBinding;
import com.dorrivik.yidongda.ui.login.EnteStoreActivity;
import com.dorrivik.yidongda.ui.mine.AboutUsActivity;
import com.dorrivik.yidongda.ui.mine.BankActivity;
import com.dorrivik.yidongda.ui.mine.CouponActivity;
import com.dorrivik.yidongda.ui.mine.PrinterActivity;
import com.dorrivik.yidongda.ui.mine.StoreInfoActivity;
import com.dorrivik.yidongda.ui.mine.TongjiActivity;
import com.dorrivik.yidongda.ui.mine.ZjGlActivity;

import org.greenrobot.eventbus.EventBus;

public class HomeMineStore extends BaseFragment<FraHomeMineStoreBinding> {

    /**
     * Null until the first getMyShop reply; a non-null value with a null shop means the account
     * has no shop yet.
     */
    private ListBean listBean;

    @Override
    protected FraHomeMineStoreBinding getBinding() {
        return FraHomeMineStoreBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init() {
        // A positive resource id means the status bar height is available, giving that height plus
        // 5dp of top padding; otherwise a fixed 50dp is used.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            binding.rl.setPadding(0, getResources().getDimensionPixelOffset(resourceId) + BaseUtil.dpToPx(5), 0, 0);
        } else {
            //通过方式获取状态栏高度失败时，给他一个默认值
            binding.rl.setPadding(0, BaseUtil.dpToPx(50), 0, 0);
        }

    }

    @Override
    public void initListener() {
        binding.btnSubmit.setOnClickListener(v -> {
            // Posts a RefreshEvent of type -1 on the default EventBus for any subscriber; this
            // fragment makes no request itself here.
            EventBus.getDefault().post(new RefreshEvent(-1));
        });

        // Checked in order: no profile does nothing, a profile without a shop opens store entry,
        // and otherwise the shop data goes to StoreInfoActivity.
        binding.headImg.setOnClickListener(v -> {
            if (listBean == null) {
                return;
            }
            if (listBean.shop == null) {
                startActivity(new Intent(getContext(), EnteStoreActivity.class));
                return;
            }

            Intent intent = new Intent(getContext(), StoreInfoActivity.class);
            intent.putExtra("bean", listBean.shop);
            startActivity(intent);
        });

        binding.text1.setOnClickListener(v -> {
            if (listBean == null) {
                return;
            }
            // Sends the pending amount from the last totals reply, or "0" if that reply has not
            // arrived or had no data.
            Intent intent = new Intent(getContext(), ZjGlActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("daiJieSuanMoney",daiJieSuanMoney);
            startActivity(intent);
        });

        // Coupons open with type 2 here, while the goods screen opens the same activity with type
        // 1.
        binding.text2.setOnClickListener(v -> {
            if (listBean == null) {
                return;
            }
            if (listBean.shop == null) {
                startActivity(new Intent(getContext(), EnteStoreActivity.class));
                return;
            }
            Intent intent = new Intent(getContext(), CouponActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        });

        binding.text3.setOnClickListener(v -> {
            if (listBean == null) {
                return;
            }
            if (listBean.shop == null) {
                startActivity(new Intent(getContext(), EnteStoreActivity.class));
                return;
            }
            Intent intent = new Intent(getContext(), StoreInfoActivity.class);
            intent.putExtra("bean", listBean.shop);
            startActivity(intent);
        });

        // The text4, text6 and text8 entries need no loaded data; text6 and text8 both open
        // AboutUsActivity.
        binding.text4.setOnClickListener(v -> startActivity(new Intent(getContext(), TongjiActivity.class)));

        binding.text5.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ZjGlActivity.class);
            intent.putExtra("type", 6);
            startActivity(intent);
        });

        binding.text6.setOnClickListener(v -> startActivity(new Intent(getContext(), AboutUsActivity.class)));

        binding.text7.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ZjGlActivity.class);
            intent.putExtra("type", 3);
            startActivity(intent);
        });

        binding.text8.setOnClickListener(v -> startActivity(new Intent(getContext(), AboutUsActivity.class)));

        // The printer screen gets the shop's print code and secret key, so it needs both a loaded
        // profile and a shop.
        binding.text9.setOnClickListener(v -> {
            if (listBean == null) {
                return;
            }
            if (listBean.shop == null) {
                startActivity(new Intent(getContext(), EnteStoreActivity.class));
                return;
            }
            Intent intent = new Intent(getContext(), PrinterActivity.class);
            intent.putExtra("printCode", listBean.shop.printCode);
            intent.putExtra("printSecretKey", listBean.shop.printSecretKey);
            startActivity(intent);
        });

        binding.text11.setOnClickListener(v -> {
            if (listBean == null) {
                return;
            }
            // BankActivity receives the whole profile, not only the shop part.
            Intent intent = new Intent(getContext(), BankActivity.class);
            intent.putExtra("bean", listBean);
            startActivity(intent);
        });

    }

    @Override
    public void onResume() {
        // Reloading on every resume keeps the totals, name and saved shop settings current after
        // returning from edit screens.
        super.onResume();
        getList();
    }

    @Override
    protected void getList() {
        // The totals request starts first, but the two replies are independent and may arrive in
        // either order.
        getMyShopTongJi();
        ObservableUtil.addObservable(RetrofitClient.getApiService().getMyShop(), new SpotsCallBack<ListBean>() {
            @Override
            public void onResponse(ResultBean<ListBean> bean) {
                super.onResponse(bean);
                listBean = bean.data;
                binding.name.setText(listBean.nickname);
                // The shop values are written only when a shop exists; until one is saved,
                // GoodsManagerFra keeps routing goods actions to store entry.
                if (bean.data.shop != null) {
                    SharePrefUtil.saveString(SharePrefUtil.oneCategory, bean.data.shop.oneCategory.id);
                    SharePrefUtil.saveString("lat", bean.data.shop.latitude);
                    SharePrefUtil.saveString("lng", bean.data.shop.longitude);
                    SharePrefUtil.saveString("province", bean.data.shop.provinceName);
                    SharePrefUtil.saveString("city", bean.data.shop.cityName);
                    SharePrefUtil.saveString("district", bean.data.shop.prefectureName);
                }
                GlideUtil.loadImg(getContext(), listBean.icon, binding.headImg);
            }
        });
    }


    /**
     * Starts at "0" so the text1 entry has a value to pass before the totals reply arrives.
     */
    private String daiJieSuanMoney="0";
    /**
     * 商家统计
     */
    private void getMyShopTongJi() {
        ObservableUtil.addObservable(RetrofitClient.getApiService().getMyShopTongJi(), new SpotsCallBack<ListBean>(getContext()) {
            @Override
            public void onResponse(ResultBean<ListBean> bean) {
                super.onResponse(bean);
                // A reply without data leaves the displayed totals and daiJieSuanMoney as they
                // were.
                if (bean.data != null) {
                    binding.tvNum1.setText(StringUtil.formatNumberWithUnit(bean.data.jinRiOrderNumber));
                    binding.tvNum2.setText(StringUtil.formatNumberWithUnit(bean.data.jinRiMoneySum));
                    binding.tvNum3.setText(StringUtil.formatNumberWithUnit(bean.data.leiJiOrderNumber));
                    binding.tvNum4.setText(StringUtil.formatNumberWithUnit(bean.data.moneySum));
                    daiJieSuanMoney=bean.data.daiJieSuanMoney;
                }

            }
        });
    }


}
