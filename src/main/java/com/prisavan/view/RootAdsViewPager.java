/*
 * ViewPager that can have paging turned off and that reports press state and taps to listeners.
 * dispatchTouchEvent sees every event before any interception, records the DOWN position and
 * compares it with the UP position to detect a tap. onInterceptTouchEvent and onTouchEvent return
 * false while noScroll is set, so the pager neither pages nor takes events from its children.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * 开屏广告ViewPager：可禁止滑动，回调按下状态和单击
 */
public class RootAdsViewPager extends ViewPager {
    private boolean noScroll = false;
    private TouchListener touchListener;
    private ItemClickListener itemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public RootAdsViewPager(Context context) {
        this(context, null);
    }

    public RootAdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is the device's scaled touch slop in pixels, read once per view.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setOnRootAdsViewPagerTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    public void setOnRootAdsPagerItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 在这里跟踪触摸，禁止滑动时也能收到
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (touchListener != null) {
                    touchListener.onTouchChanged(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onTouchChanged(false);
                }
                // 移动距离在touchSlop内算单击
                if (itemClickListener != null && Math.abs(ev.getX() - downX) <= touchSlop
                        && Math.abs(ev.getY() - downY) <= touchSlop) {
                    // Both axes must stay within the slop: with a slop of 8, DOWN at (100, 200)
                    // and UP at (105, 203) is a tap, but UP at (110, 200) is not. The index passed
                    // on is the pager's raw current item, which can exceed the data size when an
                    // adapter repeats pages.
                    itemClickListener.onItemClick(getCurrentItem());
                }
                break;
            // CANCEL ends the press but never counts as a tap.
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) {
                    touchListener.onTouchChanged(false);
                }
                break;
            default:
                break;
        }
        // 禁止滑动时自己不消费DOWN，这里仍接住整个手势，才能收到UP
        return super.dispatchTouchEvent(ev) || noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    public interface TouchListener {
        void onTouchChanged(boolean touching);
    }

    public interface ItemClickListener {
        void onItemClick(int currentItem);
    }
}
