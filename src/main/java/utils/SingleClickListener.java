/*
 * Click listener that passes a click on only when 500 ms have passed since the last accepted
 * click: clicks at 1000, 1300 and 1500 ms run at 1000 and 1500.
 */
package utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止快速重复点击
 */
public abstract class SingleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    /**
     * Starting at -500 lets the first click pass even when uptime is under 500 ms.
     */
    private long lastClickTime = -MIN_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
