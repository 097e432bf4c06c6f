/*
 * ViewPager whose swipe paging is off by default: while pagingEnabled is false both touch hooks
 * return false, so the pager neither intercepts nor consumes touches and they stay with child
 * views. setPagingEnabled(true) restores normal ViewPager touch handling.
 */
package com.obbetia.voip.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(arg0);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(arg0);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

}
