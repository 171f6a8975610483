package com.calnelor.android.portal.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 无线轮播Pager View 适配器
 *
 * @param <T>泛型
 */
public abstract class InfiniteFragmentStatePagerAdapter<T> extends FragmentStatePagerAdapter {

    private List<T> mDataSet = null;

    public InfiniteFragmentStatePagerAdapter(FragmentManager fm) {
        this(fm, new ArrayList<T>());
    }

    public InfiniteFragmentStatePagerAdapter(FragmentManager fm, List<T> dataSet) {
        super(fm);
        mDataSet = dataSet;
    }

    @Override
    public Fragment getItem(int position) {
        if (getRealCount() > 0) {
            // Maps the virtual position onto the data and passes the reduced index to getFragment,
            // e.g. position 7 with 3 items gives item 1.
            position %= getRealCount();
        }
        // With an empty list the position is not reduced, and get() throws
        // IndexOutOfBoundsException.
        return getFragment(mDataSet.get(position), position);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let paging run without reaching an end, and an empty list gives
        // no pages. The real size comes from getRealCount.
        return getRealCount() > 0 ? Integer.MAX_VALUE : 0;
    }

    public void replace(List<T> data) {
        if (data != null) {
            // The list is refilled in place, so a list passed to the constructor changes too. A
            // null argument leaves the data as it was.
            mDataSet.clear();
            mDataSet.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    private int getRealCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /**
     * 返回Fragment
     * @param e 泛型数据
     * @param index  Fragment的位置
     * @return Fragment
     */
    public abstract Fragment getFragment(T e, int index);
}
