/*
 * Renders a single-choice list of category labels and highlights the item whose position equals
 * the inherited selectPos. A tap stores the new position and redraws the whole list so the old
 * highlight clears. It then reports the tapped binding, bean and position to itemListener, if one
 * is set.
 */
package com.dorrivik.yidongda.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.databinding.ItemTypeBinding;

public class TypeAdapter extends BaseAdapter<ListBean, ItemTypeBinding> {

    @Override
    protected void onBindViewHolder(int position, ItemTypeBinding itemtypeBinding, ListBean type) {
        // isSelect is rewritten only when an item is bound, so an item off screen keeps its old
        // flag until it is bound again.
        type.isSelect = selectPos == position;
        if (selectPos == position) {
            itemtypeBinding.title.setBackgroundResource(R.drawable.rect_main_50);
            itemtypeBinding.title.setTextColor(Color.parseColor("#ffffff"));
            itemtypeBinding.title.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            // Background resource 0 removes the background, which undoes the selected style on a
            // recycled view.
            itemtypeBinding.title.setBackgroundResource(0);
            itemtypeBinding.title.setTextColor(Color.parseColor("#333333"));
            itemtypeBinding.title.setTypeface(Typeface.DEFAULT);
        }
        itemtypeBinding.title.setText(type.name);

        itemtypeBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time; notifyDataSetChanged rebinds every
                // visible item, which moves the highlight.
                selectPos = position;
                type.isSelect = true;
                notifyDataSetChanged();
                // The listener is optional and runs after the redraw has been requested.
                if (itemListener != null) {
                    itemListener.onItem(itemtypeBinding, type, position);
                }
            }
        });



    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BaseViewHolder(ItemTypeBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }
}
