package service;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.log.FileLogger;

/**
 * 启动时的初始化，每个进程一次
 */
public class StartupHelper {
    private static final StartupHelper instance = new StartupHelper();
    private boolean initialized = false;

    public static StartupHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        // 可调试的包输出 logcat 日志
        FileLogger.enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
