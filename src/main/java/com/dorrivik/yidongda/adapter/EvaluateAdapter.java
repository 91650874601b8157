/*
 * Shows customer reviews: the reviewer's avatar and nickname, a star rating, the time, the review
 * text, an optional merchant reply and a grid of review images. A reply button appears only on
 * unanswered reviews and opens an edit dialog whose text is sent to the server with the review id.
 * After the response, a RefreshEvent(100) is posted over EventBus so that the list can be reloaded
 * instead of being patched here.
 */
package com.dorrivik.yidongda.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.base.ImgAdapter;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.mylibrary.util.GlideUtil;
import com.dorrivik.yidongda.databinding.ItemEvaluateBinding;
import com.dorrivik.yidongda.dialog.ComentEditDialog;
import com.dorrivik.yidongda.dialog.ComentLister;
import com.yalantis.ucrop.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EvaluateAdapter extends BaseAdapter<ListBean, ItemEvaluateBinding> {
    @Override
    protected void onBindViewHolder(int position, ItemEvaluateBinding binding, ListBean bean) {
        // Only the first row gets a 10dp top margin, which leaves space above the first card.
        if (position == 0) {
            ((RecyclerView.LayoutParams) binding.getRoot().getLayoutParams()).topMargin = BaseUtil.dpToPx(10);
        }

        GlideUtil.loadImg(context, bean.member.icon, binding.headImg);
        binding.name.setText(bean.member.nickname);
        // fenshu must hold an integer string, such as "4" for four stars; Integer.parseInt throws
        // on anything else, null included.
        binding.ratingBar.setRating(Integer.parseInt(bean.fenshu));
        binding.tvTime.setText(bean.createDate);

        // Any isHuifu other than "1" counts as unanswered, so the reply button shows and the reply
        // block ll is hidden.
        if (!TextUtils.equals("1", bean.isHuifu)) {
            binding.tvReply.setVisibility(View.VISIBLE);
            binding.ll.setVisibility(View.GONE);
        }else {
            binding.tvReply.setVisibility(View.GONE);
            binding.ll.setVisibility(View.VISIBLE);
        }

        binding.content.setText(bean.pjContent);
        binding.content2.setText(bean.huifuContent);

        ImgAdapter adapter = new ImgAdapter();
        binding.recycler.setAdapter(adapter);
        binding.recycler.setLayoutManager(new GridLayoutManager(context, 4));
        // The RecyclerView is reused across binds while its adapter is replaced each time, so the
        // spacing decoration is added only once; adding it on every bind would stack the gaps.
        if (binding.recycler.getItemDecorationCount() == 0) {
            binding.recycler.addItemDecoration(new GridSpacingItemDecoration(4, BaseUtil.dpToPx(10), false));
        }
        if (!TextUtils.isEmpty(bean.img)) {
            ArrayList<LocalMedia> localMedias = new ArrayList<>();
            // img is a comma-separated list of paths, so "a.jpg,b.jpg" becomes two LocalMedia
            // entries, each marked image/jpeg.
            for (String s : bean.img.split(",")) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(s);
                localMedia.setMimeType("image/jpeg");
                localMedias.add(localMedia);
            }
            adapter.loadData(localMedias);
        }

        binding.tvReply.setOnClickListener(v -> new ComentEditDialog(context, "商家回复", "取消", "确定",
                new ComentLister() {
                    @Override
                    public void comfir(Object dialog, String coment) {
                        // The confirmed dialog text is sent as huifuContent for this review's id.
                        pingjiaHuiFu(bean.id,coment);
                    }
                }).show());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(ItemEvaluateBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

    }

    private void pingjiaHuiFu(String id,String huifuContent) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("huifuContent", huifuContent);
        ObservableUtil.addObservable(RetrofitClient.getApiService().pingjiaHuiFu(ObservableUtil.getRequestBody(map)),
                new SpotsCallBack<String>(context) {
                    @Override
                    public void onResponse(ResultBean<String> bean) {
                        super.onResponse(bean);
                        EventBus.getDefault().post(new RefreshEvent(100));
                    }
                });
    }
}
