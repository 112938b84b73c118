/*
 * Process-wide startup work held in a singleton. init turns logcat output on for debuggable builds
 * and starts a main-thread timer that calls App.initMainRequests every five seconds.
 */
package service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.prisavan.App;

import app.log.FileLogger;

/**
 * 启动时的初始化，每个进程（应用实例）一次
 */
public class StartupHelper {
    // 接口日志的发送间隔
    private static final long LOG_UPLOAD_INTERVAL = 5000;
    private static final StartupHelper instance = new StartupHelper();
    private Context initialized;

    public static StartupHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Repeated calls with the same application context return here, so only one timer is
        // started for that context.
        if (initialized == context.getApplicationContext()) {
            return;
        }
        initialized = context.getApplicationContext();
        // 可调试的包输出 logcat 日志
        FileLogger.enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // 缓存的接口日志定时批量发送
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                App.getInstance().initMainRequests();
                // Re-posting from inside run keeps the timer going for the life of the process;
                // nothing removes it.
                handler.postDelayed(this, LOG_UPLOAD_INTERVAL);
            }
        }, LOG_UPLOAD_INTERVAL);
    }
}
