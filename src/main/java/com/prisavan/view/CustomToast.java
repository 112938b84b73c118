/*
 * Toast subclass whose create helper sets the text and duration on a new instance and returns it
 * unshown; callers still call show.
 */
package com.prisavan.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 自定义Toast
 */
public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    public static CustomToast create(Context context, String text, int duration) {
        CustomToast toast = new CustomToast(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
