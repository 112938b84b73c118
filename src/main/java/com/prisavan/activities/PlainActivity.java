/*
 * Builds its content view in code: one TextView padded by 40 px, with 18 sp text. The text is the
 * simple class name followed by pageText(), which subclasses override to add lines.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 简单页面：显示类名和附加文字
 */
public class PlainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(40, 40, 40, 40);
        textView.setTextSize(18);
        textView.setText(getClass().getSimpleName() + pageText());
        setContentView(textView);
    }

    // 子类附加的文字
    protected String pageText() {
        return "";
    }
}
