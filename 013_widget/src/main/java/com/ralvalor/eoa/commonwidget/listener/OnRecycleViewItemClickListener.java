package com.ralvalor.eoa.commonwidget.listener;

import android.view.View;

/**
 * Told when a list item is clicked: the clicked view, its item and the item's position.
 */
public interface OnRecycleViewItemClickListener<T> {

    void onItemClick(View view, T item, int position);
}
