package com.selvavo.library.base.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items. Subclasses create and bind their rows and call
 * super.onBindViewHolder first, which makes the whole row report clicks to the item listener.
 * Written in Java so that both adapter.setData(list) and adapter.data = list work from Kotlin.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;

    /**
     * The shown items; callers may change it and then notify the adapter themselves.
     */
    public List<T> dataList = new ArrayList<>();

    protected OnItemClickListener<T> mItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public List<T> getData() {
        return dataList;
    }

    /**
     * Replaces the items with a copy of the list (null clears them) and redraws.
     */
    public void setData(List<T> list) {
        List<T> copy = new ArrayList<>();
        if (list != null) {
            copy.addAll(list);
        }
        dataList = copy;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                pos = position;
            }
            if (mItemClickListener != null && pos >= 0 && pos < dataList.size()) {
                mItemClickListener.onItemClick(dataList.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }
}
