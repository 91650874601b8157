/*
 * Generic RecyclerView adapter over a list of items whose holders wrap a ViewBinding. Subclasses
 * create BaseViewHolder instances and fill each row through the three-argument onBindViewHolder. A
 * position past the end of the data is bound with null data, which lets a subclass report extra
 * rows such as an add cell.
 */
package com.dorrivik.mylibrary.base;

import android.content.Context;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends ViewBinding> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getData returns this same list, so changes made by callers show after the next notify call.
     */
    protected ArrayList<T> data = new ArrayList<>();
    protected onItemListener itemListener;
    protected onCheckListener checkListener;
    public Context context;
    protected int type;//多类型列表 类型

    /**
     * -1 means nothing is selected; the adapter only stores this value for subclasses.
     */
    protected int selectPos = -1;

    public ArrayList<T> getData() {
        return data;
    }

    public void setType(int type) {
        this.type = type;
    }


    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Stays null until the first row is bound.
        this.context = holder.itemView.getContext();
        // The click captures the position at bind time and passes the row's binding and item to
        // the listener.
        holder.itemView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onItem(((BaseViewHolder) holder).binding, data.get(position), position);
            }

        });


        // Extra rows past the data get null, and subclasses must handle that.
        if (position >= data.size()) {
            onBindViewHolder(position, ((BaseViewHolder) holder).binding, null);
        } else {
            onBindViewHolder(position, ((BaseViewHolder) holder).binding, data.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Null clears the list; otherwise the list is replaced and the view notified.
     */
    public void loadData(List<T> data2) {
        if (data2 == null) {
            data.clear();
        } else {
            data.clear();
            notifyDataSetChanged();
            data.addAll(data2);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty list changes nothing and sends no notification.
     */
    public void addData(List<T> data2) {
        if (data2 != null && data2.size() > 0) {
            data.addAll(data2);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setItemListener(onItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setCheckListener(onCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public interface onItemListener<T, VH> {
        void onItem(VH binding, T data, int position);
    }

    public interface onCheckListener {
        void onItem(int pos, boolean data);
    }

    /**
     * Each position is its own view type, so holders are never reused between different positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public VH binding;
        /**
         * Spare timer slot kept on the holder for subclasses to use.
         */
        public CountDownTimer countDownTimer;

        public BaseViewHolder(VH binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    protected abstract void onBindViewHolder(int position, VH binding, T data);
}
