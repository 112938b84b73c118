/*
 * Confirmation dialog with an optional title, a message and two buttons, built from values fixed
 * at construction. The constructor only stores the texts and listeners; onCreate inflates
 * dialog_common and applies them, so nothing is bound until the dialog is first shown. bindButton
 * wires each button with its position, 0 for left and 1 for right. A click always closes the
 * dialog, whether or not a listener was given.
 */
package com.prisavan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;

/**
 * 通用确认对话框
 */
public class CommonDialog extends Dialog {
    private final String title;
    private final String message;
    private final String leftText;
    private final String rightText;
    private final OnButtonClickListener leftListener;
    private final OnButtonClickListener rightListener;

    public CommonDialog(Context context, String title, String message, String leftText, OnButtonClickListener left,
                        String rightText, OnButtonClickListener right) {
        super(context, R.style.dialog_style);
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftListener = left;
        this.rightListener = right;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        TextView titleView = findViewById(R.id.dialog_title);
        // 没有标题时隐藏
        if (title == null) {
            // GONE rather than INVISIBLE, so the missing title takes no space above the message.
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        bindButton(R.id.dialog_left, leftText, 0, leftListener);
        bindButton(R.id.dialog_right, rightText, 1, rightListener);
    }

    private void bindButton(int id, String text, final int position, final OnButtonClickListener listener) {
        TextView button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先关闭再回调
                dismiss();
                // A null listener is allowed; the click then only closes the dialog.
                if (listener != null) {
                    listener.onButtonClick(position, v);
                }
            }
        });
    }

    public interface OnButtonClickListener {
        // 0 左按钮，1 右按钮
        void onButtonClick(int buttonPosition, View view);
    }
}
