package com.ralvalor.eoa.commonwidget.adapter.multiple;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T: each item is inflated from getLayoutResId(viewType) and
 * bound by onBindView. Callers fill the list returned by getListData and notify the adapter.
 */
public abstract class RvCommonAdapter<T> extends RecyclerView.Adapter<RvViewHolder> {

    protected Context mContext;

    private final List<T> listData = new ArrayList<>();

    public RvCommonAdapter(Context context) {
        mContext = context;
    }

    public abstract void onBindView(RvViewHolder holder, T item, int position);

    public abstract int getLayoutResId(int itemViewType);

    public List<T> getListData() {
        return listData;
    }

    @Override
    public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RvViewHolder(LayoutInflater.from(mContext).inflate(getLayoutResId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(RvViewHolder holder, int position) {
        onBindView(holder, listData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }
}
