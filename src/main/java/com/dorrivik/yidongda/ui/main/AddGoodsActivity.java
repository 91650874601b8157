/*
 * Creates or edits one shop goods record and sends every collected field as a single map to
 * saveShopGoods. Text fields, two category pickers and a fixed two-option picker for isBaoyou
 * share one OptionsPickerView, and pvType decides which list and field a selection writes to. The
 * video, the two image grids, the parameter list and the spec key/value tree are filled through
 * dialogs, a spec activity (request code 100) and media picks (codes 2 and 3), each handled in
 * onActivityResult. With an "id" extra the existing goods are loaded into bean, which switches the
 * spec merge and submit into edit mode. A successful save posts RefreshEvent(101) and finishes.
 */
package com.dorrivik.yidongda.ui.main;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.base.GridImgAdapter;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.mylibrary.util.GlideUtil;
import com.dorrivik.mylibrary.util.KeyboardUtil;
import com.dorrivik.mylibrary.util.SharePrefUtil;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.adapter.AddGoods2Adapter;
import com.dorrivik.yidongda.adapter.AddGoodsAdapter;
import com.dorrivik.yidongda.databinding.ActivityAddGoodsBinding;
import com.dorrivik.yidongda.dialog.AddGoodsDialog;
import com.dorrivik.yidongda.dialog.ComentLister;
import com.yalantis.ucrop.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddGoodsActivity extends BaseActivity<ActivityAddGoodsBinding> {
    /**
     * Read from preferences in init and replaced by the loaded goods' top category;
     * getCategoryList uses it to choose which sub-category list fills pickList.
     */
    private String sysOneCategoryId;
    private OptionsPickerView pvOptions;
    /**
     * Set to 1, 2 or 3 by the text3, text2 and text10 click listeners just before the picker
     * opens; the shared select callback reads it to decide which list and field the chosen
     * position applies to.
     */
    private int pvType;
    /**
     * Replaced wholesale by the dialog result or by the loaded goods; submit needs at least one
     * entry.
     */
    private ArrayList<ListBean>shopGoodsCanshuList=new ArrayList<>();
    /**
     * Add mode holds whatever list the spec screen returned. Edit mode holds the server's keys,
     * with removed keys and values kept in place and flagged delFlag "1"; the whole list, flagged
     * entries included, goes into the submit map.
     */
    private ArrayList<ListBean>shopGoodsSkuKeyList=new ArrayList<>();
    private GridImgAdapter adapter1;
    private GridImgAdapter adapter2;
    /**
     * video stores the uploaded URL, not a local path; submit requires it.
     */
    private String video,shopCategoryId,sysTwoCategoryId;
    private AddGoodsAdapter goodsAdapter;
    private AddGoods2Adapter goods2Adapter;
    /**
     * pickList and pickStrList are parallel: the picker returns a position, and entry i of the
     * string list names item i of the bean list. pick2List and pickStr2List pair up the same way.
     */
    private ArrayList<ListBean>pickList=new ArrayList<>();
    private ArrayList<String>pickStrList=new ArrayList<>();
    private ArrayList<ListBean>pick2List=new ArrayList<>();
    private ArrayList<String>pickStr2List=new ArrayList<>();
    /**
     * Fixed two labels; the chosen position is stored directly as isBaoyou.
     */
    private ArrayList<String>pickStr3List=new ArrayList<>();
    private String id;
    /**
     * Stays null until getShopGoodsDetails answers, so an "id" extra alone does not yet give edit
     * behaviour. Once set, it selects the merge path in onActivityResult and supplies the id sent
     * on submit.
     */
    private ListBean bean;
    /**
     * 0 is the first picker label and makes text11 required on submit; 1 skips it.
     */
    private int isBaoyou=0;
    /**
     * Names the grid (1 or 2) that receives images when their uploads finish; set on each grid
     * click.
     */
    private int imgType;

    @Override
    protected ActivityAddGoodsBinding getBinding() {
        return ActivityAddGoodsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void getList() {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        binding.text8.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.text9.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        sysOneCategoryId= SharePrefUtil.getString(SharePrefUtil.oneCategory,"");
        id = getIntent().getStringExtra("id");
        pickStr3List.add("不包邮");
        pickStr3List.add("包邮");
        // A single picker instance serves all three lists; each click listener calls setPicker to
        // swap the options before show.
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (pvType==1){
                    sysTwoCategoryId=pickList.get(options1).id;
                    binding.text3.setText(pickStrList.get(options1));
                }else if (pvType==2){
                    shopCategoryId=pick2List.get(options1).id;
                    binding.text2.setText(pickStr2List.get(options1));
                }else if (pvType==3){
                    // The position is the stored value, e.g. choosing the second label gives
                    // isBaoyou 1.
                    isBaoyou=options1;
                    binding.text10.setText(pickStr3List.get(options1));
                }
            }
        }).build();

         adapter1 = new GridImgAdapter();
        // The cap of 9 is matched in the click listener below, which asks the selector for 9 minus
        // the current count, e.g. 4 images already allow up to 5 more.
        adapter1.setMaxSize(9);
        binding.recycler.setAdapter(adapter1);
        binding.recycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        binding.recycler.addItemDecoration(new GridSpacingItemDecoration(3, BaseUtil.dpToPx(10), false));
        adapter1.notifyDataSetChanged();

        adapter2 = new GridImgAdapter();
        adapter2.setMaxSize(9);
        binding.recycler2.setAdapter(adapter2);
        binding.recycler2.setLayoutManager(new GridLayoutManager(mContext, 3));
        binding.recycler2.addItemDecoration(new GridSpacingItemDecoration(3, BaseUtil.dpToPx(10), false));
        adapter2.notifyDataSetChanged();

        goodsAdapter=new AddGoodsAdapter();
        binding.recycler3.setAdapter(goodsAdapter);
        binding.recycler3.setLayoutManager(new LinearLayoutManager(mContext));

        goods2Adapter=new AddGoods2Adapter();
        binding.recycler4.setAdapter(goods2Adapter);
        binding.recycler4.setLayoutManager(new LinearLayoutManager(mContext));

        // Both lists load up front so their pickers can open at once; a click on a still-empty
        // list reloads it instead of showing anything.
        getCategoryList();
        getMyShopGoodsCategory();

        // No id means add mode; otherwise the existing goods are fetched and fill the form.
        if (TextUtils.isEmpty(id)){
            baseBinding.title.setText("添加商品");
        }else {
            baseBinding.title.setText("编辑商品");
            getShopGoodsDetails();

        }
    }

    @Override
    public void initListener() {
        binding.text3.setOnClickListener(v -> {
            KeyboardUtil.hideKeyboard(mContext);
            pvType=1;
            // With an empty list this click only starts a reload, so the user has to tap again
            // once it arrives.
            if (pickStrList.size()>0) {
                pvOptions.setPicker(pickStrList);
                pvOptions.show();
            }else {
                getCategoryList();
            }
        });

        binding.text2.setOnClickListener(v -> {
            KeyboardUtil.hideKeyboard(mContext);
            pvType=2;
            if (pickStr2List.size()>0) {
                pvOptions.setPicker(pickStr2List);
                pvOptions.show();
            }else {
                getMyShopGoodsCategory();
            }
        });

        binding.text10.setOnClickListener(v -> {
            KeyboardUtil.hideKeyboard(mContext);
            pvType=3;
            pvOptions.setPicker(pickStr3List);
            pvOptions.show();
        });

        binding.text8.setOnClickListener(v -> {
            KeyboardUtil.hideKeyboard(mContext);
            // The dialog gets the current list, and its comfir result replaces the list reference
            // and reloads the parameter adapter.
            new AddGoodsDialog(mContext, shopGoodsCanshuList, new ComentLister<ArrayList<ListBean>>() {
                @Override
                public void comfir(ArrayList<ListBean> li, String type) {
                    shopGoodsCanshuList=li;
                    goodsAdapter.loadData(shopGoodsCanshuList);
                }
            }).show();
        });

        binding.text9.setOnClickListener(v -> {
            KeyboardUtil.hideKeyboard(mContext);
            Intent intent = new Intent(mContext, AddGuigeActivity.class);
            ListBean bean1 = new ListBean();
            // In add mode the current list is passed as is. In edit mode the spec screen gets
            // fresh key objects (id, sort, name) holding only keys and values whose delFlag is not
            // "1", so entries flagged as removed are hidden from it.
            if (bean==null){
                bean1.shopGoodsSkuKeyList=shopGoodsSkuKeyList;
            }else {
                bean1.shopGoodsSkuKeyList=new ArrayList<>();
                for (ListBean listBean : shopGoodsSkuKeyList) {
                    if (!TextUtils.equals("1",listBean.delFlag)){
                        ListBean listBean1 = new ListBean();
                        listBean1.id=listBean.id;
                        listBean1.sort=listBean.sort;
                        listBean1.name=listBean.name;
                        bean1.shopGoodsSkuKeyList.add(listBean1);
                        for (ListBean listBean2 : listBean.shopGoodsSkuValueList) {
                            if (!TextUtils.equals("1",listBean2.delFlag)){
                                listBean1.shopGoodsSkuValueList.add(listBean2);
                            }
                        }
                    }
                }
            }
            intent.putExtra("bean",bean1);
            // The edited specs come back in onActivityResult under request code 100.
            startActivityForResult(intent,100);
        });

        binding.image.setOnClickListener(v -> {
            KeyboardUtil.hideKeyboard(mContext);
            // The chosen video is handled in onActivityResult under request code 2.
            GlideUtil.PictureSelectorVideo(mContext,1,2);
        });

        adapter1.setItemListener(new BaseAdapter.onItemListener() {
            @Override
            public void onItem(Object o1, Object o2, int i) {
                // imgType must be set before the selector opens, because the upload callbacks for
                // request code 3 read it to pick the target grid.
                imgType=1;
                GlideUtil.PictureSelector(mContext,9-adapter1.getData().size(),3);
            }
        });

        adapter2.setItemListener(new BaseAdapter.onItemListener() {
            @Override
            public void onItem(Object o1, Object o2, int i) {
                imgType=2;
                GlideUtil.PictureSelector(mContext,9-adapter2.getData().size(),3);
            }
        });

        binding.btnSubmit.setOnClickListener(v -> {
            // Checks run in this order, and the first failure shows a toast and stops; text5
            // (original price) is the only optional text field.
            if (TextUtils.isEmpty(binding.text1.getText())) {
                ToastUtil.toastForShort("请输入商品名称");
                return;
            }
            if (TextUtils.isEmpty(binding.text4.getText())) {
                ToastUtil.toastForShort("请输入现价");
                return;
            }
            if (TextUtils.isEmpty(binding.text6.getText())) {
                ToastUtil.toastForShort("请输入库存");
                return;
            }
            if (TextUtils.isEmpty(binding.text7.getText())) {
                ToastUtil.toastForShort("请输入商品描述");
                return;
            }
            if (TextUtils.isEmpty(sysTwoCategoryId)) {
                ToastUtil.toastForShort("请选择商品类型品牌");
                return;
            }
            if (TextUtils.isEmpty(shopCategoryId)) {
                ToastUtil.toastForShort("请选择商品分类");
                return;
            }
            if (TextUtils.isEmpty(video)) {
                ToastUtil.toastForShort("请上传视频");
                return;
            }
            if (adapter1.getData().size()<=0) {
                ToastUtil.toastForShort("请上传商品轮播图");
                return;
            }
            if (adapter2.getData().size()<=0) {
                ToastUtil.toastForShort("请上传详情图片");
                return;
            }
            if (shopGoodsCanshuList.size()<=0) {
                ToastUtil.toastForShort("请添加参数");
                return;
            }
            // In edit mode removed specs stay in the list with delFlag "1", so only the others count.
            boolean noSpec = true;
            for (ListBean listBean : shopGoodsSkuKeyList) {
                if (!TextUtils.equals("1",listBean.delFlag)) noSpec = false;
            }
            if (noSpec) {
                ToastUtil.toastForShort("请添加规格");
                return;
            }
            // With isBaoyou 1 this check is skipped and freightMoney is left out of the map.
            if (isBaoyou==0&&TextUtils.isEmpty(binding.text11.getText())) {
                ToastUtil.toastForShort("请输入快递费");
                return;
            }
            // The map becomes the request body through ObservableUtil.getRequestBody.
            Map<String, Object> map = new HashMap<>();
            map.put("title",binding.text1.getText().toString());
            map.put("sysOneCategoryId",sysOneCategoryId);
            map.put("sysTwoCategoryId",sysTwoCategoryId);
            map.put("shopCategoryId",shopCategoryId);
            if (!TextUtils.isEmpty(binding.text5.getText())){
                map.put("originalPrice",binding.text5.getText().toString());
            }
            map.put("price",binding.text4.getText().toString());
            map.put("inventory",binding.text6.getText().toString());
            map.put("video",video);
            map.put("miaoshu",binding.text7.getText().toString());
            map.put("isBaoyou",isBaoyou);
            if (isBaoyou==0){
                map.put("freightMoney",binding.text11.getText().toString());
            }
            map.put("shopGoodsCanshuList",shopGoodsCanshuList);
            map.put("shopGoodsSkuKeyList",shopGoodsSkuKeyList);

            // URLs are joined with commas, e.g. ["a","b"] gives "a,b"; getShopGoodsDetails splits
            // the stored value on commas the same way.
            StringBuilder s1= new StringBuilder();
            for (String s : adapter1.getData()) {
                if (s1.length()>0){
                    s1.append(",");
                }
                s1.append(s);
            }
            StringBuilder s2= new StringBuilder();
            for (String s : adapter2.getData()) {
                if (s2.length()>0){
                    s2.append(",");
                }
                s2.append(s);
            }
            map.put("slideshowImg",s1.toString());
            map.put("detailsImg",s2.toString());
            // The id comes from the loaded bean, not the intent extra, so it is sent only after
            // the details have arrived.
            if (bean!=null){
                map.put("id",bean.id);
            }

            ObservableUtil.addObservable(RetrofitClient.getApiService().saveShopGoods(ObservableUtil.getRequestBody(map)), new SpotsCallBack<ListBean>(mContext) {
                @Override
                public void onResponse(ResultBean<ListBean> rb) {
                    super.onResponse(rb);
                    EventBus.getDefault().post(new RefreshEvent(101));
                    finish();
                }
            });
        });
    }

    /**
     * Clears the names, then takes the sub-category list of the top category whose id equals
     * sysOneCategoryId. If none matches, pickStrList stays empty and pickList keeps its old
     * contents.
     */
    private void getCategoryList(){
        ObservableUtil.addObservable(RetrofitClient.getApiService().getCategoryList(), new SpotsCallBack<ListBean>(mContext) {
            @Override
            public void onResponse(ResultBean<ListBean> rb) {
                super.onResponse(rb);
                pickStrList.clear();
                if (rb.dataList!=null) {
                    for (ListBean listBean : rb.dataList) {
                        if (TextUtils.equals(sysOneCategoryId,listBean.id)){
                            pickList=listBean.categoryList;
                            for (ListBean bean : pickList) {
                                pickStrList.add(bean.name);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * The response list becomes pick2List; when it is null the names stay empty and the next text2
     * click reloads.
     */
    private void getMyShopGoodsCategory(){
        ObservableUtil.addObservable(RetrofitClient.getApiService().getMyShopGoodsCategory(), new SpotsCallBack<ListBean>(mContext) {
            @Override
            public void onResponse(ResultBean<ListBean> rb) {
                super.onResponse(rb);
                pick2List = (ArrayList<ListBean>) rb.dataList;
                pickStr2List.clear();
                if (pick2List != null) {
                    for (ListBean bean : pick2List) {
                        pickStr2List.add(bean.name);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 merges edited specs, 2 receives the video pick and 3 receives image
        // picks.
        if (requestCode==100&&data!=null){
            ListBean bean1 = (ListBean) data.getSerializableExtra("bean");

            // In add mode there are no saved ids to keep, so the returned list is adopted whole.
            if (bean==null){
                shopGoodsSkuKeyList=bean1.shopGoodsSkuKeyList;
            }else {
                //删除id为空的key
                for (int i = 0; i < shopGoodsSkuKeyList.size(); i++) {
                    if (TextUtils.isEmpty(shopGoodsSkuKeyList.get(i).id)){
                        shopGoodsSkuKeyList.remove(i);
                        i--;
                    }else {
                        for (int j = 0; j < shopGoodsSkuKeyList.get(i).shopGoodsSkuValueList.size(); j++) {
                            if (TextUtils.isEmpty(shopGoodsSkuKeyList.get(i).shopGoodsSkuValueList.get(j).id)){
                                shopGoodsSkuKeyList.get(i).shopGoodsSkuValueList.remove(j);
                                j--;
                            }
                        }
                    }
                }

                //新增key
                for (ListBean listBean : bean1.shopGoodsSkuKeyList) {
                    // New keys carry no id, so they are appended as is; the loop below skips them
                    // for the same reason.
                    if (TextUtils.isEmpty(listBean.id)){
                        shopGoodsSkuKeyList.add(listBean);
                    }
                }

                //删除key
                for (ListBean listBean : shopGoodsSkuKeyList) {
                    if (!TextUtils.isEmpty(listBean.id)){
                        // Matching uses indexOf, so it depends on ListBean's equals. A saved key
                        // missing from the returned list is marked "1", and one still present is
                        // reset to "0", so a key removed and later restored comes back. The
                        // spec screen edited copies, so a kept key (and value) takes their edits.
                        int i = bean1.shopGoodsSkuKeyList.indexOf(listBean);
                        if (i==-1){
                            listBean.delFlag="1";
                        }else {
                            listBean.delFlag="0";
                            listBean.name=bean1.shopGoodsSkuKeyList.get(i).name;

                            //新增value
                            for (ListBean listBean2 : bean1.shopGoodsSkuKeyList.get(i).shopGoodsSkuValueList) {
                                if (TextUtils.isEmpty(listBean2.id)){
                                    listBean.shopGoodsSkuValueList.add(listBean2);
                                }
                            }
                            Log.e("TAD",bean1.shopGoodsSkuKeyList.get(i).shopGoodsSkuValueList.toString());
                            //删除value
                            for (ListBean listBean1 : listBean.shopGoodsSkuValueList) {
                                if (!TextUtils.isEmpty(listBean1.id)){
                                    int j = bean1.shopGoodsSkuKeyList.get(i).shopGoodsSkuValueList.indexOf(listBean1);
                                    Log.e("TAD",listBean1.value+"==="+j);

                                    if (j==-1){
                                        listBean1.delFlag="1";
                                    }else{
                                        listBean1.delFlag="0";
                                        // A matched saved value takes the edited value and price
                                        // from the returned copy.
                                        listBean1.value=bean1.shopGoodsSkuKeyList.get(i).shopGoodsSkuValueList.get(j).value;
                                        listBean1.price=bean1.shopGoodsSkuKeyList.get(i).shopGoodsSkuValueList.get(j).price;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Builds the display list for goods2Adapter from fresh key copies, leaving out keys
            // and values flagged "1"; a null delFlag, as on newly added entries, counts as kept.
            ArrayList<ListBean> list = new ArrayList<>();
            for (ListBean listBean : shopGoodsSkuKeyList) {
                if (!TextUtils.equals("1",listBean.delFlag)){
                    ListBean listBean1 = new ListBean();
                    listBean1.id=listBean.id;
                    listBean1.sort=listBean.sort;
                    listBean1.name=listBean.name;
                    listBean1.delFlag="0";
                    list.add(listBean1);
                    for (ListBean listBean2 : listBean.shopGoodsSkuValueList) {
                        Log.e("TAD",listBean2.value+"==2=="+listBean2.delFlag);
                        if (!TextUtils.equals("1",listBean2.delFlag)){
                            listBean1.shopGoodsSkuValueList.add(listBean2);
                        }
                    }
                }
            }
            goods2Adapter.loadData(list);
        }else if (requestCode==2){
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            if (selectList.size()>0){
                // Only the first pick is used; its real path is uploaded, and the returned URL
                // becomes video and is shown in binding.image.
                String path=selectList.get(0).getRealPath();
                BaseUtil.upLoad(path, new SpotsCallBack<String>(mContext) {
                    @Override
                    public void onResponse(ResultBean<String> rb) {
                        super.onResponse(rb);
                        video=rb.url;
                        GlideUtil.loadImg(mContext,rb.url,binding.image);
                    }
                });
            }
        }else if (requestCode==3){
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            if (selectList.size()>0){
                for (LocalMedia localMedia : selectList) {
                    // Each picked image is uploaded separately from its compressed path, and each
                    // URL is appended when its own response arrives, so grid order follows
                    // completion order rather than selection order.
                    BaseUtil.upLoad(localMedia.getCompressPath(), new SpotsCallBack<String>(mContext) {
                        @Override
                        public void onResponse(ResultBean<String> rb) {
                            super.onResponse(rb);
                            if (imgType==1){
                                adapter1.getData().add(rb.url);
                                adapter1.notifyDataSetChanged();
                            }else if (imgType==2){
                                adapter2.getData().add(rb.url);
                                adapter2.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    }

    private void getShopGoodsDetails() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        ObservableUtil.addObservable(RetrofitClient.getApiService().getShopGoodsDetails(map), new SpotsCallBack<ListBean>(mContext) {
            @Override
            public void onResponse(ResultBean<ListBean> rb) {
                super.onResponse(rb);
                // bean is set before the fields are filled, so from here on the spec merge and
                // submit run in edit mode.
                bean = rb.data;
                binding.text1.setText(bean.title);
                binding.text2.setText(bean.shopCategory.name);
                binding.text3.setText(bean.sysTwoCategory.name);
                sysOneCategoryId=bean.sysOneCategory.id;
                sysTwoCategoryId=bean.sysTwoCategory.id;
                binding.text4.setText(bean.price);
                binding.text5.setText(bean.originalPrice);

                binding.text6.setText(bean.inventory);
                video=bean.video;
                GlideUtil.loadImg(mContext,video,binding.image);
                // The comma-joined URL strings are split back into lists; an empty string leaves
                // that grid empty.
                if (!TextUtils.isEmpty(bean.slideshowImg)) {
                    adapter1.loadData(Arrays.asList(bean.slideshowImg.split(",")));
                }
                if (!TextUtils.isEmpty(bean.detailsImg)) {
                    adapter2.loadData(Arrays.asList(bean.detailsImg.split(",")));
                }

                binding.text7.setText(bean.miaoshu);
                // The string is parsed to the same 0/1 value the picker stores, and the label is
                // chosen to match.
                isBaoyou= Integer.parseInt(bean.isBaoyou);
                binding.text10.setText(isBaoyou==0 ? "不包邮" : "包邮");
                binding.text11.setText(bean.freightMoney);
                // The server's lists are used directly, so later edits change bean's own lists.
                shopGoodsSkuKeyList=bean.shopGoodsSkuKeyList;
                shopGoodsCanshuList=bean.shopGoodsCanshuList;
                shopCategoryId=bean.shopCategory.id;

                goodsAdapter.loadData(shopGoodsCanshuList);

                // The same flag filter as in onActivityResult builds the display list; values
                // flagged "1" and keys flagged "1" are left out.
                ArrayList<ListBean> list = new ArrayList<>();
                for (ListBean listBean : shopGoodsSkuKeyList) {
                    if (!TextUtils.equals("1",listBean.delFlag)){
                        ListBean listBean1 = new ListBean();
                        listBean1.id=listBean.id;
                        listBean1.sort=listBean.sort;
                        listBean1.name=listBean.name;
                        listBean1.delFlag="0";
                        list.add(listBean1);
                        for (ListBean listBean2 : listBean.shopGoodsSkuValueList) {
                            if (!TextUtils.equals("1",listBean2.delFlag)) {
                                listBean1.shopGoodsSkuValueList.add(listBean2);
                            }
                        }
                    }
                }
                goods2Adapter.loadData(list);
            }
        });
    }
}
