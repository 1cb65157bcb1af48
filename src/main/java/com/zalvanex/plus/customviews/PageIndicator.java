/*
 * Contract for a ViewPager page indicator. It listens to page changes itself, binds to a pager,
 * jumps to pages, refreshes when data changes and forwards events to another listener.
 */
package com.zalvanex.plus.customviews;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

public interface PageIndicator extends OnPageChangeListener
{
    public void setViewPager(ViewPager view);
    public void setViewPager(ViewPager view, int initialPosition);
    public void setCurrentItem(int item);
    public void notifyDataSetChanged();
    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener);
}
