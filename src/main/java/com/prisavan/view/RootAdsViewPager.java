/*
 * ViewPager that can block paging, reports taps and tells a listener when touches begin and end.
 * dispatchTouchEvent watches every event before the normal handling: down stores the start point
 * and reports true, while up and cancel report false. On up it reports a tap at the current page
 * when movement stayed within the touch slop. The noScroll flag disables both interception and
 * paging through onInterceptTouchEvent and onTouchEvent.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * 广告轮播：可禁止滑动，点击（非滑动）回调当前位置，按下与抬起时通知触摸状态
 */
public class RootAdsViewPager extends ViewPager {
    private boolean noScroll;
    /**
     * Touch-down position, compared against the up position to tell a tap from a drag.
     */
    private float downX, downY;
    private final int touchSlop;
    private OnRootAdsPagerItemClickListener itemClickListener;
    private OnRootAdsViewPagerTouchListener touchListener;

    public interface OnRootAdsPagerItemClickListener {
        void onItemClick(int position);
    }

    public interface OnRootAdsViewPagerTouchListener {
        void onTouch(boolean userActionDown);
    }

    public RootAdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setOnRootAdsPagerItemClickListener(OnRootAdsPagerItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRootAdsViewPagerTouchListener(OnRootAdsViewPagerTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (touchListener != null) {
                    touchListener.onTouch(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onTouch(false);
                }
                // A tap needs both axes to move less than the slop. With a slop of 24, moving 10
                // px across and 5 px down reports a click, while moving 30 px across does not.
                // Taps are reported even when noScroll is set.
                if (itemClickListener != null && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                    itemClickListener.onItemClick(getCurrentItem());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) {
                    touchListener.onTouch(false);
                }
                break;
        }
        // Every event is still passed on, so paging and child views behave normally after these
        // checks.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With noScroll set, the pager never intercepts, so child views receive the touches.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With noScroll set, events are consumed without paging.
        return noScroll || super.onTouchEvent(ev);
    }
}
