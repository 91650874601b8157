/*
 * Binds LocalMedia items into image cells: it loads each item's path into imgAdd and can apply a
 * fixed aspect ratio. Clicking a cell opens a preview of the whole data list at that cell's
 * position. imgDelete is shown only when the item's mime type counts as video.
 */
package com.dorrivik.mylibrary.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorrivik.mylibrary.databinding.ItemImgBinding;
import com.dorrivik.mylibrary.util.GlideUtil;

public class ImgAdapter extends BaseAdapter<LocalMedia, ItemImgBinding> {

    private String dimensionRatio;

    public void setDimensionRatio(String dimensionRatio) {
        this.dimensionRatio = dimensionRatio;
    }

    @Override
    protected void onBindViewHolder(int position, ItemImgBinding binding, LocalMedia bean) {
        if (!TextUtils.isEmpty(dimensionRatio)){
            // The params object is changed in place, so imgAdd must sit inside a ConstraintLayout
            // or this cast fails.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.imgAdd.getLayoutParams();
            params.dimensionRatio = dimensionRatio;
        }
        if (PictureMimeType.isHasVideo(bean.getMimeType())) {
            binding.imgDelete.setVisibility(View.VISIBLE);
        } else {
            binding.imgDelete.setVisibility(View.GONE);
        }
        GlideUtil.loadImg(context, bean.getPath(),binding.imgAdd);
        binding.getRoot().setOnClickListener(v -> {
            // The position is the one captured at bind time, and context must be a
            // FragmentActivity for the cast to succeed.
            GlideUtil.PicturePreview((FragmentActivity) context, position, getData());
        });
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemImgBinding binding = ItemImgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new BaseViewHolder(binding);
    }
}
