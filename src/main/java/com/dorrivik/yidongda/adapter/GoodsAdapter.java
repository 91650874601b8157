/*
 * Binds a shop's goods into list rows showing the first image, title, current and struck-through
 * original price, sales and stock. Outside picker mode each row also gets an on/off-shelf button,
 * up/down reorder arrows and a delete button. The shelf and delete buttons first ask for
 * confirmation in a NormalDialog; the arrows send their request at once. Each request goes to
 * RetrofitClient's API service through ObservableUtil with a SpotsCallBack. State and sort changes
 * post RefreshEvent(101) on EventBus and leave the adapter's data alone, while delete removes the
 * row locally and rebinds its neighbours, because every listener captures its bind-time position.
 */
package com.dorrivik.yidongda.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.mylibrary.util.GlideUtil;
import com.dorrivik.mylibrary.util.StringUtil;
import com.dorrivik.yidongda.databinding.ItemGoodsBinding;
import com.dorrivik.yidongda.dialog.ComentLister;
import com.dorrivik.yidongda.dialog.NormalDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GoodsAdapter extends BaseAdapter<ListBean, ItemGoodsBinding> {
    @Override
    protected void onBindViewHolder(int position, ItemGoodsBinding binding, ListBean bean) {
        // Only the first row gets the extra 15dp top margin.
        if (position == 0) {
            ((RecyclerView.LayoutParams) binding.getRoot().getLayoutParams()).topMargin = BaseUtil.dpToPx(15);
        }
        binding.tvPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if (TextUtils.isEmpty(bean.slideshowImg)) {
            // Clearing the drawable keeps a recycled row from still showing the previous item's
            // image.
            binding.image.setImageDrawable(null);
        } else {
            // slideshowImg holds comma-separated entries and only the first is loaded, so
            // "a.jpg,b.jpg" shows a.jpg.
            String imgs = bean.slideshowImg.split(",")[0];
            GlideUtil.loadImg(context, imgs, binding.image);
        }

        binding.title.setText(bean.title);
        binding.tvPrice.setText(bean.price);
        // An empty original price clears the text so a recycled row drops its old value; otherwise
        // it is shown with a ￥ prefix.
        if (TextUtils.isEmpty(bean.originalPrice)){
            binding.tvPrice2.setText(null);
        }else {
            binding.tvPrice2.setText("￥" + bean.originalPrice);
        }

        binding.text3.setText("销量 " + StringUtil.formatNumberWithUnit(bean.salesVolume));
        binding.text2.setText("库存 " + StringUtil.formatNumberWithUnit(bean.inventory));

        // type 1 (the goods picker) hides the row's actions and skips the state check below.
        if (type == 1) {
            binding.btn1.setVisibility(View.GONE);
            binding.btn2.setVisibility(View.GONE);
            binding.down.setVisibility(View.GONE);
            binding.up.setVisibility(View.GONE);
            return;
        }

        // Only items with state "1" get the 下架 label and reorder arrows, and the arrows are hidden
        // at the list ends, so a visible up or down arrow always has a neighbour at position - 1
        // or position + 1 when it is bound. With three items, row 0 shows only down, row 1 both
        // and row 2 only up.
        if (TextUtils.equals("1", bean.state)) {
            binding.btn1.setText("下架");
            if (getItemCount() <= 1) {
                binding.up.setVisibility(View.GONE);
                binding.down.setVisibility(View.GONE);
            } else if (position == 0) {
                binding.up.setVisibility(View.GONE);
                binding.down.setVisibility(View.VISIBLE);
            } else if (position == getItemCount() - 1) {
                binding.up.setVisibility(View.VISIBLE);
                binding.down.setVisibility(View.GONE);
            } else {
                binding.up.setVisibility(View.VISIBLE);
                binding.down.setVisibility(View.VISIBLE);

            }
        } else {
            binding.btn1.setText("上架");
            binding.up.setVisibility(View.GONE);
            binding.down.setVisibility(View.GONE);
        }

        // bean.state is read at click time, and the confirm callback sends the opposite state: "1"
        // becomes "0", anything else becomes "1".
        binding.btn1.setOnClickListener(view -> {
            if (TextUtils.equals("1", bean.state)) {
                new NormalDialog(context, "是否下架该商品？", "", "取消", "确定", new ComentLister() {
                    @Override
                    public void comfir(Object o, String value) {
                        updShopGoodsState(bean.id, "0");
                    }
                }).show();
            } else {
                new NormalDialog(context, "是否上架该商品？", "", "取消", "确定", new ComentLister() {
                    @Override
                    public void comfir(Object o, String value) {
                        updShopGoodsState(bean.id, "1");
                    }
                }).show();
            }
        });

        binding.up.setOnClickListener(view -> {
            // Moving up sends the upper neighbour's sort plus one, so a neighbour with sort 5
            // gives 6; the list is not reordered here but waits for the refresh event posted on
            // response.
            updShopGoodsSort(bean.id, new Integer(data.get(position - 1).sort) + 1);
        });

        binding.down.setOnClickListener(view -> {
            // Moving down sends the lower neighbour's sort minus one, so a neighbour with sort 5
            // gives 4.
            updShopGoodsSort(bean.id, new Integer(data.get(position + 1).sort) - 1);
        });

        binding.btn2.setOnClickListener(view -> new NormalDialog(context, "是否删除该商品？", "", "取消", "确定", new ComentLister() {
            @Override
            public void comfir(Object o, String value) {
                // The position passed here is the one captured at bind time, which delShopGoods
                // uses to remove the row locally.
                delShopGoods(bean.id, position);
            }
        }).show());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(ItemGoodsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }


    /**
     * 上架下架商品请求
     */
    private void updShopGoodsState(String id, String state) {
        // Sends the id and target state as a request body; after the base callback runs, the
        // response only posts RefreshEvent(101), so the row's label changes once that event leads
        // to a reload.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("state", state);
        ObservableUtil.addObservable(RetrofitClient.getApiService().updShopGoodsState(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(context) {
            @Override
            public void onResponse(ResultBean<String> result) {
                super.onResponse(result);
                EventBus.getDefault().post(new RefreshEvent(101));
            }
        });
    }

    /**
     * 删除商品
     */
    private void delShopGoods(String id, int pos) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        ObservableUtil.addObservable(RetrofitClient.getApiService().delShopGoods(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(context) {
            @Override
            public void onResponse(ResultBean<String> result) {
                super.onResponse(result);
                // Removal uses the captured position, which is why the following rows must be
                // rebound: their listeners would otherwise still hold positions one past their
                // item.
                getData().remove(pos);
                notifyItemRemoved(pos);
                // rebind the row before (it may have become the last) and the following items so
                // their captured positions stay current
                int from = Math.max(pos - 1, 0);
                notifyItemRangeChanged(from, getItemCount() - from);

            }

        });
    }

    /**
     * 商品排序请求
     */
    private void updShopGoodsSort(String id, int sort) {
        // Sends the id and new sort value; as with state changes, the response posts
        // RefreshEvent(101) instead of moving items in the adapter.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("sort", sort);
        ObservableUtil.addObservable(RetrofitClient.getApiService().updShopGoodsSort(ObservableUtil.getRequestBody(map)), new SpotsCallBack<String>(context) {
            @Override
            public void onResponse(ResultBean<String> result) {
                super.onResponse(result);
                EventBus.getDefault().post(new RefreshEvent(101));

            }

        });
    }

}
