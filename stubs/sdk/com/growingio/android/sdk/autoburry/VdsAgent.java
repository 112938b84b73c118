// Stand-in for the GrowingIO auto-tracking hooks: every hook does nothing.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * GrowingIO's SDK logs these calls as tracking events; here no argument is read.
 */
public final class VdsAgent {
    private VdsAgent() {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void onFragmentTransactionReplace(Object transaction, int containerId, Object fragment, Object result) {
    }

    public static void onClick(Object listener, View view) {
    }

    public static void lambdaOnClick(View view) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showDialog(Dialog dialog) {
    }
}
