/*
 * Lists map POI results with title and a city, district and snippet line, showing a marker only on
 * the row whose position equals lastPos, which callers read and set to track the chosen entry.
 */
package com.dorrivik.yidongda.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.amap.api.services.core.PoiItem;
import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.yidongda.databinding.ItemLocationBinding;

public class LocationAdapter extends BaseAdapter<PoiItem, ItemLocationBinding> {

    /**
     * -1 matches no row, so no marker is shown until a position is set.
     */
    private int lastPos = -1;

    public int getLastPos() {
        return lastPos;
    }

    public void setLastPos(int lastPos) {
        this.lastPos = lastPos;
    }

    @Override
    protected void onBindViewHolder(int position, ItemLocationBinding binding, PoiItem bean) {
        binding.text.setText(bean.getTitle());
        binding.text2.setText(bean.getCityName() + bean.getAdName() + bean.getSnippet());
        // Hiding first and then showing only on a match resets recycled rows that previously held
        // the marker.
        binding.image.setVisibility(View.GONE);
        if (position == lastPos) {
            binding.image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(ItemLocationBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }
}
