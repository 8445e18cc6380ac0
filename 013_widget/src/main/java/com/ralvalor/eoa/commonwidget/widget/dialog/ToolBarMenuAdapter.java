/*
 * Binds a list of MenuItem objects to rows built from one layout, each row showing the menu name.
 * Row clicks go to an optional listener along with the item and its index in the adapter's list
 * data.
 */
package com.ralvalor.eoa.commonwidget.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvalor.eoa.commonwidget.R;
import com.ralvalor.eoa.commonwidget.adapter.multiple.RvCommonAdapter;
import com.ralvalor.eoa.commonwidget.adapter.multiple.RvViewHolder;
import com.ralvalor.eoa.commonwidget.bean.MenuItem;
import com.ralvalor.eoa.commonwidget.listener.OnRecycleViewItemClickListener;

/**
 * @desc: 工具栏菜单弹框 Adp
 */
public class ToolBarMenuAdapter extends RvCommonAdapter<MenuItem> {

    /**
     * Optional, and clicks do nothing while it is null.
     */
    private OnRecycleViewItemClickListener<MenuItem> onRecycleViewItemClickListener;

    public ToolBarMenuAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void onBindView(RvViewHolder holder, MenuItem item, int position) {
        TextView tvName = holder.itemView.findViewById(R.id.tv_toolbar_item);

        tvName.setText(item.getMenuName());

        // Each bind sets a new listener, replacing the one left on a recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after binding still receives
                // clicks.
                if (onRecycleViewItemClickListener != null) {
                    // The index is looked up at click time rather than using the bound position.
                    // indexOf uses equals, so duplicate items report the first match, and an item
                    // no longer in the list reports −1.
                    onRecycleViewItemClickListener.onItemClick(v, item, getListData().indexOf(item));
                }
            }
        });
    }

    @Override
    public int getLayoutResId(int itemViewType) {
        // Every view type uses the same row layout.
        return R.layout.common_widget_item_toolbar_more;
    }

    public void setOnRecycleViewItemClickListener(OnRecycleViewItemClickListener<MenuItem> onRecycleViewItemClickListener) {
        this.onRecycleViewItemClickListener = onRecycleViewItemClickListener;
    }
}
