/*
 * Base activity for the pages. onCreate sets both context aliases and a request tag equal to the
 * simple class name. Messages posted to handler run on the main thread in handleMessage, which
 * subclasses override. The loading dialog is created on first use and reused afterwards.
 * onRequestError hides it and toasts the network error.
 */
package com.prisavan.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prisavan.R;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;

/**
 * 页面基类
 */
public class BaseActivity extends FragmentActivity {
    protected Context context;
    protected Context mContext;
    // 本页请求的标识
    protected String requestTag;
    // 主线程 Handler，消息交给 handleMessage
    protected Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mContext = this;
        // For example, SelectSubjectActivity gets the tag "SelectSubjectActivity", the same tag it
        // passes to HttpUtil.request.
        requestTag = getClass().getSimpleName();
    }

    protected void handleMessage(Message msg) {
    }

    public void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        // Cancelability is updated on every call, even while the dialog is already showing.
        loadingDialog.setCancelable(cancelable);
        // The dialog is not shown for a finishing activity and never shown twice.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(int resId) {
        CustomToast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showConfirmDialog(String title, String message, String leftText, CommonDialog.OnButtonClickListener leftListener,
                                  String rightText, CommonDialog.OnButtonClickListener rightListener) {
        new CommonDialog(this, title, message, leftText, leftListener, rightText, rightListener).show();
    }

    /**
     * 请求失败
     */
    public void onRequestError() {
        dismissLoading();
        showToast(R.string.network_error);
    }

    public void refreshPage() {
    }
}
