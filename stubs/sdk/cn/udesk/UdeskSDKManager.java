// Stand-in for the Udesk support chat SDK: the chat is not rebuilt, a toast and a log line show the request.
package cn.udesk;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs and toasts here; the real SDK opens its chat screen, which this stub never starts.
     */
    public void entryChat(Context context, UdeskConfig config, String customerId) {
        Log.i("UdeskSDKManager", "entryChat customerId=" + customerId);
        Toast.makeText(context, "联系客服：" + customerId, Toast.LENGTH_SHORT).show();
    }
}
