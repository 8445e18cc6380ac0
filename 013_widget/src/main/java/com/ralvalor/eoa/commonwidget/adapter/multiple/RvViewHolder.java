package com.ralvalor.eoa.commonwidget.adapter.multiple;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of RvCommonAdapter; binders look their views up from itemView.
 */
public class RvViewHolder extends RecyclerView.ViewHolder {

    public RvViewHolder(View itemView) {
        super(itemView);
    }
}
