/*
 * Shows a grid of image paths plus a trailing add cell while there are fewer images than maxSize.
 * The add cell is the extra position, bound with null data, and shows the add icon with no delete
 * button. Delete removes that image and redraws the grid; a tap on any cell reports only its
 * position.
 */
package com.dorrivik.mylibrary.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrivik.mylibrary.R;
import com.dorrivik.mylibrary.databinding.ItemGridImgBinding;
import com.dorrivik.mylibrary.util.GlideUtil;

public class GridImgAdapter extends BaseAdapter<String, ItemGridImgBinding> {
    /**
     * With the default of 0 there is never an add cell.
     */
    private int maxSize = 0;
    private String dimensionRatio;


    public void setDimensionRatio(String dimensionRatio) {
        this.dimensionRatio = dimensionRatio;
    }

    @Override
    protected void onBindViewHolder(int position, ItemGridImgBinding binding, String data) {
        // Uses a ConstraintLayout ratio string such as "1:1" to shape each image cell.
        if (!TextUtils.isEmpty(dimensionRatio)){
            ((ConstraintLayout.LayoutParams)binding.imgAdd.getLayoutParams()).dimensionRatio=dimensionRatio;
        }
        if (data == null) {
            binding.imgAdd.setImageResource(R.mipmap.add_img);
            binding.imgDelete.setVisibility(View.GONE);
        } else {
            GlideUtil.loadImg(context,data, binding.imgAdd);
            binding.imgDelete.setVisibility(View.VISIBLE);
        }
        binding.imgDelete.setOnClickListener(v -> {
            // Removes by the position captured at bind time, then rebinds the whole grid.
            this.data.remove(position);
            notifyDataSetChanged();
        });
        binding.getRoot().setOnClickListener(v -> {
            if (itemListener != null) {
                // Data is always null here, so callers tell the add cell apart by position; with 2
                // images and maxSize 9 the count is 3, and position 2 is the add cell.
                itemListener.onItem(binding, null, position);
            }
        });
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(ItemGridImgBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false));
    }

    @Override
    public int getItemCount() {
        // With 9 images and maxSize 9 the count is 9, so the add cell disappears once the limit is
        // reached.
        if (data.size()>=maxSize){
            return data.size();
        }else {
            return data.size()+1;
        }

    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }
}
