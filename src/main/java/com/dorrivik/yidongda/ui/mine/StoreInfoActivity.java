/*
 * Lets a shop owner review and resubmit the shop's profile as an update application. init copies
 * the ListBean passed in the intent into fields and views. Click listeners open image pickers or
 * the location picker, and onActivityResult uploads picked images or stores the chosen address
 * back into those same fields. imgType is shared state: each picker click sets it, and the upload
 * callback reads it to decide which field or grid gets the returned URL. The submit button
 * validates the form, joins both grids' URLs and sends everything in one request, closing the
 * screen once it answers.
 */
package com.dorrivik.yidongda.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.base.GridImgAdapter;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.bean.SelectAddressBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.mylibrary.util.GlideUtil;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.databinding.ActivityStoreInfoBinding;
import com.dorrivik.yidongda.ui.LocationActivity;
import com.yalantis.ucrop.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class StoreInfoActivity extends BaseActivity<ActivityStoreInfoBinding> {
    /**
     * Which slot the next upload fills: 1 logo (headImg), 2 sfzOn, 3 sfzOff, 4 the first grid, 5
     * the second grid. It is read when the upload answers, not when the picker opens.
     */
    private int imgType;
    private ListBean listBean;
    private GridImgAdapter adapter1, adapter2;
    /**
     * Uploaded image URLs, seeded from the intent bean and replaced by each successful upload;
     * submit stops while any of them is empty.
     */
    private String logo, sfzImg1, sfzImg2;
    private String oneCategory;
    private String provinceName;
    private String prefectureName;
    private String cityName;
    /**
     * Coordinates are kept as strings; latitude also serves as submit's check that an address has
     * been set.
     */
    private String latitude, longitude;
    private SelectAddressBean addressBean;

    @Override
    protected ActivityStoreInfoBinding getBinding() {
        return ActivityStoreInfoBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        baseBinding.title.setText("店铺资料");
        // The intent must carry a ListBean under "bean"; init dereferences it and its oneCategory
        // without null checks.
        listBean = (ListBean) getIntent().getSerializableExtra("bean");
        adapter1 = new GridImgAdapter();
        // The first grid holds at most one image and the second up to nine; the pickers in
        // initListener compute their free slots from these same limits.
        adapter1.setMaxSize(1);
        binding.recycler.setAdapter(adapter1);
        binding.recycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        binding.recycler.addItemDecoration(new GridSpacingItemDecoration(3, BaseUtil.dpToPx(10.0F), false));
        adapter1.notifyDataSetChanged();

        adapter2 = new GridImgAdapter();
        adapter2.setMaxSize(9);
        binding.recycler2.setAdapter(adapter2);
        binding.recycler2.setLayoutManager(new GridLayoutManager(mContext, 3));
        binding.recycler2.addItemDecoration(new GridSpacingItemDecoration(3, BaseUtil.dpToPx(10.0F), false));
        adapter2.notifyDataSetChanged();

        logo = listBean.logo;
        sfzImg1 = listBean.sfzImg1;
        sfzImg2 = listBean.sfzImg2;
        oneCategory = listBean.oneCategory.id;
        provinceName = listBean.provinceName;
        cityName = listBean.cityName;
        prefectureName = listBean.prefectureName;
        latitude = listBean.latitude;
        longitude = listBean.longitude;

        GlideUtil.loadImg(mContext, logo, binding.headImg);
        GlideUtil.loadImg(mContext, sfzImg1, binding.sfzOn);
        GlideUtil.loadImg(mContext, sfzImg2, binding.sfzOff);

        // Each stored comma-separated list becomes a grid's data, e.g. "a.jpg,b.jpg" gives two
        // items. Wrapping it in ArrayList gives a growable list rather than the fixed-size
        // Arrays.asList view, so uploads can append to it later.
        adapter1.loadData(new ArrayList<String>(Arrays.asList(listBean.yingyeZhizhaoImg.split(","))));
        adapter2.loadData(new ArrayList<String>(Arrays.asList(listBean.xukezhengImg.split(","))));

        binding.text1.setText(listBean.name);
        binding.text2.setText(listBean.linkman);
        binding.text3.setText(listBean.linkmanPhone);
        binding.text5.setText(listBean.area);
        binding.text6.setText(listBean.address);
        binding.text7.setText(listBean.sfzNumber);

    }

    @Override
    public void initListener() {
        // All three single-image slots go through the request code 2 branch in onActivityResult;
        // only imgType tells them apart.
        binding.headImg.setOnClickListener(view -> {
            imgType = 1;
            GlideUtil.PictureSelector(mContext, 2);
        });
        binding.sfzOn.setOnClickListener(view -> {
            imgType = 2;
            GlideUtil.PictureSelector(mContext, 2);
        });
        binding.sfzOff.setOnClickListener(view -> {
            imgType = 3;
            GlideUtil.PictureSelector(mContext, 2);
        });
        adapter1.setItemListener(new BaseAdapter.onItemListener() {
            @Override
            public void onItem(Object onBind, Object object, int position) {
                imgType = 4;
                // Asks only for the free slots: with a limit of 1 and one image already shown, 1 -
                // 1 = 0 remain.
                GlideUtil.PictureSelector(mContext, 1 - adapter1.getData().size(), 3);
            }
        });

        adapter2.setItemListener(new BaseAdapter.onItemListener() {
            @Override
            public void onItem(Object onBind, Object object, int position) {
                imgType = 5;
                // Same free-slot count for the nine-image grid: with 3 images present, 9 - 3 = 6
                // may still be picked.
                GlideUtil.PictureSelector(mContext, 9 - adapter2.getData().size(), 3);

            }
        });

        // When the location permission check fails, an event with code -100 and id "1" is posted
        // instead of opening the picker. Otherwise LocationActivity opens with type 2 and request
        // code 112, whose result onActivityResult reads.
        binding.text5.setOnClickListener(view -> {
            if (!PermissionUtil.hasPermissions(mContext, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")) {
                RefreshEvent refreshEvent = new RefreshEvent(-100);
                refreshEvent.id = "1";
                EventBus.getDefault().post(refreshEvent);
            } else {
                Intent intent = new Intent(mContext, LocationActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 112);
            }
        });

        binding.btnSubmit.setOnClickListener(view -> {
            // Checks run in order and stop at the first failure with a single toast. Text fields
            // are checked first, then the uploaded images, then the address.
            if (TextUtils.isEmpty(binding.text1.getText())) {
                ToastUtil.toastForShort("请输入店铺名称");
                return;
            }
            if (TextUtils.isEmpty(binding.text2.getText())) {
                ToastUtil.toastForShort("请输入姓名");
                return;
            }
            if (TextUtils.isEmpty(binding.text3.getText())) {
                ToastUtil.toastForShort("请输入手机号");
                return;
            }
            if (!BaseUtil.isMobile(binding.text3.getText().toString())) {
                ToastUtil.toastForShort("请输入正确手机号");
                return;
            }
            if (TextUtils.isEmpty(binding.text7.getText())) {
                ToastUtil.toastForShort("请输入身份证号");
                return;
            }
            if (!BaseUtil.isIdNO(binding.text7.getText().toString())) {
                ToastUtil.toastForShort("请输入正确身份证号");
                return;
            }
            if (TextUtils.isEmpty(binding.text6.getText())) {
                ToastUtil.toastForShort("请输入详细住址");
                return;
            }
            if (TextUtils.isEmpty(logo)) {
                ToastUtil.toastForShort("请选择logo");
                return;
            }
            if (TextUtils.isEmpty(sfzImg1)) {
                ToastUtil.toastForShort("请上传身份证正面");
                return;
            }
            if (TextUtils.isEmpty(sfzImg2)) {
                ToastUtil.toastForShort("请上传身份证反面");
                return;
            }
            if (TextUtils.isEmpty(latitude)) {
                ToastUtil.toastForShort("请选择地址");
                return;
            }
            // Only the first grid is required; the second may be empty and is then sent as an
            // empty string.
            if (adapter1.getData().isEmpty()) {
                ToastUtil.toastForShort("请上传营业执照");
                return;
            }
            // Joins URLs back into the comma-separated form that init split apart:
            // ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg", with no comma before the first item.
            StringBuilder sb = new StringBuilder();
            for (String item : adapter1.getData()) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(item);
            }
            StringBuilder sb1 = new StringBuilder();
            for (String item : adapter2.getData()) {
                if (sb1.length() > 0) {
                    sb1.append(",");
                }
                sb1.append(item);
            }

            // Keys mirror the ListBean fields loaded in init. Region names and coordinates come
            // from the fields, so they keep the bean's values unless a location result replaced
            // them.
            Map<String, Object> map = new HashMap<>();
            map.put("yingyeZhizhaoImg", sb.toString());
            map.put("xukezhengImg", sb1.toString());
            map.put("name", binding.text1.getText().toString());
            map.put("logo", logo);
            map.put("linkman", binding.text2.getText().toString());
            map.put("linkmanPhone", binding.text3.getText().toString());
            map.put("provinceName", provinceName);
            map.put("cityName", cityName);
            map.put("prefectureName", prefectureName);
            map.put("area", binding.text5.getText().toString());
            map.put("address", binding.text6.getText().toString());
            map.put("longitude",  longitude);
            map.put("latitude", latitude);
            map.put("sfzImg1", sfzImg1);
            map.put("sfzImg2", sfzImg2);
            map.put("oneCategory", oneCategory);
            map.put("sfzNumber", binding.text7.getText().toString());

            ObservableUtil.addObservable(RetrofitClient.getApiService().saveShopUpdApply(ObservableUtil.getRequestBody(map)), new SpotsCallBack<ListBean>(mContext) {
                @Override
                public void onResponse(ResultBean<ListBean> resultBean) {
                    super.onResponse(resultBean);
                    // The screen closes once the update request answers through onResponse.
                    finish();
                }
            });
        });

    }

    /**
     * Nothing to load here: all data comes from the intent bean in init.
     */
    @Override
    protected void getList() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A location result without data is ignored, so the previous address fields stay as they
        // were.
        if (requestCode == 112 && data != null) {
            addressBean = (SelectAddressBean) data.getSerializableExtra("address");
            provinceName = addressBean.province;
            cityName = addressBean.city;
            prefectureName = addressBean.area;
            latitude = addressBean.lat;
            longitude = addressBean.lng;
            // Only the shown text comes from the result's address; submit later sends whatever
            // text5 holds as "area".
            binding.text5.setText(addressBean.address);

        } else if (requestCode == 2) {
            // For single-image slots only the first selected item is uploaded, using its
            // compressed path.
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            if (selectList.size() > 0) {
                BaseUtil.upLoad(selectList.get(0).getCompressPath(), new SpotsCallBack<String>(mContext) {
                    @Override
                    public void onResponse(ResultBean<String> resultBean) {
                        super.onResponse(resultBean);
                        if (imgType == 1) {
                            logo = resultBean.url;
                            GlideUtil.loadImg(mContext, resultBean.url, binding.headImg);
                        } else if (imgType == 2) {
                            sfzImg1 = resultBean.url;
                            GlideUtil.loadImg(mContext, resultBean.url, binding.sfzOn);
                        } else if (imgType == 3) {
                            sfzImg2 = resultBean.url;
                            GlideUtil.loadImg(mContext, resultBean.url, binding.sfzOff);
                        }
                    }
                });
            }
        } else if (requestCode == 3) {
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            if (selectList.size() > 0) {
                // Each selected image is uploaded on its own. URLs are appended in the order the
                // uploads answer, which need not be the order they were selected.
                for (LocalMedia item : selectList) {
                    BaseUtil.upLoad(item.getCompressPath(), new SpotsCallBack<String>(mContext) {
                        @Override
                        public void onResponse(ResultBean<String> resultBean) {
                            super.onResponse(resultBean);
                            if (imgType == 4) {
                                adapter1.getData().add(resultBean.url);
                                adapter1.notifyDataSetChanged();
                            } else if (imgType == 5) {
                                adapter2.getData().add(resultBean.url);
                                adapter2.notifyDataSetChanged();
                            }
                        }
                    });
                }

            }
        }
    }
}
