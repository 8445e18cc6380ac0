/*
 * Pager adapter that reports Integer.MAX_VALUE pages and gives subclasses the offset of each
 * position from START_POSITION. Selected pages reach onPageSelectedByDiff only if this adapter is
 * also registered as the pager's page change listener.
 */
package com.ralvalor.eoa.commonwidget.widget.infinitepager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * @desc: 无限ViewPager的实现方法
 * 定义一个很大的数 Integer.MAX_VALUE 左右滑动都不用担心越界的状况
 * 页面位置以 START_POSITION 为起点，换算成相对偏移量后交给子类处理
 */
public abstract class InfiniteAdapter extends FragmentPagerAdapter implements ViewPager
        .OnPageChangeListener {

    /**
     * Equals 1073741823, so the positions 0 to MAX_VALUE − 1 map to offsets from −1073741823 to
     * +1073741823.
     */
    public static final int START_POSITION = Integer.MAX_VALUE / 2;

    public InfiniteAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Fragment getItem(int position) {
        // For example, position START_POSITION + 2 asks the subclass for the fragment at offset 2.
        return getItemByDiff(getDiff(position));
    }

    public int getDiff(int position) {
        return position - START_POSITION;
    }

    protected abstract Fragment getItemByDiff(int diffPosition);

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        onPageSelectedByDiff(getDiff(position));
    }

    /**
     * Does nothing by default, and subclasses override it to react to the selected offset.
     */
    protected void onPageSelectedByDiff(int diffPosition) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
